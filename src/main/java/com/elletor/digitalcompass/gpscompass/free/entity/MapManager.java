package com.elletor.digitalcompass.gpscompass.free.entity;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;

/**
 * Keeps a screen's map together with the screen.
 */
public class MapManager {
    private Context mContext;
    private GoogleMap mGoogleMap;

    public MapManager(Context context, GoogleMap googleMap) {
        this.mContext = context;
        this.mGoogleMap = googleMap;
    }
}
