/*
 * Static helpers that send screen views and events to the analytics tracker, fetched from
 * ModulesManager on every call, and pass exceptions and log lines to FirebaseCrash. Events go out
 * under their label, with the event's display name as the secondary label when none is given.
 */
package net.zentetor.nnmgez.prefs;

import com.google.firebase.crash.FirebaseCrash;

import net.zentetor.ambient.modules.ModulesManager;
import net.zentetor.nnmgez.analytics.AnalyticsEvent;
import net.zentetor.nnmgez.analytics.EventParam;
import net.zentetor.nnmgez.analytics.MenuItem;

public class Analytics {

    public static void logScreen(MenuItem menuItem) {
        ModulesManager.getInstance().getAnalyticsTracker().trackScreen(menuItem.getLabel());
    }

    public static void logEvent(AnalyticsEvent event) {
        logEventWithParams(event, event.getDisplayName());
    }

    public static void logEventWithValue(AnalyticsEvent event, long value) {
        logEventWithParamsAndValue(event, event.getDisplayName(), value);
    }

    public static void logEventWithParams(AnalyticsEvent event, String label, EventParam... params) {
        ModulesManager.getInstance().getAnalyticsTracker().trackEvent(event.getLabel(), label, params);
    }

    public static void logEventWithParamsAndValue(AnalyticsEvent event, String label, long value, EventParam... params) {
        // The value is boxed with Long.valueOf, a null fills the argument before it, and the
        // params are forwarded unchanged.
        ModulesManager.getInstance().getAnalyticsTracker().trackEventWithValue(event.getLabel(), label, null, Long.valueOf(value), params);
    }

    public static void logException(Throwable ex) {
        FirebaseCrash.report(ex);
    }

    public static void logCrashMessage(String message) {
        FirebaseCrash.log(message);
    }

    public static void flush() {
        // Only resets the tracker's current screen; nothing is sent here.
        ModulesManager.getInstance().getAnalyticsTracker().resetScreen();
    }

}
