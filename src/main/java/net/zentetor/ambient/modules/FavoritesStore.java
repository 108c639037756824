package net.zentetor.ambient.modules;

import android.content.Context;

import java.util.List;

import net.zentetor.sounds.Mix;

/**
 * Saved mixes plus the selected one. getCurrentSession is null when nothing is selected.
 */
public interface FavoritesStore {

    void deleteSession(Mix mix);

    Mix createSession(String title);

    List<Mix> getSessions();

    void selectSession(Mix mix);

    Mix getCurrentSession();

    boolean isDefaultAvailable();

    /**
     * Holds one listener, and a later call replaces the earlier one.
     */
    void setListener(ChangeListener listener);

    void importPresets(Context context);

    public interface ChangeListener {
        void onChanged();
    }

}
