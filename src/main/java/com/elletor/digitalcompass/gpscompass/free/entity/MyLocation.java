package com.elletor.digitalcompass.gpscompass.free.entity;

import java.io.Serializable;

/**
 * The current position and its address text; it travels between screens as the MY_LOCATION
 * extra.
 */
public class MyLocation implements Serializable {
    /** Starts empty, which the screens read as "no address yet". */
    private String location = "";
    private double latitude;
    private double longitude;

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
