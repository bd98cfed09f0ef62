package com.elletor.digitalcompass.gpscompass.free.laban;

/**
 * Whether each screen has already shown its interstitial in this process.
 */
public class Constant {
    public static boolean IS_SHOW_AD_SCREEN_MAIN = false;
    public static boolean IS_SHOW_AD_SCREEN_MAP = false;
    public static boolean IS_SHOW_AD_SCREEN_LOCATION = false;
    public static boolean IS_SHOW_AD_SCREEN_WEATHER = false;
}
