/*
 * Drives the app from launch to the weather screen on a Robolectric device and prints what each
 * screen displays, asserting nothing. start gives the device compass sensors and a position, lets
 * the splash screen's timer run, then builds MainActivity from the intent the splash started. It
 * feeds MainActivity a connectivity broadcast and sensor readings, and waits until the address has
 * replaced its placeholder. It then prints the view tree and any dialogs still showing, clicks the
 * weather button and prints WeatherActivity the same way. print walks each view tree depth first
 * and is the only output path.
 */
package com.elletor.digitalcompass.gpscompass.free;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Sensor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elletor.digitalcompass.gpscompass.free.activity.MainActivity;
import com.elletor.digitalcompass.gpscompass.free.activity.SplashActivity;
import com.elletor.digitalcompass.gpscompass.free.activity.WeatherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Starts the app as its launcher does, on a Robolectric device with a compass and a position, and
 * prints what the main screen and the weather screen show. Not a test: run it as the README says.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.Geocoding.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Device.addCompassSensors();
        Device.location(true, 21.0285, 105.8542, "1 Trang Tien, Hoan Kiem, Hanoi", "Hanoi");
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // Advances main-looper time 4.2 s in 100 ms steps. The 25 ms real sleeps give work on
        // other threads about a second of wall time in all.
        for (int i = 0; i < 42; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
        // Builds MainActivity from the intent the splash screen queued, so it starts with whatever
        // extras the splash put on it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        Device.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Device.send(Sensor.TYPE_ACCELEROMETER, 0f, 0f, 9.81f);
        // Gravity straight down with this field puts north along the phone's -x axis, so the
        // heading should read east.
        Device.send(Sensor.TYPE_MAGNETIC_FIELD, -20f, 0f, -40f);
        // Blocks until the address lookup replaces "Wait...", so the print below shows the
        // looked-up address.
        Device.waitFor(() -> !((TextView) main.findViewById(R.id.home__tv_location)).getText().toString().equals("Wait..."));
        System.out.println("MainActivity shows:");
        print(main.getWindow().getDecorView());
        // Robolectric keeps every shown dialog in this list, so only those still showing are
        // printed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("dialog: " + shadowOf((AlertDialog) dialog).getTitle() + ": " + shadowOf((AlertDialog) dialog).getMessage());
            }
        }
        main.findViewById(R.id.home_iv_show_weather).performClick();
        WeatherActivity weather = Robolectric.buildActivity(WeatherActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Device.waitFor(() -> ((TextView) weather.findViewById(R.id.tv_temp)).length() > 0);
        System.out.println("The weather button opens WeatherActivity, which shows:");
        print(weather.getWindow().getDecorView());
    }

    /**
     * A hidden view returns before the recursion, so its whole subtree is skipped. A text view
     * prints only when its text is non-empty, prefixed by its resource entry name when it has an
     * id. The compass dial has no text, so its rotation is printed instead.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId()) + ": ";
            System.out.println("  " + id + ((TextView) view).getText());
        } else if (view.getId() == R.id.home_iv_compass) {
            System.out.println("  home_iv_compass: dial turned " + view.getRotation() + "°");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
