/*
 * Describes one sound for SoundMixer: the key that identifies it, its raw resource id and its
 * crossfade duration.
 */
package net.zentetor.player;

public interface SoundConfig {
    String getKey();

    int getResId();

    long getCrossfadeDuration();
}
