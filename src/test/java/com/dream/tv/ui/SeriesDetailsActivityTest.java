package com.dream.tv.ui;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.dream.tv.R;
import com.dream.tv.content.ContentManager;
import com.dream.tv.ui.activity.SeriesDetailsActivity;
import com.dream.tv.ui.activity.VlcVideoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SeriesDetailsActivityTest extends PlaybackTestCase {
    private static final String HARBOUR = "http://streams.stand-in.test/series/6101/";

    @Test
    public void showsTheSeriesAndPlaysAnEpisodeOfTheChosenSeason() {
        loadSeries(61);
        SeriesDetailsActivity screen = seriesDetails(6101, 61);
        assertEquals("Harbour Precinct", text(screen, R.id.txt_title));
        assertEquals("2019-03-01", text(screen, R.id.txt_date));
        assertEquals("Detectives work the docks.", text(screen, R.id.txt_overview));
        assertEquals("Lee Lane, Max Moor", text(screen, R.id.txt_cast));
        assertTrue(imageRequested("http://img.stand-in.test/se-6101.png"));

        RecyclerView seasons = screen.findViewById(R.id.rv_seasons);
        RecyclerView episodes = screen.findViewById(R.id.rv_episodes);
        assertEquals(asList("Season 1", "Season 2"), titles(seasons, R.id.txt_title));
        assertEquals(asList("The Crate", "Low Tide"), titles(episodes, R.id.txt_item_name));
        row(seasons, 1).performClick();
        assertEquals(asList("New Captain", "Fog", "Last Ferry"), titles(episodes, R.id.txt_item_name));

        row(episodes, 1).performClick();
        VlcVideoActivity video = open(VlcVideoActivity.class, started(screen));
        assertEquals(HARBOUR + "s2e2.mp4", lastPlayed());
        assertEquals("Harbour Precinct | Season 2 | Episode Fog", text(video.findViewById(R.id.media_controller), R.id.txt_title));
        RecyclerView playlist = video.findViewById(R.id.rv_episodes);
        assertEquals(asList("New Captain", "Fog", "Last Ferry"), titles(playlist, R.id.txt_title));

        screen.findViewById(R.id.btn_favorite).performClick();
        assertEquals("Remove from favorites", text(screen, R.id.btn_favorite));
        assertTrue(ContentManager.getInstance().isFavorite(6101, 3));
        assertEquals("Remove from favorites", text(seriesDetails(6101, 61), R.id.btn_favorite));
        screen.findViewById(R.id.btn_favorite).performClick();
        assertEquals("Add to favorites", text(screen, R.id.btn_favorite));
        assertFalse(ContentManager.getInstance().isFavorite(6101, 3));
    }

}
