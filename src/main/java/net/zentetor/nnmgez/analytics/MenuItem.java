/*
 * Lists the app's menu destinations, each with a display label set by its constructor and returned
 * by getLabel.
 */
package net.zentetor.nnmgez.analytics;

public enum MenuItem {
    RAIN ("Rain"),
    FOREST ("Forest"),
    CITY ("City"),
    MEDITATION ("Meditation"),
    FAVORITES ("Favorites"),
    SETTINGS ("Settings"),
    TERMS_OF_USE ("Terms of use"),
    WELCOME ("Welcome");

    private String label;

    MenuItem(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
