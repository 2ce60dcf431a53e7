/*
 * Runs the settings jobs (package refresh, full reset, start-on-boot and the package lock) through
 * MasterActivity and SettingsActivity under Robolectric. Each test checks the visible result
 * (toasts, dialog text, started activities) and the stored state (shared preferences and the
 * DatabaseHelper tables). Any job that opens a confirmation is followed by confirm(), and tests
 * that wait on background work poll with waitFor until enough toasts or list rows appear.
 * storeStalePackage seeds rows the server data does not contain, so a test can tell replaced data
 * from kept data.
 */
package com.dream.tv.ui;

import static com.dream.tv.ui.MasterActivityTest.confirm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.dream.tv.AppTestCase;
import com.dream.tv.R;
import com.dream.tv.content.DatabaseHelper;
import com.dream.tv.data.model.Category;
import com.dream.tv.data.model.Channel;
import com.dream.tv.ui.activity.LiveActivity;
import com.dream.tv.ui.activity.LoginActivity;
import com.dream.tv.ui.activity.MasterActivity;
import com.dream.tv.ui.activity.SettingsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.Collections;

public class SettingsJobsTest extends AppTestCase {
    /**
     * Row positions in the settings menu list rv_menu that tapSetting clicks; if the menu order
     * changes, these must change with it.
     */
    private static final int LOCK = 0, RESET = 1, REFRESH = 2, AUTORUN = 3;

    /**
     * Writes category 99 and one channel in it straight to the database. Refresh is then expected
     * to drop category 99 and leave no channels, and reset to empty both tables.
     */
    private static void storeStalePackage() {
        DatabaseHelper db = new DatabaseHelper(app());
        db.insertCategory(new Category(99, "Stale", "", 0, 0, 1, null));
        db.saveChannels(Collections.singletonList(new Channel(9901, "Stale One", "", 99, "http://x.test/1", 0, false)));
    }

    /**
     * Clicks the view with id holder inside the given row, not the row view itself.
     */
    private static void tapSetting(SettingsActivity settings, int item) {
        row((RecyclerView) settings.findViewById(R.id.rv_menu), item).findViewById(R.id.holder).performClick();
    }

    @Test
    public void refreshReloadsThePackagesFromTheServer() {
        storeStalePackage();
        // The master menu has its own refresh entry, which runs the same job as the REFRESH row in
        // settings.
        MasterActivity menu = Robolectric.buildActivity(MasterActivity.class).setup().get();
        menu.findViewById(R.id.settings_menu_refresh).performClick();
        confirm();
        // Waits until a second toast has been shown; only the latest one is checked.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Packages updated successfully", ShadowToast.getTextOfLatestToast());

        DatabaseHelper db = new DatabaseHelper(app());
        // The three categories from the server data are stored, category 99 is gone, and the stale
        // channel is removed with nothing put in its place.
        assertEquals(3, db.getCategories().size());
        assertFalse(db.getCategories().stream().anyMatch(c -> c.id == 99));
        assertTrue(db.getAllChannels().isEmpty());
    }

    @Test
    public void refreshSaysWhenTheServerCannotBeReached() throws Exception {
        // Binds a free port and closes it at once, then points the HTTP proxy port there. Requests
        // through the proxy then reach a port with no listener and fail. Only the port changes;
        // the proxy host stays as it was already set.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", "" + closed.getLocalPort());
        }
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        tapSetting(settings, REFRESH);
        confirm();
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Updating the packages failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resetClearsEverythingAndOpensLogin() {
        storeStalePackage();
        // Seeds two unrelated keys so the check below shows that reset removes every preference,
        // not just some of them.
        prefs().edit().putString("SP_VAR_ACTIVATION_CODE", "C-42").putBoolean("SP_VAR_AUTORUN_ON_BOOT", true).apply();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        tapSetting(settings, RESET);
        confirm();

        assertTrue(prefs().getAll().isEmpty());
        DatabaseHelper db = new DatabaseHelper(app());
        assertTrue(db.getCategories().isEmpty());
        assertTrue(db.getAllChannels().isEmpty());
        // Reset opens LoginActivity and also finishes the settings screen.
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void autorunSettingTurnsStartOnBootOnAndOff() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        tapSetting(settings, AUTORUN);
        assertEquals(settings.getString(R.string.txt_enable_autorun_desc), dialogMessage());
        confirm();
        assertTrue(prefs().getBoolean("SP_VAR_AUTORUN_ON_BOOT", false));

        tapSetting(settings, AUTORUN);
        assertEquals(settings.getString(R.string.txt_disable_autorun_desc), dialogMessage());
        confirm();
        assertFalse(prefs().getBoolean("SP_VAR_AUTORUN_ON_BOOT", true));
    }

    /**
     * Types into the password field of the newest dialog and presses its positive button directly.
     * It then idles the main looper so that the toast, the preference write and any follow-up
     * dialog are done before the caller asserts.
     */
    private static void enterPassword(String password) {
        Dialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.txt_password)).setText(password);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void packageLockStoresAPasswordThenHidesCheckedPackages() {
        MasterActivity menu = Robolectric.buildActivity(MasterActivity.class).setup().get();
        menu.findViewById(R.id.settings_menu_packages_lock).performClick();
        idle();
        // A two-character password is refused with a toast, and no password key is written.
        enterPassword("12");
        assertEquals("Invalid password, add more than 4 characters", ShadowToast.getTextOfLatestToast());
        assertEquals("", prefs().getString("SP_VAR_PACKAGES_LOCK_PASSWORD", ""));

        menu.findViewById(R.id.settings_menu_packages_lock).performClick();
        idle();
        // The trailing space is dropped, and the four-character "abcd" is accepted and stored.
        enterPassword("abcd ");
        assertEquals("abcd", prefs().getString("SP_VAR_PACKAGES_LOCK_PASSWORD", ""));

        // After the password is saved, the newest dialog lists the packages; the test waits for
        // all three server packages to load.
        RecyclerView packages = latestDialog().findViewById(R.id.rv_categories);
        waitFor(() -> packages.getAdapter().getItemCount() == 3);
        View sports = row(packages, 0);
        assertEquals("Sports", text(sports, R.id.txt_package_name));
        // Checking Sports (row 0) stores its id as the only member of the locked set: {"2"}.
        sports.findViewById(R.id.holder).performClick();
        assertEquals(Collections.singleton("2"), prefs().getStringSet("SP_VAR_LOCKED_PACKAGES_SET", null));

        // A fresh LiveActivity reads the locked set; its category list is expected to hold four
        // rows, with News at position 2.
        Activity live = Robolectric.buildActivity(LiveActivity.class).setup().get();
        RecyclerView list = live.findViewById(R.id.rv_categories);
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("News", text(row(list, 2), R.id.txt_item_name));
    }

    @Test
    public void packageLockAsksForTheStoredPassword() {
        // With a password already stored, the LOCK row asks for it instead of creating a new one.
        prefs().edit().putString("SP_VAR_PACKAGES_LOCK_PASSWORD", "abcd").apply();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        tapSetting(settings, LOCK);
        // Idles after the tap so the password dialog exists before latestDialog looks it up.
        idle();
        enterPassword("abce");
        assertEquals("Wrong Password", ShadowToast.getTextOfLatestToast());

        tapSetting(settings, LOCK);
        idle();
        enterPassword("abcd");
        // The right password opens the fragment tagged lock_packages.
        assertTrue(settings.getSupportFragmentManager().findFragmentByTag("lock_packages") != null);
    }
}
