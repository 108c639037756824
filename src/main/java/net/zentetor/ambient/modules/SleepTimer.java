/*
 * Runs a one-second countdown with Android's CountDownTimer and reports ticks, finish and cancel
 * to registered listeners. The start time and duration are saved to Prefs when a countdown starts
 * and zeroed when it stops, so a new instance resumes the remaining time in its constructor. A
 * null timer field means no countdown is running.
 */
package net.zentetor.ambient.modules;

import android.os.CountDownTimer;

import java.util.ArrayList;
import java.util.List;

import net.zentetor.nnmgez.prefs.Analytics;
import net.zentetor.nnmgez.prefs.Prefs;
import net.zentetor.nnmgez.analytics.AnalyticsEvent;

public class SleepTimer implements TimerModule {

    /**
     * Listeners are called in insertion order; one added twice is called twice.
     */
    private List<TimerListener> listeners = new ArrayList<>();
    private CountDownTimer timer;
    /**
     * Updated on every tick and returned by getSecondsLeft().
     */
    private int remainingSeconds;

    public SleepTimer() {
        int secondsLeft = loadSecondsLeft();
        // Only a countdown whose end is still in the future is resumed; start then saves a fresh
        // start time with the remaining duration.
        if (secondsLeft > 0) {
            this.remainingSeconds = secondsLeft;
            start(this.remainingSeconds);
        }
    }

    @Override
    public void start(final int seconds) {
        // Replaces any running countdown without notifying listeners, so a restart fires no
        // onTimerCancelled.
        stopTimer(false);
        saveEndTime(seconds);
        // seconds * 1000L is computed as a long, so large values do not overflow int.
        timer = new CountDownTimer(seconds * 1000L, 1000L) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates: 59999 ms left gives 59.
                remainingSeconds = (int) millisUntilFinished / 1000;
                SleepTimer.this.notifyTick(remainingSeconds);
            }

            @Override
            public void onFinish() {
                // Clearing the timer first makes isRunning false while listeners handle
                // onTimerFinished; passing false sends no onTimerCancelled.
                stopTimer(false);
                SleepTimer.this.notifyFinished();
                Analytics.logEvent(AnalyticsEvent.TIMER_FINISHED);
            }
        };
        timer.start();
    }

    private void notifyTick(int secondsLeft) {
        for (TimerListener listener : listeners) {
            listener.onTick(secondsLeft);
        }
    }

    /**
     * The countdown's end reaches listeners as onTimerFinished.
     */
    private void notifyFinished() {
        for (TimerListener listener : listeners) {
            listener.onTimerFinished();
        }
    }

    private void notifyCancelled() {
        for (TimerListener listener : listeners) {
            listener.onTimerCancelled();
        }
    }

    @Override
    public void cancel() {
        // Cancels any countdown and always delivers onTimerCancelled to listeners.
        stopTimer(true);
    }

    private void stopTimer(boolean notify) {
        if (timer != null) {
            timer.cancel();
            // Saved time is cleared only when a countdown existed.
            clearSavedTime();
        }
        timer = null;
        if (notify) {
            notifyCancelled();
        }
    }

    private int loadSecondsLeft() {
        // Example: a start at 1000000 ms with a 600000 ms duration, read at 1300000, gives 300
        // seconds; a past or zeroed end time gives 0.
        long endTime = Prefs.get(Prefs.timerStartedTime) + Prefs.get(Prefs.timerDurationInMillis);
        if (endTime > System.currentTimeMillis()) {
            return (int) ((endTime - System.currentTimeMillis()) / 1000);
        } else {
            return 0;
        }
    }

    private void saveEndTime(int seconds) {
        Prefs.put(Prefs.timerStartedTime, System.currentTimeMillis());
        Prefs.put(Prefs.timerDurationInMillis, seconds * 1000L);
    }

    private void clearSavedTime() {
        Prefs.put(Prefs.timerStartedTime, 0L);
        Prefs.put(Prefs.timerDurationInMillis, 0L);
    }

    @Override
    public boolean isRunning() {
        return timer != null;
    }

    @Override
    public int getSecondsLeft() {
        return remainingSeconds;
    }

    @Override
    public void addListener(TimerListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(TimerListener listener) {
        listeners.remove(listener);
    }
}
