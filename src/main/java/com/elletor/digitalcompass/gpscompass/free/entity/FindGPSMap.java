/*
 * Wraps a one-time GPSTracker lookup with accessors, and a dialog whose Settings button calls the
 * EnableSettingGPS.
 */
package com.elletor.digitalcompass.gpscompass.free.entity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;

import com.elletor.digitalcompass.gpscompass.free.callbacks.EnableSettingGPS;
import com.elletor.digitalcompass.gpscompass.free.entity.weather.GPSTracker;

/**
 * The device's last known location, taken once when this is created; without one the user can be
 * sent to the location settings.
 */
public class FindGPSMap {
    private Context mContext;
    private EnableSettingGPS mEnableSettingGPS;
    /**
     * Null when GPSTracker found none; it is never refreshed, so a fix that arrives later needs a
     * new FindGPSMap.
     */
    private Location location;

    public FindGPSMap(Context context, EnableSettingGPS enableSettingGPS) {
        this.mContext = context;
        this.mEnableSettingGPS = enableSettingGPS;
        this.location = new GPSTracker(context).getLocation();
    }

    public boolean canGetLocation() {
        return location != null;
    }

    /**
     * Valid only after canGetLocation() has returned true, as location may be null.
     */
    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }

    public void showSettingsAlert() {
        // Cancel has no listener, so it only closes the dialog; what Settings leads to is up to
        // the EnableSettingGPS.
        new AlertDialog.Builder(mContext)
                .setTitle("GPS is settings")
                .setMessage("GPS is not enabled. Do you want to go to settings menu?")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mEnableSettingGPS.settingLocation();
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
