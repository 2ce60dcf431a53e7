/*
 * Tests for the series details screen. After loading series lists with loadSeries, they check the
 * details, the season and episode lists, the episode intent given to VlcVideoActivity, the
 * favourite toggle, state after an activity restart, lookup through the all-series id, and a
 * favourite click made before details arrive. Episode addresses follow HARBOUR plus
 * s<season>e<episode>.mp4 with one-based numbers.
 */
package com.dream.tv.ui;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.dream.tv.R;
import com.dream.tv.content.ContentManager;
import com.dream.tv.data.model.Series;
import com.dream.tv.ui.activity.SeriesDetailsActivity;
import com.dream.tv.ui.activity.VlcVideoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

public class SeriesDetailsActivityTest extends PlaybackTestCase {
    /**
     * Episode base for series 6101; season position 1 and episode position 1 give "s2e2.mp4".
     */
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
        // The first season is selected on open, so its episodes are listed before any click.
        assertEquals(asList("Season 1", "Season 2"), titles(seasons, R.id.txt_title));
        assertEquals(asList("The Crate", "Low Tide"), titles(episodes, R.id.txt_item_name));
        row(seasons, 1).performClick();
        assertEquals(asList("New Captain", "Fog", "Last Ferry"), titles(episodes, R.id.txt_item_name));

        row(episodes, 1).performClick();
        VlcVideoActivity video = open(VlcVideoActivity.class, started(screen));
        assertEquals(HARBOUR + "s2e2.mp4", lastPlayed());
        // The player's title joins series, season and episode with " | ".
        assertEquals("Harbour Precinct | Season 2 | Episode Fog", text(video.findViewById(R.id.media_controller), R.id.txt_title));
        RecyclerView playlist = video.findViewById(R.id.rv_episodes);
        // The player's playlist holds the episodes of the chosen season.
        assertEquals(asList("New Captain", "Fog", "Last Ferry"), titles(playlist, R.id.txt_title));

        screen.findViewById(R.id.btn_favorite).performClick();
        assertEquals("Remove from favorites", text(screen, R.id.btn_favorite));
        assertTrue(ContentManager.getInstance().isFavorite(6101, 3));
        // A new screen for the same series reads the favourite back, so it outlives the screen
        // that set it.
        assertEquals("Remove from favorites", text(seriesDetails(6101, 61), R.id.btn_favorite));
        screen.findViewById(R.id.btn_favorite).performClick();
        assertEquals("Add to favorites", text(screen, R.id.btn_favorite));
        assertFalse(ContentManager.getInstance().isFavorite(6101, 3));
    }

    @Test
    public void afterARestartTheFirstSeasonsEpisodesNameTheirSeason() {
        loadSeries(61);
        // The controller is kept so the test can drive the lifecycle itself later.
        ActivityController<SeriesDetailsActivity> screen = Robolectric.buildActivity(SeriesDetailsActivity.class,
                new Intent(app(), SeriesDetailsActivity.class).putExtra("SERIES_ID", 6101).putExtra("SERIES_CATEGORY_ID", 61)).setup();
        waitFor(() -> text(screen.get(), R.id.txt_title).length() > 0);
        row(screen.get().findViewById(R.id.rv_seasons), 1).performClick();
        row(screen.get().findViewById(R.id.rv_episodes), 0).performClick();
        // Discards the intent from the first episode click, so the next started() returns the one
        // made after the restart.
        started(screen.get());
        // After pause, stop, restart and resume, an episode click has to produce an intent for
        // season 1: its address, its "Season 1" title and CURRENT_SEASON_POS 0.
        screen.pause().stop().restart().resume();
        idle();
        row(screen.get().findViewById(R.id.rv_episodes), 1).performClick();
        Intent episode = started(screen.get());
        assertEquals(HARBOUR + "s1e2.mp4", episode.getStringExtra("MOVIE_URL"));
        assertEquals("Harbour Precinct | Season 1 | Episode Low Tide", episode.getStringExtra("VIDEO_TITLE"));
        assertEquals(0, episode.getIntExtra("CURRENT_SEASON_POS", -1));
    }

    @Test
    public void aSeriesOpenedFromAllIsFoundAgainInItsOwnCategory() {
        loadSeries(-1, 62);
        // A series found through the all-series list (-1) is found again through its own category,
        // 62.
        assertEquals("Corner Shop", text(seriesDetails(6202, -1), R.id.txt_title));
        assertEquals("Corner Shop", text(seriesDetails(6202, 62), R.id.txt_title));
    }

    @Test
    public void theFavouriteButtonWaitsForTheDetails() {
        loadSeries(62);
        // The callback adds an empty Series to the list loaded for category 62 before the screen
        // opens with SERIES_ID 0.
        ContentManager.getInstance().getSeriesList(62, new ContentManager.SeriesListCallback() {
            public void onLoaded(List<Series> series) { series.add(new Series()); }
            public void onError(Exception e) { }
        });
        SeriesDetailsActivity loading = open(SeriesDetailsActivity.class,
                new Intent(app(), SeriesDetailsActivity.class).putExtra("SERIES_ID", 0).putExtra("SERIES_CATEGORY_ID", 62));
        // The favourite is pressed right after setup, with no wait for details, and must not be
        // recorded.
        loading.findViewById(R.id.btn_favorite).performClick();
        assertFalse(ContentManager.getInstance().isFavorite(0, 3));
    }
}
