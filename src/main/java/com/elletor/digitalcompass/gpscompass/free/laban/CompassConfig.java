/*
 * Initialises the Google Mobile Ads SDK with the application context rather than the activity
 * itself.
 */
package com.elletor.digitalcompass.gpscompass.free.laban;

import android.app.Activity;

import com.google.android.gms.ads.MobileAds;

public class CompassConfig {
    public static void startApp(Activity activity) {
        MobileAds.initialize(activity.getApplicationContext());
    }
}
