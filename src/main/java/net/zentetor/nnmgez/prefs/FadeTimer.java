/*
 * Lowers a volume to zero in steps of one hundredth of the start value, spread over a given
 * duration, reporting each new value and then the end to a listener. Ticks come from a daemon
 * Timer thread but are posted to a Handler bound to the constructing thread's Looper, so the
 * volume and the listener are used only on that thread.
 */
package net.zentetor.nnmgez.prefs;

import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

public class FadeTimer {

    private Timer timer;
    private Handler handler = new Handler();
    private float volume;
    private float step;
    private Listener listener;

    public interface Listener {
        void onVolumeChanged(float volume);

        void onFinished();
    }

    public FadeTimer(float startVolume, long duration, Listener listener) {
        cancel();
        this.listener = listener;
        this.volume = startVolume;
        this.step = volume / 100;
        this.timer = new Timer(true);
        scheduleFade(100, duration);
    }

    private void scheduleFade(int steps, long duration) {
        TimerTask task = createTask();
        long delay = computePeriod(steps, duration);
        timer.schedule(task, 0, delay);
    }

    private TimerTask createTask() {
        return new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        volume -= step;
                        if (volume <= 0) {
                            listener.onFinished();
                            FadeTimer.this.cancel();
                        } else {
                            listener.onVolumeChanged(volume);
                        }
                    }
                });
            }
        };
    }

    /**
     * For 5000 ms the period is 50 ms; below 100 ms integer division gives 0, raised to 1 ms
     * because Timer.schedule rejects a period that is not positive.
     */
    private long computePeriod(int steps, long duration) {
        long period = duration / steps;
        return period < 1 ? 1 : period;
    }

    public void cancel() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
            handler.removeCallbacksAndMessages(null);
        }
    }
}
