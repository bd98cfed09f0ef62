package com.elletor.digitalcompass.gpscompass.free;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSensor;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import server.StandInServer;

/** What the tests set on the Robolectric device, and the local stand-in server. */
public class Device {
    private static HttpServer server;

    /** Starts the stand-in (in place of the one before), serving the folder, and points both settings at it. */
    public static void useStandIn(Path folder) throws Exception {
        if (server != null) {
            server.stop(0);
        }
        server = StandInServer.start(0, folder, Paths.get("stubs/data/weather.csv"));
        String base = "http://localhost:" + server.getAddress().getPort();
        System.setProperty("compass.settings.url", base + "/compass5.txt");
        System.setProperty("compass.weather.url", base);
    }

    /** Runs the main looper until the condition holds, for at most 10 seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a dialog's button and runs the click that the dialog posts. */
    public static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Location permission, the GPS provider on or off, a last known position and its address. */
    public static void location(boolean on, double lat, double lng, String addressLine, String town) {
        shadowOf(app()).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        LocationManager manager = (LocationManager) app().getSystemService(Application.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        Address address = new Address(Locale.US);
        address.setAddressLine(0, addressLine);
        address.setLocality(town);
        Geocoding.addresses = Collections.singletonList(address);
    }

    /** The Geocoder of every test that names it in @Config(shadows): it answers with the address set above. */
    @Implements(Geocoder.class)
    public static class Geocoding {
        static List<Address> addresses = Collections.emptyList();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return addresses;
        }
    }

    public static SensorManager sensors() {
        return (SensorManager) app().getSystemService(Application.SENSOR_SERVICE);
    }

    public static void addCompassSensors() {
        shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
    }

    /** A reading of the sensor of that type, handed to the listeners registered for it. */
    public static void send(int type, float... values) {
        Sensor sensor = sensors().getDefaultSensor(type);
        shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, values).build(), sensor);
    }
}
