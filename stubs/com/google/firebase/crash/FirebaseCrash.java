// Plain stand-in for the crash reporting service: writes reports and messages to the log.
package com.google.firebase.crash;

import android.util.Log;

public class FirebaseCrash {

    public static void report(Throwable error) {
        Log.e("FirebaseCrash", "report", error);
    }

    public static void log(String message) {
        Log.i("FirebaseCrash", message);
    }
}
