/* Stand-in for Google Play services, which is a program on the device that this client class talks to; only what the app calls. */
package com.google.android.gms.ads;

import android.content.Context;

/** Starting the ads SDK: the stand-in has nothing to start. */
public class MobileAds {
    public static void initialize(Context context) {
    }
}
