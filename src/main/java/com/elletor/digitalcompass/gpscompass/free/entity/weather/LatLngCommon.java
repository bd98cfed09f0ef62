/*
 * Names a map point by reverse geocoding it with the device's Geocoder, blocking the calling
 * thread.
 */
package com.elletor.digitalcompass.gpscompass.free.entity.weather;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LatLngCommon {
    private Context mContext;

    public LatLngCommon(Context context) {
        this.mContext = context;
    }

    /**
     * The town of the point, else the first address line, from the first Geocoder result; "" when
     * there is none.
     */
    public String getLocationName2(LatLng latLng) {
        try {
            // Asks for one result in the default locale; IOException (no network or backend) and
            // IllegalArgumentException (latitude or longitude out of range) fall through to "".
            List<Address> addresses = new Geocoder(mContext, Locale.getDefault()).getFromLocation(latLng.latitude, latLng.longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                // getAddressLine(0) is itself null when the address has no lines.
                return address.getLocality() != null ? address.getLocality() : address.getAddressLine(0);
            }
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return "";
    }
}
