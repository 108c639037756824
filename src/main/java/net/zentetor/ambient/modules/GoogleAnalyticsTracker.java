/*
 * Sends screen views and events to Google Analytics through one lazily created tracker, or writes
 * them to the debug log when tracking is off. The first screen view after construction or
 * resetScreen carries two custom dimensions, license type and favorite count, read from
 * preferences and the favorites module; later views go out without them. Events add an optional
 * label, an optional value and one custom dimension per EventParam.
 */
package net.zentetor.ambient.modules;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders.EventBuilder;
import com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder;
import com.google.android.gms.analytics.Tracker;

import net.zentetor.nnmgez.prefs.Prefs;
import net.zentetor.nnmgez.analytics.EventParam;
import net.zentetor.uf.R;

public class GoogleAnalyticsTracker implements AnalyticsTracker {

    private Context context;
    private Tracker tracker;
    private Handler handler;
    private boolean optedOut;

    // Standard params are attached only to the first screen view after a reset
    private boolean firstScreen = true;

    public GoogleAnalyticsTracker(Context context) {
        this.context = context.getApplicationContext();
        optedOut = false;
        handler = new Handler();
    }

    /**
     * Synchronized so concurrent first calls build only one tracker, configured from the
     * global_tracker XML resource.
     */
    private synchronized Tracker getTracker() {
        if (tracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
            tracker = analytics.newTracker(R.xml.global_tracker);
        }

        return tracker;
    }

    @Override
    public void trackScreen(final String screen) {
        if (isTrackingEnabled()) {
            final Tracker tracker = getTracker();
            // The tracker keeps this screen name and attaches it to later hits it sends, events
            // included.
            tracker.setScreenName(screen);
            final ScreenViewBuilder builder = new ScreenViewBuilder();
            if (firstScreen){
                // The filler runs synchronously inside addStandardParams once both dimensions are
                // set, so the send goes out with them attached.
                addStandardParams(builder, new ScreenParamsFiller() {
                    @Override
                    public void fill(ScreenViewBuilder builder) {
                        tracker.send(builder.build());
                    }
                });
                // Cleared only after the send, so a later view gets the dimensions again only
                // after resetScreen.
                firstScreen = false;
            } else {
                tracker.send(builder.build());
            }
        } else {
            Log.d("ANALYTICS_MODULE", "SCREEN: " + screen);
        }
    }

    private void addStandardParams(ScreenViewBuilder builder, ScreenParamsFiller filler) {
        // Requesting the favorites module here can construct it, which loads saved favorites and
        // registers with the player module.
        final FavoritesStore favoritesStore = ModulesManager.getInstance().getFavoritesModule();
        final String licenseType = Prefs.get(Prefs.isProVersionPurchased) ? "Premium" : "Free";
        builder.setCustomDimension(EventParam.ParamName.LICENSE_TYPE.getCode(), licenseType);
        final int numberOfFavorites = favoritesStore.getFavorites().size();
        builder.setCustomDimension(EventParam.ParamName.NUMBER_OF_FAVORITES.getCode(), String.valueOf(numberOfFavorites));
        filler.fill(builder);
    }

    @Override
    public void resetScreen() {
        firstScreen = true;
    }

    @Override
    public void trackEvent(String category, String action, EventParam... params) {
        // Delegates with a null label, which the final overload skips.
        trackEvent(category, action, null, params);
    }

    public void trackEvent(String category, String action, String label,
                           EventParam... params) {
        trackEventWithValue(category, action, label, null, params);
    }

    @Override
    public void trackEventWithValue(String category, String action, String label, Long value,
                                    EventParam...params){
        if (isTrackingEnabled()) {
            EventBuilder eventBuilder = new EventBuilder().setCategory(category)
                    .setAction(action);
            if (label != null) {
                eventBuilder.setLabel(label);
            }
            if (value != null){
                eventBuilder.setValue(value);
            }
            // Each param becomes a custom dimension indexed by its key's code; two params with the
            // same code set the same slot, the later call overwriting the earlier.
            for (EventParam param : params) {
                eventBuilder.setCustomDimension(param.getKey().getCode(), param.getValue());
            }
            Tracker tracker = getTracker();
            tracker.send(eventBuilder.build());
        } else {
            // Example: category Sound, action Add, no label, value 3 and one param log as "EVENT:
            // Sound | Add | VALUE: 3    | DIMS: " followed by that param's text.
            String logStr = "EVENT: " + category + " | " + action;
            if (label != null) {
                logStr = logStr + " | LABEL: " + label;
            }
            if (value != null){
                logStr += " | VALUE: " + value;
            }
            if (params.length > 0) {
                logStr += "    | DIMS:";
            }
            for (EventParam param : params) {
                logStr += ' ' + param.toString();
            }
            Log.d("ANALYTICS_MODULE", logStr);
        }
    }

    private boolean isTrackingEnabled() {
        return !optedOut;
    }


    /**
     * Callback that sends the screen view after the standard dimensions are set.
     */
    private interface ScreenParamsFiller {
        void fill(ScreenViewBuilder builder);
    }
}
