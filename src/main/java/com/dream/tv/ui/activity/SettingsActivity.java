/*
 * Settings screen that shows the device MAC, the activation code and the subscription expiry from
 * preferences, above a three-column grid of actions. Each action is an anonymous SettingsItem
 * built in initViews. MenuAdapter makes one MenuViewHolder per item, and a tap on a row calls
 * run() on the item at that row's position. The actions are: lock packages behind a password, wipe
 * preferences and the local database, reload packages through ContentManager, and toggle
 * start-on-boot. Most of them wait for an AppSettings confirm dialog, and menuItems, shared by
 * adapter and holders, is filled before the adapter is attached.
 */
package com.dream.tv.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

public class SettingsActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView txtMac, txtCode, txtExpireDate;

    private RecyclerView rvMenu;

    private RecyclerView.LayoutManager layoutManager;

    private MenuAdapter menuAdapter;

    /**
     * Holders look items up by the position they were bound with, so the order of this list is the
     * order of the grid.
     */
    private List<SettingsItem> menuItems;

    /**
     * Must run after setContentView, since every lookup searches activity_settings. All four items
     * are added before the adapter is created, so getItemCount sees the full list.
     */
    private void initViews() {
        txtMac = findViewById(R.id.txt_mac);
        txtCode = findViewById(R.id.txt_code);
        // Missing keys fall back to an empty default, which leaves just the label text on screen.
        txtCode.setText("Code: " + AppSettings.getPrefs(SettingsActivity.this).getString("SP_VAR_ACTIVATION_CODE", ""));
        txtMac.setText("MAC: " + AppSettings.getNetworkMac(SettingsActivity.this));

        txtExpireDate = findViewById(R.id.txt_expire_date);
        txtExpireDate.setText("Expires on: " + AppSettings.getPrefs(SettingsActivity.this).getString("SP_VAR_SUBSCRIPTION_EXPIRE_DATE", ""));

        menuItems = new ArrayList<>();

        SettingsItem lockPackages = new SettingsItem() {
            @Override
            public void run() {
                PasswordDialog passwordFragment;
                // No password stored yet: ask to set one, otherwise ask to verify it
                if (AppSettings.getPrefs(SettingsActivity.this).getString("SP_VAR_PACKAGES_LOCK_PASSWORD", "").length() == 0) {
                    passwordFragment = new PasswordDialog();
                    Bundle bundle = new Bundle();
                    // This branch passes MODE 3 and the verify branch below passes MODE 0. In
                    // both, the listener's boolean decides whether LockPackagesDialog follows or a
                    // toast is shown.
                    bundle.putInt("MODE", 3);
                    passwordFragment.setArguments(bundle);
                    passwordFragment.setListener(new PasswordDialog.ResultListener() {
                        @Override
                        public void onResult(boolean result) {
                            if (result) {
                                LockPackagesDialog packagesDialog = new LockPackagesDialog();

                                packagesDialog.setListener(new LockPackagesDialog.ConfirmListener() {
                                    @Override
                                    public void onConfirm() {

                                    }
                                });
                                packagesDialog.show(getSupportFragmentManager(), "lock_packages");


                            } else {
                                // A false result while setting a password shows the length rule to
                                // the user, and no lock dialog is created.
                                Toast.makeText(getApplicationContext(), "Invalid password, add more than 4 characters", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                } else {
                    passwordFragment = new PasswordDialog();
                    Bundle bundle = new Bundle();
                    bundle.putInt("MODE", 0);
                    passwordFragment.setArguments(bundle);
                    passwordFragment.setListener(new PasswordDialog.ResultListener() {
                        @Override
                        public void onResult(boolean result) {
                            if (result) {
                                LockPackagesDialog packagesDialog = new LockPackagesDialog();

                                packagesDialog.setListener(new LockPackagesDialog.ConfirmListener() {
                                    @Override
                                    public void onConfirm() {

                                    }
                                });
                                packagesDialog.show(getSupportFragmentManager(), "lock_packages");
                            } else {
                                Toast.makeText(getApplicationContext(), "Wrong Password", Toast.LENGTH_LONG).show();
                            }
                        }
                    });

                }

                // Both branches leave passwordFragment fully set up, so this one call serves
                // either case.
                passwordFragment.show(getSupportFragmentManager(), "password_fragment");
            }
        };
        lockPackages.index = 0;
        lockPackages.title = getResources().getString(R.string.txt_lock_packages);
        lockPackages.iconRes = R.drawable.ic_lock_outline_black_24dp;


        SettingsItem resetApp = new SettingsItem() {

            @Override
            public void run() {
                AppSettings.showConfirmDialog(SettingsActivity.this,
                        getResources().getString(R.string.txt_are_you_sure),
                        getResources().getString(R.string.txt_reset_desc)
                        , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // clear() drops every key in these preferences, including
                                // activation code, lock password and autorun flag, before
                                // categories and channels are deleted. LoginActivity is then
                                // started and this activity finished, so Back does not return
                                // here.
                                AppSettings.getPrefs(SettingsActivity.this).edit().clear().apply();
                                DatabaseHelper helper = new DatabaseHelper(SettingsActivity.this);
                                helper.deleteAllCategories();
                                helper.deleteAllChannels();
                                startActivity(new Intent(SettingsActivity.this, LoginActivity.class));
                                SettingsActivity.this.finish();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        });
            }
        };
        resetApp.index = 1;
        resetApp.title = getResources().getString(R.string.txt_reset);
        resetApp.iconRes = R.drawable.ic_autorenew_black_24dp;


        SettingsItem autoRun = new SettingsItem() {

            @Override
            public void run() {

                // The flag is read at tap time and captured, so confirming always writes its
                // opposite. For example, a stored false picks the enable text, and OK writes true.
                final boolean autorunEnabled = AppSettings.getPrefs(SettingsActivity.this).getBoolean("SP_VAR_AUTORUN_ON_BOOT", false);
                String description = !autorunEnabled ? getResources().getString(R.string.txt_enable_autorun_desc) : getResources().getString(R.string.txt_disable_autorun_desc);
                AppSettings.showConfirmDialog(SettingsActivity.this,
                        getResources().getString(R.string.txt_are_you_sure),
                        description,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                if (autorunEnabled) {
                                    AppSettings.getPrefs(SettingsActivity.this).edit().putBoolean("SP_VAR_AUTORUN_ON_BOOT", false).apply();
                                } else {
                                    AppSettings.getPrefs(SettingsActivity.this).edit().putBoolean("SP_VAR_AUTORUN_ON_BOOT", true).apply();
                                }
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        });
            }
        };
        autoRun.index = 2;
        autoRun.title = getResources().getString(R.string.txt_autorun_application);
        autoRun.iconRes = R.drawable.ic_auto_flash;

        SettingsItem refreshPackages = new SettingsItem() {

            @Override
            public void run() {

                AppSettings.showConfirmDialog(SettingsActivity.this,
                        getResources().getString(R.string.txt_refresh_packages),
                        getResources().getString(R.string.txt_refresh_packages_desc),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Categories and channels are deleted before the reload is
                                // requested, and neither callback restores them; each callback
                                // only shows a toast.
                                Toast.makeText(SettingsActivity.this, R.string.txt_updating_packages, Toast.LENGTH_SHORT).show();
                                DatabaseHelper helper = new DatabaseHelper(SettingsActivity.this);
                                helper.deleteAllCategories();
                                helper.deleteAllChannels();
                                ContentManager.getInstance().getPackages(new ContentManager.PackageCallback() {
                                    @Override
                                    public void onLoaded(List<Category> categories) {
                                        Toast.makeText(SettingsActivity.this, R.string.txt_packages_updated_successfully, Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onError(Exception e) {
                                        Toast.makeText(SettingsActivity.this, R.string.txt_packages_updated_failed, Toast.LENGTH_SHORT).show();
                                    }
                                }, true);

                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        });
            }
        };
        refreshPackages.index = 3;
        refreshPackages.title = getResources().getString(R.string.txt_refresh_packages);
        refreshPackages.iconRes = R.drawable.ic_autorenew_black_24dp;


        // The grid follows this add order (lock, reset, refresh, autorun), not the index values 0,
        // 1, 3, 2 set above.
        menuItems.add(lockPackages);
        menuItems.add(resetApp);
        menuItems.add(refreshPackages);
        menuItems.add(autoRun);


        rvMenu = findViewById(R.id.rv_menu);
        // With three columns, the four items fill one row of three and leave autorun alone on a
        // second row.
        layoutManager = new GridLayoutManager(this, 3);
        menuAdapter = new MenuAdapter();
        rvMenu.setLayoutManager(layoutManager);
        rvMenu.setAdapter(menuAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        initViews();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The toolbar Up arrow just finishes this activity; every other item goes to the default
        // handling.
        if (itemId == android.R.id.home) {

            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Single view type: creation and binding are passed to createMenuHolder and bindMenuHolder,
     * which read menuItems from the enclosing activity.
     */
    class MenuAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createMenuHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because createMenuHolder is the only place holders are created.
            bindMenuHolder((MenuViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            // RecyclerView queries the count often, so this log line is written many times per
            // layout.
            Log.i("Items Count: ", menuItems.size() + "");
            return menuItems.size();
        }

        public void bindMenuHolder(MenuViewHolder holder, int pos) {
            holder.bind(pos);
        }

        /**
         * The second parameter receives the viewType from onCreateViewHolder, despite its name.
         */
        public MenuViewHolder createMenuHolder(ViewGroup parent, int pos) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // attachToRoot is false because RecyclerView adds the row to the parent itself.
            View view = inflater.inflate(R.layout.main_menu_item, parent, false);
            return new MenuViewHolder(view);
        }
    }

    /**
     * Each holder keeps the position it was last bound to. Recycling calls bind again, which
     * updates pos together with the icon and title, so a click always acts on the item that is
     * displayed.
     */
    class MenuViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private LinearLayout llHolder;

        private ImageView icon;

        private TextView title;

        private int pos;

        public MenuViewHolder(View itemView) {
            super(itemView);

            llHolder = itemView.findViewById(R.id.holder);
            icon = itemView.findViewById(R.id.img_item);
            title = itemView.findViewById(R.id.txt_title);

            // The click listener sits on the holder layout from main_menu_item, not on itemView.
            llHolder.setOnClickListener(this);

        }

        public void bind(int pos) {
            this.pos = pos;
            icon.setImageResource(menuItems.get(pos).iconRes);
            title.setText(menuItems.get(pos).title);
        }

        @Override
        public void onClick(View view) {
            // Dispatches to the run() override built in initViews for the item at this position.
            menuItems.get(pos).run();
        }

    }

    /**
     * A non-static inner class, so each anonymous subclass can call activity methods such as
     * getSupportFragmentManager, startActivity and finish. title and iconRes feed the holder, and
     * run() is the tap action.
     */
    abstract class SettingsItem {

        public int index;
        public String title;
        public int iconRes;

        public abstract void run();
    }

}
