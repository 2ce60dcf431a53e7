/*
 * Test for the live player with channels stored in the database while its package list cannot be
 * fetched. The stored addresses hold {user} and {pass} placeholders, and the player fills them
 * from the stored credentials, as the played address shows. http.proxyPort is first pointed at a
 * port nothing listens on. Search then filters the stored channels, and an empty query shows them
 * all again.
 */
package com.dream.tv.ui;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;

import com.dream.tv.R;
import com.dream.tv.content.DatabaseHelper;
import com.dream.tv.data.model.Channel;
import com.dream.tv.ui.activity.PlayerActivity;

import org.junit.Test;

import java.net.ServerSocket;

/** The player with stored channels while its package list can't be had. */
public class PlayerWithoutPackagesTest extends PlaybackTestCase {
    /**
     * Placeholders the player replaces with the stored username and password when it plays.
     */
    private static final String LIVE = "http://streams.stand-in.test/live/{user}/{pass}/";

    @Test
    public void aChannelPlaysAndSearchClearsBeforeThePackagesArrive() throws Exception {
        prefs().edit().putString("SP_VAR_ACTIVATION_USERNAME", "alice")
                .putString("SP_VAR_ACTIVATION_PASSWORD", "secret").apply();
        new DatabaseHelper(app()).saveChannels(asList(new Channel(101, "News One", "", 1, LIVE + "101.ts", 0, false),
                new Channel(201, "Sports One", "", 2, LIVE + "201.ts", 0, false)));
        // The socket takes a free port and is closed when the block ends, so the port set as
        // http.proxyPort has nothing listening on it.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", "" + closed.getLocalPort());
        }
        PlayerActivity player = open(PlayerActivity.class, new Intent(app(), PlayerActivity.class)
                .putExtra("CATEGORY_ID", 1).putExtra("CHANNEL_ID", 101).putExtra("CHANNEL_POS", 0));
        // There is no wait here: the stored channel is played during setup(), before any package
        // answer.
        assertEquals("http://streams.stand-in.test/live/alice/secret/101.ts", lastPlayed());
        assertEquals("News One", text(player, R.id.txt_channel));

        RecyclerView channels = player.findViewById(R.id.rv_channels);
        SearchView search = player.findViewById(R.id.search_view);
        search.setQuery("sports", false);
        idle();
        assertEquals(asList("Sports One"), titles(channels, R.id.txt_channel_title));
        // Clearing the query restores every stored channel in stored order.
        search.setQuery("", false);
        idle();
        assertEquals(asList("News One", "Sports One"), titles(channels, R.id.txt_channel_title));
    }
}
