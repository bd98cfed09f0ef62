/*
 * Shows the device's coordinates, its address text and a map centred on it, along with a banner
 * ad, a copy-address action and a share action for a maps link. onCreate takes a MyLocation from
 * the "MY_LOCATION" extra, fills the text from it, may show an ad and registers a connectivity
 * receiver. The map, the banner and any new fix are set up only from that receiver, each time it
 * reports mobile or Wi-Fi. A new fix starts GetInfoGPSAsyn, whose address text comes back through
 * updateData. Pressing back first shows a rating dialog until the "RATED_IN_PLAY" preference is
 * true.
 */
package com.elletor.digitalcompass.gpscompass.free.activity;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.elletor.digitalcompass.gpscompass.free.R;
import com.elletor.digitalcompass.gpscompass.free.callbacks.EnableSettingGPS;
import com.elletor.digitalcompass.gpscompass.free.callbacks.GetInfoGPSAsyn;
import com.elletor.digitalcompass.gpscompass.free.callbacks.UpdateInfoGps;
import com.elletor.digitalcompass.gpscompass.free.entity.ComonUtils;
import com.elletor.digitalcompass.gpscompass.free.entity.DialogWarningNotConnected;
import com.elletor.digitalcompass.gpscompass.free.entity.DlRateStar;
import com.elletor.digitalcompass.gpscompass.free.entity.FindGPSMap;
import com.elletor.digitalcompass.gpscompass.free.entity.MapManager;
import com.elletor.digitalcompass.gpscompass.free.entity.MyLocation;
import com.elletor.digitalcompass.gpscompass.free.entity.NetworkState;
import com.elletor.digitalcompass.gpscompass.free.laban.Constant;
import com.elletor.digitalcompass.gpscompass.free.laban.MasterAdInApp;

import java.util.Locale;

public class ShowGpsActivity extends AppCompatActivity implements UpdateInfoGps, EnableSettingGPS, View.OnClickListener {
    private FindGPSMap mFindGpsMap;
    private MapFragment mapFragment;

    private MyLocation mMyLocation;
    /**
     * Maps place link made from latitude and longitude and sent by the share action. It is null
     * until initViews or setUpGPS sets it.
     */
    private String txtLong;
    private TextView tvLati;
    private TextView tvLongti;
    private TextView tvLocation;
    private ImageView ivBack;
    private boolean checkInfo;
    private LinearLayout lnCopyAddress;
    private LinearLayout lnCopyLalong;
    private LinearLayout lnTop;
    private GoogleMap mGoogleMap;
    private LinearLayout lnInfo;

    private double mLatitude;
    private double mLongitude;


    /**
     * Created anew in each setUpGPS call that reads a fix.
     */
    private GetInfoGPSAsyn mGetInfoGPSAsyn;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_screen_info_compass);
        mMyLocation = (MyLocation) getIntent().getSerializableExtra("MY_LOCATION");
        // Runs before the receiver is registered, so the text views exist when setUpGPS writes to
        // them.
        initViews();
        // The shared flag is set only when showAdMaster returns true, so once an attempt has
        // succeeded, later creations of this screen skip it.
        if (!Constant.IS_SHOW_AD_SCREEN_LOCATION) {
            if (MasterAdInApp.showAdMaster(this))
                Constant.IS_SHOW_AD_SCREEN_LOCATION = true;
        }


        IntentFilter intentFilter = new IntentFilter(
                "android.net.conn.CONNECTIVITY_CHANGE");
        // setUpGPS runs first because it replaces a null mMyLocation, which initMap's callback
        // reads. Every mobile or Wi-Fi report repeats all three steps, loading a new ad and
        // requesting the map again.
        networkReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                int state = NetworkState.getConnectivityStatus(ShowGpsActivity.this);
                if (state == NetworkState.TYPE_MOBILE || state == NetworkState.TYPE_WIFI) {
                    setUpGPS();
                    initAd();
                    initMap();

                }
            }
        };
        registerReceiver(networkReceiver, intentFilter);
        // Being offline at start only brings up the warning; the rest waits for the receiver.
        int state = NetworkState.getConnectivityStatus(this);
        if (state == NetworkState.TYPE_NOT_CONNECTED) {
            new DialogWarningNotConnected(this).show();

        }


    }

    private LatLng latCurrent;
    private MapManager mapManager;

    /**
     * The callback may run after later setUpGPS calls, and it centres the camera at zoom 15 on
     * whatever mMyLocation holds at that time.
     */
    private void initMap() {

        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                mapManager = new MapManager(ShowGpsActivity.this, googleMap);
                latCurrent = new LatLng(mMyLocation.getLatitude(), mMyLocation.getLongitude());
                mGoogleMap = googleMap;
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latCurrent, 15);
                googleMap.animateCamera(cameraUpdate);

            }
        });

    }

    private LinearLayout layoutAd;



    /**
     * Loads the info__ad_view_express banner with a default request; of the listener callbacks,
     * only onAdClosed does anything, and it just logs.
     */
    private void initAd() {
        AdView avBanner = (AdView) findViewById(R.id.info__ad_view_express);
        avBanner.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int i) {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {
                Log.i("HOME", "onAdClosed");

            }
        });
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        avBanner.loadAd(adRequest);
    }

    /**
     * A fix is read only when mMyLocation is missing or its text is "Wait..." or empty. The
     * coordinates and share link come from the fix at once, and the address lookup starts with the
     * same values. Without a fix the settings alert is shown instead.
     */
    private void setUpGPS() {
        if (mMyLocation == null || mMyLocation.getLocation().equals("Wait...") || mMyLocation.getLocation().equals("")) {
            checkInfo = false;
            mGetInfoGPSAsyn = new GetInfoGPSAsyn(this, this);
            mMyLocation = new MyLocation();
            mFindGpsMap = new FindGPSMap(this, this);
            if (mFindGpsMap.canGetLocation()) {
                mLatitude = mFindGpsMap.getLatitude();
                mLongitude = mFindGpsMap.getLongitude();
                String[] result = ComonUtils.getFormattedLocationInDegree(mLatitude, mLongitude);
                tvLati.setText(result[0]);
                tvLongti.setText(result[1]);
                mMyLocation.setLongitude(mLongitude);
                mMyLocation.setLatitude(mLatitude);
                txtLong = String.format(Locale.US, "http://www.google.com/maps/place/%s,%s", mLatitude, mLongitude);
                // The address arrives later, in updateData.
                mGetInfoGPSAsyn.execute(mLatitude, mLongitude);
            } else {
                mFindGpsMap.showSettingsAlert();
            }
        }
    }

    private void initViews() {
        lnCopyAddress = (LinearLayout) findViewById(R.id.ln_copy_address);
        lnCopyLalong = (LinearLayout) findViewById(R.id.ln_copy_lalong);
        lnCopyLalong.setOnClickListener(this);
        lnCopyAddress.setOnClickListener(this);
        tvLati = (TextView) findViewById(R.id.info__tv_lati);
        tvLongti = (TextView) findViewById(R.id.info__tv_longti);
        tvLocation = (TextView) findViewById(R.id.info__tv_location);
        mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.info__map_view);
        // With an incoming location, the coordinates, the share link and the address text are
        // filled in before any network check.
        if (mMyLocation != null) {
            String[] result = ComonUtils.getFormattedLocationInDegree(mMyLocation.getLatitude(), mMyLocation.getLongitude());
            tvLati.setText(result[0]);
            tvLongti.setText(result[1]);
            txtLong = String.format(Locale.US, "http://www.google.com/maps/place/%s,%s", mMyLocation.getLatitude(), mMyLocation.getLongitude());
            tvLocation.setText(mMyLocation.getLocation());
        }

        ivBack = (ImageView) findViewById(R.id.info__iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        lnTop = (LinearLayout) findViewById(R.id.linearLayout_top);
        lnInfo = (LinearLayout) findViewById(R.id.info__line);


    }

    @Override
    public void updateData(String location) {
        // Shown, and stored in mMyLocation for the copy action.
        tvLocation.setText(location);
        // setUpGPS sets mMyLocation before it starts the lookup that reports here.
        mMyLocation.setLocation(location);
    }

    /**
     * Uses request code 1, so onActivityResult retries setUpGPS on return, whatever the result
     * code.
     */
    @Override
    public void settingLocation() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // setUpGPS does nothing if mMyLocation already has address text.
                setUpGPS();
                break;
        }
    }

    /**
     * Places the text on the clipboard as plain text under the given label, then confirms with a
     * short toast.
     */
    private void copyText(String labelName, String text) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(labelName, text);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(this, "Text has been copied to clipboard!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.ln_copy_address:
                // Nothing is copied while there is no location at all.
                if (mMyLocation != null)
                    copyText("address", mMyLocation.getLocation() + "");
                break;
            case R.id.ln_copy_lalong:
                // Shares txtLong through a chooser, using whichever link initViews or setUpGPS
                // built last.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, txtLong);
                startActivity(Intent.createChooser(intent, "Share location"));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // While "RATED_IN_PLAY" in "SharedPrefFile" is false or absent, back opens the rating
        // dialog and this screen stays open. Once it is true, back works as normal.
        SharedPreferences pre = getSharedPreferences("SharedPrefFile", MODE_PRIVATE);
        boolean rated = pre.getBoolean("RATED_IN_PLAY", false);
        if (!rated) {
            new DlRateStar(this).show();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration from onCreate, then clears markers and shapes if the map loaded.
        if (networkReceiver != null)
            unregisterReceiver(networkReceiver);
        if (mGoogleMap != null)
            mGoogleMap.clear();
    }

    private BroadcastReceiver networkReceiver;
}
