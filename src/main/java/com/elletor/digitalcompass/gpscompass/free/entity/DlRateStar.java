/*
 * The rating prompt plus a static helper that opens a package's store page.
 */
package com.elletor.digitalcompass.gpscompass.free.entity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Asks for a rating. Rating saves RATED_IN_PLAY, which stops back from showing this again, and
 * opens the store page; Exit finishes the screen.
 */
public class DlRateStar extends AlertDialog {
    /**
     * context must be an Activity, because Exit casts it in order to finish the screen.
     */
    public DlRateStar(final Context context) {
        super(context);
        setTitle("Rate this app");
        setMessage("Do you like this compass? Please rate it 5 stars.");
        setButton(BUTTON_POSITIVE, "Rate 5 stars", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // apply writes the flag in the background; it is stored before the store opens, so
                // it counts even if the user never comes back.
                context.getSharedPreferences("SharedPrefFile", Context.MODE_PRIVATE).edit()
                        .putBoolean("RATED_IN_PLAY", true).apply();
                openStorePage(context, context.getPackageName());
            }
        });
        setButton(BUTTON_NEGATIVE, "Exit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((Activity) context).finish();
            }
        });
    }

    public static void openStorePage(Context context, String packageName) {
        // The id is the given package name, and the button passes the installed one, so each build
        // links to its own listing.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }
}
