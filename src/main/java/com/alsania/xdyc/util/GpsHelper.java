/*
 * Asks the user to turn on GPS when it is off and sends them to the system location settings. init
 * stores the Activity and LocationManager in static fields, so it must run before promptEnableGps.
 * Each init replaces the stored Activity but keeps the single shared instance.
 */
package com.alsania.xdyc.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

public class GpsHelper {
    private static GpsHelper instance;
    private static Activity activity;
    private static LocationManager locationManager = null;

    public static GpsHelper init(Activity _activity) {
        activity = _activity;
        if (instance == null)
            instance = new GpsHelper();

        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        return instance;
    }

    public static void promptEnableGps() {
        // Does nothing when the GPS provider is already enabled.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            //如果GPS没有打开,则提示用户打开
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage("GPS未打开，是否打开?");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, final int which) {
                    final Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    // Opens the settings screen from the Activity passed to the latest init, using
                    // request code 0.
                    activity.startActivityForResult(intent, 0);
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, final int id) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }
}
