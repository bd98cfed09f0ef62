/*
 * Robolectric tests of MainActivity: heading, field strength and tilt from simulated sensor
 * events, the level bubble, and the no-sensor, no-network and location-off dialogs. They also
 * cover the address lookup after a connectivity broadcast, the torch, the buttons that open other
 * screens, the rating prompt and the upgrade notice. setUp gives every test compass sensors and
 * fine-location permission before any start. start keeps the activity in a field that text and
 * next read, so those helpers only work after start. Device supplies sensor events, positions and
 * the waits.
 */
package com.elletor.digitalcompass.gpscompass.free.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.elletor.digitalcompass.gpscompass.free.Device;
import com.elletor.digitalcompass.gpscompass.free.R;
import com.elletor.digitalcompass.gpscompass.free.entity.DialogWarningNotConnected;
import com.elletor.digitalcompass.gpscompass.free.entity.DialogWarringNoSensor;
import com.elletor.digitalcompass.gpscompass.free.entity.DlRateStar;
import com.elletor.digitalcompass.gpscompass.free.entity.MyLocation;
import com.elletor.digitalcompass.gpscompass.free.laban.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.Geocoding.class)
public class MainActivityTest {
    /**
     * Set by start and read by text and next. A second start replaces it.
     */
    private MainActivity activity;

    @Before
    public void setUp() {
        // Runs before each test, so a test that removes a sensor does so after these are added and
        // before start.
        Device.addCompassSensors();
        shadowOf(Device.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private MainActivity start() {
        activity = Robolectric.setupActivity(MainActivity.class);
        return activity;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Robolectric removes the intent it returns, so each call yields the next started screen
     * exactly once.
     */
    private Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void sensorsGiveHeadingFieldStrengthAndTilt() {
        start();
        // Flat, facing east: magnetic north lies along the phone's -x axis.
        Device.send(Sensor.TYPE_ACCELEROMETER, 0f, 0f, 9.81f);
        Device.send(Sensor.TYPE_MAGNETIC_FIELD, -20f, 0f, -40f);
        // North along −x means the phone's top faces east, giving 90°. The compass image turns the
        // opposite way, −90°.
        assertEquals("90°E", text(R.id.home__tv_c));
        assertEquals(-90f, activity.findViewById(R.id.home_iv_compass).getRotation(), 0.01f);
        // The field's length is √(400 + 1600) ≈ 44.7 μT, shown rounded to 45.
        assertEquals("45μT", text(R.id.home__tv_magnetic));
        assertEquals("X 0.0°", text(R.id.home__tv_x));
        assertEquals("Y 0.0°", text(R.id.home__tv_y));

        // Tilted 30° about the y axis, facing north.
        Device.send(Sensor.TYPE_ACCELEROMETER, 4.905f, 0f, 8.496f);
        // 9.81 × sin 30° = 4.905 and 9.81 × cos 30° = 8.496, so the gravity vector alone carries
        // the 30° tilt that X reports. This field keeps north straight ahead.
        Device.send(Sensor.TYPE_MAGNETIC_FIELD, -20f, 20f, -34.64f);
        assertEquals("0°N", text(R.id.home__tv_c));
        assertEquals("X 30.0°", text(R.id.home__tv_x));
    }

    @Test
    public void turningFaceDownHidesTheNeedleAndFaceUpShowsIt() {
        start();
        View needle = activity.findViewById(R.id.home_iv_ball);
        // Negative z gravity means the screen faces down.
        Device.send(Sensor.TYPE_ACCELEROMETER, 0f, 0f, -9.81f);
        assertEquals(View.GONE, needle.getVisibility());
        Device.send(Sensor.TYPE_ACCELEROMETER, 0f, 0f, 9.81f);
        assertEquals(View.VISIBLE, needle.getVisibility());
    }

    @Test
    public void headingSectorsNameTheCompassPoint() {
        start();
        // The cases cover all eight sectors and the wrap near 360. 350.7 shows as 350, so the
        // degrees are cut off rather than rounded, and 350 still counts as N.
        float[] headings = {0f, 350.7f, 45.2f, 90f, 135f, 180f, 225f, 270f, 300f};
        String[] texts = {"0°N", "350°N", "45°NE", "90°E", "135°SE", "180°S", "225°SW", "270°W", "300°NW"};
        for (int i = 0; i < headings.length; i++) {
            // Calls changeCoordinate directly, without sensors, so only the sector names and the
            // text format are exercised.
            activity.changeCoordinate(headings[i]);
            assertEquals(texts[i], text(R.id.home__tv_c));
        }
    }

    @Test
    public void accelerometerMovesTheBubbleInsideTheLevel() {
        start();
        View level = activity.findViewById(R.id.home__iv_bt_clocked);
        View bubble = activity.findViewById(R.id.bubble);
        Device.send(Sensor.TYPE_ACCELEROMETER, 3f, 0f, 9.5f);
        // The bubble moves through an animation, so the test runs it by hand: initialise it, start
        // it at 0 and read the transformation at 1000 ms.
        Animation animation = bubble.getAnimation();
        animation.initialize(1, 1, 1, 1);
        animation.setStartTime(0);
        Transformation transformation = new Transformation();
        animation.getTransformation(1000, transformation);
        float[] matrix = new float[9];
        transformation.getMatrix().getValues(matrix);
        // The bubble can travel from the level's centre by half the level's width minus half the
        // bubble's width, both taken with integer division.
        double free = level.getWidth() / 2 - bubble.getWidth() / 2;
        assertTrue(free > 0);
        // x acceleration over the vector's length, 3/√(9 + 90.25) ≈ 0.301, scales the free travel.
        // With no y acceleration the y offset is 0.
        assertEquals(3 / Math.sqrt(9 + 9.5 * 9.5) * free, matrix[Matrix.MTRANS_X], 0.01);
        assertEquals(0, matrix[Matrix.MTRANS_Y], 0.01);
    }

    @Test
    public void withoutACompassSensorTheWarningClosesTheApp() {
        // Removing only the magnetic sensor before start is enough to bring up the no-sensor
        // warning.
        shadowOf(Device.sensors()).removeSensor(Device.sensors().getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD));
        start();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DialogWarringNoSensor);
        Device.click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void connectivityBroadcastShowsTheAddressOfTheLastKnownPosition() throws Exception {
        Device.location(true, 21.0285, 105.8542, "1 Trang Tien, Hanoi", "Hanoi");
        start();
        // Until a connectivity broadcast arrives, the address keeps its placeholder.
        assertEquals("Wait...", text(R.id.home__tv_location));
        Device.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // waitFor polls until the address replaces the placeholder, because the lookup need not
        // finish within the broadcast call.
        Device.waitFor(() -> text(R.id.home__tv_location).equals("1 Trang Tien, Hanoi"));

        activity.findViewById(R.id.home__iv_bt_location).performClick();
        // The location button passes the looked-up address and both coordinates on to the next
        // screen.
        MyLocation location = (MyLocation) next().getSerializableExtra("MY_LOCATION");
        assertEquals("1 Trang Tien, Hanoi", location.getLocation());
        assertEquals(21.0285, location.getLatitude(), 1e-9);
        assertEquals(105.8542, location.getLongitude(), 1e-9);
    }

    @Test
    public void withLocationOffTheSettingsAlertOpensLocationSettings() {
        Device.location(false, 0, 0, "", "");
        start();
        Device.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Device.idle();
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("GPS is settings", shadowOf(alert).getTitle());
        Device.click(alert, AlertDialog.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, next().getAction());
        // With location off the address is never looked up, so it keeps its placeholder.
        assertEquals("Wait...", text(R.id.home__tv_location));
    }

    @Test
    public void offlineShowsTheNoNetworkDialog() {
        ConnectivityManager cm = (ConnectivityManager) Device.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is cleared before start because the warning is already showing once start
        // returns.
        shadowOf(cm).setActiveNetworkInfo(null);
        start();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogWarningNotConnected);
    }

    @Test
    public void onlineShowsNoWarning() {
        start();
        // With the default network and the compass sensors present, no dialog is shown at all.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void flashAsksForTheCameraThenTurnsTheTorchOnAndOff() {
        start();
        View flash = activity.findViewById(R.id.home__iv_bt_flash);
        flash.performClick();
        // Without CAMERA granted, the first click only requests the permission and opens no
        // camera.
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(ReflectionHelpers.getField(activity, "camera"));

        shadowOf(Device.app()).grantPermissions(Manifest.permission.CAMERA);
        // The flash feature must be declared as well. Without it the click shows the no-flash
        // alert, as the next test checks.
        shadowOf(Device.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        flash.performClick();
        Camera camera = ReflectionHelpers.getField(activity, "camera");
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        assertTrue(shadowOf(camera).isPreviewing());
        // Leaving the screen frees the camera; coming back lights the torch again.
        activity.onPause();
        assertTrue(shadowOf(camera).isReleased());
        // onResume opens a new Camera, so the field is read again before checking that it
        // previews.
        activity.onResume();
        camera = ReflectionHelpers.getField(activity, "camera");
        assertTrue(shadowOf(camera).isPreviewing());
        // A click while the torch is lit releases the camera and clears the field.
        flash.performClick();
        assertTrue(shadowOf(camera).isReleased());
        assertNull(ReflectionHelpers.getField(activity, "camera"));
    }

    @Test
    public void flashWithoutAFlashSaysSo() {
        shadowOf(Device.app()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(Device.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, false);
        start();
        activity.findViewById(R.id.home__iv_bt_flash).performClick();
        assertEquals("No Camera Flash", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
        assertNull(ReflectionHelpers.getField(activity, "camera"));
    }

    @Test
    public void buttonsOpenTheirScreens() {
        start();
        // Parallel arrays pair each button with its expected screen by index. The home location
        // text opens the same screen as the location button.
        int[] buttons = {R.id.home_iv_show_weather, R.id.home__iv_bt_location, R.id.home__iv_bt_map,
                R.id.home__tv_location, R.id.home__iv_bt_warning};
        Class<?>[] screens = {WeatherActivity.class, ShowGpsActivity.class, MapFindGpsActivity.class,
                ShowGpsActivity.class, NoteUsageActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            Intent intent = next();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // Only the location and map screens receive a MyLocation extra.
            assertEquals(screens[i] == ShowGpsActivity.class || screens[i] == MapFindGpsActivity.class,
                    intent.getSerializableExtra("MY_LOCATION") instanceof MyLocation);
        }
    }

    @Test
    public void notesBackIconClosesTheNotes() {
        NoteUsageActivity notes = Robolectric.setupActivity(NoteUsageActivity.class);
        notes.findViewById(R.id.iv_note__back).performClick();
        assertTrue(notes.isFinishing());
    }

    @Test
    public void backAsksForARatingUntilRated() {
        start();
        activity.onBackPressed();
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rate instanceof DlRateStar);
        assertFalse(activity.isFinishing());
        // The positive button stores RATED_IN_PLAY in SharedPrefFile and opens the store page for
        // this package. Once the flag is stored, back finishes.
        Device.click(rate, AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.getSharedPreferences("SharedPrefFile", 0).getBoolean("RATED_IN_PLAY", false));
        assertEquals("market://details?id=" + activity.getPackageName(), next().getDataString());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateStarOpensTheRatingWhoseExitLeaves() {
        start();
        activity.findViewById(R.id.home_iv_rate_star).performClick();
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rate instanceof DlRateStar);
        // The negative button finishes the activity without storing the rated flag.
        Device.click(rate, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
        assertFalse(activity.getSharedPreferences("SharedPrefFile", 0).getBoolean("RATED_IN_PLAY", false));
    }

    @Test
    public void upgradeNoticeShowsWhenNotInStoreAndOpensTheReplacement() {
        // With default preferences the notice is hidden.
        assertEquals(View.GONE, start().findViewById(R.id.view_upgradle).getVisibility());
        Device.app().getSharedPreferences("SharedPrefFile", 0).edit()
                .putBoolean("IS_ALIVE_IN_STORE", false).putString("PACKAGE_NAME_RAPLACE", "com.example.newer").commit();
        // A fresh start after these preference writes shows the notice, and clicking it opens the
        // store page for the replacement package.
        View upgrade = start().findViewById(R.id.view_upgradle);
        assertEquals(View.VISIBLE, upgrade.getVisibility());
        upgrade.performClick();
        assertEquals("market://details?id=com.example.newer", next().getDataString());
    }

    @Test
    public void unfilledInterstitialLeavesTheFlagDown() {
        start();
        // After idling, the interstitial flag is still false and the banner view is still present.
        Device.idle();
        assertFalse(Constant.IS_SHOW_AD_SCREEN_MAIN);
        assertNotNull(activity.findViewById(R.id.av_banner_home));
    }
}
