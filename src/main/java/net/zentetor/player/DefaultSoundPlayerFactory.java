/*
 * Default SoundPlayerFactory that hands every request to a LoopingSoundPlayer with the same
 * context, resource id and crossfade duration.
 */
package net.zentetor.player;

import android.content.Context;

public class DefaultSoundPlayerFactory implements SoundPlayerFactory {
    @Override
    public SoundPlayer create(Context context, int resId, long crossfadeDuration) {
        return new LoopingSoundPlayer(context, resId, crossfadeDuration);
    }


}
