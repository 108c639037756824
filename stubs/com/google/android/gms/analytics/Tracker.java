// Plain stand-in for the analytics tracker: logs each hit with the current screen name.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
    private String screenName;

    public void setScreenName(String name) {
        screenName = name;
    }

    public void send(Map<String, String> hit) {
        Map<String, String> fields = new HashMap<>(hit);
        if (screenName != null) {
            fields.put("&cd", screenName);
        }
        Log.i("GoogleAnalytics", "hit " + fields);
    }
}
