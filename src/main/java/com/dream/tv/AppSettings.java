/*
 * Groups device helpers around one SharedPreferences file named "SP": reading a MAC address from
 * the network interface list, deriving and caching a device serial, and showing two kinds of
 * AlertDialog. getDeviceSerial checks the cached value first. Only when none is stored does it
 * fall back to system identifiers or a value built from Build property lengths, and it then saves
 * the result. The MAC helpers catch their errors and return "" when no matching interface or
 * address is found.
 */
package com.dream.tv;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class AppSettings {
    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("SP", Context.MODE_APPEND);
    }

    /**
     * Prefers eth0 and switches to wlan0 when eth0 gives an empty string or the fixed address in
     * the check; each getMacOfInterface call walks the interface list again.
     */
    public static String getDefaultMac(){

        String iface = "eth0";
        if (getMacOfInterface(iface).isEmpty() || getMacOfInterface(iface).equals("02:03:05:07:34:2A")) {
            iface = "wlan0";
        }
        return getMacOfInterface(iface);

    }

    public static String getMacOfInterface(String iface) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                // A null iface matches the first interface listed; otherwise names are compared
                // ignoring case.
                if (iface != null && !intf.getName().equalsIgnoreCase(iface)) continue;
                byte[] mac = intf.getHardwareAddress();
                // The first matching interface decides the result: with no hardware address it
                // returns "" at once instead of trying the rest.
                if (mac == null) return "";
                StringBuilder buf = new StringBuilder();
                for (int idx = 0; idx < mac.length; idx++)
                    buf.append(String.format("%02X:", mac[idx]));
                // Drops the trailing colon, so "00:1A:" becomes "00:1A"; an empty address leaves
                // buf empty and returns "".
                if (buf.length() > 0) buf.deleteCharAt(buf.length() - 1);
                return buf.toString();
            }
        } catch (Exception ignored) {
        }
        // Reached when no interface matches or enumeration throws.
        return "";
    }


    /**
     * The single button sits in the positive slot but is labelled "Cancel" and only dismisses; any
     * failure to build or show the dialog is logged, not thrown.
     */
    public static void showErrorDialog(Context context, String title, String message) {
        try {
            final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog);
            dialogBuilder.setTitle(title)
                    .setMessage(message)
                    .setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

            final AlertDialog dialog = dialogBuilder.create();
            dialog.show();
        } catch (Exception e) {
            Log.e("APPLICATION_UTIL", e.getMessage());
        }
    }

    public static void showConfirmDialog(Context context, String title, String message, DialogInterface.OnClickListener onYesClickListener, DialogInterface.OnClickListener onNoClickListener) {
        try {

            final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog);
            // The negative button (txt_cancel) calls onNoClickListener and the positive one
            // (txt_ok) calls onYesClickListener.
            dialogBuilder.setTitle(title).setMessage(message).setNegativeButton(R.string.txt_cancel, onNoClickListener).setPositiveButton(R.string.txt_ok, onYesClickListener);
            final AlertDialog dialog = dialogBuilder.create();
            dialog.show();
        } catch (Exception e) {
            Log.e("APPLICATION_UTIL", e.getMessage());
        }
    }

    // Pseudo device id built from the lengths of the Build properties
    private static String buildDeviceId() {
        // Yields "35" followed by 13 digits, one per property, each the property length modulo 10,
        // so a BOARD of length 7 adds '7'; the result is 15 characters, and the leading string
        // makes every + a concatenation.
        return "35"
                + Build.BOARD.length() % 10
                + Build.BRAND.length() % 10
                + Build.CPU_ABI.length() % 10
                + Build.DEVICE.length() % 10
                + Build.DISPLAY.length() % 10
                + Build.HOST.length() % 10
                + Build.ID.length() % 10
                + Build.MANUFACTURER.length() % 10
                + Build.MODEL.length() % 10
                + Build.PRODUCT.length() % 10
                + Build.TAGS.length() % 10
                + Build.TYPE.length() % 10
                + Build.USER.length() % 10;
    }

    /**
     * The context is not used; the address comes from the interface lookup.
     */
    public static  String getNetworkMac(Context context){
        return getDefaultMac();
    }


    public static  String getDeviceSerial(Context context) {
        // A stored value wins, so the sources below are consulted only until one has been saved.
        String serial = getPrefs(context).getString("SP_VAR_DEVICE_SN", null);
        String logTag = "";

        if (serial != null) {
            logTag = "SN From SP";
        } else {

            // From API 26 the ANDROID_ID setting is used, with the Build-length value as fallback
            // when it is null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                serial = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                if (serial != null) {
                    logTag = "SN frm secure";
                } else {
                    serial = buildDeviceId();
                    logTag = "SN frm getDeviceIDshort";
                }

            } else {
                serial = Build.SERIAL;

                // Below API 26, Build.SERIAL is kept unless it equals Build.UNKNOWN, in which case
                // the Build-length value replaces it.
                if (!serial.equals(Build.UNKNOWN)) {
                    logTag = "SN frm Build.SERIAL";
                    if (serial == null) {
                        serial = "NULL00000";
                        return serial;
                    }
                } else {
                    serial = buildDeviceId();
                    logTag = "SN frm getDeviceIDshort";
                }
            }
            // apply writes asynchronously, but the in-memory preferences already hold the value,
            // so the next call reads it back.
            getPrefs(context).edit().putString("SP_VAR_DEVICE_SN", serial).apply();
        }
        Log.i(logTag, serial);
        return serial;
    }
}
