/*
 * Tests for the movie details screen, built on PlaybackTestCase. Each test first loads the movie
 * categories and the needed lists into ContentManager with loadMovies, then opens the screen with
 * movie and category extras and waits until the title is filled in. Playback is checked through
 * the address the LibVLC log records, the poster through the Picasso log, and the trailer through
 * the intents the screen starts. Favourite state is read back both from ContentManager and from a
 * newly opened screen.
 */
package com.dream.tv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import com.dream.tv.R;
import com.dream.tv.content.ContentManager;
import com.dream.tv.ui.activity.MovieDetailsActivity;
import com.dream.tv.ui.activity.VlcVideoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MovieDetailsActivityTest extends PlaybackTestCase {

    /**
     * The details arrive after the activity is resumed, so the helper waits for a non-empty title
     * before returning the screen.
     */
    private static MovieDetailsActivity details(int movieId, int categoryId) {
        MovieDetailsActivity screen = open(MovieDetailsActivity.class, new Intent(app(), MovieDetailsActivity.class)
                .putExtra("MOVIE_ID", movieId).putExtra("MOVIE_CATEGORY_ID", categoryId).putExtra("IS_NETFLIX", false));
        waitFor(() -> text(screen, R.id.txt_title).length() > 0);
        return screen;
    }

    @Test
    public void showsTheMovieAndPlaysIt() {
        // The movie is looked up in lists already loaded, so category 11 has to be loaded before
        // the screen opens.
        loadMovies(11);
        MovieDetailsActivity screen = details(1102, 11);
        assertEquals("High Wall", text(screen, R.id.txt_title));
        // On this screen the date field holds the running time in hh:mm:ss form.
        assertEquals("01:55:00", text(screen, R.id.txt_date));
        assertEquals("A guard holds the last gate.", text(screen, R.id.txt_overview));
        assertEquals("Cal Cole", text(screen, R.id.txt_cast));
        assertEquals("Action, Thriller", text(screen, R.id.txt_genres));
        assertEquals("6.4", text(screen, R.id.txt_rating));
        assertTrue(imageRequested("http://img.stand-in.test/mv-1102.png"));

        screen.findViewById(R.id.btn_play).performClick();
        // The play click only records an intent; the test opens VlcVideoActivity from it itself,
        // and lastPlayed then shows the address that player was given.
        VlcVideoActivity video = open(VlcVideoActivity.class, started(screen));
        assertEquals("http://streams.stand-in.test/movie/1102.mp4", lastPlayed());
        assertEquals("High Wall", text(video, R.id.txt_title));

        screen.findViewById(R.id.btn_trailer).performClick();
        Intent trailer = started(screen);
        // The trailer is first started as a view intent on the vnd.youtube scheme carrying the
        // trailer id.
        assertEquals(Intent.ACTION_VIEW, trailer.getAction());
        assertEquals("vnd.youtube:trailer-1102", trailer.getDataString());

        screen.findViewById(R.id.btn_favorite).performClick();
        assertEquals("Remove from favorites", text(screen, R.id.btn_favorite));
        assertTrue(ContentManager.getInstance().isFavorite(1102, 2));
        // A second screen for the same movie reads the state back, so the favourite outlives the
        // screen that set it.
        assertEquals("Remove from favorites", text(details(1102, 11), R.id.btn_favorite));
        screen.findViewById(R.id.btn_favorite).performClick();
        assertEquals("Add to favorites", text(screen, R.id.btn_favorite));
        assertFalse(ContentManager.getInstance().isFavorite(1102, 2));
    }

    @Test
    public void aMovieOpenedFromAllIsFoundAgainInItsOwnCategory() {
        // Loading -1 together with 12 lets the same movie be found through the all-movies id and
        // through its own category id.
        loadMovies(-1, 12);
        assertEquals("Quiet Harbour", text(details(1201, -1), R.id.txt_title));
        MovieDetailsActivity screen = details(1201, 12);
        assertEquals("Quiet Harbour", text(screen, R.id.txt_title));
        screen.findViewById(R.id.btn_play).performClick();
        open(VlcVideoActivity.class, started(screen));
        assertEquals("http://streams.stand-in.test/movie/1201.mp4", lastPlayed());
    }

    @Test
    public void theTrailerFallsBackToTheWebAndIsHiddenWithoutOne() {
        loadMovies(12);
        // Movie 1202 has no trailer, so its trailer button is hidden.
        assertEquals(View.GONE, details(1202, 12).findViewById(R.id.btn_trailer).getVisibility());

        MovieDetailsActivity screen = details(1201, 12);
        // With checkActivities(true), starting an intent that no activity resolves throws, so
        // neither trailer intent can open and the screen shows its toast.
        shadowOf((Application) app()).checkActivities(true);
        screen.findViewById(R.id.btn_trailer).performClick();
        assertEquals("Can't open the trailer", ShadowToast.getTextOfLatestToast());

        String web = "http://www.youtube.com/watch?v=trailer-1201";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "Browser";
        // Once a browser resolves the web address, the next click falls back to that web intent
        // and it is the one started.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        screen.findViewById(R.id.btn_trailer).performClick();
        assertEquals(web, started(screen).getDataString());
    }
}
