/*
 * A dialog reporting missing compass sensors; its Exit button hands closing over to a CloseApp.
 */
package com.elletor.digitalcompass.gpscompass.free.entity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.elletor.digitalcompass.gpscompass.free.callbacks.CloseApp;

public class DialogWarringNoSensor extends AlertDialog {
    public DialogWarringNoSensor(Context context, final CloseApp closeApp) {
        super(context);
        setTitle("No compass sensor");
        setMessage("This device has no magnetic sensor, so the compass cannot work.");
        // Back and outside taps cannot dismiss it, so Exit, which calls closeApp.exit(), is the
        // only way out.
        setCancelable(false);
        setButton(BUTTON_POSITIVE, "Exit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                closeApp.exit();
            }
        });
    }
}
