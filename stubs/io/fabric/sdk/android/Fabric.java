/*
 * Plain stand-in for the crash reporter's start call (Fabric), which no registry here serves. It
 * sends no reports: it only logs that the reporter was started with the given kits.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

public class Fabric {
    public static void with(Context context, Crashlytics... kits) {
        Log.i("Fabric", "crash reporter stand-in started with " + kits.length + " kit(s)");
    }
}
