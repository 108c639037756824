/*
 * Enumerates the user actions reported to analytics, each constant carrying a readable label that
 * is fixed when the constant is built.
 */
package net.zentetor.nnmgez.analytics;

public enum AnalyticsEvent {
    SOUND_SELECTED("Sound selected"),
    SOUND_DESELECTED("Sound deselected"),
    TIMER_SELECTED("Timer selected"),
    CUSTOM_TIMER_SELECTED("Custom timer selected"),
    TIMER_CLICKED("Timer clicked"),
    TIMER_CANCELLED("Timer cancelled"),
    TIMER_FINISHED("Timer finished"),
    PAUSE_CLICKED("Pause clicked"),
    PLAY_CLICKED("Play clicked"),
    FADE_OUT_SELECTED("Fade out time selected"),
    REMOVE_ADS_CLICKED("Remove ads clicked"),
    REMOVE_ADS_SUCCESS("Remove ads - success"),
    REMOVE_ADS_ERROR("Remove ads - error"),
    REMOVE_ADS_RESTORED_FROM_WELCOME("Remove ads restored from welcome screen"),
    RATING_DIALOG_SHOWN("Rating dialog shown"),
    FAVORITE_SELECTED("Favorite selected"),
    FAVORITE_CREATED("Favorite created"),
    FAVORITE_DELETED("Favorite deleted"),
    SOUND_USED_IN_FAVORITE("Sound used in favorite"),
    NOTIFICATION_CLICKED("Notification clicked"),
    NOTIFICATION_CLEARED("Notification cleared"),
    LANG_DIALOG_SHOWN("Lang dialog shown"),
    LANG_SELECTED("Lang selected");

    /**
     * Set once by the constructor and then only read by the two accessors below.
     */
    private String label;

    AnalyticsEvent(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Returns the same string as getLabel, so the two accessors give identical text for every
     * constant.
     */
    public String getDisplayName() {
        return label;
    }

}
