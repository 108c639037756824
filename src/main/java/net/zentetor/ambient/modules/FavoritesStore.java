package net.zentetor.ambient.modules;

import android.content.Context;

import java.util.List;

import net.zentetor.sounds.Mix;

/**
 * Saved mixes plus the selected one. getSelectedFavorite is null when nothing is selected.
 */
public interface FavoritesStore {

    void removeFavorite(Mix mix);

    Mix createFavorite(String title);

    List<Mix> getFavorites();

    void selectFavorite(Mix mix);

    Mix getSelectedFavorite();

    boolean canAddFavorite();

    /**
     * Holds one listener, and a later call replaces the earlier one.
     */
    void setChangeListener(ChangeListener listener);

    void addDefaultFavorites(Context context);

    public interface ChangeListener {
        void onChanged();
    }

}
