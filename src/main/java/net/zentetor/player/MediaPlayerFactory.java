/*
 * Builds a prepared MediaPlayer for a raw resource, trying at most twice. Each attempt opens the
 * resource as a file descriptor and sets music attributes, or the music stream type before
 * Lollipop. It then prepares synchronously, requests a partial wake lock for playback, and
 * installs listeners. These log errors and, when looping is asked for, rewind to the start on
 * completion. An exception releases the partly built player, is logged, and triggers one retry; a
 * second failure returns null.
 */
package net.zentetor.player;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.PowerManager;

import net.zentetor.nnmgez.prefs.Analytics;

public class MediaPlayerFactory {

    public static MediaPlayer createPlayer(Context context, int resId, boolean loop) {
        // The first call counts zero earlier attempts, which allows exactly one retry.
        return createPlayerWithRetry(context, resId, loop, 0);
    }

    /*
     * Retries creating the player once before giving up.
     */
    private static MediaPlayer createPlayerWithRetry(Context context, int resId, boolean loop, int numberOfPreviousAttempts) {
        MediaPlayer m = null;
        try {
            m = new MediaPlayer();
            AssetFileDescriptor afd = context.getResources().openRawResourceFd(resId);
            m.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // The descriptor is closed once setDataSource has taken what it needs.
            afd.close();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                m.setAudioAttributes(new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .build());
            } else {
                m.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
            // prepare blocks until the player is ready, so the returned player can be started
            // immediately.
            m.prepare();
            m.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);

            m.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Analytics.logCrashMessage("Media player error what: " + what + " extra: " + extra);
                    // Returning false lets MediaPlayer go on to call its completion listener after
                    // an error, which in looping mode rewinds the player.
                    return false;
                }
            });
            if (loop) {
                m.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        // Completion only rewinds and does not restart; LoopingSoundPlayer decides
                        // when this player plays again.
                        mediaPlayer.seekTo(0);
                    }
                });
            }
        } catch (Exception e) {
            if (m != null) {
                m.release();
            }
            Analytics.logCrashMessage("Number of failed attempts: " + String.valueOf(numberOfPreviousAttempts));
            Analytics.logException(e);
            // Attempts 0 and 1 are allowed; after the second failure the loop ends and the caller
            // receives null.
            if (numberOfPreviousAttempts < 1) {
                m = createPlayerWithRetry(context, resId, loop, numberOfPreviousAttempts + 1);
            } else {
                m = null;
            }
        }
        return m;
    }
}
