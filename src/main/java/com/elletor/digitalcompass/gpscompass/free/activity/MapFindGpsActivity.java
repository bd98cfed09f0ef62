/*
 * Shows a map screen with a compass heading readout, the device's coordinates and a place search.
 * onCreate may show an ad and takes a MyLocation from the "MY_LOCATION" extra. It registers a
 * connectivity receiver that runs setUpGPS whenever mobile or Wi-Fi is reported, warns when
 * offline, then builds the views and requests the map. The Listenhorizontal callbacks update the
 * heading text and show or hide the needle; CompassMap is started in onResume and stopped in
 * onPause and onStop. A tap on the search field opens place autocomplete, and the pick returns
 * through onActivityResult as a marker with the camera moved to it.
 */
package com.elletor.digitalcompass.gpscompass.free.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.elletor.digitalcompass.gpscompass.free.R;
import com.elletor.digitalcompass.gpscompass.free.callbacks.EditText;
import com.elletor.digitalcompass.gpscompass.free.callbacks.EnableSettingGPS;
import com.elletor.digitalcompass.gpscompass.free.callbacks.Listenhorizontal;
import com.elletor.digitalcompass.gpscompass.free.entity.ComonUtils;
import com.elletor.digitalcompass.gpscompass.free.entity.CompassMap;
import com.elletor.digitalcompass.gpscompass.free.entity.DialogWarningNotConnected;
import com.elletor.digitalcompass.gpscompass.free.entity.FindGPSMap;
import com.elletor.digitalcompass.gpscompass.free.entity.GpsDirection;
import com.elletor.digitalcompass.gpscompass.free.entity.GpsDirectionAsyncTask;
import com.elletor.digitalcompass.gpscompass.free.entity.MapManager;
import com.elletor.digitalcompass.gpscompass.free.entity.MyLocation;
import com.elletor.digitalcompass.gpscompass.free.entity.NetworkState;
import com.elletor.digitalcompass.gpscompass.free.laban.Constant;
import com.elletor.digitalcompass.gpscompass.free.laban.MasterAdInApp;

import java.util.ArrayList;

import org.w3c.dom.Document;

public class MapFindGpsActivity extends AppCompatActivity implements Listenhorizontal,
        EditText, LocationListener, View.OnClickListener, EnableSettingGPS {
    /**
     * Created in initViews with this activity passed for all three constructor arguments.
     */
    private CompassMap mCompassMap;
    private ImageView ivCompass;
    private ImageView ivChangeTypeMap;
    private ImageView ivBack;
    private TextView tvHeading;
    private TextView tvLocation1, tvLocation2;
    private GoogleMap mGoogleMap;
    private ImageView ivNeedle;
    /**
     * Comes from the "MY_LOCATION" extra or is replaced by setUpGPS. It is null when no extra was
     * passed, which is why onMapReady and onResume check it.
     */
    private MyLocation mMyLocation;
    /**
     * Last fix read from FindGPSMap in setUpGPS.
     */
    private double mLatitude;
    private double mLongitude;
    private FindGPSMap mFindGpsMap;
    private android.widget.EditText etLocation;
    private MapFragment mapFragment;
    /**
     * settingLocation reuses this value, so both its result and the place pick arrive in the same
     * branch of onActivityResult.
     */
    private static final int PLACE_AUTOCOMPLETE_REQUEST_CODE = 1;
    private String TAG = "Tag";
    /**
     * Point on which onMapReady centred the camera.
     */
    private LatLng latCurrent;
    private MapManager mapManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_map_compass);
        // The shared flag is set only when showAdMaster returns true. Each creation of this screen
        // tries again until one attempt succeeds, and later creations skip it.
        if (!Constant.IS_SHOW_AD_SCREEN_MAP) {
            if (MasterAdInApp.showAdMaster(this))
                Constant.IS_SHOW_AD_SCREEN_MAP = true;
        }
        mMyLocation = (MyLocation) getIntent().getSerializableExtra("MY_LOCATION");
        IntentFilter intentFilter = new IntentFilter(
                "android.net.conn.CONNECTIVITY_CHANGE");
        // Receiver callbacks run on the main thread after onCreate returns, so the text views from
        // initViews exist when setUpGPS writes to them. Each mobile or Wi-Fi report runs setUpGPS
        // again; other states are ignored.
        networkReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                int state = NetworkState.getConnectivityStatus(MapFindGpsActivity.this);
                if (state == NetworkState.TYPE_MOBILE || state == NetworkState.TYPE_WIFI) {
                    setUpGPS();
                }
            }
        };
        // Must stay paired with unregisterReceiver in onDestroy, since unregistering a receiver
        // that was never registered throws.
        registerReceiver(networkReceiver, intentFilter);
        // Only warns; the GPS setup waits for the receiver to report a connection.
        setUpNetwork();
        initViews();
    }

    private void setUpNetwork() {
        int state = NetworkState.getConnectivityStatus(this);
        if (state == NetworkState.TYPE_NOT_CONNECTED) {
            new DialogWarningNotConnected(this).show();
        }
    }

    /**
     * Reads a fresh fix only when there is no usable location: no MyLocation at all, or one whose
     * text is still "Wait..." or empty. In that case mMyLocation is replaced, and the latitude and
     * longitude from FindGPSMap are copied into it and shown in degree form. A location that
     * already has text is left as it is.
     */
    private void setUpGPS() {
        if (mMyLocation == null || mMyLocation.getLocation().equals("Wait...") || mMyLocation.getLocation().equals("")) {
            mMyLocation = new MyLocation();
            mFindGpsMap = new FindGPSMap(this, this);
            if (mFindGpsMap.canGetLocation()) {
                mLatitude = mFindGpsMap.getLatitude();
                mLongitude = mFindGpsMap.getLongitude();
                mMyLocation.setLongitude(mLongitude);
                mMyLocation.setLatitude(mLatitude);
                // Index 0 is used as the latitude text and index 1 as the longitude text.
                String[] result = ComonUtils.getFormattedLocationInDegree(mMyLocation.getLatitude(), mMyLocation.getLongitude());
                tvLocation1.setText(result[0]);
                tvLocation2.setText(result[1]);
            } else {
                mFindGpsMap.showSettingsAlert();
            }
        }
    }

    private void initViews() {
        mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map_fragment);
        // The map loads asynchronously. mGoogleMap stays null until onMapReady runs, which is why
        // onClick checks it. The camera is centred on mMyLocation at zoom 15, if there is one yet.
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                mapManager = new MapManager(MapFindGpsActivity.this, googleMap);
                mGoogleMap = googleMap;
                // mMyLocation can still be null here when no extra was passed and setUpGPS has not
                // run, and the camera then stays where the map starts.
                if (mMyLocation != null) {
                    latCurrent = new LatLng(mMyLocation.getLatitude(), mMyLocation.getLongitude());
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latCurrent, 15);
                    googleMap.animateCamera(cameraUpdate);
                }
            }
        });
        ivCompass = (ImageView) findViewById(R.id.my_map__iv_compass);
        ivNeedle = (ImageView) findViewById(R.id.my_map__iv_needle);
        ivBack = (ImageView) findViewById(R.id.map_iv__back);
        ivChangeTypeMap = (ImageView) findViewById(R.id.map__iv_type);
        ivChangeTypeMap.setOnClickListener(this);
        etLocation = (android.widget.EditText) findViewById(R.id.map_et__location);
        tvHeading = (TextView) findViewById(R.id.map__tv_c);
        tvLocation1 = (TextView) findViewById(R.id.tv_map__location_1);
        tvLocation2 = (TextView) findViewById(R.id.tv_map__location_2);
        // The needle and arrow views are handed over here, before onResume calls start().
        mCompassMap = new CompassMap(this, this, this);
        mCompassMap.ivNeedle = ivNeedle;
        mCompassMap.arrowView = ivCompass;
        etLocation.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    /**
     * Turns an azimuth in degrees into text such as "300°NW": the whole-degree part, cut off by
     * the int cast, followed by one of eight compass points of about 45 degrees each. North covers
     * 0 up to 23 and above 337 up to 360. The bands then step down from NW (293 to 337) to E (68
     * to 113). The rest falls to NE, which means 23 up to 68 and any value below 0 or above 360.
     * For example 45.7 gives "45°NE" and 22.9 gives "22°N".
     */
    @Override
    public void changeCoordinate(float azimut) {
        if ((azimut >= 0.0f && azimut < 23.0f) || (azimut <= 360.0f && azimut > 337.0f)) {
            tvHeading.setText((int) azimut + "°N");
        } else if (azimut >= 293.0f && azimut <= 337.0f) {
            tvHeading.setText((int) azimut + "°NW");
        } else if (azimut >= 293.0f && azimut <= 237.0f) {
            tvHeading.setText((int) azimut + "°NW");
        } else if (azimut >= 248.0f && azimut < 293.0f) {
            tvHeading.setText((int) azimut + "°W");
        } else if (azimut >= 203.0f && azimut < 248.0f) {
            tvHeading.setText((int) azimut + "°SW");
        } else if (azimut >= 158.0f && azimut < 203.0f) {
            tvHeading.setText((int) azimut + "°S");
        } else if (azimut >= 113.0f && azimut < 158.0f) {
            tvHeading.setText((int) azimut + "°SE");
        } else if (azimut >= 68.0f && azimut < 113.0f) {
            tvHeading.setText((int) azimut + "°E");
        } else {
            tvHeading.setText((int) azimut + "°NE");
        }
    }

    /**
     * This screen shows neither the magnetic reading nor roll and pitch, so both callbacks are
     * empty.
     */
    @Override
    public void updateMagnetich(double magnetich) {

    }

    @Override
    public void updateRoll(double roll, double pitch) {

    }

    @Override
    public void onScreenDown() {
        // GONE also removes the needle's layout space; onScreenUp makes it visible again.
        ivNeedle.setVisibility(View.GONE);
    }

    @Override
    public void onScreenUp() {
        ivNeedle.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping in both onPause and onStop keeps the compass off while the screen is not in the
        // foreground.
        if (mCompassMap != null) {
            mCompassMap.stop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mCompassMap != null)
            mCompassMap.start();
        // Rewriting the text on each resume also shows a MyLocation that setUpGPS replaced in the
        // meantime.
        if (mMyLocation != null) {
            String[] result = ComonUtils.getFormattedLocationInDegree(mMyLocation.getLatitude(), mMyLocation.getLongitude());
            tvLocation1.setText(result[0]);
            tvLocation2.setText(result[1]);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mCompassMap != null)
            mCompassMap.stop();
    }

    /**
     * The LocationListener callbacks are empty; coordinates come from FindGPSMap in setUpGPS
     * instead.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.map__iv_type:
                if (mGoogleMap != null) {
                    // Cycle normal -> hybrid -> satellite -> terrain -> normal
                    switch (mGoogleMap.getMapType()) {
                        // A map type not listed here, such as MAP_TYPE_NONE, is left unchanged.
                        case GoogleMap.MAP_TYPE_NORMAL:
                            mGoogleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                            break;
                        case GoogleMap.MAP_TYPE_SATELLITE:
                            mGoogleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                            break;
                        case GoogleMap.MAP_TYPE_TERRAIN:
                            mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                            break;
                        case GoogleMap.MAP_TYPE_HYBRID:
                            mGoogleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                            break;
                    }
                }
                break;
            case R.id.map_et__location:
                findPlace();
                break;
            case R.id.map_iv__back:
                finish();
                break;
        }
    }

    /**
     * Opens the place autocomplete screen in mode 2, and the pick comes back in onActivityResult
     * under PLACE_AUTOCOMPLETE_REQUEST_CODE. If Play services are missing or need repair, the
     * exceptions are caught and nothing is shown, so the tap has no visible effect.
     */
    public void findPlace() {
        try {
            Intent intent =
                    new PlaceAutocomplete
                            .IntentBuilder(2)
                            .build(this);
            startActivityForResult(intent, PLACE_AUTOCOMPLETE_REQUEST_CODE);
        } catch (GooglePlayServicesRepairableException e) {

        } catch (GooglePlayServicesNotAvailableException e) {

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK and result code 2 are handled; for any other code the map is left as it
        // is.
        if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // Clearing first removes earlier markers and any route line, so only the newest
                // pick is marked. mGoogleMap must already have been set by onMapReady at this
                // point.
                mGoogleMap.clear();
                Place place = PlaceAutocomplete.getPlace(this, data);
                LatLng latNeed = new LatLng(place.getLatLng().latitude, place.getLatLng().longitude);
                etLocation.setText(place.getName());
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latNeed, 15);
                // Appending "" turns the CharSequence name and address into Strings for the
                // marker's title and snippet.
                mGoogleMap.addMarker(new MarkerOptions().title(place.getName() + "").snippet(place.getAddress() + "").position(latNeed));
                mGoogleMap.animateCamera(cameraUpdate);
            } else if (resultCode == 2) {
                // The status is read from the result intent and its message is logged under TAG.
                Status status = PlaceAutocomplete.getStatus(this, data);
                Log.e(TAG, status.getStatusMessage());
            }
        }
    }

    /**
     * Asks GpsDirectionAsyncTask for a "driving" route between the two points and draws the line
     * when the handler gets the result. new Handler() binds to the calling thread's Looper, so
     * route must be called on such a thread, for example the main thread, and the drawing runs
     * there.
     */
    protected void route(LatLng sourcePosition, LatLng destPosition) {
        Handler handler = new Handler() {

            public void handleMessage(android.os.Message msg) {

                try {
                    // msg.obj is expected to hold the directions Document. A wrong type or a
                    // failed parse throws and is caught below, so no line is drawn.
                    Document doc = (Document) msg.obj;

                    GpsDirection md = new GpsDirection();
                    ArrayList<LatLng> directionPoint = md.getDirection(doc);
                    // A red line, 10 pixels wide, through the points in the order getDirection
                    // returned them.
                    PolylineOptions rectLine = new PolylineOptions().width(10).color(
                            Color.RED);

                    for (int i = 0; i < directionPoint.size(); i++) {
                        rectLine.add(directionPoint.get(i));
                    }

                    mGoogleMap.addPolyline(rectLine);
                    md.getDurationText(doc);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        new GpsDirectionAsyncTask(handler, sourcePosition, destPosition, "driving").execute();

    }

    /**
     * Opens the system location settings under the place-search request code, so on return only
     * RESULT_OK or code 2 leads to any action in onActivityResult.
     */
    @Override
    public void settingLocation() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(intent, PLACE_AUTOCOMPLETE_REQUEST_CODE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (networkReceiver != null)
            unregisterReceiver(networkReceiver);
    }

    /**
     * Assigned and registered in onCreate, and unregistered in onDestroy.
     */
    private BroadcastReceiver networkReceiver;
}
