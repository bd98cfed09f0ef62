/*
 * Robolectric tests of the two location screens, ShowGpsActivity and MapFindGpsActivity, opened
 * either with a MyLocation under "MY_LOCATION" or with no extra. They check the
 * degree-minute-second coordinate text, copying the address to the clipboard and sharing a maps
 * link. They also check the map camera and markers, map-type cycling, the rating prompt on back
 * and the location-settings alert. open, text and map are shared helpers. Position, address and
 * connectivity come from Device calls made before or after a screen opens.
 */
package com.elletor.digitalcompass.gpscompass.free.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.widget.TextView;

import com.elletor.digitalcompass.gpscompass.free.Device;
import com.elletor.digitalcompass.gpscompass.free.R;
import com.elletor.digitalcompass.gpscompass.free.entity.DlRateStar;
import com.elletor.digitalcompass.gpscompass.free.entity.MyLocation;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.Geocoding.class)
public class LocationScreensTest {

    /**
     * Builds the screen and takes it to resumed with a MyLocation extra holding the given address
     * and coordinates, under the key the main screen also uses when it opens these screens.
     */
    private static <T extends Activity> T open(Class<T> screen, String address, double lat, double lng) {
        MyLocation location = new MyLocation();
        location.setLocation(address);
        location.setLatitude(lat);
        location.setLongitude(lng);
        return Robolectric.buildActivity(screen, new Intent().putExtra("MY_LOCATION", location)).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * getMapAsync hands over the map through a callback, so a one-element array captures it and
     * Device.idle lets the callback run. The result is null if the callback never fired.
     */
    private static GoogleMap map(Activity activity, int id) {
        GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) activity.getFragmentManager().findFragmentById(id)).getMapAsync(googleMap -> map[0] = googleMap);
        Device.idle();
        return map[0];
    }

    @Test
    @Config(qualifiers = "w480dp-h800dp")
    public void locationScreenShowsCopiesAndSharesThePosition() {
        ShowGpsActivity screen = open(ShowGpsActivity.class, "Times Square, New York", 40.758, -73.9855);
        assertTrue(screen.findViewById(R.id.info__map_view).getHeight() > 0);
        assertEquals(0, screen.findViewById(R.id.info__ad_view_express).getHeight());
        // For 40.758, 0.758×60 = 45.48 gives 45', and 0.48×60 = 28.8 gives 28.8". The positive
        // sign picks N.
        assertEquals("40°45'28.8\" N", text(screen, R.id.info__tv_lati));
        // −73.9855 gives 73°, then 0.9855×60 = 59.13 gives 59' and 0.13×60 = 7.8 gives 7.8". The
        // negative sign picks W.
        assertEquals("73°59'7.8\" W", text(screen, R.id.info__tv_longti));
        assertEquals("Times Square, New York", text(screen, R.id.info__tv_location));

        screen.findViewById(R.id.ln_copy_address).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Times Square, New York", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Text has been copied to clipboard!", ShadowToast.getTextOfLatestToast());

        // Sharing wraps the send intent in a chooser. Its text is a maps link built from the
        // latitude and longitude exactly as they were passed in.
        screen.findViewById(R.id.ln_copy_lalong).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://www.google.com/maps/place/40.758,-73.9855", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void connectivityCentresTheMapAndLooksUpAMissingAddress() throws Exception {
        Device.location(true, -33.8688, 151.2093, "Sydney Opera House", "Sydney");
        // Opens with an empty address at 0,0, so the screen must take both the coordinates and the
        // address from the device once the connectivity broadcast arrives.
        ShowGpsActivity screen = open(ShowGpsActivity.class, "", 0, 0);
        Device.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Device.waitFor(() -> text(screen, R.id.info__tv_location).equals("Sydney Opera House"));
        // For −33.8688, 0.8688×60 = 52.128 gives 52', and 0.128×60 = 7.68 rounds to 7.7". The
        // negative sign picks S.
        assertEquals("33°52'7.7\" S", text(screen, R.id.info__tv_lati));
        assertEquals("151°12'33.5\" E", text(screen, R.id.info__tv_longti));
        // The camera is centred on the device position at zoom 15, not on the 0,0 the screen was
        // opened with.
        CameraPosition camera = map(screen, R.id.info__map_view).getCameraPosition();
        assertEquals(-33.8688, camera.target.latitude, 1e-9);
        assertEquals(151.2093, camera.target.longitude, 1e-9);
        // The share link also uses the device position rather than the opening coordinates.
        assertEquals(15f, camera.zoom, 0);
        screen.findViewById(R.id.ln_copy_lalong).performClick();
        Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://www.google.com/maps/place/-33.8688,151.2093", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void offlineWithNoLocationTheScreensStayUp() {
        // With no active network and no extra intent, both screens must open without throwing.
        // Copying the empty address then shows no toast.
        shadowOf((ConnectivityManager) Device.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.setupActivity(MapFindGpsActivity.class);
        Device.idle();
        ShowGpsActivity screen = Robolectric.setupActivity(ShowGpsActivity.class);
        screen.findViewById(R.id.ln_copy_address).performClick();
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void locationScreenBackAsksForARatingUntilRated() {
        ShowGpsActivity screen = open(ShowGpsActivity.class, "Hanoi", 21, 105);
        // The first back press shows the rating dialog instead of finishing.
        screen.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DlRateStar);
        assertTrue(!screen.isFinishing());
        // Writes the key the rating dialog stores, so the next back press finishes directly.
        screen.getSharedPreferences("SharedPrefFile", 0).edit().putBoolean("RATED_IN_PLAY", true).commit();
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        ShowGpsActivity other = open(ShowGpsActivity.class, "Hanoi", 21, 105);
        // The back icon on a second screen finishes it too. The rated flag is still set from
        // above.
        other.findViewById(R.id.info__iv_back).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void mapScreenShowsHeadingAndPositionAndCyclesMapTypes() {
        Device.addCompassSensors();
        MapFindGpsActivity screen = open(MapFindGpsActivity.class, "London", 51.5074, -0.1278);
        Device.send(Sensor.TYPE_ACCELEROMETER, 0f, 0f, 9.81f);
        // Gravity down with north along −y puts the phone's top toward south. The heading
        // therefore reads 180°S and the compass image turns −180°.
        Device.send(Sensor.TYPE_MAGNETIC_FIELD, 0f, -20f, -40f);
        assertEquals("180°S", text(screen, R.id.map__tv_c));
        assertEquals(-180f, screen.findViewById(R.id.my_map__iv_compass).getRotation(), 0.01f);
        // For 51.5074, 0.5074×60 = 30.444 gives 30', and 0.444×60 = 26.64 rounds to 26.6". −0.1278
        // gives 0° 7' 40.1" W by the same steps.
        assertEquals("51°30'26.6\" N", text(screen, R.id.tv_map__location_1));
        assertEquals("0°7'40.1\" W", text(screen, R.id.tv_map__location_2));

        GoogleMap map = map(screen, R.id.map_fragment);
        assertEquals(51.5074, map.getCameraPosition().target.latitude, 1e-9);
        // Four clicks go hybrid, satellite, terrain, normal. The last step checks that the cycle
        // wraps back to normal.
        int[] cycle = {GoogleMap.MAP_TYPE_HYBRID, GoogleMap.MAP_TYPE_SATELLITE, GoogleMap.MAP_TYPE_TERRAIN, GoogleMap.MAP_TYPE_NORMAL};
        for (int type : cycle) {
            screen.findViewById(R.id.map__iv_type).performClick();
            assertEquals(type, map.getMapType());
        }
        screen.findViewById(R.id.map_iv__back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void mapSearchPutsThePickedPlaceOnTheMap() {
        MapFindGpsActivity screen = open(MapFindGpsActivity.class, "London", 51.5074, -0.1278);
        GoogleMap map = map(screen, R.id.map_fragment);
        screen.findViewById(R.id.map_et__location).performClick();
        // Clicking the search field starts a picker for a result. The same request intent is
        // reused below to return each result.
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;

        // A cancelled pick adds no marker and leaves the search text empty.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertEquals(0, map.getMarkers().size());
        assertEquals("", text(screen, R.id.map_et__location));

        // Picked twice: each pick clears the map first, so one marker stays.
        Place place = new Place("Big Ben", "Westminster, London", new LatLng(51.5007, -0.1246));
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(PlaceAutocomplete.EXTRA_PLACE, place));
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(PlaceAutocomplete.EXTRA_PLACE, place));
        assertEquals(1, map.getMarkers().size());
        MarkerOptions marker = map.getMarkers().get(0);
        assertEquals("Big Ben", marker.getTitle());
        assertEquals("Westminster, London", marker.getSnippet());
        assertEquals(51.5007, marker.getPosition().latitude, 1e-9);
        // The camera moves to the picked place, checked here by its longitude −0.1246.
        assertEquals(-0.1246, map.getCameraPosition().target.longitude, 1e-9);
        assertEquals("Big Ben", text(screen, R.id.map_et__location));
    }

    @Test
    public void mapWithLocationOffAndNoLocationOffersTheSettings() {
        Device.location(false, 0, 0, "", "");
        // The connectivity broadcast is sticky on a device: the screen receives it as it registers.
        Device.app().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The screen opens with no MY_LOCATION extra while location is off, so the settings alert
        // comes up as it starts.
        MapFindGpsActivity screen = Robolectric.setupActivity(MapFindGpsActivity.class);
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("GPS is settings", shadowOf(alert).getTitle());
        Device.click(alert, AlertDialog.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
        // A further broadcast after the settings screen was opened must be handled without
        // throwing. Nothing more is asserted.
        Device.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Device.idle();
    }
}
