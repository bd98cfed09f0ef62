package com.elletor.digitalcompass.gpscompass.free.laban;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * One interstitial for the whole app: loaded at the splash, shown by the first screen that asks
 * once it has loaded.
 */
public class MasterAdInApp {
    private static final String AD_UNIT_ID = "ca-app-pub-3940256099942544/1033173712";
    private static InterstitialAd interstitialAd;
    private static AdDisPlayListener adDisPlayListener;

    public static void loadAd(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(AD_UNIT_ID);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                if (adDisPlayListener != null) {
                    adDisPlayListener.onSuccess();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (adDisPlayListener != null) {
                    adDisPlayListener.onFailure();
                }
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public static void setAdDisPlayListener(AdDisPlayListener listener) {
        adDisPlayListener = listener;
    }

    /**
     * Shows the interstitial if one has loaded and says whether it did.
     */
    public static boolean showAdMaster(Context context) {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
            return true;
        }
        return false;
    }
}
