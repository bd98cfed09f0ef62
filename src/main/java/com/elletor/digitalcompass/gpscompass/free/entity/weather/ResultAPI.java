package com.elletor.digitalcompass.gpscompass.free.entity.weather;

/**
 * The parts of the weather service's answer that the weather screen shows.
 */
public class ResultAPI {
    public Wind wind;
    public Main main;
    public Sys sys;
    /** Metres. */
    public double visibility;

    public static class Wind {
        /** Degrees. */
        public double deg;
        /** Metres per second. */
        public double speed;
    }

    public static class Main {
        /** Kelvin. */
        public double temp;
        /** Percent. */
        public int humidity;
        /** hPa. */
        public double pressure;
    }

    public static class Sys {
        /** Unix seconds. */
        public long sunrise;
        public long sunset;
    }
}
