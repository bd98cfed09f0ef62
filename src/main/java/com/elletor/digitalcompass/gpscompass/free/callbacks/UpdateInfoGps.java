/*
 * Receives GetInfoGPSAsyn's address text, or "" when none, on the main thread.
 */
package com.elletor.digitalcompass.gpscompass.free.callbacks;

public interface UpdateInfoGps {
    void updateData(String location);
}
