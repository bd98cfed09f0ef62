/*
 * Formats coordinates as degree, minute and second text, and wraps two small Android calls.
 */
package com.elletor.digitalcompass.gpscompass.free.entity;

import android.content.pm.PackageManager;
import android.text.SpannableString;

import java.util.Locale;

public class ComonUtils {

    /**
     * Returns {latitude, longitude} in degrees, minutes and seconds to a tenth, e.g. 21.0285,
     * -105.8542 gives {"21°1'42.6\" N", "105°51'15.1\" W"}.
     */
    public static String[] getFormattedLocationInDegree(double latitude, double longitude) {
        return new String[]{toDegrees(latitude, "N", "S"), toDegrees(longitude, "E", "W")};
    }

    private static String toDegrees(double value, String positive, String negative) {
        // Rounds once to tenths of a second (degrees × 36000) and splits that count, so 59.96"
        // carries into the next minute instead of printing 60.0". For 21.0285 there are 757026
        // tenths, which give 21°, 1261 % 60 = 1' and 426 / 10 = 42.6".
        long tenths = Math.round(Math.abs(value) * 36000);
        return String.format(Locale.US, "%d°%d'%.1f\" %s", tenths / 36000, tenths / 600 % 60,
                tenths % 600 / 10.0, value < 0 ? negative : positive);
    }

    public static SpannableString getSpannableString(String label, String value) {
        return new SpannableString(label + value);
    }

    public static boolean isFlashSupported(PackageManager pm) {
        return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }
}
