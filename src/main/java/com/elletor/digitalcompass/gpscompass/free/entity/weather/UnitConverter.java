/*
 * Converts statute miles to kilometres: 10 miles gives 16.09344 km.
 */
package com.elletor.digitalcompass.gpscompass.free.entity.weather;

public class UnitConverter {
    public static double milTokm(double miles) {
        return miles * 1.609344;
    }
}
