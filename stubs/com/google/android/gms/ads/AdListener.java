/* Stand-in for Google Play services, which is a program on the device that this client class talks to; only what the app calls. */
package com.google.android.gms.ads;

/** Ad events; the stand-in only ever reports a failed load. */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }
}
