/*
 * Holds the state of every sound effect and the set of active ones, and drives the bound
 * SoundService that does the actual playback. allSounds has one PlayingSound per SoundEffect,
 * loaded from saved JSON states, and activeSounds holds the same objects for the active ones, so
 * volume and playing flags are shared between the two maps. Each change updates these objects
 * first and reaches the service only when isBound is true, that is after bindService and once
 * onServiceConnected has set soundService. It also listens to the timer so it can fade out before
 * the countdown ends and stop when it finishes, and it pauses when PlaybackStopReceiver reports a
 * stop.
 */
package net.zentetor.ambient.modules;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zentetor.nnmgez.prefs.Prefs;
import net.zentetor.ambient.receivers.PlaybackStopReceiver;
import net.zentetor.sounds.JsonParser;
import net.zentetor.sounds.Mix;
import net.zentetor.sounds.PlayingSound;
import net.zentetor.sounds.SoundEffect;
import net.zentetor.sounds.SoundVolume;

import org.json.JSONException;
import org.json.JSONObject;

public class SoundsManager implements PlayerModule, PlaybackStopReceiver.Listener {

    private Context context;
    /**
     * Subset of allSounds with the same keys; its size drives hasSounds and hasMaxSounds.
     */
    private Map<SoundEffect, PlayingSound> activeSounds = new HashMap<>();
    private Map<SoundEffect, PlayingSound> allSounds;
    /**
     * A single listener; addPlayerListener replaces any earlier one.
     */
    private PlayerListener listener;
    private List<SoundsListener> listeners = new ArrayList<>();

    /**
     * Lets the timer fade start at most once per countdown; cleared by pause, pauseSounds,
     * stopService and a timer cancel.
     */
    private boolean fadeScheduled = false;
    private long fadeOutTimeInMs;
    private SoundService soundService;
    /**
     * Set true as soon as bindService is called, before any connection exists, which is why
     * isBound also checks soundService.
     */
    private boolean bound;
    private boolean playing;
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            SoundService.LocalBinder binder = (SoundService.LocalBinder) service;
            soundService = binder.getService();
            // Syncs the flag when the service is already playing at connect time, then tells the
            // listener and refreshes the notification.
            if (!playing && soundService.isPlaying()) {
                playing = true;
                if (listener != null) {
                    listener.onPlayerStarted();
                }
                ModulesManager.getInstance().getNotifier().refresh();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Nulling the service makes isBound false until the next connection.
            soundService = null;
        }
    };

    SoundsManager(Context context) {
        this.context = context.getApplicationContext();
        // Read once here; later changes arrive through setFadeOutTimeInMs.
        fadeOutTimeInMs = Prefs.get(Prefs.fadeOutTimeInMs);
        allSounds = loadSounds();
        // Rebuilds the active set from the saved playing flags.
        for (PlayingSound sound : allSounds.values()) {
            if (sound.isPlaying()) {
                activeSounds.put(sound.getSound(), sound);
            }
        }

        // The timer module must already exist in ModulesManager here. Binding comes last, so until
        // the connection arrives, changes only update local state.
        context.registerReceiver(new PlaybackStopReceiver(this), PlaybackStopReceiver.intentFilter());
        registerTimerListener();
        bindService();
    }

    private void registerTimerListener() {
        ModulesManager.getInstance().getTimerModule().addListener(new TimerModule.TimerListener() {

            @Override
            public void onTick(int secondsLeft) {
                // The condition already requires fadeOutTimeInMs >= secondsLeft * 1000, so the min
                // always yields the remaining time. For example, with 30000 ms and a first tick at
                // 29 s left, the fade lasts 29000 ms and ends with the timer. If the service is
                // unbound, the check repeats on the next tick.
                if (playing && !fadeScheduled && fadeOutTimeInMs >= secondsLeft * 1000L && isBound()) {
                    long howLong = Math.min(fadeOutTimeInMs, secondsLeft * 1000L);
                    soundService.fadeOutSounds(howLong);

                    fadeScheduled = true;
                }
            }

            @Override
            public void onTimerCancelled() {
                fadeScheduled = false;
                // Restores the volume lowered by any fade that has already started.
                if (isBound()) {
                    soundService.resetVolume();
                }
            }

            @Override
            public void onTimerFinished() {
                // Stops playback after a 500 ms fade.
                stopService(500L);
                fadeScheduled = false;
            }
        });
    }

    @Override
    public void onPlaybackStop() {
        pause();
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void pause() {
        // Local state is cleared even when unbound, so isPlaying turns false at once.
        if (isBound()) {
            soundService.stopPlaybackService();
        }
        playing = false;
        fadeScheduled = false;

        if (listener != null) {
            listener.onPlayerChanged();
        }
    }

    @Override
    public void play() {
        // Only starts playback when a sound is active; with nothing active it does nothing.
        if (hasSounds()) {
            playing = true;
            startService();
            if (listener != null) {
                listener.onPlayerStarted();
            }
        }
    }

    @Override
    public void loadMix(Mix mix) {
        // Empties the current active set without stopping the service, so switching mixes does not
        // end playback.
        pauseSounds(false);
        for (SoundVolume pair : mix.getSounds()) {
            // Mix volumes overwrite the stored volumes of these sounds.
            PlayingSound sound = allSounds.get(pair.getSound());
            if (sound != null) {
                sound.setPlaying(true);
                sound.setVolume(pair.getVolume());
                activeSounds.put(pair.getSound(), sound);
                if (isBound()) {
                    soundService.addSound(pair.getSound(), sound.getVolume());
                }
            }
        }

        // Starts the service only if it is bound and idle; when unbound, the sounds are marked
        // active but playing is left unchanged.
        if (isBound() && !soundService.isPlaying()) {
            startService();
        }
        notifyListeners();
    }

    @Override
    public void reset() {
        pauseSounds(true);
        notifyListeners();
    }

    private void pauseSounds(boolean stopService) {
        fadeScheduled = false;
        // This is the live activeSounds map, so its key set goes to the service before the clear
        // below empties it.
        Map<SoundEffect, PlayingSound> activeSet = getSounds();
        for (PlayingSound sound : activeSet.values()) {
            sound.setPlaying(false);
        }
        if (isBound()) {
            soundService.stopSounds(activeSet.keySet());
            if (stopService) {
                stopService(0);
            }
        }
        activeSounds.clear();
    }

    @Override
    public boolean hasSounds() {
        return activeSounds.size() > 0;
    }

    @Override
    public Map<SoundEffect, PlayingSound> getSounds() {
        // Returns the live map rather than a copy, so callers see later changes.
        return activeSounds;
    }

    @Override
    public PlayingSound getSound(SoundEffect soundEffect) {
        // Looks in allSounds, so it returns the sound whether or not it is active.
        return allSounds.get(soundEffect);
    }

    @Override
    public void setSoundVolume(SoundEffect sound, int volume) {
        // Volume is stored even for inactive sounds, and addSound later sends this stored volume
        // to the service.
        PlayingSound playing = allSounds.get(sound);
        if (playing != null) {
            playing.setVolume(volume);
            if (isBound()) {
                soundService.setVolumeForSound(sound, volume);
            }
            notifyListeners();
        }
    }

    private void notifyListeners() {
        for (SoundsListener listener : listeners) {
            listener.onSoundsChanged();
        }
    }

    @Override
    public void addPlayerListener(PlayerListener listener) {
        this.listener = listener;
    }

    @Override
    public void addSoundsListener(SoundsListener listener) {
        this.listeners.add(listener);
    }

    @Override
    public void removeSoundsListener(SoundsListener listener) {
        this.listeners.remove(listener);
    }

    @Override
    public void addSound(SoundEffect soundEffect) {
        PlayingSound soundToAdd = allSounds.get(soundEffect);
        if (soundToAdd != null) {
            activeSounds.put(soundEffect, soundToAdd);
            soundToAdd.setPlaying(true);
            if (isBound()) {
                soundService.addSound(soundEffect, soundToAdd.getVolume());
                // Starts the service when it is idle, so adding a sound can begin playback.
                if (!soundService.isPlaying()) {
                    startService();
                }
            }

            notifyListeners();
        }
    }

    @Override
    public void removeSound(SoundEffect sound) {
        PlayingSound soundToRemove = allSounds.get(sound);
        if (soundToRemove != null) {
            activeSounds.remove(sound);
            soundToRemove.setPlaying(false);
            if (isBound()) {
                soundService.stopSound(sound);
                // Removing the last active sound while bound stops playback with a 500 ms fade and
                // hides the notification.
                if (!hasSounds()) {
                    stopService(500L);
                    ModulesManager.getInstance().getNotifier().hide();
                }
            }
            notifyListeners();
        }
    }

    @Override
    public void setFadeOutTimeInMs(long ms) {
        this.fadeOutTimeInMs = ms;
    }

    @Override
    public boolean hasMaxSounds() {
        // Reports the limit of 8 active sounds; addSound does not consult it.
        return activeSounds.size() >= 8;
    }

    @Override
    public void saveSoundStates() {
        // Writes all sounds, active or not.
        Prefs.writeJsonArray(Prefs.soundStates, allSounds.values());
    }

    private Map<SoundEffect, PlayingSound> loadSounds() {
        Map<SoundEffect, PlayingSound> sounds = new HashMap<>();
        Map<SoundEffect, PlayingSound> savedSounds = readSoundsFromJson();
        // Every SoundEffect gets an entry: the saved state when present, otherwise a new default
        // PlayingSound, so allSounds has an entry for every effect.
        for (SoundEffect effect : SoundEffect.values()) {
            PlayingSound sound = savedSounds.get(effect);
            if (sound == null) {
                sound = new PlayingSound(effect);
            }
            sounds.put(effect, sound);
        }
        return sounds;
    }

    private HashMap<SoundEffect, PlayingSound> readSoundsFromJson() {
        List<PlayingSound> sounds = Prefs.readJsonArray(Prefs.soundStates, new JsonParser<PlayingSound>() {

            @Override
            public PlayingSound fromJson(JSONObject json) throws JSONException {
                return createPlayingSound(json);
            }

            public PlayingSound createPlayingSound(JSONObject json) throws JSONException {
                return new PlayingSound(json);
            }
        });

        HashMap<SoundEffect, PlayingSound> soundsByEffect = new HashMap<>();

        // If two saved entries share an effect, the later one wins.
        for (PlayingSound sound : sounds) {
            soundsByEffect.put(sound.getSound(), sound);
        }

        return soundsByEffect;
    }

    private void startService() {
        if (isBound()) {
            Intent intent = new Intent(context, SoundService.class);
            // The intent is sent only when bound, but playing is set either way, so play before
            // the connection marks playing without starting the service.
            context.startService(intent);
        }
        playing = true;
    }

    private void stopService(long fadeTime) {
        if (isBound()) {
            // reset passes 0 here, and timer finish and removing the last sound pass 500 ms.
            soundService.stopPlaybackAfterFade(fadeTime);
        }
        playing = false;
        fadeScheduled = false;
    }

    private void bindService() {
        // BIND_AUTO_CREATE creates the service if needed; soundService stays null until
        // onServiceConnected runs.
        context.bindService(new Intent(context, SoundService.class), connection, Context.BIND_AUTO_CREATE);
        bound = true;
    }

    private boolean isBound() {
        return bound && soundService != null;
    }
}
