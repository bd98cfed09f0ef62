/*
 * Robolectric tests of the weather screen and of the settings the splash screen fetches. setUp
 * makes AsyncTask work run on the calling thread and points requests at stubs/data, so each
 * request is answered before the next line runs. The weather tests move the device position with
 * Device.location and read the screen's text views. The settings tests read SharedPrefFile after
 * SplashActivity runs, then check the main screen's upgrade notice.
 */
package com.elletor.digitalcompass.gpscompass.free.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.elletor.digitalcompass.gpscompass.free.Device;
import com.elletor.digitalcompass.gpscompass.free.R;
import com.elletor.digitalcompass.gpscompass.free.entity.DlRateStar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The two jobs that talk to servers, against the local stand-in in stubs/. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.Geocoding.class)
public class WeatherAndSettingsTest {

    @Before
    public void setUp() throws Exception {
        // Background work runs at once, so each request has been answered when the call returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Device.useStandIn(Paths.get("stubs/data"));
    }

    private static String text(WeatherActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Formats a Unix time as hh:mm a in the JVM's default zone. The leading space matches the
     * screen's sunrise and sunset text.
     */
    private static String clock(long unixSeconds) {
        return " " + new SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(new Date(unixSeconds * 1000));
    }

    private static SharedPreferences settings() {
        return Device.app().getSharedPreferences("SharedPrefFile", 0);
    }

    @Test
    public void weatherOfThePositionAndAgainOnRefresh() {
        Device.location(true, 51.51, -0.13, "Westminster, London", "London");
        WeatherActivity screen = Robolectric.setupActivity(WeatherActivity.class);
        Device.idle();
        assertEquals("London", text(screen, R.id.tv_city));
        assertTrue(text(screen, R.id.tv_date_local).startsWith("Updated: "));
        assertEquals("7°c", text(screen, R.id.tv_temp));
        assertEquals(" 250°", text(screen, R.id.tv_dir));
        assertEquals("18.7 km/h", text(screen, R.id.tv_wind));
        assertEquals(" 87%", text(screen, R.id.tv_humidity));
        assertEquals("1016.00 mb", text(screen, R.id.tv_pressure));
        assertEquals("12875  (128.75 km)", text(screen, R.id.tv_visibility));
        assertEquals(clock(1765872600), text(screen, R.id.tv_sunrise));
        assertEquals(clock(1765900980), text(screen, R.id.tv_sunset));

        // Moving the position and refreshing must request again. The city, temperature and wind
        // switch to the Sydney data, and the toast says "Updated".
        Device.location(true, -33.9, 151.2, "Circular Quay, Sydney", "Sydney");
        screen.findViewById(R.id.btn_refresh).performClick();
        Device.idle();
        assertEquals("Updated", ShadowToast.getTextOfLatestToast());
        assertEquals("Sydney", text(screen, R.id.tv_city));
        assertEquals("24°c", text(screen, R.id.tv_temp));
        assertEquals("15.8 km/h", text(screen, R.id.tv_wind));
    }

    @Test
    public void withGpsOffNothingIsRequestedUntilItIsOn() {
        Device.location(false, 51.51, -0.13, "Westminster, London", "London");
        WeatherActivity screen = Robolectric.setupActivity(WeatherActivity.class);
        // With location off, refresh requests nothing: the temperature stays empty and no toast
        // appears.
        screen.findViewById(R.id.btn_refresh).performClick();
        Device.idle();
        assertEquals("", text(screen, R.id.tv_temp));
        assertNull(ShadowToast.getLatestToast());
        // Once location is on, a refresh loads the London data.
        Device.location(true, 51.51, -0.13, "Westminster, London", "London");
        screen.findViewById(R.id.btn_refresh).performClick();
        Device.idle();
        assertEquals("7°c", text(screen, R.id.tv_temp));
    }

    @Test
    public void weatherBackButtonClosesAndBackKeyAsksForARating() {
        Device.location(false, 0, 0, "", "");
        WeatherActivity screen = Robolectric.setupActivity(WeatherActivity.class);
        // The back key asks for a rating first, while the back button below closes the screen
        // without asking.
        screen.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DlRateStar);
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.btn_back).performClick();
        // ButterKnife takes no other click until the main thread has run once more.
        Device.idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void startFetchesTheRemoteSettingsAndTheMainScreenActsOnThem() {
        Robolectric.setupActivity(SplashActivity.class);
        // Each default is the opposite of the expected value, so every assertion proves the splash
        // wrote that key.
        assertFalse(settings().getBoolean("IS_ALIVE_IN_STORE", true));
        assertTrue(settings().getBoolean("IS_SHOW_OUT", false));
        assertEquals("com.elletor.digitalcompass.gpscompass.plus", settings().getString("PACKAGE_NAME_RAPLACE", null));
        // A main screen started after the splash shows the upgrade notice from these stored
        // values.
        View upgrade = Robolectric.setupActivity(MainActivity.class).findViewById(R.id.view_upgradle);
        assertEquals(View.VISIBLE, upgrade.getVisibility());
    }

    @Test
    public void malformedOrMissingSettingsLeaveTheSavedValues() throws Exception {
        settings().edit().putBoolean("IS_ALIVE_IN_STORE", true).putString("PACKAGE_NAME_RAPLACE", "saved").commit();
        // The folder starts empty, so the first splash run finds no settings file.
        Path folder = Files.createTempDirectory("settings");
        Device.useStandIn(folder);
        Robolectric.setupActivity(SplashActivity.class);
        // The second run reads truncated JSON.
        Files.write(folder.resolve("compass5.txt"), "{\"datainit\": [{\"is-alive-store\": false".getBytes());
        Robolectric.setupActivity(SplashActivity.class);
        // The third run reads well-formed JSON holding only is-alive-store. The values saved
        // before all three runs still hold after each of them.
        Files.write(folder.resolve("compass5.txt"), "{\"datainit\": [{\"is-alive-store\": false}]}".getBytes());
        Robolectric.setupActivity(SplashActivity.class);
        assertTrue(settings().getBoolean("IS_ALIVE_IN_STORE", false));
        assertEquals("saved", settings().getString("PACKAGE_NAME_RAPLACE", null));
    }
}
