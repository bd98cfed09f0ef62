/* Stand-in for Google Play services, which is a program on the device that this client class talks to; only what the app calls. */
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;

/** The place picker: the intent that opens it, and the place or status in its result. */
public class PlaceAutocomplete {
    public static final String EXTRA_PLACE = "place";
    public static final String EXTRA_STATUS = "status";

    public static Place getPlace(Context context, Intent result) {
        return (Place) result.getSerializableExtra(EXTRA_PLACE);
    }

    public static Status getStatus(Context context, Intent result) {
        return new Status(result.getStringExtra(EXTRA_STATUS));
    }

    public static class IntentBuilder {
        private final int mode;

        public IntentBuilder(int mode) {
            this.mode = mode;
        }

        public Intent build(Activity activity)
                throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            return new Intent("com.google.android.gms.location.places.ui.PICK_PLACE").putExtra("mode", mode);
        }
    }
}
