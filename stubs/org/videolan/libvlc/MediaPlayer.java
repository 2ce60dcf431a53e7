// A plain stand-in for LibVLC's MediaPlayer class, not the library itself: the real library's
// native parts can't load here, so this holds only what the app's players use.
package org.videolan.libvlc;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

/**
 * Plays one media at a time without decoding anything. It keeps the media, whether it is playing,
 * and a playback time that runs with the clock while playing. Events go to the listener on the
 * main thread.
 */
public class MediaPlayer {
    private static final String TAG = "LibVLC";
    private static final long TICK_MS = 500;

    private final LibVLC libVLC;
    private final VideoOutput videoOutput = new VideoOutput();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            onTick();
        }
    };

    private Media media;
    private EventListener listener;
    private boolean started = false;   // playing or paused
    private boolean playing = false;
    private boolean released = false;
    private long baseTime = 0;          // playback time in ms when runningSince was taken
    private long runningSince = 0;      // uptime in ms when playback last (re)started
    private int spuTrack = -1;
    private String aspectRatio = null;
    private float scale = 0;

    public MediaPlayer(LibVLC libVLC) {
        this.libVLC = libVLC;
    }

    /** What happened; type is one of the constants below. */
    public static class Event extends VLCEvent {
        public static final int Playing = 1;
        public static final int Paused = 2;
        public static final int Stopped = 3;
        public static final int EndReached = 4;
        public static final int TimeChanged = 5;

        Event(int type) {
            super(type);
        }

        /** Fill level of a buffering report. This player never buffers, so it is 0. */
        public float getBuffering() {
            return 0;
        }

        /** New length of a length report. This player never learns a length, so it is 0. */
        public long getLengthChanged() {
            return 0;
        }
    }

    public interface EventListener {
        void onEvent(VLCEvent event);
    }

    /** A track the media declares: its id, to select it, and its name, to show. */
    public static class TrackDescription {
        public int id;
        public String name;
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public IVLCVout getVLCVout() {
        return videoOutput;
    }

    /** Ends whatever was playing and keeps the new media, starting from time 0. */
    public void setMedia(Media media) {
        stop();
        this.media = media;
        this.baseTime = 0;
    }

    public Media getMedia() {
        return media;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void play() {
        if (released || media == null || playing) {
            return;
        }
        Log.i(TAG, "play " + media.uri);
        started = true;
        playing = true;
        runningSince = SystemClock.uptimeMillis();
        report(Event.Playing);
        mainHandler.postDelayed(tick, TICK_MS);
    }

    public void pause() {
        if (!playing) {
            return;
        }
        baseTime = getTime();
        playing = false;
        mainHandler.removeCallbacks(tick);
        report(Event.Paused);
    }

    public void stop() {
        if (!started) {
            return;
        }
        started = false;
        playing = false;
        baseTime = 0;
        mainHandler.removeCallbacks(tick);
        report(Event.Stopped);
    }

    /** Stops ticking and drops events not yet delivered; the player plays nothing after this. */
    public void release() {
        released = true;
        started = false;
        playing = false;
        mainHandler.removeCallbacksAndMessages(null);
    }

    /** Playback time in ms. */
    public long getTime() {
        if (!playing) {
            return baseTime;
        }
        return clampToLength(baseTime + SystemClock.uptimeMillis() - runningSince);
    }

    public void setTime(long time) {
        if (media == null) {
            return;
        }
        baseTime = clampToLength(Math.max(0, time));
        runningSince = SystemClock.uptimeMillis();
        report(Event.TimeChanged);
    }

    /** Time as a fraction 0..1 of the length; 0 while the length is unknown. */
    public float getPosition() {
        long length = length();
        return length > 0 ? (float) getTime() / length : 0;
    }

    /** Moves to a fraction 0..1 of the length; nothing can be found while the length is unknown. */
    public void setPosition(float position) {
        long length = length();
        if (length > 0) {
            setTime((long) (position * length));
        }
    }

    /** Tracks the media declares; null while there is no media. A media here declares none. */
    public TrackDescription[] getSpuTracks() {
        return media == null ? null : new TrackDescription[0];
    }

    public void setSpuTrack(int id) {
        this.spuTrack = id;
    }

    /** Nothing is decoded, so there is never a current video track. */
    public Media.VideoTrack getCurrentVideoTrack() {
        return null;
    }

    /** A ratio such as "16:9", or null for the picture's own. */
    public void setAspectRatio(String aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    /** 0 fits the picture to the window. */
    public void setScale(float scale) {
        this.scale = scale;
    }

    private long length() {
        return media == null ? 0 : media.getDuration();
    }

    private long clampToLength(long time) {
        long length = length();
        return length > 0 ? Math.min(time, length) : time;
    }

    private void onTick() {
        if (!playing) {
            return;
        }
        long time = getTime();
        long length = length();
        if (length > 0 && time >= length) {
            started = false;
            playing = false;
            baseTime = length;
            report(Event.TimeChanged);
            report(Event.EndReached);
            return;
        }
        report(Event.TimeChanged);
        mainHandler.postDelayed(tick, TICK_MS);
    }

    /** Delivers the event on the main thread, to the listener set at that moment. */
    private void report(int type) {
        final Event event = new Event(type);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onEvent(event);
                }
            }
        });
    }

    /** The player's video output. No picture is drawn, so the layout listener is never told. */
    private static class VideoOutput implements IVLCVout {
        private View videoView;
        private SurfaceView subtitlesView;
        private OnNewVideoLayoutListener layoutListener;
        private int windowWidth;
        private int windowHeight;

        @Override
        public void setVideoView(SurfaceView videoSurfaceView) {
            this.videoView = videoSurfaceView;
        }

        @Override
        public void setVideoView(TextureView videoTextureView) {
            this.videoView = videoTextureView;
        }

        @Override
        public void setSubtitlesView(SurfaceView subtitlesSurfaceView) {
            this.subtitlesView = subtitlesSurfaceView;
        }

        @Override
        public void attachViews(OnNewVideoLayoutListener onNewVideoLayoutListener) {
            this.layoutListener = onNewVideoLayoutListener;
        }

        @Override
        public void detachViews() {
            videoView = null;
            subtitlesView = null;
            layoutListener = null;
        }

        @Override
        public void setWindowSize(int width, int height) {
            this.windowWidth = width;
            this.windowHeight = height;
        }

        @Override
        public void removeCallback(Callback callback) {
            // No way to add a callback is offered (the app adds none), so there is none to remove.
        }
    }
}
