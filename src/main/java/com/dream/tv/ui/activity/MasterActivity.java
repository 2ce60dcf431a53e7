/*
 * Main menu screen that shows the activation code, device MAC and subscription expiry taken from
 * shared preferences, and routes clicks on menu tiles to other screens. onCreate binds the views
 * and registers this activity as the listener, and onClick then dispatches on the clicked view's
 * id. A click either starts LiveActivity with an ACTIVITY_MODE extra, starts another activity, or
 * opens one of the confirm or password dialogs built below. The refresh and reset dialogs both
 * wipe the local database through DatabaseHelper; reset also clears all preferences and hands
 * control to LoginActivity. Settings rows use onFocusChange to reveal an extra child view while
 * they hold focus.
 */
package com.dream.tv.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dream.tv.AppSettings;
import com.dream.tv.R;
import com.dream.tv.content.ContentManager;
import com.dream.tv.content.DatabaseHelper;
import com.dream.tv.data.model.Category;
import com.dream.tv.ui.dialogs.LockPackagesDialog;
import com.dream.tv.ui.dialogs.PasswordDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click and focus listener, so a view reaches onClick or onFocusChange only if
 * onCreate registered it.
 */
public class MasterActivity extends AppCompatActivity implements View.OnClickListener, View.OnFocusChangeListener {

    private FrameLayout exitItem;
    private LinearLayout iptvItem, moviesItem, seriesItem, kidsItem;

    private List<Object> items;
    private TextView macText, codeText, expireText;

    private LinearLayout refreshItem, resetItem, packagesLockItem;
    private LinearLayout youtubeItem;

    /**
     * Confirm dialog titled with the install string and showing the given name as its message.
     * Confirming opens a store listing through a market: URI and, when no app handles that scheme,
     * opens the same listing as an https URL instead. The store package id is fixed in both URIs
     * and does not depend on name. Cancelling does nothing.
     */
    private void showInstallDialog(String name) {
        AppSettings.showConfirmDialog(this, getResources().getString(R.string.txt_install),
                name,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.netflix.mediaclient")));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.netflix.mediaclient")));
                        }
                    }
                },
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        return;
                    }
                });
    }

    /**
     * Asks before reloading the package list. On confirm, local data and cache are cleared first,
     * and only then does ContentManager.getPackages run with true.
     */
    private void showRefreshPackagesDialog() {
        AppSettings.showConfirmDialog(this, getResources().getString(R.string.txt_refresh_packages),
                getResources().getString(R.string.txt_refresh_packages_desc),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(MasterActivity.this, R.string.txt_updating_packages, Toast.LENGTH_SHORT).show();
                        DatabaseHelper db = new DatabaseHelper(MasterActivity.this);
                        db.deleteAllCategories();
                        db.deleteAllChannels();
                        // The outcome is only reported by toast; the loaded list passed to
                        // onLoaded is not used here.
                        ContentManager.getInstance().getPackages(new ContentManager.PackageCallback() {
                            @Override
                            public void onLoaded(List<Category> packages) {
                                Toast.makeText(MasterActivity.this, R.string.txt_packages_updated_successfully, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onError(Exception e) {
                                Toast.makeText(MasterActivity.this, R.string.txt_packages_updated_failed, Toast.LENGTH_SHORT).show();
                            }
                        }, true);
                    }
                },
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        return;
                    }
                });
    }

    /**
     * Confirm dialog that signs the device out by wiping preferences and the local database before
     * opening the login screen.
     */
    private void showResetDialog() {
        AppSettings.showConfirmDialog(this, getResources().getString(R.string.txt_are_you_sure),
                getResources().getString(R.string.txt_reset_desc),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Clearing every preference also removes the values this activity reads,
                        // such as SP_VAR_ACTIVATION_CODE, SP_VAR_SUBSCRIPTION_EXPIRE_DATE and
                        // SP_VAR_PACKAGES_LOCK_PASSWORD.
                        AppSettings.getPrefs(MasterActivity.this).edit().clear().apply();
                        // Wipe local database
                        DatabaseHelper databaseHelper = new DatabaseHelper(MasterActivity.this);
                        databaseHelper.deleteAllCategories();
                        databaseHelper.deleteAllChannels();
                        // Launch login activity
                        startActivity(new Intent(MasterActivity.this, LoginActivity.class));
                        // finish() takes this menu off the back stack, so pressing back on the
                        // login screen cannot return to it.
                        finish();
                    }
                },
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        return;
                    }
                });
    }

    /**
     * Opens a password prompt and, when the prompt reports success, the LockPackagesDialog. If no
     * lock password is stored yet, the prompt is given MODE 3 and a failure toast asks for a
     * longer password; otherwise it is given MODE 0 and a failure toast reports a wrong password.
     * Both success paths show the same lock dialog under the tag lock_packages.
     */
    public void showPackagesLockDialog() {
        PasswordDialog userPasswordDialog = new PasswordDialog();
        PasswordDialog.ResultListener listener;
        // The default "" makes a missing key behave like an empty stored password, so both choose
        // the first branch.
        if (AppSettings.getPrefs(this).getString("SP_VAR_PACKAGES_LOCK_PASSWORD", "").length() == 0) {
            Bundle args = new Bundle();
            args.putInt("MODE", 3);
            userPasswordDialog.setArguments(args);
            listener = new PasswordDialog.ResultListener() {
                @Override
                public void onResult(boolean success) {
                    if (success) {
                        LockPackagesDialog lockPackagesDialog = new LockPackagesDialog();
                        // The confirm listener is empty, so confirming the lock dialog causes
                        // nothing further in this activity.
                        lockPackagesDialog.setListener(new LockPackagesDialog.ConfirmListener() {
                            @Override
                            public void onConfirm() {

                            }
                        });
                        lockPackagesDialog.show(getSupportFragmentManager(), "lock_packages");
                    } else {
                        Toast.makeText(getApplicationContext(), "Invalid password, add more than 4 characters", Toast.LENGTH_LONG).show();
                    }
                }
            };
        } else {
            Bundle args = new Bundle();
            args.putInt("MODE", 0);
            userPasswordDialog.setArguments(args);
            listener = new PasswordDialog.ResultListener() {
                @Override
                public void onResult(boolean success) {
                    if (success) {
                        LockPackagesDialog lockPackagesDialog = new LockPackagesDialog();
                        lockPackagesDialog.setListener(new LockPackagesDialog.ConfirmListener() {
                            @Override
                            public void onConfirm() {

                            }
                        });
                        lockPackagesDialog.show(getSupportFragmentManager(), "lock_packages");
                    } else {
                        Toast.makeText(getApplicationContext(), "Wrong Password", Toast.LENGTH_LONG).show();
                    }
                }
            };
        }
        // The listener picked by either branch is attached before the prompt is shown under the
        // tag password_fragment.
        userPasswordDialog.setListener(listener);
        userPasswordDialog.show(getSupportFragmentManager(), "password_fragment");
    }

    /**
     * Each content tile opens the same LiveActivity, told apart only by the ACTIVITY_MODE integer:
     * the iptv item sends 1, movies 2, series 3, music 4, menu_item_netflix 6 and kids 7. The
     * settings ids lead to the dialog methods above.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_exit:
                finish();
                break;
            case R.id.main_menu_item_iptv:
                startActivity(new Intent(this, LiveActivity.class)
                        .putExtra("ACTIVITY_MODE", 1));
                break;
            case R.id.main_menu_item_movies:
                startActivity(new Intent(this, LiveActivity.class)
                        .putExtra("ACTIVITY_MODE", 2));
                break;
            case R.id.main_menu_item_series:
                startActivity(new Intent(this, LiveActivity.class)
                        .putExtra("ACTIVITY_MODE", 3));
                break;
            case R.id.main_menu_item_kids:
                startActivity(new Intent(this, LiveActivity.class)
                        .putExtra("ACTIVITY_MODE", 7));
                break;
            case R.id.nav_bar_item_settings:
                startActivity(new Intent(MasterActivity.this, SettingsActivity.class));
                break;
            case R.id.settings_menu_refresh:
                showRefreshPackagesDialog();
                break;
            case R.id.settings_menu_reset:
                showResetDialog();
                break;
            case R.id.settings_menu_packages_lock:
                showPackagesLockDialog();
                break;
            case R.id.menu_item_youtube:
                // getLaunchIntentForPackage returns null when the package has no launcher entry;
                // that case lands in the generic catch below. Only ActivityNotFoundException leads
                // to the website.
                Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.google.android.youtube");
                Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/"));
                try {
                    startActivity(launchIntent);
                } catch (android.content.ActivityNotFoundException ex) {
                    // YouTube app cannot be started, open the website instead
                    startActivity(mIntent);
                } catch (Exception e) {
                    // YouTube app is not installed
                    showInstallDialog(getResources().getString(R.string.youtube_not_installed));
                }
                break;
            case R.id.menu_item_music:
                startActivity(new Intent(this, LiveActivity.class)
                        .putExtra("ACTIVITY_MODE", 4));
                break;
            case R.id.menu_item_netflix:
                startActivity(new Intent(MasterActivity.this, LiveActivity.class)
                        .putExtra("ACTIVITY_MODE", 6));
                break;
        }
    }

    /**
     * Fills the header labels from preferences and wires listeners onto the menu and settings
     * rows.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master);

        macText = findViewById(R.id.txt_mac);
        codeText = findViewById(R.id.txt_code);
        // Missing preferences default to an empty string, so the labels then read just "Code: " or
        // "Expires on: ".
        String code = "Code: " + AppSettings.getPrefs(this).getString("SP_VAR_ACTIVATION_CODE", "");
        codeText.setText(code);
        macText.setText("MAC: " + AppSettings.getNetworkMac(this));
        expireText = findViewById(R.id.txt_expire_date);
        expireText.setText("Expires on: " + AppSettings.getPrefs(this).getString("SP_VAR_SUBSCRIPTION_EXPIRE_DATE", ""));

        exitItem = findViewById(R.id.item_exit);
        iptvItem = findViewById(R.id.main_menu_item_iptv);
        moviesItem = findViewById(R.id.main_menu_item_movies);
        seriesItem = findViewById(R.id.main_menu_item_series);
        youtubeItem = findViewById(R.id.menu_item_youtube);
        kidsItem = findViewById(R.id.main_menu_item_kids);

        exitItem.setOnClickListener(this);
        iptvItem.setOnClickListener(this);
        moviesItem.setOnClickListener(this);
        seriesItem.setOnClickListener(this);
        kidsItem.setOnClickListener(this);
        findViewById(R.id.menu_item_music).setOnClickListener(this);
        findViewById(R.id.menu_item_netflix).setOnClickListener(this);
        findViewById(R.id.nav_bar_item_settings).setOnClickListener(this);
        items = new ArrayList<>();

        refreshItem = findViewById(R.id.settings_menu_refresh);
        resetItem = findViewById(R.id.settings_menu_reset);
        packagesLockItem = findViewById(R.id.settings_menu_packages_lock);

        refreshItem.setOnClickListener(this);
        resetItem.setOnClickListener(this);
        packagesLockItem.setOnClickListener(this);

        // Only the three settings rows get the focus listener, which relies on each being a
        // LinearLayout with at least two children.
        refreshItem.setOnFocusChangeListener(this);
        resetItem.setOnFocusChangeListener(this);
        packagesLockItem.setOnFocusChangeListener(this);
        youtubeItem.setOnClickListener(this);
    }

    /**
     * Shows the second child of the row while the row has focus and sets it to GONE when focus
     * leaves, so the row shrinks back instead of keeping blank space. A view that is not a
     * LinearLayout, or has fewer than two children, would throw here.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            LinearLayout mainLayout = (LinearLayout) v;
            mainLayout.getChildAt(1).setVisibility(View.VISIBLE);
        } else {
            LinearLayout mainLayout = (LinearLayout) v;
            mainLayout.getChildAt(1).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

}
