/*
 * MasterAdInApp calls onSuccess when the interstitial opens and onFailure when loading fails.
 */
package com.elletor.digitalcompass.gpscompass.free.laban;

public interface AdDisPlayListener {
    void onSuccess();

    void onFailure();
}
