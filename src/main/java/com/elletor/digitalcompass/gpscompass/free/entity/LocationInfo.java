package com.elletor.digitalcompass.gpscompass.free.entity;

import java.util.List;

public class LocationInfo {

    /**
     * Circular mean of angles in degrees, so 350 and 10 average to 0 rather than 180. The result
     * lies in -180 to 180.
     */
    public double getMeanAngle(List<Double> angles) {
        double sin = 0;
        double cos = 0;
        for (double angle : angles) {
            sin += Math.sin(Math.toRadians(angle));
            cos += Math.cos(Math.toRadians(angle));
        }
        return Math.toDegrees(Math.atan2(sin, cos));
    }
}
