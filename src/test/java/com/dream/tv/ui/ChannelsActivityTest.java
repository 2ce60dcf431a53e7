/*
 * Opens the channels screen for one package and checks the titles it lists and the player intent a
 * tap sends. It also checks the favourites package -5 after a stored favourite is removed while
 * the screen is stopped.
 */
package com.dream.tv.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dream.tv.AppTestCase;
import com.dream.tv.R;
import com.dream.tv.content.ContentManager;
import com.dream.tv.content.DatabaseHelper;
import com.dream.tv.data.model.Favorite;
import com.dream.tv.ui.activity.ChannelsActivity;
import com.dream.tv.ui.activity.PlayerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChannelsActivityTest extends AppTestCase {

    /**
     * setup runs create, start and resume, so the screen has begun loading when this returns.
     */
    private static ActivityController<ChannelsActivity> open(int category) {
        return Robolectric.buildActivity(ChannelsActivity.class,
                new Intent(app(), ChannelsActivity.class).putExtra("PARENT_CATEGORY", category)).setup();
    }

    private static List<String> names(RecyclerView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            names.add(((TextView) row(grid, i).findViewById(R.id.txt_item_name)).getText().toString());
        }
        return names;
    }

    /**
     * Polls until the titles match; on timeout it compares once more, so the failure message shows
     * the expected and actual lists.
     */
    private static void assertShows(RecyclerView grid, String... expected) {
        List<String> want = Arrays.asList(expected);
        try {
            waitFor(() -> names(grid).equals(want));
        } catch (AssertionError timedOut) {
            assertEquals(want, names(grid));
        }
    }

    private static void assertOpensPlayer(ChannelsActivity screen, int category, int position, int channel) {
        row(screen.findViewById(R.id.rv_channels), position).performClick();
        Intent player = shadowOf(screen).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(category, player.getIntExtra("CATEGORY_ID", 0));
        assertEquals(channel, player.getIntExtra("CHANNEL_ID", 0));
        // CHANNEL_POS defaults to -1 here, so a missing extra cannot pass for position 0.
        assertEquals(position, player.getIntExtra("CHANNEL_POS", -1));
    }

    @Test
    public void listsThePackagesChannelsAndATapOpensThePlayer() {
        ChannelsActivity news = open(1).get();
        assertShows(news.findViewById(R.id.rv_channels), "News One", "News Two");
        // Position 1 of package 1 is "News Two", channel 102.
        assertOpensPlayer(news, 1, 1, 102);
    }

    @Test
    public void favouritesListTheStoredFavouriteChannelsWhenTheScreenComesBack() {
        ContentManager.getInstance().addFavorite(new Favorite(0, 201, "Sports One", "", "", 1));
        ContentManager.getInstance().addFavorite(new Favorite(0, 302, "Family Two", "", "", 1));
        // The type 2 favorite is a movie, so the channel list, which shows only type 1 favorites
        // here, leaves it out.
        ContentManager.getInstance().addFavorite(new Favorite(0, 1101, "Fast Road", "", "", 2));
        ActivityController<ChannelsActivity> controller = open(-5);
        RecyclerView grid = controller.get().findViewById(R.id.rv_channels);
        assertShows(grid, "Sports One", "Family Two");
        // The player receives -5, the favourites package, rather than 3, the package that channel
        // 302 belongs to.
        assertOpensPlayer(controller.get(), -5, 1, 302);

        // The favourite is removed while the screen is stopped; coming back through restart, start
        // and resume must reload the list from the database and drop "Sports One".
        controller.pause().stop();
        new DatabaseHelper(app()).deleteFavorite(201, 1);
        controller.restart().start().resume();
        assertShows(grid, "Family Two");
    }
}
