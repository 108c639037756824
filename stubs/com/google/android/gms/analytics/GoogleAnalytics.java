// Plain stand-in for the analytics service entry point: hands out trackers that log.
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalytics {

    public static GoogleAnalytics getInstance(Context context) {
        return new GoogleAnalytics();
    }

    public Tracker newTracker(int configResId) {
        Log.i("GoogleAnalytics", "tracker " + configResId);
        return new Tracker();
    }
}
