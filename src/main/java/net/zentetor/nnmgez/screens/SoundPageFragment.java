/*
 * Builds a sound page from a layout and category chosen by a subclass, giving each sound effect of
 * that category a box view tied to the shared player module. Boxes report volume and on/off
 * changes here, and this class forwards them to the player and logs them; the player notifies the
 * page back through a listener, which refreshes every box from the player's state. The listener is
 * added in onCreateView and removed in onDestroyView, so it only runs while the views exist.
 */
package net.zentetor.nnmgez.screens;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import net.zentetor.ambient.modules.ModulesManager;
import net.zentetor.ambient.modules.PlayerModule;
import net.zentetor.nnmgez.prefs.Analytics;
import net.zentetor.nnmgez.prefs.FontManager;
import net.zentetor.nnmgez.prefs.FontManager.FontType;
import net.zentetor.sounds.PlayingSound;
import net.zentetor.sounds.SoundCategory;
import net.zentetor.sounds.SoundEffect;
import net.zentetor.nnmgez.analytics.AnalyticsEvent;
import net.zentetor.ui.SoundBoxView;
import net.zentetor.uf.R;

/**
 * Common template of sound page screen
 * Must be subclassed
 */

public abstract class SoundPageFragment extends Fragment implements SoundBoxView.Listener {

    private ViewGroup rootView;
    /**
     * Keyed by effect so updateSoundStates can fetch each box's fresh state; a repeated
     * onCreateView overwrites the entry for the same effect rather than adding a second one.
     */
    private Map<SoundEffect, SoundBoxView> soundViews = new HashMap<>();

    /**
     * When the sounds change, every box on this page is re-read from the player's current state.
     */
    private PlayerModule.SoundsListener playerListener = new PlayerModule.SoundsListener() {
        @Override
        public void onSoundsChanged() {
            updateSoundStates();
        }
    };

    protected ViewGroup getRootView() {
        return rootView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(getLayoutResId(), container, false);
        TextView pageTitle = rootView.findViewById(R.id.page_title);
        FontManager.applyFont(pageTitle, FontType.LATO_BOLD);
        setupSounds(getCategory());
        // Each inflate registers the listener once, and onDestroyView removes it, so the add and remove
        // calls stay paired.
        getPlayer().addSoundsListener(playerListener);

        return getRootView();
    }

    @Override
    public void onDestroyView() {
        getPlayer().removeSoundsListener(playerListener);
        super.onDestroyView();
    }

    /**
     * Each box is found in the inflated layout by its effect's own view id, so the layout is
     * expected to hold a view for every sound in the category; the starting state comes from the
     * player, so a page opened during playback shows what is already playing.
     */
    private void setupSounds(SoundCategory category) {
        for (SoundEffect soundEffect : category.getSounds()) {
            PlayingSound soundState = getPlayer().getSound(soundEffect);
            SoundBoxView soundBoxView = new SoundBoxView(
                    rootView.findViewById(soundEffect.getBoxId()),
                    category, soundEffect, soundState, this);
            soundViews.put(soundEffect, soundBoxView);
        }
    }

    private void updateSoundStates() {
        for (SoundEffect effect : soundViews.keySet()) {
            PlayingSound newState = getPlayer().getSound(effect);
            soundViews.get(effect).applyState(newState);
        }
    }

    private PlayerModule getPlayer() {
        return ModulesManager.getInstance().getPlayerModule();
    }

    @Override
    public void onVolumeChanged(SoundEffect sound, int newVolume) {
        getPlayer().setSoundVolume(sound, newVolume);
    }

    @Override
    public void onEnabledChanged(SoundEffect sound, boolean newStatus) {
        // The count is read after the add or remove, so enabling a third sound logs 3 and turning
        // off the last one logs 0.
        if (newStatus) {
            getPlayer().addSound(sound);
            Analytics.logEventWithParamsAndValue(AnalyticsEvent.SOUND_SELECTED, sound.toString(),
                    getPlayer().getSounds().size());
        } else {
            getPlayer().removeSound(sound);
            if (getPlayer().getSounds().size() == 0) {
                // Nothing is playing any more
                ModulesManager.getInstance().getNotifier().hide();
            }
            Analytics.logEventWithParamsAndValue(AnalyticsEvent.SOUND_DESELECTED, sound.toString(),
                    getPlayer().getSounds().size());
        }
    }

    protected abstract int getLayoutResId();

    protected abstract SoundCategory getCategory();

}
