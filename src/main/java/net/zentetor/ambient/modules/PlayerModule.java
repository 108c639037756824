package net.zentetor.ambient.modules;

import java.util.Map;

import net.zentetor.sounds.Mix;
import net.zentetor.sounds.PlayingSound;
import net.zentetor.sounds.SoundEffect;

/**
 * Playback state of the current sound set.
 */
public interface PlayerModule {

    void saveSoundStates();

    void pause();

    void play();

    void reset();

    boolean hasMaxSounds();

    Map<SoundEffect, PlayingSound> getSounds();

    PlayingSound getSound(SoundEffect sound);

    void removeSound(SoundEffect sound);

    void addSound(SoundEffect sound);

    void setSoundVolume(SoundEffect sound, int volume);

    void addPlayerListener(PlayerListener listener);

    void addSoundsListener(SoundsListener soundsListener);

    void removeSoundsListener(SoundsListener soundsListener);

    /**
     * FavoritesManager calls loadMix followed by saveSoundStates and ignores SoundsListener callbacks
     * during that pair.
     */
    void loadMix(Mix mix);

    boolean isPlaying();

    boolean hasSounds();

    void setFadeOutTimeInMs(long duration);

    interface PlayerListener{

        void onPlayerChanged();

        void onPlayerStarted();
    }

    /**
     * FavoritesManager treats any other onSoundsChanged as the end of the selected mix.
     */
    interface SoundsListener {
        void onSoundsChanged();
    }
}
