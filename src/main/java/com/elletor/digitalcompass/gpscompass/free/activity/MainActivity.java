/*
 * Main compass screen: it builds the views and ad banner, asks for fine-location permission, and
 * then reads the GPS position and asks for a place name once permission is granted or the network
 * comes up. Accelerometer readings are low-pass filtered and turned into a pixel offset that moves
 * a bubble-level image. The activity implements several callback interfaces whose methods write
 * the heading, magnetic field, roll and place text into the views. onResume and onPause start and
 * stop the compass helper, the sensor listeners and the torch, while checkFlash keeps the wanted
 * torch state across pauses. initViews must run before setUpGPS, because setUpGPS writes into the
 * mMyLocation object that initViews creates.
 */
package com.elletor.digitalcompass.gpscompass.free.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.multidex.MultiDex;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.elletor.digitalcompass.gpscompass.free.R;
import com.elletor.digitalcompass.gpscompass.free.callbacks.CloseApp;
import com.elletor.digitalcompass.gpscompass.free.callbacks.EditText;
import com.elletor.digitalcompass.gpscompass.free.callbacks.EnableSettingGPS;
import com.elletor.digitalcompass.gpscompass.free.callbacks.GetInfoGPSAsyn;
import com.elletor.digitalcompass.gpscompass.free.callbacks.Listenhorizontal;
import com.elletor.digitalcompass.gpscompass.free.callbacks.UpdateInfoGps;
import com.elletor.digitalcompass.gpscompass.free.entity.ComonUtils;
import com.elletor.digitalcompass.gpscompass.free.entity.CompassMap;
import com.elletor.digitalcompass.gpscompass.free.entity.Const;
import com.elletor.digitalcompass.gpscompass.free.entity.DialogWarningNotConnected;
import com.elletor.digitalcompass.gpscompass.free.entity.DialogWarringNoSensor;
import com.elletor.digitalcompass.gpscompass.free.entity.DlRateStar;
import com.elletor.digitalcompass.gpscompass.free.entity.FindGPSMap;
import com.elletor.digitalcompass.gpscompass.free.entity.LocationInfo;
import com.elletor.digitalcompass.gpscompass.free.entity.MyLocation;
import com.elletor.digitalcompass.gpscompass.free.entity.MyTextView;
import com.elletor.digitalcompass.gpscompass.free.entity.NetworkState;
import com.elletor.digitalcompass.gpscompass.free.laban.CompassConfig;
import com.elletor.digitalcompass.gpscompass.free.laban.Constant;
import com.elletor.digitalcompass.gpscompass.free.laban.MasterAdInApp;
import com.elletor.digitalcompass.gpscompass.free.promote.UpgradelView;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements Listenhorizontal, View.OnClickListener,
        EditText, CloseApp, UpdateInfoGps, EnableSettingGPS, SensorEventListener {

    /**
     * Request code passed to requestPermissions and checked again in both
     * onRequestPermissionsResult and onActivityResult.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;

    private static final String TAG = "CompassActivity";

    private ImageView ivCompass;

    private ImageView ivBgLock;

    private TextView tvC;

    private ImageView ivWarning, ivRateStar;

    private LinearLayout ivShowWeather;

    private ImageView ivCenter;

    private ImageView ivNeedle;

    private ImageView ivLineCenter;

    private LinearLayout ivBtMap;

    private LinearLayout ivBtFlashLight;

    private LinearLayout ivBtLocation;

    /**
     * Last coordinates read in setUpGPS, which copies them into mMyLocation.
     */
    private double mLongitude;

    private double mLatitude;

    /**
     * Null while the torch is off: startFlashLight opens the camera when it needs one, and
     * releases and nulls it when switching off.
     */
    private Camera camera;

    private MyTextView tvMagnetic;

    private TextView tvLocation;

    private MyTextView tvX;

    private MyTextView tvY;

    private BroadcastReceiver networkReceiver;

    private AdView avBanner;

    private FindGPSMap mFindGpsMap;

    /**
     * Passed as the "MY_LOCATION" extra to the GPS and map screens, so it carries whatever
     * coordinates and place text have been set by the time a button is tapped.
     */
    private MyLocation mMyLocation;

    private GetInfoGPSAsyn mGetInfoGPSAsyn;

    private CompassMap compassMap;

    /**
     * The bubble moves inside bubbleLevel, and getInclinations uses both views' widths to limit
     * how far it travels.
     */
    private ImageView bubble;
    private ImageView bubbleLevel;

    /**
     * While 0, onSensorChanged runs the accelerometer branch and onResume adds an extra
     * orientation registration; nothing shown changes it.
     */
    int method = 0;

    SensorManager sensorManager;
    Sensor orientation;
    Sensor accelerometer;
    Sensor magnetometer;

    /**
     * Both stay null until their first reading; a rotation matrix is built only when neither is
     * null.
     */
    float[] mGravity;
    float[] mGeomagnetic;

    /**
     * Filter weight for lowPass: each new reading moves the stored value 30% of the way, e.g.
     * stored 0 and reading 10 give 3.
     */
    float BETA = 0.3f;
    /**
     * The torch state the user asked for; it survives onPause, which turns the torch off and
     * releases the camera.
     */
    boolean checkFlash = false;

    /**
     * The start values hold the bubble's last animated offset, so the next animation begins where
     * the previous one ended; the current values hold the new target in pixels.
     */
    private double inclination, startInclinationX, currentInclinationX, startInclinationY, currentInclinationY, currentSway;
    private boolean bubble_locked = false;

    /**
     * Sliding window of the most recent azimuths, at most 5, averaged by getMeanAngle.
     */
    List<Double> sample = new ArrayList<Double>();
    LocationInfo mean = new LocationInfo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_compass);
        MultiDex.install(this);
        // initViews must run first: it creates mMyLocation, which setUpGPS writes to, and
        // compassMap, which onResume starts.
        initViews();
        setupLevelView();
        // The result is ignored; when permission is already granted, GPS setup is started by the
        // connectivity receiver below.
        checkLocationPermission();
        CompassConfig.startApp(this);
        // The flag is static, so once an ad has shown it is not tried again while the process
        // lives, even if the activity is re-created.
        if (!Constant.IS_SHOW_AD_SCREEN_MAIN) {
            boolean result = MasterAdInApp.showAdMaster(this);
            if (result) {
                Constant.IS_SHOW_AD_SCREEN_MAIN = true;
            }
        }
        IntentFilter mNetworkStateFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Each broadcast that reports mobile or Wi-Fi calls setUpGPS again, which builds fresh
        // helpers and repeats the location lookup.
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int isNetConnect = NetworkState.getConnectivityStatus(MainActivity.this);
                if (isNetConnect == NetworkState.TYPE_MOBILE || isNetConnect == NetworkState.TYPE_WIFI) {
                    setUpGPS();
                }

            }
        };
        // Paired with the unregisterReceiver call in onDestroy; moving either call needs the other
        // one moved too.
        registerReceiver(networkReceiver, mNetworkStateFilter);
        int isNetConnect = NetworkState.getConnectivityStatus(this);
        // Only warns the user; recovery comes from the receiver when a connection appears.
        if (isNetConnect == NetworkState.TYPE_NOT_CONNECTED) {
            DialogWarningNotConnected dialogWarningNotConnected = new DialogWarningNotConnected(this);
            dialogWarningNotConnected.show();
        }

    }

    /**
     * Looks up the three sensors that onResume registers. bubbleLevel uses the same view id as
     * ivBgLock.
     */
    private void setupLevelView() {
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        bubbleLevel = (ImageView) findViewById(R.id.home__iv_bt_clocked);
        bubble = (ImageView) findViewById(R.id.bubble);
        orientation = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
    }

    /**
     * Returns true only if fine location is already granted. Otherwise it starts a request,
     * directly or after a rationale dialog, and returns false; the user's answer arrives later in
     * onRequestPermissionsResult.
     */
    public boolean checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {


            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {

                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.

                //Prompt the user once explanation has been shown
                new AlertDialog.Builder(this)
                        .setTitle("GPS is settings")
                        .setMessage("GPS is not enabled. Do you want to go to settings menu?")
                        .setPositiveButton("Setting", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the positive button asks for permission; closing the dialog
                                // in any other way requests nothing.
                                ActivityCompat.requestPermissions(MainActivity.this,
                                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                        MY_PERMISSIONS_REQUEST_LOCATION);
                            }
                        })
                        .create()
                        .show();


            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            }
            return false;
        } else {
            return true;
        }
    }


    /**
     * Builds new helpers on every call, with this activity as both listeners. If a location is
     * available, the coordinates go into the fields and into mMyLocation and are passed to the
     * lookup as (latitude, longitude); if not, the helper shows its settings alert.
     */
    private void setUpGPS() {
        mGetInfoGPSAsyn = new GetInfoGPSAsyn(this, this);
        mFindGpsMap = new FindGPSMap(this, this);
        if (mFindGpsMap.canGetLocation()) {
            mLatitude = mFindGpsMap.getLatitude();
            mLongitude = mFindGpsMap.getLongitude();
            // mMyLocation must already exist here, which holds because initViews runs in onCreate
            // before any path reaches this method.
            mMyLocation.setLongitude(mLongitude);
            mMyLocation.setLatitude(mLatitude);
            mGetInfoGPSAsyn.execute(mLatitude, mLongitude);
        } else {
            mFindGpsMap.showSettingsAlert();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A cancelled request can deliver empty arrays, hence the length check. The camera request
        // code 100 is not handled, so after granting it the user must tap the flash button again.
        if (requestCode == MY_PERMISSIONS_REQUEST_LOCATION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setUpGPS();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only results carrying MY_PERMISSIONS_REQUEST_LOCATION re-run setUpGPS; any other
            // request code is ignored.
            case MY_PERMISSIONS_REQUEST_LOCATION:
                setUpGPS();
                break;
        }
    }

    private void initViews() {
        initAds();
        UpgradelView upgradelView = (UpgradelView) findViewById(R.id.view_upgradle);
        upgradelView.setOnClickListener(this);
        // IS_ALIVE_IN_STORE defaults to true, so the upgrade view stays
        // hidden unless the flag is explicitly false.
        SharedPreferences settings = getSharedPreferences("SharedPrefFile", MODE_PRIVATE);
        boolean alive = settings.getBoolean("IS_ALIVE_IN_STORE", true);
        if (!alive) {
            upgradelView.setVisibility(View.VISIBLE);
        }
        // Created before setUpGPS can ever run, so its setters always have a target.
        mMyLocation = new MyLocation();
        mMyLocation.setLocation("");
        tvLocation = (TextView) findViewById(R.id.home__tv_location);
        tvLocation.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        tvLocation.setSelected(true);
        // "Wait..." also acts as a marker: onResume compares the text against it to decide whether
        // to retry GPS setup, so both strings must change together.
        tvLocation.setText("Wait...");
        tvLocation.setOnClickListener(this);
        tvMagnetic = (MyTextView) findViewById(R.id.home__tv_magnetic);
        tvX = (MyTextView) findViewById(R.id.home__tv_x);
        tvY = (MyTextView) findViewById(R.id.home__tv_y);
        ivShowWeather = (LinearLayout) findViewById(R.id.home_iv_show_weather);
        ivCenter = (ImageView) findViewById(R.id.home_iv_center);
        ivNeedle = (ImageView) findViewById(R.id.home_iv_ball);
        ivLineCenter = (ImageView) findViewById(R.id.home_iv_line_center);
        ivWarning = (ImageView) findViewById(R.id.home__iv_bt_warning);
        ivRateStar = (ImageView) findViewById(R.id.home_iv_rate_star);
        ivBtMap = (LinearLayout) findViewById(R.id.home__iv_bt_map);
        ivBtFlashLight = (LinearLayout) findViewById(R.id.home__iv_bt_flash);
        ivBtLocation = (LinearLayout) findViewById(R.id.home__iv_bt_location);
        ivWarning.setOnClickListener(this);
        ivRateStar.setOnClickListener(this);
        ivBtLocation.setOnClickListener(this);
        ivBtMap.setOnClickListener(this);
        ivBtFlashLight.setOnClickListener(this);
        ivShowWeather.setOnClickListener(this);
        tvC = (TextView) findViewById(R.id.home__tv_c);
        ivCompass = (ImageView) findViewById(R.id.home_iv_compass);
        compassMap = new CompassMap(this, this, this);
        // The warning is shown after compassMap has been built, and onResume still starts it
        // whether or not the dialog is showing.
        if (!Const.IS_SENSOR) {
            DialogWarringNoSensor dialogWarringNoSensor = new DialogWarringNoSensor(this, this);
            dialogWarringNoSensor.show();
        }

        // These views are assigned after construction but before onResume calls
        // compassMap.start().
        compassMap.arrowView = (ImageView) findViewById(R.id.home_iv_compass);
        compassMap.ivNeedle = ivNeedle;

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        ivBgLock = (ImageView) findViewById(R.id.home__iv_bt_clocked);
    }


    private void initAds() {
        avBanner = (AdView) findViewById(R.id.av_banner_home);
        // Every callback is empty, so ad loading, failure or clicks have no effect on the screen.
        avBanner.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {

            }
        });
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        avBanner.loadAd(adRequest);
    }


    private void goToMap() {
        Intent intent = new Intent(this, MapFindGpsActivity.class);
        // putExtra with an object requires MyLocation to be Serializable or Parcelable; the same
        // key is used for ShowGpsActivity.
        intent.putExtra("MY_LOCATION", mMyLocation);
        startActivity(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Stops the compass and removes this listener from every sensor, so no sensor callbacks
        // arrive while paused.
        compassMap.stop();
        sensorManager.unregisterListener(MainActivity.this);
        // Lets other apps have the camera. checkFlash stays true, so onResume lights it again.
        if (camera != null) {
            startFlashLight(false);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        compassMap.start();
        if (checkFlash) {
            startFlashLight(true);
        }
        // Retries only when no place text has arrived yet and setUpGPS has already run once
        // (mFindGpsMap is set); the first attempt comes from the receiver or the permission
        // result.
        if (tvLocation.getText().toString().equals("Wait...") && mFindGpsMap != null) {
            setUpGPS();
        }

        if (method == 0) {
            sensorManager.registerListener(this, orientation, SensorManager.SENSOR_DELAY_GAME);
        }

        // All three sensors report at game rate to onSensorChanged; inside the method == 0 switch
        // only accelerometer events change state.
        sensorManager.registerListener(this, orientation, SensorManager.SENSOR_DELAY_GAME);
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_GAME);

    }

    @Override
    protected void onStop() {
        super.onStop();
        compassMap.stop();

    }

    @Override
    public void onScreenDown() {
        // Screen facing down hides the needle; onScreenUp shows it again and hides the center
        // line.
        ivNeedle.setVisibility(View.GONE);
    }

    @Override
    public void onScreenUp() {
        ivLineCenter.setVisibility(View.GONE);
        ivNeedle.setVisibility(View.VISIBLE);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view's id: each case opens a screen, toggles the torch or shows
        // the rating dialog.
        switch (v.getId()) {
            case R.id.home_iv_show_weather: {
                Intent intent = new Intent(this, WeatherActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.home__iv_bt_location: {
                Intent intent = new Intent(this, ShowGpsActivity.class);
                intent.putExtra("MY_LOCATION", mMyLocation);
                startActivity(intent);
            }
            break;
            case R.id.home__iv_bt_flash: {
                // From API 23 camera access is a runtime permission; without it this tap only
                // starts the request (code 100) and does nothing else.
                if (Build.VERSION.SDK_INT >= 23) {
                    int hasCameraPermission = checkSelfPermission(android.Manifest.permission.CAMERA);
                    if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, 100);
                    } else {
                        PackageManager pm = getPackageManager();
                        if (ComonUtils.isFlashSupported(pm)) {
                            // checkFlash tracks the torch state and is flipped after each
                            // startFlashLight call.
                            if (checkFlash) {
                                startFlashLight(false);
                                checkFlash = false;
                            } else {
                                startFlashLight(true);
                                checkFlash = true;
                            }

                        } else {
                            AlertDialog alert = new AlertDialog.Builder(this).create();
                            // Sets the dialog window type to TYPE_APPLICATION before it is shown.
                            alert.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
                            alert.setTitle("No Camera Flash");
                            alert.setMessage("The device\'s camera doesn\'t support flash.");
                            alert.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new
                                    DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            Log.e("err", "The device\'s camera doesn\'t support flash.");
                                        }
                                    });
                            alert.show();
                        }
                    }
                } else {
                    // Below API 23 the camera permission comes with installation, so the torch
                    // toggles directly.
                    PackageManager pm = getPackageManager();
                    if (ComonUtils.isFlashSupported(pm)) {
                        if (checkFlash) {
                            startFlashLight(false);
                            checkFlash = false;
                        } else {
                            startFlashLight(true);
                            checkFlash = true;
                        }

                    } else {
                        AlertDialog alert = new AlertDialog.Builder(this).create();
                        alert.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
                        alert.setTitle("No Camera Flash");
                        alert.setMessage("The device\'s camera doesn\'t support flash.");
                        alert.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new
                                DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        Log.e("err", "The device\'s camera doesn\'t support flash.");
                                    }
                                });
                        alert.show();
                    }
                }
            }
            break;
            case R.id.home__iv_bt_map: {
                goToMap();
            }
            break;
            case R.id.home__tv_location: {
                Intent intent = new Intent(this, ShowGpsActivity.class);
                intent.putExtra("MY_LOCATION", mMyLocation);
                startActivity(intent);
            }
            break;
            case R.id.home__iv_bt_warning: {
                Intent intent = new Intent(this, NoteUsageActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.home_iv_rate_star:
                new DlRateStar(this).show();
                break;
            case R.id.view_upgradle:
                // Opens the store page for the package name saved under "PACKAGE_NAME_RAPLACE",
                // falling back to this app's own package name.
                DlRateStar.openStorePage(this, getSharedPreferences("SharedPrefFile", MODE_PRIVATE).getString("PACKAGE_NAME_RAPLACE", getPackageName()));
                break;
        }
    }

    /**
     * Opens the camera only if none is held. Turning on sets torch mode and starts a preview on an
     * off-screen SurfaceTexture. Turning off clears the mode, stops the preview, and releases and
     * nulls the camera, so the next call opens it again.
     */
    public void startFlashLight(boolean isFlashOn) {
        if (camera == null) {
            camera = Camera.open();
        }
        Camera.Parameters params = camera.getParameters();
        if (isFlashOn) {
            params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(params);

            SurfaceTexture mPreviewTexture = new SurfaceTexture(0);
            try {
                // A failure to attach the texture is swallowed and the preview is started anyway.
                camera.setPreviewTexture(mPreviewTexture);
            } catch (IOException ex) {
            }
            camera.startPreview();
        } else {
            params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(params);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Maps a heading in degrees to eight 45° sectors around the compass points, with north
     * spanning [0, 23) and (337, 360]. For example, 300 falls in 293–337 and shows "300°NW", while
     * 337.5 counts as north but shows "337°N" because the cast truncates. Values outside 0–360
     * leave the text unchanged.
     */
    @Override
    public void changeCoordinate(float floatNumber) {
        if ((floatNumber >= 0 && floatNumber < 23) || (floatNumber <= 360 && floatNumber > 337)) {
            tvC.setText((int) floatNumber + "°N");
        } else if (floatNumber >= 293 && floatNumber <= 337) {
            tvC.setText((int) floatNumber + "°NW");
        } else if (floatNumber >= 248 && floatNumber < 293) {
            tvC.setText((int) floatNumber + "°W");
        } else if (floatNumber >= 203 && floatNumber < 248) {
            tvC.setText((int) floatNumber + "°SW");
        } else if (floatNumber >= 158 && floatNumber < 203) {
            tvC.setText((int) floatNumber + "°S");
        } else if (floatNumber >= 113 && floatNumber < 158) {
            tvC.setText((int) floatNumber + "°SE");
        } else if (floatNumber >= 68 && floatNumber < 113) {
            tvC.setText((int) floatNumber + "°E");
        } else if (floatNumber >= 23 && floatNumber < 68) {
            tvC.setText((int) floatNumber + "°NE");
        }
    }

    @Override
    public void updateMagnetich(double floatNumber) {
        // Rounds to the nearest whole microtesla, e.g. 48.6 shows "49μT".
        tvMagnetic.setText(Math.round(floatNumber) + "μT");
    }

    @Override
    public void updateRoll(double floatNumberX, double floatNumberY) {

        // "#0.0" gives one decimal with at least one integer digit, e.g. 3.14 shows "3.1" and
        // -0.46 shows "-0.5"; a negative X keeps its sign from the formatter.
        NumberFormat formatter = new DecimalFormat("#0.0");
        if (floatNumberX > 0) {
            tvX.setText("X " + formatter.format(floatNumberX) + "°");

        } else {
            tvX.setText("X " + formatter.format(floatNumberX) + "°");
        }
        // Y is shown as -(90 + y), e.g. y = -90 shows "0.0°" and y = -80 shows "-10.0°".
        tvY.setText("Y " + formatter.format(-(90 + floatNumberY)) + "°");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(networkReceiver);
    }

    @Override
    public void exit() {
        finish();
    }

    @Override
    public void updateData(String location) {
        // Replacing "Wait..." also stops the GPS retry in onResume, and storing the text in
        // mMyLocation lets screens opened afterwards show it.
        tvLocation.setText(location);
        mMyLocation.setLocation(location);
    }

    @Override
    public void settingLocation() {
        Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Opens the system location settings with request code 1.
        startActivityForResult(myIntent, 1);
    }

    @Override
    public void onSensorChanged(SensorEvent evt) {

        if (method == 0) {
            switch (evt.sensor.getType()) {
                case Sensor.TYPE_ORIENTATION:
                    break;
                case Sensor.TYPE_ACCELEROMETER:
                    // clone keeps the stored gravity separate from the event's array, which would
                    // otherwise be stored directly on the first reading because lowPass returns
                    // its input when there is no previous output.
                    mGravity = lowPass(evt.values.clone(), mGravity, BETA);
                    getInclinations();
                    if (!bubble_locked) {
                        // Animates from the last offset to the negated new target over 210 ms,
                        // then saves that target as the next start so successive animations chain
                        // without jumps.
                        animate(bubble, new double[]{startInclinationX, startInclinationY}, new double[]{-currentInclinationX, -currentInclinationY}, 210);
                        startInclinationX = -currentInclinationX;
                        startInclinationY = -currentInclinationY;
                    }
                    break;
                case Sensor.TYPE_MAGNETIC_FIELD:
                    break;
                default:
                    break;
            }
        }

        if (mGravity != null && mGeomagnetic != null) {

            float R[] = new float[9];
            float I[] = new float[9];
            // Builds the rotation matrix from the filtered gravity and the geomagnetic reading;
            // when it reports failure the reading is skipped.
            boolean success = SensorManager.getRotationMatrix(R, I, mGravity, mGeomagnetic);
            if (success) {
                float orientation[] = new float[3];
                SensorManager.getOrientation(R, orientation);
                // getOrientation gives azimuth in radians in [-π, π]; after conversion to degrees
                // it goes into the averaging window.
                double azimuth = Math.toDegrees(orientation[0]);
                getMeanAngle(azimuth);
                getInclinations();
                if (!bubble_locked) {
                    animate(bubble, new double[]{startInclinationX, startInclinationY}, new double[]{-currentInclinationX, -currentInclinationY}, 210);
                    startInclinationX = -currentInclinationX;
                    startInclinationY = -currentInclinationY;
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * A TranslateAnimation moves only the drawing, not the view's layout position; fillAfter keeps
     * the view drawn at the end offset, which is why callers pass the previous end as the next
     * start.
     */
    private void animate(View view, double[] start, double[] end, int duration) {
        TranslateAnimation anim = new TranslateAnimation((float) start[0], (float) end[0], (float) start[1], (float) end[1]);
        anim.setDuration(duration);
        anim.setFillEnabled(true);
        anim.setFillAfter(true);
        view.startAnimation(anim);
    }

    private void getInclinations() {
        // Normalizes gravity to a unit vector. If all three values are 0, the norm is 0 and every
        // component becomes NaN.
        final double norm_Of_a = Math.sqrt(mGravity[0] * mGravity[0] + mGravity[1] * mGravity[1] + mGravity[2] * mGravity[2]);
        final double[] normed_a = new double[]{mGravity[0] / norm_Of_a, mGravity[1] / norm_Of_a, mGravity[2] / norm_Of_a};
        inclination = Math.toDegrees(Math.acos(normed_a[2]));
        currentInclinationX = -Math.toDegrees(Math.asin(normed_a[0]));
        currentInclinationY = Math.toDegrees(Math.asin(normed_a[1]));
        // bubble offset is scaled to the free space inside the level
        double max_value = bubbleLevel.getWidth() / 2 - bubble.getWidth() / 2;
        // Converts to pixels: each unit component is scaled by the free half-width. With a 200 px
        // level and a 40 px bubble, max_value is 80, so a component of 0.5 gives -40 for X. The
        // widths are integers and divided before subtracting, and they are 0 before layout, which
        // gives a 0 offset.
        currentInclinationX = -normed_a[0] * max_value;
        currentInclinationY = normed_a[1] * max_value;
    }

    /**
     * Appends the angle and drops the oldest once there are more than 5, so a 6th reading pushes
     * out the 1st. One sample is returned as it is; two or more are averaged by
     * LocationInfo.getMeanAngle.
     */
    private double getMeanAngle(double newAngle) {
        sample.add(newAngle);
        if (sample.size() > 5) {
            sample.remove(0);
        }
        return (sample.size() > 1) ? mean.getMeanAngle(sample) : newAngle;
    }


    /**
     * Exponential smoothing written into output itself, e.g. alpha 0.3, stored 9.0 and input 10.0
     * give 9.3. The first call returns input unchanged, and that array becomes the state for later
     * calls.
     */
    protected float[] lowPass(float[] input, float[] output, float alpha) {
        if (output == null)
            return input;

        for (int i = 0; i < input.length; i++) {
            output[i] = output[i] + alpha * (input[i] - output[i]);
        }
        return output;
    }

    @Override
    public void onBackPressed() {

        // Until "RATED_IN_PLAY" is true, Back shows the rating dialog instead of leaving the
        // screen.
        SharedPreferences settings = getSharedPreferences("SharedPrefFile", MODE_PRIVATE);
        boolean ratedInPlay = settings.getBoolean("RATED_IN_PLAY", false);
        if (!ratedInPlay) {
            DlRateStar dlRateStar = new DlRateStar(this);
            dlRateStar.show();
        } else {
            super.onBackPressed();
        }
    }
}
