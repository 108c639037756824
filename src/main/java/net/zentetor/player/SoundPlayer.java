/*
 * Contract that SoundMixer uses to control one sound: play, pause and stop, plus a per-sound
 * volume percent and a shared master volume factor.
 */
package net.zentetor.player;

public interface SoundPlayer {
    void play();

    void stop();

    void pause();

    void setVolume(int volumePercent);

    void setMasterVolume(float volume);
}
