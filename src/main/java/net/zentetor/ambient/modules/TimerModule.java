package net.zentetor.ambient.modules;

/**
 * Sleep timer set in whole minutes. onTick reports the whole minutes left.
 */
public interface TimerModule {

    void start();

    boolean isRunning();

    void setMinutes(int minutes);

    int getMinutes();

    void addListener(TimerListener listener);

    void removeListener(TimerListener listener);

    interface TimerListener {

        void onTick(int minutesLeft);

        void onFadeStarted();

        void onTimerFinished();

    }

}
