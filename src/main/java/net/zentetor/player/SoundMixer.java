/*
 * Keeps SoundPlayers keyed by sound key and drives them as one mix. A shared masterVolume is
 * pushed to every player. Fades run through a FadeTimer that feeds intermediate volumes into
 * setMasterVolume and, on finishing, runs a callback that pauses or stops the players. The playing
 * flag decides whether a newly added sound starts at once. Once fadeOutAndRelease has finished,
 * players is null and every later add, remove, play or volume call does nothing.
 */
package net.zentetor.player;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import net.zentetor.nnmgez.prefs.FadeTimer;

public class SoundMixer {

    private SoundPlayerFactory factory;

    private FadeTimer fadeTask;
    private boolean playing = false;
    private float masterVolume = 1;

    private Map<String, SoundPlayer> players = new HashMap<>();
    private Context context;


    public SoundMixer(Context context, SoundPlayerFactory factory) {
        this.context = context;
        this.factory = factory;
    }

    public void addSound(SoundConfig config, int volume) {
        // A key that is already present is ignored, and the existing player keeps its volume.
        if (players != null && !players.containsKey(config.getKey())) {
            int resId = config.getResId();
            SoundPlayer player = factory.create(this.context, resId, config.getCrossfadeDuration());

            // The volume is set before the optional start, so a sound added during playback begins
            // at its requested level.
            player.setVolume(volume);
            players.put(config.getKey(), player);
            if (playing) {
                player.play();
            }
        }
    }

    public void removeSound(SoundConfig config) {
        if (players != null && players.containsKey(config.getKey())) {
            SoundPlayer player = players.remove(config.getKey());
            // The player is stopped after leaving the map, which releases its MediaPlayers in the
            // looping implementation.
            player.stop();
        }
    }

    public void fadeOut() {
        // After the 500 ms fade, players are only paused, so playAll can resume them. masterVolume
        // stays at the fade's last value until playAll or resetVolume sets it back to 1.
        startFade(500, new FadeCallback() {
            @Override
            public void onFinished() {
                if (players != null) {
                    for (SoundPlayer player : players.values()) {
                        player.pause();
                    }
                }
                playing = false;
            }
        });
    }

    public void playAll() {
        if (players != null) {
            // resetVolume cancels any running fade first, so a fade finishing later cannot pause
            // players that were just restarted.
            resetVolume();
            setMasterVolume(1);
            playing = true;

            for (SoundPlayer player : players.values()) {
                player.play();
            }
        }
    }

    public void fadeOutAndRelease(long duration) {
        startFade(duration, new FadeCallback() {
            @Override
            public void onFinished() {

                playing = false;
                if (players != null) {
                    for (SoundPlayer player : players.values()) {
                        player.stop();
                    }
                }
                // Nulling the map turns the mixer into a no-op from here on.
                players = null;
            }
        });
    }

    public void setSoundVolume(String soundKey, int volume) {
        if (players != null) {
            SoundPlayer player = players.get(soundKey);
            if (player != null) {
                player.setVolume(volume);
            }
        }
    }

    private void startFade(long duration, final FadeCallback callback) {
        // Only one FadeTimer drives the volume at a time, and the new one starts from the current
        // masterVolume, so a second fade continues from wherever the first left off.
        cancelFade();
        fadeTask = new FadeTimer(masterVolume, duration, new FadeTimer.Listener() {
            @Override
            public void onVolumeChanged(float volume) {
                setMasterVolume(volume);
            }

            @Override
            public void onFinished() {
                callback.onFinished();
                // The reference is cleared only after the callback runs, so cancelFade during the
                // callback still sees this task.
                fadeTask = null;
            }
        });
    }

    private void cancelFade() {
        if (fadeTask != null) {
            fadeTask.cancel();
            fadeTask = null;
        }
    }

    /**
     * This cancels a fade midway and restores full volume without changing whether players are
     * playing or paused.
     */
    public void resetVolume() {
        cancelFade();
        setMasterVolume(1);
    }

    /**
     * The value is stored even when players is null, so it remains the starting point for any
     * later fade.
     */
    private void setMasterVolume(float volume) {
        this.masterVolume = volume;
        if (players != null) {
            for (SoundPlayer player : players.values()) {
                player.setMasterVolume(masterVolume);
            }
        }
    }

    private interface FadeCallback {

        void onFinished();
    }
}
