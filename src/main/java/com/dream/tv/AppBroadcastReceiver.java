/*
 * Opens LoginActivity in a new task when a broadcast arrives and the saved autorun flag is set.
 */
package com.dream.tv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dream.tv.ui.activity.LoginActivity;

public class AppBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The flag defaults to false, so nothing starts until it has been saved as true.
        boolean autoStartAfterBoot = AppSettings.getPrefs(Application.getAppContext()).getBoolean(
                "SP_VAR_AUTORUN_ON_BOOT", false);
        if (autoStartAfterBoot) {
            Intent loginIntent = new Intent(Application.getAppContext(), LoginActivity.class);
            // Starting from the application context rather than an Activity requires NEW_TASK;
            // without it startActivity throws.
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Application.getAppContext().startActivity(loginIntent);
        }
    }
}
