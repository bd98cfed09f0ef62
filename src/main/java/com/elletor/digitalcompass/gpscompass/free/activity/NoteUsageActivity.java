/*
 * Shows the static activity_screen_note_compass layout, and its back icon leaves the screen the
 * same way as the system back key.
 */
package com.elletor.digitalcompass.gpscompass.free.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.elletor.digitalcompass.gpscompass.free.R;

public class NoteUsageActivity extends AppCompatActivity {

    private ImageView ivBack;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_note_compass);
        ivBack = (ImageView) findViewById(R.id.iv_note__back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sending the icon tap through onBackPressed means any back handling put there
                // applies to both the icon and the key.
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
