/*
 * Checks what the app sets up at start and on boot: the category loaders put their fixed rows
 * ahead of the fetched categories, and the boot receiver opens login only when the autorun
 * preference is set. Each callback flattens a category into "id title", so one string comparison
 * checks both fields.
 */
package com.dream.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dream.tv.content.ContentManager;
import com.dream.tv.data.model.Bouquet;
import com.dream.tv.data.model.SeriesCategory;
import com.dream.tv.ui.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

public class AppStartTest extends AppTestCase {

    @Test
    public void startsTheCrashReporterAndPutsFavoritesAndAllFirst() {
        // Robolectric creates the Application before the test body runs, so the crash reporter has
        // already logged under its tag by this point.
        assertFalse(ShadowLog.getLogsForTag("Fabric").isEmpty());

        List<String> quran = new ArrayList<>();
        List<String> music = new ArrayList<>();
        List<String> series = new ArrayList<>();
        ContentManager.getInstance().getQuranCategories(titles(quran));
        ContentManager.getInstance().getMusicCategories(titles(music));
        ContentManager.getInstance().getSeriesCategories(new ContentManager.SeriesCategoryCallback() {
            @Override
            public void onLoaded(List<SeriesCategory> categories) {
                for (SeriesCategory c : categories) series.add(c.id + " " + c.title);
            }

            @Override
            public void onError(Exception e) {
            }
        });
        // The three loads answer asynchronously; waiting on all of them at once lets the main
        // looper deliver each callback.
        waitFor(() -> quran.size() > 0 && music.size() > 0 && series.size() > 0);

        assertEquals(4, quran.size());
        // Favorites carries id -5 and comes first, then an "All" row with id -1 whose title
        // depends on the section; the rest follow after these two.
        assertEquals("-5 Favorites", quran.get(0));
        assertEquals("-1 All", quran.get(1));
        assertEquals("-1 All music", music.get(1));
        assertEquals("-5 Favorites", series.get(0));
        assertEquals("-1 All series", series.get(1));
        assertEquals(4, series.size());
    }

    private static ContentManager.CategoryCallback titles(List<String> into) {
        return new ContentManager.CategoryCallback() {
            @Override
            public void onLoaded(List<Bouquet> categories) {
                for (Bouquet b : categories) into.add(b.id + " " + b.title);
            }

            @Override
            public void onError(Exception e) {
            }
        };
    }

    @Test
    public void bootStartsLoginOnlyWithAutorunOn() {
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The broadcast is only delivered when the main looper runs, so idling has to come before
        // reading the started activity.
        idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // apply updates the in-memory preferences at once, so the receiver sees the flag on the
        // second broadcast.
        prefs().edit().putBoolean("SP_VAR_AUTORUN_ON_BOOT", true).apply();
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
    }
}
