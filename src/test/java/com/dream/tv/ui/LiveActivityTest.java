/*
 * Drives the main browsing screen through modes 1 to 7 passed as ACTIVITY_MODE: live TV, movies,
 * series, music, Quran, the Netflix list and kids, as the mode titles and test names show. Helpers
 * open a mode and wait for its loaders to hide, read row titles after forcing layout, tap or
 * long-press rows, read the favourite mark and pop the next started intent. Favourites are stored
 * through the content manager with type 1 for channels, 2 for movies and 3 for series, as the
 * tests use them.
 */
package com.dream.tv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.TextView;

import com.dream.tv.AppTestCase;
import com.dream.tv.R;
import com.dream.tv.content.ContentManager;
import com.dream.tv.data.model.Favorite;
import com.dream.tv.ui.activity.LiveActivity;
import com.dream.tv.ui.activity.MovieDetailsActivity;
import com.dream.tv.ui.activity.PlayerActivity;
import com.dream.tv.ui.activity.SeriesDetailsActivity;
import com.dream.tv.ui.activity.VlcVideoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class LiveActivityTest extends AppTestCase {

    /**
     * Prefix of every stream URL here: favourites stored by this class point under it, and played
     * items are expected under it.
     */
    private static final String STREAMS = "http://streams.stand-in.test/";

    /** Opens the screen in that mode and waits until its first lists have arrived. */
    private static LiveActivity open(int mode) {
        LiveActivity screen = Robolectric.buildActivity(LiveActivity.class,
                new Intent(app(), LiveActivity.class).putExtra("ACTIVITY_MODE", mode)).setup().get();
        // Live TV uses its own pair of loaders and every other mode shares the VOD pair; both must
        // be GONE before the first lists count as loaded.
        int[] loaders = mode == 1 ? new int[]{R.id.categories_loader, R.id.items_loader}
                : new int[]{R.id.vod_loader, R.id.vod_items_loader};
        waitFor(() -> Arrays.stream(loaders).allMatch(id -> screen.findViewById(id).getVisibility() == View.GONE));
        return screen;
    }

    private static RecyclerView list(Activity screen, int id) {
        return screen.findViewById(id);
    }

    private static RecyclerView list(View root, int id) {
        return root.findViewById(id);
    }

    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            TextView title = row.findViewById(R.id.txt_title);
            // Rows of some lists carry txt_title and others only txt_item_name, so the title falls
            // back to the latter.
            titles.add((title != null ? title : (TextView) row.findViewById(R.id.txt_item_name)).getText().toString());
        }
        return titles;
    }

    /** Waits for the server's answer to fill the list, then compares its titles. */
    private static void assertShows(RecyclerView list, String... expected) {
        List<String> want = Arrays.asList(expected);
        // On timeout the titles are compared once more, so the failure names the expected and
        // actual lists rather than just "timed out".
        try {
            waitFor(() -> titles(list).equals(want));
        } catch (AssertionError timedOut) {
            assertEquals(want, titles(list));
        }
    }

    private static void tap(RecyclerView list, int position) {
        row(list, position).performClick();
    }

    private static int mark(RecyclerView list, int position) {
        // VISIBLE means the item is currently a favourite; GONE means it is not.
        return row(list, position).findViewById(R.id.img_fav).getVisibility();
    }

    private static Intent started(Activity screen, Class<?> target) {
        // Consumes the next started activity, so each call checks a newer start than the one
        // before.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(target.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void storeFavourite(int id, String title, int type) {
        ContentManager.getInstance().addFavorite(new Favorite(0, id, title, "", STREAMS + id, type));
    }

    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /**
     * Sets the query without submitting, so filtering has to react to text changes alone.
     */
    private static void search(Activity screen, String query) {
        ((SearchView) screen.findViewById(R.id.search_view)).setQuery(query, false);
    }

    @Test
    public void liveTvListsPackagesTheirChannelsAndFavouritesAndOpensThePlayer() {
        // Stored before the screen opens, so both are already present when the favourites row is
        // read.
        storeFavourite(202, "Sports Two", 1);
        storeFavourite(301, "Family One", 1);
        LiveActivity live = open(1);
        RecyclerView packages = list(live, R.id.rv_categories);
        RecyclerView channels = list(live, R.id.rv_channels);

        assertEquals("Live TV", text(live, R.id.txt_mode));
        // Two rows precede the server's packages, so package positions in this list are offset by
        // two.
        assertShows(packages, "Favorites", "All channels", "Sports", "News", "Family");
        // Until a row is tapped, the channels of the first package, Sports, are shown.
        assertShows(channels, "Sports One", "Sports Two");
        assertEquals("2 Channels", text(live, R.id.txt_channels_count));

        tap(packages, 1);
        // The all-channels row at position 1 lists channels in id order (101, 102, 201, and so
        // on), so News comes before Sports, unlike the package order above.
        assertShows(channels, "News One", "News Two", "Sports One", "Sports Two", "Family One", "Family Two");
        assertEquals("6 Channels", text(live, R.id.txt_channels_count));

        tap(packages, 0);
        assertShows(channels, "Sports Two", "Family One");

        tap(packages, 3);
        assertShows(channels, "News One", "News Two");
        // A channel tap both updates the title above the list and starts the player with the
        // package id, channel id and position.
        tap(channels, 1);
        assertEquals("News Two", text(live, R.id.txt_channel_title));
        Intent player = started(live, PlayerActivity.class);
        assertEquals(1, player.getIntExtra("CATEGORY_ID", 0));
        assertEquals(102, player.getIntExtra("CHANNEL_ID", 0));
        assertEquals(1, player.getIntExtra("CHANNEL_POS", 0));
    }

    @Test
    public void lockedPackagesAreKeptOutOfLiveTv() {
        // The set holds package ids as strings; "2" hides Sports, so News becomes the first
        // package and its channels show by default. commit writes synchronously before the screen
        // reads the set.
        prefs().edit().putStringSet("SP_VAR_LOCKED_PACKAGES_SET", new HashSet<>(Arrays.asList("2"))).commit();
        LiveActivity live = open(1);
        assertShows(list(live, R.id.rv_categories), "Favorites", "All channels", "News", "Family");
        assertShows(list(live, R.id.rv_channels), "News One", "News Two");

        prefs().edit().putStringSet("SP_VAR_LOCKED_PACKAGES_SET", new HashSet<>(Arrays.asList("1", "2", "3"))).commit();
        live = open(1);
        assertShows(list(live, R.id.rv_categories), "Favorites", "All channels");
        // With every package locked, only the two fixed rows remain, yet the count still reads all
        // six channels.
        assertEquals("6 Channels", text(live, R.id.txt_channels_count));
    }

    @Test
    public void moviesListCategoriesTheirMoviesAndFavourites() {
        LiveActivity movies = open(2);
        RecyclerView categories = list(movies, R.id.rv_categories_vod);
        RecyclerView items = list(movies, R.id.rv_items_vod);

        assertEquals("Movies", text(movies, R.id.txt_mode));
        assertShows(categories, "Favorites", "All movies", "Action", "Drama");
        assertShows(items, "Fast Road", "High Wall");

        // Position 3 is Drama, after Favorites, All movies and Action.
        tap(categories, 3);
        assertShows(items, "Quiet Harbour", "Long Winter");
        assertEquals(View.GONE, mark(items, 1));
        // A long press toggles the favourite and reports the event as handled; the mark flips
        // without reopening the screen.
        assertTrue(row(items, 1).performLongClick());
        assertEquals(View.VISIBLE, mark(items, 1));

        tap(items, 0);
        Intent details = started(movies, MovieDetailsActivity.class);
        assertEquals(1201, details.getIntExtra("MOVIE_ID", 0));
        assertEquals(12, details.getIntExtra("MOVIE_CATEGORY_ID", 0));
        // Movies from a regular category open details with IS_NETFLIX false, checked against a
        // default of true.
        assertFalse(details.getBooleanExtra("IS_NETFLIX", true));

        tap(categories, 0);
        assertShows(items, "Long Winter");
        assertEquals(View.VISIBLE, mark(items, 0));
        row(items, 0).performLongClick();
        assertEquals(View.GONE, mark(items, 0));
        // Reopening favourites after the removal reloads them, and the list is now empty.
        tap(categories, 0);
        assertShows(items);
    }

    @Test
    public void aCategoryShowsOnlyItsOwnMoviesAfterASearchOrFavourites() {
        LiveActivity movies = open(2);
        RecyclerView categories = list(movies, R.id.rv_categories_vod);
        RecyclerView items = list(movies, R.id.rv_items_vod);
        assertShows(items, "Fast Road", "High Wall");
        // The search narrows the current list to titles containing the query.
        search(movies, "harbour");
        assertShows(items, "Quiet Harbour");
        // Tapping a category afterwards shows its full list, not the filtered one.
        tap(categories, 2);
        assertShows(items, "Fast Road", "High Wall");

        tap(categories, 3);
        assertShows(items, "Quiet Harbour", "Long Winter");
        // Marks Long Winter as a favourite, so the favourites row has content before category 3 is
        // tapped again and must show both of its movies.
        row(items, 1).performLongClick();
        tap(categories, 0);
        assertShows(items, "Long Winter");
        tap(categories, 3);
        assertShows(items, "Quiet Harbour", "Long Winter");
    }

    @Test
    public void seriesListCategoriesTheirSeriesAndFavourites() {
        // A type 3 favourite marks the series with id 6201, "Flat Share", at position 2 of the
        // initial list.
        storeFavourite(6201, "Flat Share", 3);
        LiveActivity series = open(3);
        RecyclerView categories = list(series, R.id.rv_categories_vod);
        RecyclerView items = list(series, R.id.rv_items_vod);

        assertEquals("Series", text(series, R.id.txt_mode));
        assertShows(categories, "Favorites", "All series", "Crime", "Comedy");
        // Until a category is tapped, all series of both categories show: Crime's two, then
        // Comedy's two.
        assertShows(items, "Harbour Precinct", "Cold Files", "Flat Share", "Corner Shop");
        assertEquals(View.GONE, mark(items, 0));
        assertEquals(View.VISIBLE, mark(items, 2));

        tap(categories, 3);
        assertShows(items, "Flat Share", "Corner Shop");
        tap(items, 1);
        Intent details = started(series, SeriesDetailsActivity.class);
        assertEquals(6202, details.getIntExtra("SERIES_ID", 0));
        assertEquals(62, details.getIntExtra("SERIES_CATEGORY_ID", 0));

        tap(categories, 0);
        assertShows(items, "Flat Share");
    }

    @Test
    public void musicKidsAndQuranListCategoriesAndPlayAnItemAtOnce() {
        // Each row is mode, mode title, category rows, position to tap, expected titles, id of the
        // second item and its stream path. Kids has no Favorites or All rows, so its position 1
        // picks the second category, as position 3 does for the others.
        Object[][] sections = {
                {4, "Music", new String[]{"Favorites", "All music", "Pop", "Classical"}, 3,
                        new String[]{"Sonata in G", "Evening Nocturne"}, 4202, "music/4202.mp4"},
                {7, "Kids", new String[]{"Cartoons", "Learning"}, 1,
                        new String[]{"Counting Stars", "Letters Song"}, 3202, "kids/3202.mp4"},
                {5, "Holy Quran", new String[]{"Favorites", "All", "Recitations", "Lessons"}, 3,
                        new String[]{"Lesson One", "Lesson Two"}, 5202, "quran/5202.mp3"},
        };
        for (Object[] s : sections) {
            LiveActivity screen = open((int) s[0]);
            RecyclerView categories = list(screen, R.id.rv_categories_vod);
            RecyclerView items = list(screen, R.id.rv_items_vod);
            assertEquals(s[1], text(screen, R.id.txt_mode));
            assertShows(categories, (String[]) s[2]);

            tap(categories, (int) s[3]);
            String[] expected = (String[]) s[4];
            assertShows(items, expected);
            // In these modes a tap starts the video player directly instead of a details screen,
            // passing the item id, title and URL.
            tap(items, 1);
            Intent video = started(screen, VlcVideoActivity.class);
            assertEquals(s[5], video.getIntExtra("MOVIE_ID", 0));
            assertEquals(expected[1], video.getStringExtra("VIDEO_TITLE"));
            assertEquals(STREAMS + s[6], video.getStringExtra("MOVIE_URL"));
        }
    }

    @Test
    public void musicKidsAndQuranKeepTheirOwnFavourites() {
        // Each row is mode, category position and the title of that category's first item; the
        // kids row uses position 0 because it has no favourites row.
        Object[][] sections = {{4, 2, "Summer Beat"}, {5, 2, "Recitation One"}, {7, 0, "Happy Fox"}};
        for (Object[] s : sections) {
            RecyclerView items = showCategory((int) s[0], (int) s[1]);
            row(items, 0).performLongClick();
            assertEquals(View.VISIBLE, mark(items, 0));
        }
        // Reopening each mode checks that its mark was stored: the first item is still marked and
        // the second is not.
        for (Object[] s : sections) {
            RecyclerView items = showCategory((int) s[0], (int) s[1]);
            assertEquals((String) s[2], View.VISIBLE, mark(items, 0));
            assertEquals((String) s[2], View.GONE, mark(items, 1));
            // Kids offers no favourites row, so only the other modes check that their favourites
            // row lists the stored item.
            if ((int) s[0] != 7) {
                tap(list(items.getRootView(), R.id.rv_categories_vod), 0);
                assertShows(items, (String) s[2]);
                assertEquals(View.VISIBLE, mark(items, 0));
            }
        }
    }

    private static RecyclerView showCategory(int mode, int position) {
        LiveActivity screen = open(mode);
        RecyclerView items = list(screen, R.id.rv_items_vod);
        tap(list(screen, R.id.rv_categories_vod), position);
        // Every category tapped here has two items, so the count shows that the list has been
        // filled.
        waitFor(() -> items.getAdapter().getItemCount() == 2);
        return items;
    }

    @Test
    public void searchFiltersTitlesIgnoringCaseAndAnEmptyQueryRestoresThemAll() {
        // Each case is mode, list id, a mixed-case query, the titles expected and the list size
        // after the query is cleared.
        Object[][] cases = {
                {1, R.id.rv_channels, "oNe", new String[]{"News One", "Sports One", "Family One"}, 6},
                {2, R.id.rv_items_vod, "WIN", new String[]{"Long Winter"}, 4},
                {3, R.id.rv_items_vod, "sHoP", new String[]{"Corner Shop"}, 4},
                {4, R.id.rv_items_vod, "light", new String[]{"City Lights"}, 4},
                {5, R.id.rv_items_vod, "LESSON", new String[]{"Lesson One", "Lesson Two"}, 4},
                {7, R.id.rv_items_vod, "Song", new String[]{"Letters Song"}, 4},
        };
        for (Object[] c : cases) {
            LiveActivity screen = open((int) c[0]);
            RecyclerView items = list(screen, (int) c[1]);
            search(screen, (String) c[2]);
            assertShows(items, (String[]) c[3]);
            search(screen, "");
            // An empty query must bring back every title of the initial list; the mode number
            // serves as the failure message.
            assertEquals(c[0] + "", c[4], titles(items).size());
        }
    }

    @Test
    public void netflixShowsTheFirstListAndOpensDetailsForTheTappedOne() {
        // Mode 6 shows the first category's items at once and opens details with IS_NETFLIX true,
        // checked against a default of false.
        LiveActivity netflix = open(6);
        RecyclerView categories = list(netflix, R.id.rv_categories_vod);
        RecyclerView items = list(netflix, R.id.rv_items_vod);

        assertShows(categories, "Originals", "Top Picks");
        assertShows(items, "Night Shift", "Paper Moon Town");
        tap(categories, 1);
        assertShows(items, "Deep Blue Line", "Red Kite");

        tap(items, 1);
        Intent details = started(netflix, MovieDetailsActivity.class);
        assertEquals(2202, details.getIntExtra("MOVIE_ID", 0));
        assertEquals(22, details.getIntExtra("MOVIE_CATEGORY_ID", 0));
        assertTrue(details.getBooleanExtra("IS_NETFLIX", false));
    }

    @Test
    public void homeGoesBackToLiveTvFromEveryOtherMode() {
        // Modes 2 through 7 each switch back to the live layout on the home item: the live holder
        // is shown, the VOD holder is hidden and the Sports channels are listed.
        for (int mode = 2; mode <= 7; mode++) {
            LiveActivity screen = open(mode);
            assertTrue(screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
            assertShows(list(screen, R.id.rv_categories), "Favorites", "All channels", "Sports", "News", "Family");
            assertShows(list(screen, R.id.rv_channels), "Sports One", "Sports Two");
            assertEquals(View.VISIBLE, screen.findViewById(R.id.live_holder).getVisibility());
            assertEquals(View.GONE, screen.findViewById(R.id.vod_holder).getVisibility());
            assertEquals("2 Channels", text(screen, R.id.txt_channels_count));
        }
    }
}
