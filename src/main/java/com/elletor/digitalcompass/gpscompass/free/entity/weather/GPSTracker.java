package com.elletor.digitalcompass.gpscompass.free.entity.weather;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class GPSTracker {
    private Context mContext;

    public GPSTracker(Context context) {
        this.mContext = context;
    }

    /**
     * The last known location of the GPS provider, else of the network provider, counting only
     * enabled providers; null when there is none or no location permission.
     */
    public Location getLocation() {
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                Location location = manager.isProviderEnabled(provider) ? manager.getLastKnownLocation(provider) : null;
                if (location != null) {
                    return location;
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return null;
    }
}
