/*
 * Runs a one-result reverse geocode in the background, then onPostExecute passes the text, never
 * null, to the UpdateInfoGps on the main thread.
 */
package com.elletor.digitalcompass.gpscompass.free.callbacks;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Turns (latitude, longitude) into the address text of the first Geocoder result, or "" when
 * there is none, and hands it to updateData.
 */
public class GetInfoGPSAsyn extends AsyncTask<Double, Void, String> {
    private Context mContext;
    private UpdateInfoGps mUpdateInfoGps;

    public GetInfoGPSAsyn(Context context, UpdateInfoGps updateInfoGps) {
        this.mContext = context;
        this.mUpdateInfoGps = updateInfoGps;
    }

    @Override
    protected String doInBackground(Double... params) {
        try {
            // Expects execute(latitude, longitude). IOException (no network or backend) and
            // IllegalArgumentException (coordinate out of range) both end as "".
            List<Address> addresses = new Geocoder(mContext, Locale.getDefault()).getFromLocation(params[0], params[1], 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                StringBuilder text = new StringBuilder();
                // getMaxAddressLineIndex is -1 for an address with no lines, which gives ""; lines
                // "Main St" and "Springfield" give "Main St, Springfield".
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    text.append(i == 0 ? "" : ", ").append(address.getAddressLine(i));
                }
                return text.toString();
            }
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    protected void onPostExecute(String location) {
        mUpdateInfoGps.updateData(location);
    }
}
