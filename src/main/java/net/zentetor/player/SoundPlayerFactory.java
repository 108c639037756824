/*
 * Creates the SoundPlayer for one raw resource and crossfade duration; SoundMixer calls it once
 * for each new sound key.
 */
package net.zentetor.player;

import android.content.Context;

public interface SoundPlayerFactory {

    SoundPlayer create(Context context, int resId, long crossfadeDuration);
}
