/*
 * Tests for the main menu screen, which seed an activation code and expiry date in preferences
 * before launch. They check the account header, that each tile starts the expected activity with
 * its mode extra, the settings and exit items, the external video tile with and without an
 * installed app, and focus handling on settings rows. confirm presses the positive button of the
 * newest dialog and lets its work run.
 */
package com.dream.tv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.support.v7.app.AlertDialog;

import com.dream.tv.AppTestCase;
import com.dream.tv.R;
import com.dream.tv.ui.activity.LiveActivity;
import com.dream.tv.ui.activity.MasterActivity;
import com.dream.tv.ui.activity.SettingsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MasterActivityTest extends AppTestCase {

    private MasterActivity open() {
        // apply() updates the in-memory preferences at once, so the values are visible when the
        // menu reads them during setup().
        prefs().edit().putString("SP_VAR_ACTIVATION_CODE", "C-42")
                .putString("SP_VAR_SUBSCRIPTION_EXPIRE_DATE", "2027-01-31").apply();
        return Robolectric.buildActivity(MasterActivity.class).setup().get();
    }

    @Test
    public void showsTheAccountAndOpensEachSection() {
        MasterActivity menu = open();
        assertEquals("Code: C-42", text(menu.getWindow().getDecorView(), R.id.txt_code));
        assertEquals("Expires on: 2027-01-31", text(menu.getWindow().getDecorView(), R.id.txt_expire_date));
        // The MAC text depends on the device, so only its prefix is checked.
        assertTrue(text(menu.getWindow().getDecorView(), R.id.txt_mac).startsWith("MAC: "));

        // Each pair is a tile's view id and the ACTIVITY_MODE extra that tile must put on the
        // intent for LiveActivity.
        int[][] tiles = {{R.id.main_menu_item_iptv, 1}, {R.id.main_menu_item_movies, 2},
                {R.id.main_menu_item_series, 3}, {R.id.menu_item_music, 4},
                {R.id.menu_item_netflix, 6}, {R.id.main_menu_item_kids, 7}};
        for (int[] tile : tiles) {
            menu.findViewById(tile[0]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass reads only the
            // intent its own click started.
            Intent started = shadowOf(menu).getNextStartedActivity();
            assertEquals(LiveActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(tile[1], started.getIntExtra("ACTIVITY_MODE", 0));
        }
        menu.findViewById(R.id.nav_bar_item_settings).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

        menu.findViewById(R.id.item_exit).performClick();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void videoTileOpensTheAppOrOffersToInstallIt() {
        MasterActivity menu = open();
        menu.findViewById(R.id.menu_item_youtube).performClick();
        // With no launcher registered for the package, the tile shows the not-installed dialog
        // instead of starting anything.
        assertEquals(menu.getString(R.string.youtube_not_installed), dialogMessage());

        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.google.android.youtube";
        app.activityInfo.name = "com.google.android.youtube.Main";
        // Registers a launchable activity for the package-scoped MAIN/LAUNCHER intent, so the
        // second click resolves it and starts that package.
        shadowOf(menu.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.google.android.youtube"), app);
        menu.findViewById(R.id.menu_item_youtube).performClick();
        assertEquals("com.google.android.youtube", shadowOf(menu).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void settingsRowsShowTheirSecondChildWhileFocused() {
        MasterActivity menu = open();
        android.widget.LinearLayout row = menu.findViewById(R.id.settings_menu_reset);
        // onFocusChange is called directly instead of moving real focus; the row's child at index
        // 1 is shown while focused and hidden again on losing focus.
        menu.onFocusChange(row, true);
        assertEquals(android.view.View.VISIBLE, row.getChildAt(1).getVisibility());
        menu.onFocusChange(row, false);
        assertEquals(android.view.View.GONE, row.getChildAt(1).getVisibility());
    }

    /**
     * The cast assumes the newest dialog is a support AlertDialog; any other type throws
     * ClassCastException. idle() runs the work the click posts.
     */
    static void confirm() {
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }
}
