/*
 * Contract for analytics reporting: screen views, a reset of per-screen state, and categorized
 * events with optional label, value and extra parameters.
 */
package net.zentetor.ambient.modules;

import net.zentetor.nnmgez.analytics.EventParam;

public interface AnalyticsTracker {

    void trackScreen(String screen);

    void resetScreen();

    void trackEvent(String category, String action, EventParam...params);

    void trackEventWithValue(String category, String action, String label, Long value,
                             EventParam...params);
}
