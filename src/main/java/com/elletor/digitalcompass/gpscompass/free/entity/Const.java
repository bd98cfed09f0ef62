package com.elletor.digitalcompass.gpscompass.free.entity;

public class Const {
    /**
     * Whether the device has both an accelerometer and a magnetometer; set by each new CompassMap.
     */
    public static boolean IS_SENSOR;
}
