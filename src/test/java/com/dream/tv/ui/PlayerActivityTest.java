/*
 * Tests for the live player screen. Before each test, stored credentials are set and the package
 * list is loaded through ContentManager. play then opens the player for a category, channel id and
 * list position and waits until a new play entry appears in the LibVLC log. The tests cover
 * zapping with the arrow keys, channel numbers typed as digits with a delay, the menu panel with
 * packages, search and favourites, loads that overlap, and a channel chosen through search in
 * LiveActivity. Every address checked is the base LIVE plus the channel id and ".ts".
 */
package com.dream.tv.ui;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.KeyEvent;
import android.view.View;

import com.dream.tv.R;
import com.dream.tv.content.ContentManager;
import com.dream.tv.content.DatabaseHelper;
import com.dream.tv.data.model.Category;
import com.dream.tv.ui.activity.LiveActivity;
import com.dream.tv.ui.activity.PlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;


import java.util.List;

public class PlayerActivityTest extends PlaybackTestCase {
    /**
     * Live stream base with the stored username and password as path segments.
     */
    private static final String LIVE = "http://streams.stand-in.test/live/alice/secret/";

    @Before
    public void loadPackages() {
        // The player builds stream paths from these, so they are stored before the packages load.
        prefs().edit().putString("SP_VAR_ACTIVATION_USERNAME", "alice")
                .putString("SP_VAR_ACTIVATION_PASSWORD", "secret").apply();
        boolean[] loaded = {false};
        ContentManager.getInstance().getPackages(new ContentManager.PackageCallback() {
            public void onLoaded(List<Category> packages) { loaded[0] = true; }
            public void onError(Exception e) { }
        }, false);
        waitFor(() -> loaded[0]);
    }

    private PlayerActivity play(int categoryId, int channelId, int position) {
        Intent intent = new Intent(app(), PlayerActivity.class).putExtra("CATEGORY_ID", categoryId)
                .putExtra("CHANNEL_ID", channelId).putExtra("CHANNEL_POS", position);
        // Counting first means the wait ends only on a play entry added by this screen, not on one
        // logged earlier in the test.
        int before = played().size();
        PlayerActivity player = open(PlayerActivity.class, intent);
        waitFor(() -> played().size() > before);
        return player;
    }

    /** Lets every answer still on its way arrive. */
    private static void settle() {
        // Uses wall-clock time, not looper time, so answers arriving on other threads get a real
        // second to come in.
        long until = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > until);
    }

    private static RecyclerView channels(PlayerActivity player) {
        return player.findViewById(R.id.rv_channels);
    }

    @Test
    public void playsAChannelZapsAndBrowsesThePanel() {
        // Position 1 in the all-channels list (-1) is shown as channel number 2, so numbers are
        // one-based.
        PlayerActivity player = play(-1, 102, 1);
        assertEquals(LIVE + "102.ts", lastPlayed());
        assertEquals("TV / All channels / News Two", text(player, R.id.txt_current_channel));
        assertEquals(View.VISIBLE, player.findViewById(R.id.info_bar).getVisibility());
        assertEquals("News Two", text(player, R.id.txt_channel));
        assertEquals("2", text(player, R.id.txt_channel_num));

        // In this list DPAD_UP plays the next entry (102 → 201) and DPAD_DOWN returns to the
        // previous one.
        key(player, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(LIVE + "201.ts", lastPlayed());
        key(player, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(LIVE + "102.ts", lastPlayed());

        // The typed digit is shown while waiting; after 2 s the fifth channel of the list plays
        // (101, 102, 201, 202, 301 → 301) and the holder is hidden.
        key(player, KeyEvent.KEYCODE_5);
        assertEquals("5", text(player, R.id.txt_press_holder));
        elapse(2000);
        assertEquals(LIVE + "301.ts", lastPlayed());
        assertEquals(View.GONE, player.findViewById(R.id.press_holder).getVisibility());

        // The first play/pause adds no play entry; the second adds one, so resuming plays the
        // address again.
        int plays = played().size();
        key(player, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertEquals(plays, played().size());
        key(player, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertEquals(plays + 1, played().size());

        // Centre opens the menu; the query "one" then keeps the matching titles from every package
        // in list order.
        key(player, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(View.VISIBLE, player.findViewById(R.id.menu_holder).getVisibility());
        ((SearchView) player.findViewById(R.id.search_view)).setQuery("one", false);
        idle();
        assertEquals(asList("News One", "Sports One", "Family One"), titles(channels(player), R.id.txt_channel_title));

        RecyclerView packages = player.findViewById(R.id.rv_categories);
        // The package panel lists Favorites and All channels before the packages, so position 2 is
        // Sports.
        assertEquals(asList("Favorites", "All channels", "Sports", "News", "Family"), titles(packages, R.id.txt_title));
        row(packages, 2).performClick();
        assertEquals(asList("Sports One", "Sports Two"), titles(channels(player), R.id.txt_channel_title));
        row(channels(player), 1).performClick();
        assertEquals(LIVE + "202.ts", lastPlayed());
        assertEquals("TV / Sports / Sports Two", text(player, R.id.txt_current_channel));
        // Clicking the channel already playing only closes the menu and plays nothing new.
        plays = played().size();
        row(channels(player), 1).performClick();
        assertEquals(View.GONE, player.findViewById(R.id.menu_holder).getVisibility());
        assertEquals(plays, played().size());
        // Apart from LibVLC lines, which carry the full stream address, no log line may contain
        // the stored password.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, !item.tag.equals("LibVLC") && item.msg.contains("secret"));
        }
    }

    @Test
    public void typedDigitsWaitForTheLastKeyAndSkipMissingNumbers() {
        // The wait restarts with each digit: "04" is still pending 1 s after the 4, and 1 s later
        // the fourth channel (202) plays.
        PlayerActivity player = play(-1, 101, 0);
        key(player, KeyEvent.KEYCODE_0);
        elapse(1000);
        key(player, KeyEvent.KEYCODE_4);
        assertEquals("04", text(player, R.id.txt_press_holder));
        elapse(1000);
        assertEquals(LIVE + "101.ts", lastPlayed());
        elapse(1000);
        assertEquals(LIVE + "202.ts", lastPlayed());

        // No channel has number 9 here, so the current channel keeps playing and the holder is
        // hidden.
        key(player, KeyEvent.KEYCODE_9);
        elapse(2000);
        assertEquals(LIVE + "202.ts", lastPlayed());
        assertEquals(View.GONE, player.findViewById(R.id.press_holder).getVisibility());
        // Digit 3 gives the third channel (201) and digit 1 the first (101).
        key(player, KeyEvent.KEYCODE_3);
        elapse(2000);
        assertEquals(LIVE + "201.ts", lastPlayed());
        key(player, KeyEvent.KEYCODE_1);
        elapse(2000);
        assertEquals(LIVE + "101.ts", lastPlayed());
        // No assertion follows; the test only needs the page key and the delay after it to pass
        // without error.
        key(player, KeyEvent.KEYCODE_PAGE_UP);
        elapse(500);
    }

    @Test
    public void loadsStillInFlightAreNotMixed() {
        PlayerActivity player = play(3, 301, 0);
        // The stored channels are emptied before the two quick package clicks, which overlap while
        // loading.
        new DatabaseHelper(app()).deleteAllChannels();
        RecyclerView packages = player.findViewById(R.id.rv_categories);
        row(packages, 2).performClick();
        row(packages, 3).performClick();
        settle();
        List<String> shown = titles(channels(player), R.id.txt_channel_title);
        // Either package may win, but the list must hold one package's channels only, never a mix.
        assertTrue(shown.toString(), shown.equals(asList("Sports One", "Sports Two")) || shown.equals(asList("News One", "News Two")));

        new DatabaseHelper(app()).deleteAllChannels();
        SearchView search = player.findViewById(R.id.search_view);
        // Two queries in quick succession; the list has to match the last one, "two".
        search.setQuery("tw", false);
        search.setQuery("two", false);
        settle();
        assertEquals(asList("News Two", "Sports Two", "Family Two"), titles(channels(player), R.id.txt_channel_title));
    }

    @Test
    public void theRedKeyAndALongPressKeepFavouritesThatPlayFromTheirList() {
        // The menu is opened and row 1 (channel 102) clicked, so the red key toggles that channel
        // as a favourite on and then off.
        PlayerActivity player = play(1, 101, 0);
        key(player, KeyEvent.KEYCODE_DPAD_CENTER);
        row(channels(player), 1).performClick();
        key(player, KeyEvent.KEYCODE_PROG_RED);
        assertEquals(View.VISIBLE, row(channels(player), 1).findViewById(R.id.img_favorite).getVisibility());
        assertTrue(ContentManager.getInstance().isFavorite(102, 1));
        key(player, KeyEvent.KEYCODE_PROG_RED);
        assertEquals(View.GONE, row(channels(player), 1).findViewById(R.id.img_favorite).getVisibility());
        assertFalse(ContentManager.getInstance().isFavorite(102, 1));

        RecyclerView packages = player.findViewById(R.id.rv_categories);
        // Position 4 is Family; a long press on its row 1 adds Family Two, and the Favorites
        // package at position 0 then lists only it.
        row(packages, 4).performClick();
        row(channels(player), 1).performLongClick();
        row(packages, 0).performClick();
        assertEquals(asList("Family Two"), titles(channels(player), R.id.txt_channel_title));

        // Opening with category -5 plays from the favourites list, as the breadcrumb shows.
        PlayerActivity favourites = play(-5, 302, 0);
        assertEquals(LIVE + "302.ts", lastPlayed());
        assertEquals("TV / Favorites / Family Two", text(favourites, R.id.txt_current_channel));
    }

    @Test
    public void aChannelFoundBySearchIsTheOnePlayed() {
        LiveActivity live = open(LiveActivity.class, new Intent(app(), LiveActivity.class).putExtra("ACTIVITY_MODE", 1));
        RecyclerView found = live.findViewById(R.id.rv_channels);
        // The live list fills in after resume, so the search waits until it has items.
        waitFor(() -> found.getAdapter().getItemCount() > 0);
        ((SearchView) live.findViewById(R.id.search_view)).setQuery("two", false);
        idle();
        assertEquals(asList("News Two", "Sports Two", "Family Two"), titles(found, R.id.txt_item_name));
        row(found, 2).performClick();
        open(PlayerActivity.class, started(live));
        // No play has been logged earlier in this test, so the first entry is the chosen channel;
        // position 2 of the search result is Family Two, 302.
        waitFor(() -> played().size() == 1);
        assertEquals(LIVE + "302.ts", lastPlayed());
    }
}
