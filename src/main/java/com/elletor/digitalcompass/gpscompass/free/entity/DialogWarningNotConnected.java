/*
 * A network warning dialog whose only button, OK, has no listener of its own and just closes it.
 */
package com.elletor.digitalcompass.gpscompass.free.entity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogWarningNotConnected extends AlertDialog {
    public DialogWarningNotConnected(Context context) {
        super(context);
        setTitle("No network connection");
        setMessage("Turn on Wi-Fi or mobile data to see your address, the map and the weather.");
        setButton(BUTTON_POSITIVE, "OK", (DialogInterface.OnClickListener) null);
    }
}
