/*
 * Android service that owns the sound mixer and plays in the foreground while sounds are on. A
 * start command goes foreground, builds the mixer from the player module's current sounds if none
 * exists and plays them all. Clients bound in the same process then add, remove and adjust sounds
 * on that mixer. Stopping fades out, leaves the foreground and stops the service, and onDestroy
 * releases whatever mixer remains.
 */
package net.zentetor.ambient.modules;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.Collection;

import net.zentetor.player.DefaultSoundPlayerFactory;
import net.zentetor.player.SoundMixer;
import net.zentetor.player.SoundPlayerFactory;
import net.zentetor.sounds.PlayingSound;
import net.zentetor.sounds.SoundEffect;

public class SoundService extends Service {

    public class LocalBinder extends Binder {
        /**
         * Lets clients bound in the same process reach this instance directly.
         */
        SoundService getService() {
            return SoundService.this;
        }
    }

    private final IBinder binder = new LocalBinder();
    private SoundMixer mixer;

    // Current status of sounds player: 0 stopped, 1 playing, 2 stop requested
    private int playState = 0;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A repeated start while playing does nothing; after a stop request (state 2) isPlaying is
        // false, so a new start plays again.
        if (!isPlaying()){
            ForegroundNotifier foregroundNotifier = ModulesManager.getInstance().getNotifier();
            startForeground(foregroundNotifier.getNotificationId(), foregroundNotifier.buildNotification());
            // stopPlaybackService fades without dropping the mixer, so a later start reuses it
            // instead of rebuilding.
            if (mixer == null){
                createPlayer();
            }
            mixer.playAll();
            playState = 1;
        }
        // START_STICKY asks the system to recreate the service if it is killed.
        return START_STICKY;
    }

    public void addSound(SoundEffect key, int volume){
        // Without a mixer the call is dropped; sounds added in the meantime reach a mixer only
        // when createPlayer copies them from the player module.
        if (mixer != null){
            mixer.addSound(key, volume);
        }
    }

    public void stopSound(SoundEffect sound) {
        if (mixer != null){
            mixer.removeSound(sound);
        }
    }

    public void stopSounds(Collection<SoundEffect> sounds) {
        for (SoundEffect sound: sounds){
            stopSound(sound);
        }
    }

    public void setVolumeForSound(SoundEffect sound, int volume) {
        if (mixer != null){
            mixer.setSoundVolume(sound.getKey(), volume);
        }
    }

    private void createPlayer() {
        if (mixer != null){
            releasePlayer();
        }
        mixer = new SoundMixer(this, createSoundBackend());
        // Seeds the new mixer with every sound the player module currently holds, each at its own
        // volume.
        for(PlayingSound playingSound : ModulesManager.getInstance().getPlayerModule().getSounds().values()){
            mixer.addSound(playingSound.getSound(), playingSound.getVolume());
        }
    }

    private SoundPlayerFactory createSoundBackend() {
        return new DefaultSoundPlayerFactory();
    }

    private void releasePlayer(){
        releasePlayerAfter(500L);
    }

    private void releasePlayerAfter(long durationInMilliseconds){
        if (mixer != null){
            mixer.fadeOutAndRelease(durationInMilliseconds);
            // Dropped right after the fade starts, so later add or volume calls do nothing until a
            // new start builds a fresh mixer.
            mixer = null;
        }
    }

    public void stopPlaybackService(){
        // Marks the stop before fading, so isPlaying turns false at once.
        playState = 2;
        if (mixer != null){
            mixer.fadeOut();
        }
        stopForeground(true);
        stopSelf();
    }

    public boolean isPlaying(){
        return playState == 1;
    }

    public void stopPlaybackAfterFade(final long fadeOutTimeInMs){
        // Here the state becomes 0 rather than 2, and the mixer is released after the given fade.
        releasePlayerAfter(fadeOutTimeInMs);
        playState = 0;
        stopForeground(true);
        stopSelf();
    }

    public void fadeOutSounds(final long fadeOutTimeInMs) {
        if (mixer != null){
            mixer.fadeOutAndRelease(fadeOutTimeInMs);
        }
    }

    public void resetVolume() {
        if (mixer != null){
            mixer.resetVolume();
        }
    }

    @Override
    public void onDestroy() {
        // Releases with the default 500 ms fade.
        releasePlayer();
        playState = 0;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
