package com.elletor.digitalcompass.gpscompass.free.promote;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The notice that a newer app replaces this one; MainActivity shows it when the remote settings
 * say this app is no longer in the store.
 */
public class UpgradelView extends TextView {
    public UpgradelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
