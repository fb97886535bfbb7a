package com.tuya.android.tracker.core;

import android.view.View;

/** Stand-in for the smart-home platform's click analytics: records nothing. */
public class ViewTrackerAgent {

    public static void onClick(View view) {
    }

    public static void onLongClick(View view) {
    }
}
