package net.zentetor.ambient.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

/**
 * Tells its listener to stop playback when audio is about to move to the speaker, for example
 * when headphones are unplugged.
 */
public class PlaybackStopReceiver extends BroadcastReceiver {

    public interface Listener {
        void onPlaybackStop();
    }

    private Listener listener;

    public PlaybackStopReceiver(Listener listener) {
        this.listener = listener;
    }

    public static IntentFilter intentFilter() {
        return new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        listener.onPlaybackStop();
    }
}
