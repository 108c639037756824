/*
 * Holds an item's type code, view and title and icon resource ids, all fixed in the constructor;
 * each subclass supplies its Fragment through createFragment.
 */
package net.zentetor.sounds;

import android.view.View;

public abstract class BaseItem {
    private View view;
    private int iconResId;
    private int titleResId;
    private int type;

    protected BaseItem(int type, View view, int titleResId, int iconResId) {
        this.type = type;
        this.view = view;
        this.titleResId = titleResId;
        this.iconResId = iconResId;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getType() {
        return type;
    }

    public View getView() {
        return view;
    }

    public abstract android.app.Fragment createFragment();
}
