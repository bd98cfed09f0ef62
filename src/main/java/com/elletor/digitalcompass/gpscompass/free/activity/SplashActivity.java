/*
 * Shows the splash layout and starts data setup and ad loading. It then opens MainActivity as soon
 * as either the ad listener reports success or a 4.2-second countdown ends. The isTask flag makes
 * whichever of those two events comes second do nothing, so MainActivity is launched once and the
 * splash is finished.
 */
package com.elletor.digitalcompass.gpscompass.free.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;

import com.elletor.digitalcompass.gpscompass.free.R;
import com.elletor.digitalcompass.gpscompass.free.laban.AdDisPlayListener;
import com.elletor.digitalcompass.gpscompass.free.laban.MasterAdInApp;
import com.elletor.digitalcompass.gpscompass.free.promote.InitDataMaster;

public class SplashActivity extends Activity {
    /**
     * Set by startNewActivity and checked by both triggers, so MainActivity is not started twice.
     */
    private boolean isTask = false;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);

        new InitDataMaster(this);
        MasterAdInApp.loadAd(this);
        MasterAdInApp.setAdDisPlayListener(new AdDisPlayListener() {
            @Override
            public void onSuccess() {
                if (!isTask) {
                    startNewActivity();
                }
            }

            // A failed ad does nothing here; the countdown still opens MainActivity when it
            // finishes.
            @Override
            public void onFailure() {

            }
        });
        final CountDownTimer count = new CountDownTimer(4200, 1000) {

            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                if (!isTask) {
                    startNewActivity();
                }
            }

        };
        count.start();
    }

    private void startNewActivity() {
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        startActivity(intent);
        isTask= true;
        SplashActivity.this.finish();
    }


}
