/*
 * Plays one raw audio resource in an endless loop by alternating two MediaPlayers. It starts the
 * idle player shortly before the active one ends, so the two overlap by the crossfade duration.
 * play creates the players lazily, starts the current one and posts a switch on a Handler.
 * switchRunnable swaps currentPlayer and reschedules itself, which keeps the loop going. pause and
 * stop cancel any pending switch first, so no player is started after playback halts. Each
 * player's effective volume is volumePercent/100 times masterVolume.
 */
package net.zentetor.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;

import net.zentetor.nnmgez.prefs.Analytics;

class LoopingSoundPlayer implements SoundPlayer {
	private final Context context;

	private final int resId;

	private long crossfadeDuration;

	private MediaPlayer primaryPlayer;

	private MediaPlayer secondaryPlayer;

	private MediaPlayer currentPlayer;

	private int volumePercent = 100;

	private Handler handler = new Handler();

	private float masterVolume = 1;

	LoopingSoundPlayer(Context context, int resId, long crossfadeDuration) {
        // The compound assignment multiplies in double and truncates back to long, so 1000 ms
        // becomes 1100 ms.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            // Increase crossfade duration by 10% on Lollipop and older.
            crossfadeDuration *= 1.1;
        }
		this.context = context;
        this.resId = resId;
		this.crossfadeDuration = crossfadeDuration;
	}

	@Override
	public void play() {
	    boolean needFirstSeek = false;
		if (primaryPlayer == null) {
            needFirstSeek = true;
			primaryPlayer = createPlayer();
            // Only the first player starts 1600 ms into the resource; the second player, and any
            // player rewound by pause, start from 0.
            primaryPlayer.seekTo(1600);
			currentPlayer = primaryPlayer;
		}
		setVolume(volumePercent);
		currentPlayer.start();
		// The first switch is brought 250 ms earlier. For example, duration 10000, position 1600
		// and crossfade 1000 give 10000 - 1600 - 1000 - 250 = 7150 ms.
		scheduleSwitch(needFirstSeek ? 250 : 0);

		if (secondaryPlayer == null) {
			// The second player is prepared after the first starts, so it exists before the first
			// switch fires.
			secondaryPlayer = createPlayer();
		}
	}

	private MediaPlayer createPlayer() {
		MediaPlayer player = MediaPlayerFactory.createPlayer(context, resId, true);
		applyVolume(player, volumePercent);
		return player;
	}

	@Override
	public void stop() {
		cancelScheduled();
		if (primaryPlayer != null) {
			primaryPlayer.stop();
			primaryPlayer.release();
			primaryPlayer = null;
		}
		if (secondaryPlayer != null) {
			secondaryPlayer.stop();
			secondaryPlayer.release();
			secondaryPlayer = null;
		}
	}

	@Override
	public void pause() {
		cancelScheduled();
		if (primaryPlayer != null && primaryPlayer.isPlaying()) {
			primaryPlayer.pause();
			// Only the non-current player is rewound: play resumes currentPlayer where it paused,
			// and the other player starts from 0 at the next switch.
			if (primaryPlayer != currentPlayer) {
				//=> Start from beginning next time.
				primaryPlayer.seekTo(0);
			}
		}
		if (secondaryPlayer != null && secondaryPlayer.isPlaying()) {
			secondaryPlayer.pause();
			if (secondaryPlayer != currentPlayer) {
				// => Start from beginning next time.
				secondaryPlayer.seekTo(0);
			}
		}
	}

	private synchronized void cancelScheduled() {
		handler.removeCallbacksAndMessages(null);
	}

	private void scheduleNext() {
		scheduleSwitch(0);
	}

	private synchronized void scheduleSwitch(long delay) {
		cancelScheduled();
		// This is the time left on the current player minus the crossfade. A negative result, from
		// a sound shorter than the crossfade or a player already past its switch point, is clamped
		// to 10 ms so the switch still fires almost at once.
		long switchDelay = currentPlayer.getDuration() - currentPlayer.getCurrentPosition() - crossfadeDuration - delay;
		if (switchDelay < 0) {
			switchDelay = 10;
		}
		handler.postDelayed(switchRunnable, switchDelay);
	}

	@Override
	public void setVolume(int percent) {
		volumePercent = percent;
		applyVolume(primaryPlayer, percent);
		applyVolume(secondaryPlayer, percent);
	}

	@Override
	public void setMasterVolume(float volume) {
		masterVolume = volume;
		setVolume(volumePercent);
	}

	/**
	 * Null players are skipped, so volume can be set before play or after stop. For example, 50
	 * percent with masterVolume 0.5 gives 0.25 on both channels.
	 */
	private void applyVolume(MediaPlayer player, int percent) {
		if (player != null) {
			float fPercent = percent / 100f;
			try {
				float volume = fPercent * masterVolume;
				player.setVolume(volume, volume);
			} catch (IllegalStateException e) {
				Analytics.logException(e);
			}
		}
	}

	private Runnable switchRunnable = new Runnable() {
		@Override
		public synchronized void run() {
			// The idle player is started and made current while the old one plays out its tail.
			// The completion listener from MediaPlayerFactory then rewinds the old player to 0,
			// ready for its next turn.
			if (currentPlayer == primaryPlayer) {
				secondaryPlayer.start();
				currentPlayer = secondaryPlayer;
			} else {
				primaryPlayer.start();
				currentPlayer = primaryPlayer;
			}
			scheduleNext();
		}
	};

}
