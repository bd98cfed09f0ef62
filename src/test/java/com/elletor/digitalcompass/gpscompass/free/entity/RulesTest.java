/*
 * Checks three pieces of app logic under Robolectric: which network type is reported for the
 * active connection, how angles are averaged across north, and how coordinates are formatted as
 * degrees, minutes and seconds. Each test compares computed results with fixed expected values.
 */
package com.elletor.digitalcompass.gpscompass.free.entity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elletor.digitalcompass.gpscompass.free.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void networkStateIsTheConnectedActiveNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) Device.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Each row holds the active network type, 1 for connected or 0 for disconnected, and the
        // expected NetworkState; a connected Bluetooth network still counts as not connected.
        int[][] cases = {
                {ConnectivityManager.TYPE_WIFI, 1, NetworkState.TYPE_WIFI},
                {ConnectivityManager.TYPE_MOBILE, 1, NetworkState.TYPE_MOBILE},
                {ConnectivityManager.TYPE_WIFI, 0, NetworkState.TYPE_NOT_CONNECTED},
                {ConnectivityManager.TYPE_BLUETOOTH, 1, NetworkState.TYPE_NOT_CONNECTED}};
        for (int[] c : cases) {
            // The detailed state stays CONNECTED, so only the State argument decides the outcome.
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    c[0], 0, true, c[1] == 1 ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
            assertEquals(c[2], NetworkState.getConnectivityStatus(Device.app()));
        }
    }

    @Test
    public void meanAngleWrapsAroundNorth() {
        // 350 and 10 average to 0, not the arithmetic 180.
        assertEquals(0, new LocationInfo().getMeanAngle(Arrays.asList(350.0, 10.0)), 1e-9);
        assertEquals(-170, new LocationInfo().getMeanAngle(Arrays.asList(-160.0, 180.0)), 1e-9);
    }

    @Test
    public void secondsRoundIntoTheNextMinuteAndDegree() {
        assertArrayEquals(new String[]{"11°0'0.0\" N", "0°0'0.0\" E"},
                ComonUtils.getFormattedLocationInDegree(10.99999999, 0));
        // For -179.99997, 0.99997 degrees gives 59.9982 minutes, and 0.9982 minutes gives 59.892
        // seconds, which shows as 59.9.
        assertArrayEquals(new String[]{"0°30'0.0\" S", "179°59'59.9\" W"},
                ComonUtils.getFormattedLocationInDegree(-0.5, -179.99997));
    }
}
