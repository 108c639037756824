package net.zentetor.ambient.modules;

import java.util.Map;

import net.zentetor.sounds.Mix;
import net.zentetor.sounds.PlayingSound;
import net.zentetor.sounds.SoundEffect;

/**
 * Playback state of the current sound set.
 */
public interface PlayerModule {

    void play();

    void pause();

    void stop();

    void reset();

    boolean hasTimer();

    Map<SoundEffect, PlayingSound> getSounds();

    PlayingSound getSound(SoundEffect sound);

    void removeSound(SoundEffect sound);

    void addSound(SoundEffect sound);

    void setSoundVolume(SoundEffect sound, int volume);

    void addPlayerListener(PlayerListener listener);

    void addStopListener(StopListener stopListener);

    void removeStopListener(StopListener stopListener);

    /**
     * FavoritesManager calls loadMix followed by play and ignores StopListener callbacks during
     * that pair.
     */
    void loadMix(Mix mix);

    boolean isPlaying();

    boolean isPaused();

    void startFadeTimer(long duration);

    interface PlayerListener{

        void onPlayerChanged();

        void onPlayerStopped();
    }

    /**
     * FavoritesManager treats any other onStop as the end of the selected mix.
     */
    interface StopListener {
        void onStop();
    }
}
