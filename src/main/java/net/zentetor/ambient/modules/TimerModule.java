package net.zentetor.ambient.modules;

/**
 * Sleep timer counted in whole seconds. onTick reports the whole seconds left.
 */
public interface TimerModule {

    void cancel();

    boolean isRunning();

    void start(int seconds);

    int getSecondsLeft();

    void addListener(TimerListener listener);

    void removeListener(TimerListener listener);

    interface TimerListener {

        void onTick(int secondsLeft);

        void onTimerFinished();

        void onTimerCancelled();

    }

}
