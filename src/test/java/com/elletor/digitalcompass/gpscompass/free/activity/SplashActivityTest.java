/*
 * Checks SplashActivity's timer, with requests served from stubs/data. MainActivity is not started
 * after 4000 ms of main-looper time, but is started by 4300 ms with the splash finishing. It is
 * never started again after that.
 */
package com.elletor.digitalcompass.gpscompass.free.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elletor.digitalcompass.gpscompass.free.Device;
import com.elletor.digitalcompass.gpscompass.free.laban.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Paths;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void opensMainActivityOnceAfterItsTimer() throws Exception {
        Device.useStandIn(Paths.get("stubs/data"));
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // A further 5000 ms starts nothing, so the timer starts MainActivity only once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertNull(shadowOf(splash).getNextStartedActivity());
        // The ads stand-in never fills, so no screen has shown its interstitial.
        assertTrue(!Constant.IS_SHOW_AD_SCREEN_MAIN);
    }
}
