/*
 * Called by DialogWarringNoSensor's Exit button; the implementer decides how to close.
 */
package com.elletor.digitalcompass.gpscompass.free.callbacks;

public interface CloseApp {
    void exit();
}
