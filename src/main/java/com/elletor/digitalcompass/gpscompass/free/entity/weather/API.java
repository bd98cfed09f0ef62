package com.elletor.digitalcompass.gpscompass.free.entity.weather;

import java.util.Locale;

public class API {
    /**
     * The weather service's base address; the system property compass.weather.url points it
     * elsewhere, and compass.weather.appid gives the service's key.
     */
    private static final String BASE = "https://api.openweathermap.org";

    /**
     * The current weather at the point, in standard units (Kelvin, m/s, hPa, metres, Unix seconds).
     */
    public static String QUERY(double lat, double lon) {
        return String.format(Locale.US, "%s/data/2.5/weather?lat=%s&lon=%s&appid=%s",
                System.getProperty("compass.weather.url", BASE), lat, lon,
                System.getProperty("compass.weather.appid", ""));
    }
}
