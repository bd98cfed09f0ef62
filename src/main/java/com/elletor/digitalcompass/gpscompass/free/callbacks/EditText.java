package com.elletor.digitalcompass.gpscompass.free.callbacks;

/**
 * Marks a screen that hosts a CompassMap; it declares no method.
 */
public interface EditText {
}
