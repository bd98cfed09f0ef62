/*
 * Shows current weather for the device's location, both on start and on each refresh press. A
 * GPSTracker supplies the location, and a LoadData task resolves a place name and downloads JSON
 * off the main thread. The task then parses the JSON with Gson and fills the bound TextViews on
 * the main thread. Starting a new load cancels the previous task, so only the latest result is
 * shown.
 */
package com.elletor.digitalcompass.gpscompass.free.activity;

import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.elletor.digitalcompass.gpscompass.free.R;
import com.elletor.digitalcompass.gpscompass.free.entity.ComonUtils;
import com.elletor.digitalcompass.gpscompass.free.entity.DialogWarningNotConnected;
import com.elletor.digitalcompass.gpscompass.free.entity.DlRateStar;
import com.elletor.digitalcompass.gpscompass.free.entity.NetworkState;
import com.elletor.digitalcompass.gpscompass.free.entity.weather.API;
import com.elletor.digitalcompass.gpscompass.free.entity.weather.GPSTracker;
import com.elletor.digitalcompass.gpscompass.free.entity.weather.LatLngCommon;
import com.elletor.digitalcompass.gpscompass.free.entity.weather.ResultAPI;
import com.elletor.digitalcompass.gpscompass.free.entity.weather.UnitConverter;
import com.elletor.digitalcompass.gpscompass.free.laban.Constant;
import com.elletor.digitalcompass.gpscompass.free.laban.MasterAdInApp;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class WeatherActivity extends AppCompatActivity {

    private boolean isGpsEnabled;
    private boolean isNetworkEnabled;
    private GPSTracker gpsTracker;
    private LoadData loadData;
    private LatLngCommon latLngCommon;
    private String place;
    private String city;
    private boolean clickUpdate;
    private ResultAPI weather;
    @BindView(R.id.tv_city)
    TextView tvName;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.tv_date_local)
    TextView tvDateLocal;
    @BindView(R.id.tv_text)
    TextView tvText;
    @BindView(R.id.tv_dir)
    TextView tvDir;
    @BindView(R.id.tv_humidity)
    TextView tvHumidity;
    @BindView(R.id.tv_sunrise)
    TextView tvSunrise;
    @BindView(R.id.tv_sunset)
    TextView tvSunset;
    @BindView(R.id.tv_temp)
    TextView tvTemp;
    @BindView(R.id.tv_wind)
    TextView tvWind;
    @BindView(R.id.tv_pressure)
    TextView tvPressure;
    @BindView(R.id.tv_visibility)
    TextView tvVisibility;
    private AdView avBanner;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_weather);
        // Binding must come before any load starts, since LoadData's onPostExecute writes to these
        // views.
        ButterKnife.bind(this);
        initData();
        setUpNetwork();
        initAds();


        // The static flag is set only when showAdMaster reports true, so a failed attempt is
        // retried on the next visit, and after success the ad is skipped while the flag stays set.
        if (!Constant.IS_SHOW_AD_SCREEN_WEATHER && MasterAdInApp.showAdMaster(this)) {
            Constant.IS_SHOW_AD_SCREEN_WEATHER = true;
        }
    }

    private void setUpNetwork() {
        int state = NetworkState.getConnectivityStatus(this);
        if (state == NetworkState.TYPE_NOT_CONNECTED) {
            new DialogWarningNotConnected(WeatherActivity.this).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @OnClick(R.id.btn_refresh)
    void update() {
        // Makes visible show the "updated" toast once, then reset the flag.
        clickUpdate = true;
        // clickUpdate builds a new tracker, so refresh loads once a location is known, even when
        // initData found GPS or the network off.
        clickUpdate();

    }

    @OnClick(R.id.btn_back)
    void back() {
        // Closes directly, so unlike the system back key this skips the rating prompt in
        // onBackPressed.
        finish();
    }


    /**
     * Builds a fresh tracker and, only if it returns a location, hands off to visible(true); with
     * no location nothing loads and the flag from update stays set.
     */
    public void clickUpdate() {
        gpsTracker = new GPSTracker(this);
        if (gpsTracker.getLocation() != null) {
            visible(true);
        }
    }

    private void initData() {
        LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        isGpsEnabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        isNetworkEnabled = netInfo != null && netInfo.isConnected();
        if (isGpsEnabled && isNetworkEnabled) {
            latLngCommon = new LatLngCommon(this);
            gpsTracker = new GPSTracker(this);
            if (loadData != null) {
                loadData.cancel(true);
            }
            if (gpsTracker.getLocation() != null) {
                loadData = new LoadData(gpsTracker.getLocation());
                loadData.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    private void initAds(){
        avBanner = (AdView) findViewById(R.id.av_banner_weather);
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


    /**
     * Fetches and shows one reading for a fixed location; the activity keeps only the latest
     * instance in loadData so a newer load can cancel it.
     */
    public class LoadData extends AsyncTask<Void, Void, String> {
        private Location location;

        public LoadData(Location location) {
            this.location = location;
        }

        @Override
        protected String doInBackground(Void... params) {
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            // The place name is resolved on the worker thread before the HTTP call, and stored in
            // the activity field that onPostExecute reads.
            place = latLngCommon.getLocationName2(latLng);
            String QUERY = API.QUERY(location.getLatitude(), location.getLongitude());

            URL url;
            String response = "";
            HttpURLConnection urlConnection = null;
            try {
                url = new URL(QUERY);
                urlConnection = (HttpURLConnection) url
                        .openConnection();

                // Only the read timeout is set, at 6000 ms; the connect step keeps the
                // connection's default.
                urlConnection.setReadTimeout(6000);
                InputStream in = urlConnection.getInputStream();

                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                String line;

                // Lines are joined without separators, which keeps JSON valid because newlines
                // there are only whitespace.
                while ((line = reader.readLine()) != null) {
                    response = response + line;
                }

                reader.close();
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {

                Gson gson = new Gson();
                // An empty body gives null and malformed JSON throws into the catch below; in both
                // cases no view changes.
                weather = gson.fromJson("" + s, ResultAPI.class);
                //Date Time
                if (weather != null) {
                    // Locale EN keeps English day and month names whatever the device locale, and
                    // the time shown is the device clock at parse time, not a value from the
                    // response.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("E, dd MMM yyyy HH:mm z", new Locale("EN"));
                    String time = simpleDateFormat.format(new Date());
                    tvDate.setText(time);
                    tvDateLocal.setText("Updated: " + time + " Local time");
                    tvName.setText(place);
                    if (weather.wind != null) {
                        tvDir.setText(" " + (int) weather.wind.deg + "\u00B0");
                    }
                    if (weather.main != null) {
                        tvHumidity.setText(" " + weather.main.humidity + "%");
                    }
                    if (weather.sys != null) {
                        SimpleDateFormat simp1 = new SimpleDateFormat("hh:mm a", new Locale("EN"));
                        // The value is multiplied by 1000 because Date takes milliseconds, and the
                        // "hh:mm a" pattern gives 12-hour text such as 06:42 AM.
                        String sunrise = simp1.format(new Date(weather.sys.sunrise * 1000));
                        tvSunrise.setText(" " + sunrise);
                        String sunset = simp1.format(new Date(weather.sys.sunset * 1000));
                        tvSunset.setText(" " + sunset);
                    }
                    // Kelvin to rounded Celsius: 293.65 - 273.15 = 20.5, which Math.round makes
                    // 21, shown as 21°c; if any step from here throws, the catch leaves this and
                    // later views unchanged.
                    tvTemp.setText(String.format(Locale.US, "%d\u00B0", Math.round(weather.main.temp - 273.15)) + "c");
                    // Multiplying by 3.6 turns m/s into km/h, so 5 gives "18.0 km/h".
                    tvWind.setText(ComonUtils.getSpannableString("", String.format(Locale.US, "%.1f km/h", weather.wind.speed * 3.6)));
                    tvPressure.setText(ComonUtils.getSpannableString("", String.format(Locale.US, "%.2f mb", weather.main.pressure)));
                    // Visibility goes through UnitConverter twice, once as is and once divided by
                    // 100, and the two results fill the two numbers of the pattern.
                    tvVisibility.setText(ComonUtils.getSpannableString("", String.format(Locale.US, "%.0f  (%.2f km)", UnitConverter.milTokm(weather.visibility), (UnitConverter.milTokm(weather.visibility / 100f)))));
                }

            } catch (Exception e) {
            }
        }
    }

    /**
     * visible(false) does nothing.
     */
    public void visible(boolean check) {
        // The toast appears only for loads requested by the refresh button, and clearing the flag
        // keeps later loads silent. Fresh LatLngCommon and GPSTracker objects are then built for
        // this load.
        if (check) {
            if (clickUpdate) {
                Toast.makeText(WeatherActivity.this, getString(R.string.updated), Toast.LENGTH_SHORT).show();
                clickUpdate = false;
            }
            latLngCommon = new LatLngCommon(this);
            gpsTracker = new GPSTracker(this);
            // Cancelling first means the older task's onPostExecute is skipped if it has not run
            // yet, so a slower earlier request cannot overwrite this one.
            if (loadData != null) {
                loadData.cancel(true);
            }
            if (gpsTracker.getLocation() != null) {
                loadData = new LoadData(gpsTracker.getLocation());
                loadData.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The rating dialog replaces the normal back action while the RATED_IN_PLAY flag in
        // SharedPrefFile is false; once it is true, back behaves normally.
        SharedPreferences prefs = getSharedPreferences("SharedPrefFile", MODE_PRIVATE);
        boolean rated = prefs.getBoolean("RATED_IN_PLAY", false);
        if (!rated) {
            new DlRateStar(this).show();
        } else {
            super.onBackPressed();
        }
    }


}
