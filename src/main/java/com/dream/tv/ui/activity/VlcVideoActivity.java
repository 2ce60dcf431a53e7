/*
 * Plays one stream URL full screen through LibVLC, with an overlay of seek, skip, subtitle and
 * volume controls and, in series mode, an episode list that can switch the stream in place.
 * onCreate builds the LibVLC instance, the player and the two surfaces. onResume attaches the
 * surfaces, sizes the output and starts the intent's URL; onStop stops and detaches, and onDestroy
 * releases. Player events go through PlayerEventListener, which drives the static seek bar, time
 * text and play/pause image, and restores the position that onPause saves to preferences under a
 * key built from MOVIE_ID. Layout changes of the video frame pass through updateSurfaceLayout into
 * applyAspectRatio, which turns the aspect mode into scale and aspect-ratio settings on the
 * player.
 */
package com.dream.tv.ui.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dream.tv.AppConfig;
import com.dream.tv.AppSettings;
import com.dream.tv.R;
import com.dream.tv.content.ContentManager;
import com.dream.tv.data.model.Group;
import com.dream.tv.data.model.Item;
import com.dream.tv.data.model.Series;
import com.dream.tv.data.model.Setting;
import com.dream.tv.ui.dialogs.TracksDialog;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.VLCEvent;

public class VlcVideoActivity extends AppCompatActivity implements View.OnClickListener, IVLCVout.Callback, IVLCVout.OnNewVideoLayoutListener {
    /**
     * Display modes read by applyAspectRatio. aspectMode is static and nothing in this class
     * assigns it, so sizing here takes the 16:9 branch.
     */
    private static final int SURFACE_BEST_FIT = 0, SURFACE_FIT_SCREEN = 1, SURFACE_FILL = 2, SURFACE_16_9 = 3, SURFACE_4_3 = 4, SURFACE_ORIGINAL = 5;
    private static int aspectMode = SURFACE_16_9;
    /**
     * Static views shared with PlayerEventListener; each onCreate overwrites them with the views
     * of the newest instance.
     */
    private static FrameLayout backwardButton;
    private static SeekBar seekBar;
    private static ProgressBar loadingProgress;
    private static FrameLayout playPauseButton;
    /**
     * Static player created in onCreate and released in releasePlayer; every control and event
     * handler calls it directly.
     */
    private static MediaPlayer mediaPlayer;
    private static TextView timeText;
    private static FrameLayout forwardButton;
    private static ImageView pauseImageView;
    private TextView titleText;
    private ImageView posterImage;
    private TextView subtitlesText;
    /**
     * Runs the delayed auto-hide of the control overlay; onClick clears its pending callbacks
     * before posting a new one so only the latest tap's timer fires.
     */
    private Handler handler = new Handler();
    private boolean unusedFlagOne = false;
    private int surfaceWidth;
    private int surfaceHeight;
    private LinearLayout mediaController;
    private boolean controlsVisible = false;
    private boolean unusedFlagTwo = false;
    private boolean unusedFlagThree = false;
    private TextView channelNameText;
    private FrameLayout rootLayout;
    private LinearLayout episodesHolder;
    private RecyclerView episodeList;
    /**
     * Null outside series mode; in series mode it starts empty and is replaced by the season's
     * items when onStart's callback arrives. Both the adapter and the view holders read this field
     * directly.
     */
    private List<Item> episodes;
    private List<Group> seasons;
    private int seriesId;
    private int seriesCategoryId;
    /**
     * Index into the loaded seasons taken from the intent, defaulting to -1 when the extra is
     * absent.
     */
    private int currentSeasonPos;
    private EpisodeAdapter episodeAdapter;
    private ImageView ignoredImageOne;
    private ImageView ignoredImageTwo;
    private ImageView ignoredImageThree;
    private List<Setting> subtitleTracks;
    private String movieUrl;
    private AudioManager audioManager;
    private ImageButton subtitlesButton;
    private ImageButton volumeUpButton;
    private ImageButton volumeDownButton;
    private ImageButton volumeOffButton;
    private FrameLayout videoSurfaceFrame = null;
    private SurfaceView videoSurface = null;
    private SurfaceView subtitlesSurface = null;
    private TextureView videoTexture = null;
    AppConfig appState = new AppConfig();
    /**
     * The view whose layout params updateSurfaceLayout forces to MATCH_PARENT; onCreate points it
     * at videoSurface.
     */
    private View activeVideoView = null;

    /**
     * Posts the coalesced layout update from the frame's layout-change listener.
     */
    private final Handler mainHandler = new Handler();
    private View.OnLayoutChangeListener layoutChangeListener = null;

    private LibVLC libVlc = null;

    /**
     * Geometry last reported by onNewVideoLayout; releasePlayer zeroes the width and height.
     */
    private int videoWidth;
    private int videoHeight;
    private int visibleHeight = 0;
    private int visibleWidth = 0;
    private int sarNum = 0;
    private int sarDen = 0;

    /**
     * Built during field initialisation and handed to the player in onCreate.
     */
    private MediaPlayer.EventListener eventListener = new PlayerEventListener(this);

    /**
     * Turns player events into UI updates. firstPlayback is per listener, and one listener serves
     * the whole activity, so the saved position is restored on the first Playing event only, not
     * when an episode or a later resume starts playback again.
     */
    private class PlayerEventListener implements MediaPlayer.EventListener {
        private WeakReference<VlcVideoActivity> activityRef;
        private boolean firstPlayback = true;

        public PlayerEventListener(VlcVideoActivity owner) {
            activityRef = new WeakReference<>(owner);
        }

        @Override
        public void onEvent(VLCEvent event) {
            handleEvent((MediaPlayer.Event) event);
        }


        public void handleEvent(MediaPlayer.Event event) {
            VlcVideoActivity activity = activityRef.get();
            switch (event.type) {
                case MediaPlayer.Event.Playing:
                    loadingProgress.setVisibility(View.GONE);
                    pauseImageView.setBackgroundResource(R.drawable.pause_button);
                    // The maximum is the media duration in milliseconds, so the seek bar's
                    // progress and getTime use the same unit and onStopTrackingTouch can pass the
                    // progress straight to setTime.
                    seekBar.setMax((int) mediaPlayer.getMedia().getDuration());
                    if (firstPlayback) {
                        firstPlayback = false;
                        SharedPreferences pref = AppSettings.getPrefs(VlcVideoActivity.this);
                        // The stored value is a 0-to-1 fraction written by onPause under "lsp_"
                        // plus MOVIE_ID (default 0); with no stored value it is 0 and playback
                        // starts from the beginning.
                        mediaPlayer.setPosition(pref.getFloat("lsp_" + VlcVideoActivity.this.getIntent().getIntExtra("MOVIE_ID", 0), 0));
                    }
                    break;
                case MediaPlayer.Event.Paused:
                case MediaPlayer.Event.Stopped:
                    // Both paused and stopped clear the image and show the play drawable, so the
                    // button offers to resume.
                    pauseImageView.setImageResource(android.R.color.transparent);
                    pauseImageView.setBackgroundResource(R.drawable.play_button);
                    break;
                case MediaPlayer.Event.EndReached:
                    // Reaching the end closes the player screen; activity comes from the weak
                    // reference taken at construction.
                    activity.finish();
                    break;
                // Formats elapsed time as h:m:s with no zero padding. For 3,725,000 ms: 3725 s
                // gives 62 min and 5 s, then 1 h and 2 min, so "1:2:5". At 1000 ms or less the
                // text stays "0:0:0".
                case MediaPlayer.Event.TimeChanged:
                    seekBar.setProgress((int) mediaPlayer.getTime());
                    long time = mediaPlayer.getTime();
                    String timeStamp = "0:0:0";
                    if (time > 1000) {
                        long second = time / 1000;
                        if (second > 59) {
                            long min = second / 60;
                            long sec = second - min * 60;
                            if (min > 59) {
                                long hr = min / 60;
                                min = min - hr * 60;
                                timeStamp = hr + ":" + min + ":" + sec;
                            } else {
                                timeStamp = "0:" + min + ":" + sec;
                            }
                        } else {
                            timeStamp = "0:0:" + second;
                        }
                    }
                    // Duration uses the same split. For 5,400,000 ms: 5400 s, 90 min, 1 h, printed
                    // as "1:30:0".
                    long duration = mediaPlayer.getMedia().getDuration() / 1000;
                    long durationMin = duration / 60;
                    long durationHr = durationMin / 60;
                    timeText.setText(timeStamp + " / " + durationHr + ":" + (durationMin - 60 * durationHr) + ":" + (duration - 60 * durationMin));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * w and h are the surface size. With libVLC a scale of 0 means fit the video to the window,
     * and a null aspect ratio means use the video's own.
     */
    private void applyAspectRatio(int w, int h) {
        switch (aspectMode) {
            case SURFACE_16_9:
                mediaPlayer.setAspectRatio("16:9");
                mediaPlayer.setScale(0);
                break;
            case SURFACE_4_3:
                mediaPlayer.setAspectRatio("4:3");
                mediaPlayer.setScale(0);
                break;
            case SURFACE_ORIGINAL:
                // Scale 1 shows one video pixel per screen pixel at the source's own ratio.
                mediaPlayer.setAspectRatio(null);
                mediaPlayer.setScale(1);
                break;
            case SURFACE_FIT_SCREEN:
            case SURFACE_FILL:
                // Fit and fill need the current track's size and orientation; before a track
                // exists the method returns without changing the player, and a later layout pass
                // applies the mode.
                final Media.VideoTrack vtrack = mediaPlayer.getCurrentVideoTrack();
                Log.i("STEP", "BEFORE");
                if (vtrack == null)
                    return;
                Log.i("STEP", "AFTER");
                // These two orientations are rotated a quarter turn, so width and height trade
                // places.
                final boolean videoSwapped = vtrack.orientation == Media.VideoTrack.Orientation.LeftBottom
                        || vtrack.orientation == Media.VideoTrack.Orientation.RightTop;
                if (aspectMode == SURFACE_FIT_SCREEN) {
                    int videoW = vtrack.width;
                    int videoH = vtrack.height;
                    Log.i("STEP", videoW + " : " + videoH);

                    if (videoSwapped) {
                        int swap = videoW;
                        videoW = videoH;
                        videoH = swap;
                    }
                    // Widens by the sample aspect ratio to get display pixels; for example 720
                    // wide with SAR 16:15 becomes 768.
                    if (vtrack.sarNum != vtrack.sarDen)
                        videoW = videoW * vtrack.sarNum / vtrack.sarDen;

                    // The scale fills the screen and crops the overflow. A 1280x720 video on a
                    // 1920x1080 surface gives dar 1.78 >= ar 1.78, so scale 1920/1280 = 1.5; on a
                    // 1080x1920 surface dar 0.56 < ar, so scale 1920/720 ≈ 2.67 and the sides
                    // overflow.
                    float ar = videoW / (float) videoH;
                    float dar = w / (float) h;

                    float scale;
                    if (dar >= ar)
                        scale = w / (float) videoW; /* horizontal */
                    else
                        scale = h / (float) videoH; /* vertical */
                    mediaPlayer.setScale(scale);
                    mediaPlayer.setAspectRatio(null);
                } else {
                    // Fill stretches to the surface's own ratio, written height:width for rotated
                    // video so it matches the swapped frame.
                    mediaPlayer.setScale(0);
                    mediaPlayer.setAspectRatio(!videoSwapped ? "" + w + ":" + h
                            : "" + h + ":" + w);
                }
                break;
            case SURFACE_BEST_FIT:
                // Best fit drops any forced ratio and lets the player fit the video inside the
                // window.
                mediaPlayer.setAspectRatio(null);
                mediaPlayer.setScale(0);
                break;
            default:
                break;
        }
    }

    /**
     * The arguments are only logged; sizing always uses surfaceWidth and surfaceHeight, the
     * display size captured in onCreate. onResume, the layout listener and onNewVideoLayout
     * therefore all produce the same sizing.
     */
    private void updateSurfaceLayout(int bufferSizeWidth, int bufferSizeHeight) {
        Log.i("DIMES", bufferSizeWidth + " : " + bufferSizeHeight);
        int w = surfaceWidth;
        int h = surfaceHeight;
        // The product is 0 when either side is 0, and then nothing is sized or scaled.
        if (w * h == 0) {
            Log.e("VideoActivity", "Invalid surface size");
            return;
        }
        // The window size is given before applyAspectRatio so the player scales against these
        // dimensions.
        mediaPlayer.getVLCVout().setWindowSize(w, h);

        ViewGroup.LayoutParams lp = activeVideoView.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        activeVideoView.setLayoutParams(lp);
        // The cast requires the frame's parent layout params to be LinearLayout.LayoutParams; any
        // other parent type throws ClassCastException here.
        lp = (LinearLayout.LayoutParams) videoSurfaceFrame.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        videoSurfaceFrame.setLayoutParams(lp);

        applyAspectRatio(w, h);
    }

    /**
     * The null check makes a second call a no-op, since libVlc is cleared at the end.
     */
    private void releasePlayer() {
        if (libVlc == null)
            return;
        mediaPlayer.stop();
        IVLCVout vout = mediaPlayer.getVLCVout();
        vout.removeCallback(this);
        vout.detachViews();
        // The player is released before the LibVLC instance it was built on. This runs when the
        // activity is destroyed, so neither is used again.
        mediaPlayer.release();
        libVlc.release();
        libVlc = null;

        // Cleared so no stale video size remains after release.
        videoWidth = 0;
        videoHeight = 0;
    }

    public void hideSystemUi() {
        // Between Honeycomb and KitKat only the basic hiding flags are set. From KitKat on, sticky
        // immersive mode keeps the bars hidden after a swipe.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            final View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            final View decorView = getWindow().getDecorView();
            final int uiOption = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(uiOption);
        }
    }

    /**
     * Rebuilds subtitleTracks from the player's SPU tracks on every open. A null array means the
     * player reports no track list yet and only a toast is shown; an empty list shows an error
     * dialog instead of the picker.
     */
    private void showSubtitleTrackDialog() {
        subtitleTracks.clear();
        MediaPlayer.TrackDescription[] tracks = mediaPlayer.getSpuTracks();
        if (tracks == null) {
            Toast.makeText(this, "Subtitles not ready, try again later.", Toast.LENGTH_LONG).show();
            return;
        }
        for (MediaPlayer.TrackDescription track : tracks) {
            // Every entry starts with enabled false; none is marked as the active track.
            subtitleTracks.add(new Setting(track.id, track.name, false));
        }
        Log.e("TRACKS", subtitleTracks.size() + "");

        if (subtitleTracks.size() < 1) {
            AppSettings.showErrorDialog(this, getResources().getString(R.string.txt_audio_tracks), getResources().getString(R.string.txt_no_subtitles_tracks));
            return;
        }

        TracksDialog dialog = new TracksDialog();
        Bundle bundle = new Bundle();
        bundle.putString("TITLE", "Subtitles Tracks");
        dialog.setArguments(bundle);
        dialog.setTracks(subtitleTracks);
        // Selection switches the player to the chosen track id. The enabled flag set here lasts
        // only until the next open clears the list.
        dialog.setListener(new TracksDialog.TrackSelectedListener() {
            @Override
            public void onTrackSelected(int index, Setting item) {
                mediaPlayer.setSpuTrack(item.id);
                item.enabled = true;
            }
        });
        dialog.show(getSupportFragmentManager(), "tracks");
    }

    /**
     * Stops a playing stream first, then gives the player a new Media and starts it. The local
     * reference is released straight after setMedia; the player holds the media it was given.
     */
    public void playMedia(String mediaPath) {
        if (mediaPlayer.isPlaying())
            mediaPlayer.stop();
        final Media media = new Media(libVlc, Uri.parse(mediaPath));
        mediaPlayer.setMedia(media);
        media.release();
        mediaPlayer.play();
    }

    /**
     * Dispatches by view identity. The three images and the root layout consume their clicks
     * without doing anything.
     */
    @Override
    public void onClick(View view) {
        if (view == ignoredImageOne || view == ignoredImageTwo || view == ignoredImageThree || view == rootLayout) {
            // do nothing
        } else if (view == videoSurfaceFrame) {
            if (controlsVisible) {
                mediaController.setVisibility(View.GONE);
                controlsVisible = false;
            } else {
                mediaController.setVisibility(View.VISIBLE);
                controlsVisible = true;
                // hide controls after 10 seconds, counted from this tap alone
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mediaController.setVisibility(View.INVISIBLE);
                        controlsVisible = false;
                    }
                }, 10000);
            }
        } else if (view == backwardButton) {
            // Skips back or forward by 60,000 ms, one minute, from the current time.
            mediaPlayer.setTime(mediaPlayer.getTime() - 60000);
        } else if (view == forwardButton) {
            mediaPlayer.setTime(mediaPlayer.getTime() + 60000);
        } else if (view == subtitlesButton) {
            showSubtitleTrackDialog();
        } else if (view == volumeUpButton) {
            // adjustVolume changes the currently relevant stream, and FLAG_PLAY_SOUND plays the
            // system feedback tone on each step.
            audioManager.adjustVolume(AudioManager.ADJUST_RAISE, AudioManager.FLAG_PLAY_SOUND);
        } else if (view == volumeDownButton) {
            audioManager.adjustVolume(AudioManager.ADJUST_LOWER, AudioManager.FLAG_PLAY_SOUND);
        } else if (view == volumeOffButton) {
            audioManager.adjustVolume(AudioManager.ADJUST_TOGGLE_MUTE, AudioManager.FLAG_PLAY_SOUND);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_video_vlc);
        super.onCreate(savedInstanceState);
        // The bars are hidden once here; nothing in this class hides them again later.
        hideSystemUi();

        // initialize ui elements
        channelNameText = findViewById(R.id.txt_channel_name);
        rootLayout = findViewById(R.id.root);
        rootLayout.setOnClickListener(this);
        episodesHolder = findViewById(R.id.episodes_holder);
        subtitleTracks = new ArrayList<>();
        loadingProgress = findViewById(R.id.videoProgressBar);
        playPauseButton = findViewById(R.id.play_pause);
        backwardButton = findViewById(R.id.backward);
        backwardButton.setOnClickListener(this);
        forwardButton = findViewById(R.id.forward);
        forwardButton.setOnClickListener(this);
        pauseImageView = findViewById(R.id.img_play_pause);
        // Only toggles the player; the icon changes when the Playing, Paused or Stopped event
        // reaches PlayerEventListener.
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                } else {
                    mediaPlayer.play();
                }
            }
        });
        subtitlesText = findViewById(R.id.txt_subtitles);
        timeText = findViewById(R.id.txt_time);
        timeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the time text jumps to 8000 ms, eight seconds into the stream.
                mediaPlayer.setTime(8000);
            }
        });
        seekBar = findViewById(R.id.seek_bar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress is in milliseconds because the maximum was set to the duration in
                // milliseconds.
                mediaPlayer.setTime(seekBar.getProgress());
                Log.i("Progressss", seekBar.getProgress() + "");
            }
        });
        audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        subtitlesButton = findViewById(R.id.btn_subtitles);
        subtitlesButton.setOnClickListener(this);
        volumeUpButton = findViewById(R.id.btn_volup);
        volumeUpButton.setOnClickListener(this);
        volumeDownButton = findViewById(R.id.btn_voldown);
        volumeDownButton.setOnClickListener(this);
        volumeOffButton = findViewById(R.id.btn_voloff);
        volumeOffButton.setOnClickListener(this);
        mediaController = findViewById(R.id.media_controller);
        titleText = findViewById(R.id.txt_title);
        posterImage = findViewById(R.id.image);
        titleText.setText(getIntent().getStringExtra("VIDEO_TITLE"));
        // The POSTER_URL extra must be present; an empty or blank value skips the poster.
        if (getIntent().getStringExtra("POSTER_URL").trim().length() > 0) {
            Picasso.get().load(getIntent().getStringExtra("POSTER_URL")).into(posterImage);
        }
        // initializing media player
        ArrayList<String> libVLCOptions = new ArrayList<>();
        // "-vvv" turns on libVLC's most verbose logging.
        libVLCOptions.add("-vvv");
        libVlc = new LibVLC(this, libVLCOptions);
        // The same stored value, empty by default, is used as both the application name and the
        // HTTP user agent.
        libVlc.setUserAgent(AppSettings.getPrefs(this).getString("SP_USER_AGENT", ""), AppSettings.getPrefs(this).getString("SP_USER_AGENT", ""));
        mediaPlayer = new MediaPlayer(libVlc);
        mediaPlayer.setEventListener(eventListener);

        // set surface views for video rendering
        videoSurfaceFrame = findViewById(R.id.video_surface_frame);
        // Each ViewStub replaces itself with its SurfaceView on inflate, so this can run only once
        // per layout.
        videoSurface = (SurfaceView) ((ViewStub) findViewById(R.id.surface_stub)).inflate();
        subtitlesSurface = (SurfaceView) ((ViewStub) findViewById(R.id.subtitles_surface_stub)).inflate();
        // The subtitle surface sits above the video surface, and its translucent format lets the
        // video show through uncovered areas.
        subtitlesSurface.setZOrderMediaOverlay(true);
        subtitlesSurface.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        activeVideoView = videoSurface;
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The display size is read once here and reused by every later layout pass.
        surfaceHeight = metrics.heightPixels;
        surfaceWidth = metrics.widthPixels;
        videoSurfaceFrame.setOnClickListener(this);
        // MODE 1 is series mode: the episode list is shown and the ids used by onStart come from
        // the intent, each defaulting to -1.
        if (getIntent().getIntExtra("MODE", 0) == 1) {
            episodeList = findViewById(R.id.rv_episodes);
            episodesHolder.setVisibility(View.VISIBLE);
            seasons = new ArrayList<>();
            episodes = new ArrayList<>();
            seriesId = getIntent().getIntExtra("SERIES_ID", -1);
            seriesCategoryId = getIntent().getIntExtra("SERIES_CATEGORY_ID", -1);
            currentSeasonPos = getIntent().getIntExtra("CURRENT_SEASON_POS", -1);
            episodeAdapter = new EpisodeAdapter();
            episodeList.setLayoutManager(new LinearLayoutManager(this));
            episodeList.setAdapter(episodeAdapter);
        }
        // The overlay starts visible and hides after 10,000 ms unless a tap resets the timer.
        controlsVisible = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mediaController.setVisibility(View.INVISIBLE);
                controlsVisible = false;
            }
        }, 10000);
    }

    /**
     * Media keys reuse the on-screen handlers through performClick. D-pad center shows the overlay
     * without scheduling a hide. Back first closes a visible overlay and consumes the key;
     * otherwise it finishes the activity.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
                mediaController.setVisibility(View.VISIBLE);
                controlsVisible = true;
                break;
            case KeyEvent.KEYCODE_MEDIA_REWIND:
                backwardButton.performClick();
                break;
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                forwardButton.performClick();
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                playPauseButton.performClick();
                break;
            case KeyEvent.KEYCODE_BACK:
                if (controlsVisible) {
                    controlsVisible = false;
                    mediaController.setVisibility(View.GONE);
                    return true;
                }
                finish();
                break;
        }
        // Keys not consumed above, including the back press that finishes, also go to the default
        // handling.
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onSurfacesCreated(IVLCVout vout) {

    }

    @Override
    public void onSurfacesDestroyed(IVLCVout vout) {

    }

    /**
     * Stores the geometry the video output reports, then resizes; updateSurfaceLayout only logs
     * the video size it is passed.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onNewVideoLayout(IVLCVout vout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen) {
        videoWidth = width;
        videoHeight = height;
        this.visibleWidth = visibleWidth;
        this.visibleHeight = visibleHeight;
        this.sarNum = sarNum;
        this.sarDen = sarDen;
        updateSurfaceLayout(videoWidth, videoHeight);
    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {
        super.onOptionsMenuClosed(menu);
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        super.onPanelClosed(featureId, menu);
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // The position must be read before onStop stops the player, or it would no longer
            // reflect playback. Exceptions are swallowed so pausing never crashes. The player is
            // kept for onResume and released in onDestroy.
            AppSettings.getPrefs(this).edit().putFloat("lsp_" + getIntent().getIntExtra("MOVIE_ID", 0), mediaPlayer.getPosition()).apply();
        } catch (Exception e) {
        }
    }

    /**
     * releasePlayer runs after the framework teardown and is the only place the player and LibVLC
     * are freed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }

    /**
     * Runs on every return to the foreground: the views that onStop detached are attached again
     * and the intent's URL is played from the start, even if an episode was picked earlier.
     */
    @Override
    protected void onResume() {
        super.onResume();

        movieUrl = getIntent().getStringExtra("MOVIE_URL");
        Log.e("MOVIE_URL", movieUrl + "");

        final IVLCVout vout = mediaPlayer.getVLCVout();
        // The SurfaceView path is used with the subtitle surface; the TextureView path has no
        // subtitle view.
        if (videoSurface != null) {
            vout.setVideoView(videoSurface);
            if (subtitlesSurface != null)
                vout.setSubtitlesView(subtitlesSurface);
        } else {
            vout.setVideoView(videoTexture);
        }
        // attachViews(this) registers this activity to receive onNewVideoLayout.
        vout.attachViews(this);

        // The listener is created and added to the video frame only once. onStop removes and
        // clears it, so it is rebuilt after a restart.
        if (layoutChangeListener == null) {
            layoutChangeListener = new View.OnLayoutChangeListener() {
                private final Runnable layoutRunnable = new Runnable() {
                    @Override
                    public void run() {
                        updateSurfaceLayout(surfaceWidth, surfaceHeight);
                    }
                };

                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Only a real change of bounds schedules work. Removing before posting merges
                    // a burst of layout changes into one update on the next message loop pass.
                    if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                        mainHandler.removeCallbacks(layoutRunnable);
                        mainHandler.post(layoutRunnable);
                    }
                }
            };
            videoSurfaceFrame.addOnLayoutChangeListener(layoutChangeListener);
        }
        // Sizes the output right away with the display size instead of waiting for the first
        // layout callback.
        updateSurfaceLayout(0, 0);
        playMedia(movieUrl);
    }

    /**
     * In series mode, fetches the series on each start and shows the season at currentSeasonPos,
     * which must be a valid index into the loaded seasons. A null or empty season list leaves the
     * list as it was, and errors are ignored.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (getIntent().getIntExtra("MODE", 0) == 1) {
            ContentManager.getInstance().getSeriesDetails(seriesCategoryId, seriesId, new ContentManager.SeriesCallback() {
                @Override
                public void onLoaded(Series series) {
                    seasons = series.seasons;
                    if (seasons != null) {
                        if (seasons.size() == 0) {
                            return;
                        }
                        episodes = seasons.get(currentSeasonPos).items;
                        // The adapter reads the episodes field directly, so it picks up the new
                        // list reference when notified.
                        episodeAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onError(Exception error) {

                }
            });
        }
    }

    /**
     * Removing and clearing the listener pairs with onResume, which rebuilds it. The player is
     * stopped and its views detached, which onResume also expects, since it attaches them again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (layoutChangeListener != null) {
            videoSurfaceFrame.removeOnLayoutChangeListener(layoutChangeListener);
            layoutChangeListener = null;
        }
        mediaPlayer.stop();
        final IVLCVout vout = mediaPlayer.getVLCVout();
        vout.detachViews();
    }

    /**
     * One row of the episode list; tapping it plays that episode in the current player.
     */
    class EpisodeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private LinearLayout holderLayout;
        private RoundedImageView posterView;
        private TextView titleView;

        private int episodeIndex;

        public EpisodeViewHolder(View itemView) {
            super(itemView);
            holderLayout = itemView.findViewById(R.id.holder);
            posterView = itemView.findViewById(R.id.image);
            titleView = itemView.findViewById(R.id.txt_title);
            holderLayout.setOnClickListener(this);
        }

        /**
         * Keeps the position for the click handler. Every row shows the same show poster from the
         * intent, not a per-episode image.
         */
        public void bindEpisode(int index) {
            episodeIndex = index;
            Item episode = episodes.get(index);
            titleView.setText("" + episode.name);
            if (getIntent().getStringExtra("POSTER_URL").length() > 0) {
                Picasso.get().load(getIntent().getStringExtra("POSTER_URL")).into(posterView);
            }
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.holder) {
                Item currentEpisode = episodes.get(episodeIndex);
                String title = getIntent().getStringExtra("VIDEO_TITLE").trim();
                // Drops the title's last character and appends the 1-based episode number; for
                // example "Episode 1" with index 4 becomes "Episode 5".
                titleText.setText(title.substring(0, title.length() - 1) + (episodeIndex + 1));
                // Switches the stream in place; the saved-position restore does not run again for
                // it.
                playMedia(currentEpisode.streamUrl);
            }
        }
    }

    /**
     * Serves rows from the outer episodes list with a single view type, each row inflated from
     * list_item_episodes.
     */
    class EpisodeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        @Override
        public int getItemCount() {
            // Only created in series mode, where episodes is never null after onCreate; it starts
            // empty, so the list is blank until onStart's callback fills it.
            return episodes.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createEpisodeHolder(parent, viewType);
        }

        public void bindEpisodeHolder(EpisodeViewHolder holder, int position) {
            holder.bindEpisode(position);
        }

        public EpisodeViewHolder createEpisodeHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.list_item_episodes, parent, false);
            return new EpisodeViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindEpisodeHolder((EpisodeViewHolder) holder, position);
        }
    }
}
