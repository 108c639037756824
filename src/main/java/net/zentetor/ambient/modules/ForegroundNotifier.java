package net.zentetor.ambient.modules;

import android.app.Notification;

/**
 * The playback notification that SoundService keeps in the foreground, and the actions its buttons
 * trigger.
 */
public interface ForegroundNotifier {

    int getNotificationId();

    Notification buildNotification();

    void refresh();

    void hide();

    void onPlayClicked();

    void onPauseClicked();

    void onStopClicked();

    void onCancelTimerClicked();

    void onNotificationCleared();
}
