/*
 * Called by FindGPSMap's Settings button; the implementer decides what that does.
 */
package com.elletor.digitalcompass.gpscompass.free.callbacks;

public interface EnableSettingGPS {
    void settingLocation();
}
