/*
 * Shared helpers for the playback screens, which observe the app through side channels rather than
 * through the players. LibVLC log lines of the form "play <address>" give the addresses played,
 * and Picasso logging gives the images requested. elapse moves the paused main-looper clock
 * forward so delayed actions fire. loadMovies and loadSeries block on ContentManager callbacks so
 * that screens opened afterwards find their data loaded. The opening helpers run setup() and then
 * idle(), and started consumes each started intent.
 */
package com.dream.tv.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.SeekBar;

import com.dream.tv.AppTestCase;
import com.dream.tv.R;
import com.dream.tv.content.ContentManager;
import com.dream.tv.data.model.Bouquet;
import com.dream.tv.data.model.Movie;
import com.dream.tv.data.model.Series;
import com.dream.tv.data.model.SeriesCategory;
import com.dream.tv.ui.activity.SeriesDetailsActivity;
import com.dream.tv.ui.activity.VlcVideoActivity;
import com.squareup.picasso.Picasso;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** What the players play, keys, the clock and Picasso's requests, for the playback screens. */
abstract class PlaybackTestCase extends AppTestCase {

    @Before
    public void logPicasso() {
        // Runs before every test, so Picasso has logging on by the time any screen asks for an
        // image and imageRequested can find the address.
        Picasso.get().setLoggingEnabled(true);
    }

    static List<String> played() {
        List<String> addresses = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LibVLC")) {
            if (item.msg.startsWith("play ")) addresses.add(item.msg.substring(5));
        }
        return addresses;
    }

    static String lastPlayed() {
        List<String> addresses = played();
        // Returns null when nothing has played, so comparing it with an address fails the
        // assertion rather than throwing.
        return addresses.isEmpty() ? null : addresses.get(addresses.size() - 1);
    }

    /**
     * Matches by substring, so any Picasso log line that contains the address counts.
     */
    static boolean imageRequested(String url) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Picasso")) {
            if (item.msg.contains(url)) return true;
        }
        return false;
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /**
     * Only a key-up is sent. idle() runs what the key posted but does not move the clock, so
     * delayed reactions need elapse as well.
     */
    static void key(Activity screen, int code) {
        screen.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
        idle();
    }

    /**
     * idleFor advances the looper clock and runs every task that falls due in that span;
     * elapse(2000), for example, fires an action posted with a 2 s delay.
     */
    static void elapse(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Reads the title of every adapter position through row, in adapter order.
     */
    static List<String> titles(RecyclerView list, int titleId) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(text(row(list, i), titleId));
        }
        return titles;
    }

    /**
     * Same as LoginActivityTest's open but typed and with an intent, so extras reach the screen's
     * onCreate.
     */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Removes and returns the next intent the activity started, so repeated calls walk through the
     * intents in order.
     */
    static Intent started(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    static void loadMovies(int... categoryIds) {
        // A one-element array lets the anonymous callbacks set the flag; it is reset before each
        // list load.
        boolean[] done = {false};
        ContentManager.getInstance().getMovieCategories(new ContentManager.CategoryCallback() {
            public void onLoaded(List<Bouquet> categories) { done[0] = true; }
            // onError leaves the flag unset, so a failed load does not end the wait through the
            // callback.
            public void onError(Exception e) { }
        });
        waitFor(() -> done[0]);
        // Lists load one at a time in the order given, each only after the categories and the
        // previous list are done.
        for (int id : categoryIds) {
            done[0] = false;
            ContentManager.getInstance().getAllMovies(id, new ContentManager.MovieListCallback() {
                public void onLoaded(List<Movie> movies) { done[0] = true; }
                public void onError(Exception e) { }
            });
            waitFor(() -> done[0]);
        }
    }

    /**
     * Same flow as loadMovies, for series categories and series lists.
     */
    static void loadSeries(int... categoryIds) {
        boolean[] done = {false};
        ContentManager.getInstance().getSeriesCategories(new ContentManager.SeriesCategoryCallback() {
            public void onLoaded(List<SeriesCategory> categories) { done[0] = true; }
            public void onError(Exception e) { }
        });
        waitFor(() -> done[0]);
        for (int id : categoryIds) {
            done[0] = false;
            ContentManager.getInstance().getSeriesList(id, new ContentManager.SeriesListCallback() {
                public void onLoaded(List<Series> series) { done[0] = true; }
                public void onError(Exception e) { }
            });
            waitFor(() -> done[0]);
        }
    }

    static SeriesDetailsActivity seriesDetails(int seriesId, int categoryId) {
        SeriesDetailsActivity screen = open(SeriesDetailsActivity.class, new Intent(app(), SeriesDetailsActivity.class)
                .putExtra("SERIES_ID", seriesId).putExtra("SERIES_CATEGORY_ID", categoryId));
        // As in the movie details helper, the title fills in after resume, so this waits for it.
        waitFor(() -> text(screen, R.id.txt_title).length() > 0);
        return screen;
    }

    /** The intent the series screen starts for that episode (positions count from 0). */
    static Intent episode(int seriesId, int categoryId, int season, int episode) {
        // Season is clicked before episode because the episode list shows the selected season; the
        // episode click then starts the intent returned.
        SeriesDetailsActivity screen = seriesDetails(seriesId, categoryId);
        row(screen.findViewById(R.id.rv_seasons), season).performClick();
        row(screen.findViewById(R.id.rv_episodes), episode).performClick();
        return started(screen);
    }

    /**
     * The progress is set first, then the listener's onStopTrackingTouch is called as if a drag
     * had ended, and idle() runs what it posts.
     */
    static void seekTo(VlcVideoActivity video, int millis) {
        SeekBar seekBar = video.findViewById(R.id.seek_bar);
        seekBar.setProgress(millis);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        idle();
    }
}
