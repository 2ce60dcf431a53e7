/*
 * Drives VlcVideoActivity under Robolectric with movie and series-episode intents. The tests read
 * back the URLs handed to the player with lastPlayed and played, move playback time with elapse
 * and seekTo, and check the on-screen controls. The test media is ten minutes long: the time label
 * ends in "0:10:0" and the seek bar max is 600000 ms. Labels are h:m:s without zero padding, and
 * milliseconds are dropped.
 */
package com.dream.tv.ui;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.dream.tv.R;
import com.dream.tv.ui.activity.VlcVideoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

public class VlcVideoActivityTest extends PlaybackTestCase {
    /**
     * Base URL for movies; movie(id) appends id + ".mp4", so id 1101 plays MOVIES + "1101.mp4".
     */
    private static final String MOVIES = "http://streams.stand-in.test/movie/";

    /**
     * Sets the four extras the player reads: the id, the title, a poster URL of the form
     * mv-<id>.png, and the stream URL built from MOVIES.
     */
    private static Intent movie(int id, String title) {
        return new Intent(app(), VlcVideoActivity.class).putExtra("MOVIE_ID", id)
                .putExtra("VIDEO_TITLE", title)
                .putExtra("POSTER_URL", "http://img.stand-in.test/mv-" + id + ".png")
                .putExtra("MOVIE_URL", MOVIES + id + ".mp4");
    }

    /**
     * Returns the drawable resource that the play/pause image's background was created from, so a
     * test can tell play_button from pause_button.
     */
    private static int icon(VlcVideoActivity video) {
        return shadowOf(((ImageView) video.findViewById(R.id.img_play_pause)).getBackground()).getCreatedFromResId();
    }

    /** Robolectric's AudioManager leaves adjustVolume to the media sessions it doesn't model. */
    static class Volume extends AudioManager {
        /**
         * Records each adjustVolume direction in call order; flags are ignored and no volume
         * actually changes.
         */
        final List<Integer> asked = new ArrayList<>();

        Volume() {
            super(app());
        }

        @Override
        public void adjustVolume(int direction, int flags) {
            asked.add(direction);
        }
    }

    @Test
    public void playsTheMovieWithControls() {
        Volume volume = new Volume();
        // Registered as the audio service before the activity opens, so the activity gets this
        // instance when it looks up the service.
        shadowOf((Application) app()).setSystemService(Context.AUDIO_SERVICE, volume);
        VlcVideoActivity video = open(VlcVideoActivity.class, movie(1101, "Fast Road"));
        assertEquals(MOVIES + "1101.mp4", lastPlayed());
        assertEquals("Fast Road", text(video, R.id.txt_title));
        assertTrue(imageRequested("http://img.stand-in.test/mv-1101.png"));

        // After 61700 ms the label shows 0:1:1 (61 whole seconds, 700 ms dropped), and the seek
        // bar is in milliseconds: 61700 / 1000 = 61.
        elapse(61700);
        assertEquals("0:1:1 / 0:10:0", text(video, R.id.txt_time));
        SeekBar seekBar = video.findViewById(R.id.seek_bar);
        assertEquals(61, seekBar.getProgress() / 1000);
        assertEquals(600000, seekBar.getMax());

        // Pausing switches the icon to play_button. Forward then moves the position from 1:01 to
        // 2:01, a 60 s step, and backward moves it back.
        video.findViewById(R.id.play_pause).performClick();
        idle();
        assertEquals(R.drawable.play_button, icon(video));
        video.findViewById(R.id.forward).performClick();
        idle();
        assertEquals("0:2:1 / 0:10:0", text(video, R.id.txt_time));
        video.findViewById(R.id.backward).performClick();
        idle();
        assertEquals("0:1:1 / 0:10:0", text(video, R.id.txt_time));
        // Seeks to 300000 ms (5:00). Because playback is paused, 30000 ms of elapsed time leaves
        // the label at 0:5:0. After play, 1700 ms moves it to 0:5:1.
        seekTo(video, 300000);
        elapse(30000);
        assertEquals("0:5:0 / 0:10:0", text(video, R.id.txt_time));
        video.findViewById(R.id.play_pause).performClick();
        elapse(1700);
        assertEquals(R.drawable.pause_button, icon(video));
        assertEquals("0:5:1 / 0:10:0", text(video, R.id.txt_time));

        video.findViewById(R.id.btn_subtitles).performClick();
        idle();
        // With no subtitle tracks, the subtitles button opens a dialog with this message instead
        // of a track list.
        assertEquals("There are no subtitle tracks", dialogMessage());

        video.findViewById(R.id.btn_volup).performClick();
        video.findViewById(R.id.btn_voldown).performClick();
        video.findViewById(R.id.btn_voloff).performClick();
        assertEquals(asList(AudioManager.ADJUST_RAISE, AudioManager.ADJUST_LOWER, AudioManager.ADJUST_TOGGLE_MUTE), volume.asked);

        // The centre key shows the media controller. The first back press hides it and leaves the
        // activity running; the second back press finishes the activity.
        key(video, KeyEvent.KEYCODE_DPAD_CENTER);
        key(video, KeyEvent.KEYCODE_BACK);
        assertEquals(View.GONE, video.findViewById(R.id.media_controller).getVisibility());
        assertFalse(video.isFinishing());
        key(video, KeyEvent.KEYCODE_BACK);
        assertTrue(video.isFinishing());

        VlcVideoActivity next = open(VlcVideoActivity.class, movie(1102, "High Wall"));
        // Seeks to 599000 ms, one second before the end. Elapsing 1500 ms runs past the end, and
        // the player finishes.
        seekTo(next, 599000);
        assertFalse(next.isFinishing());
        elapse(1500);
        assertTrue(next.isFinishing());
    }

    @Test
    public void theStoppedPositionResumesWhenTheVideoPlaysAgain() {
        ActivityController<VlcVideoActivity> first = Robolectric.buildActivity(VlcVideoActivity.class, movie(1101, "Fast Road")).setup();
        idle();
        seekTo(first.get(), 120000);
        // Stopping and destroying at 120000 ms is expected to keep that position for movie 1101,
        // so the next open of the same movie shows 0:2:0.
        first.pause().stop().destroy();

        ActivityController<VlcVideoActivity> again = Robolectric.buildActivity(VlcVideoActivity.class, movie(1101, "Fast Road")).setup();
        idle();
        assertEquals("0:2:0 / 0:10:0", text(again.get(), R.id.txt_time));
    }

    @Test
    public void playbackStartsAgainWhenTheScreenComesBack() {
        ActivityController<VlcVideoActivity> video = Robolectric.buildActivity(VlcVideoActivity.class, movie(1102, "High Wall")).setup();
        idle();
        video.pause().stop().restart().resume();
        idle();
        // Coming back after stop plays the stream a second time, so two plays are recorded, and
        // 1500 ms later the label shows one whole second.
        assertEquals(2, played().size());
        elapse(1500);
        assertEquals("0:0:1 / 0:10:0", text(video.get(), R.id.txt_time));
    }

    @Test
    public void modeOneListsTheSeasonsEpisodesAndATapPlaysOne() {
        loadSeries(61);
        // episode(6101, 61, 1, 1) is expected to start s2e2. Tapping row 2 of rv_episodes then
        // plays s2e3.
        ActivityController<VlcVideoActivity> player = Robolectric.buildActivity(VlcVideoActivity.class, episode(6101, 61, 1, 1)).setup();
        idle();
        assertEquals("http://streams.stand-in.test/series/6101/s2e2.mp4", lastPlayed());
        row(player.get().findViewById(R.id.rv_episodes), 2).performClick();
        assertEquals("http://streams.stand-in.test/series/6101/s2e3.mp4", lastPlayed());
    }
}
