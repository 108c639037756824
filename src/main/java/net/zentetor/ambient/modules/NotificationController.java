/*
 * Builds and posts the app's media-style notification from the current player and timer state, and
 * turns its button presses into player and timer calls. Each build reads the player's isPlaying
 * and the timer's isRunning and seconds left, so rebuilding is how the buttons and subtext follow
 * state changes. As a timer listener it reposts on ticks while notificationShown is true. On
 * Nougat and later a tick only rewrites the subtext of the kept builder, while older versions
 * repost once to show that a timer is set. The timer module must be available from ModulesManager
 * before construction, since the constructor registers with it.
 */
package net.zentetor.ambient.modules;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.content.ContextCompat;

import net.zentetor.nnmgez.MainActivity;
import net.zentetor.nnmgez.prefs.Analytics;
import net.zentetor.nnmgez.prefs.TimeUtils;
import net.zentetor.ambient.receivers.NotificationActionsReceiver;
import net.zentetor.nnmgez.analytics.AnalyticsEvent;
import net.zentetor.nnmgez.analytics.EventParam;
import net.zentetor.notification.NotificationChannelType;
import net.zentetor.uf.R;

/**
 * Keeps the single notification (id 1) in step with player and timer state. It registers as a
 * timer listener so that ticks and a cancelled timer repost it.
 */
class NotificationController implements ForegroundNotifier, TimerModule.TimerListener {

    private Context context;

    /**
     * Last builder made by createBuilder; on Nougat and later, timer ticks edit its subtext in
     * place and repost it instead of rebuilding every action.
     */
    private Notification.Builder builder;

    /**
     * Gates onTick: set by every build, cleared by hide and by onNotificationCleared, so ticks do
     * not bring back a notification that was removed that way.
     */
    private boolean notificationShown;

    /**
     * Whether the last build saw a running timer and so carries the cancel-timer action; when
     * false, a tick needs a full rebuild to switch the actions.
     */
    private boolean timerSet = false;

    NotificationController(Context context) {
        // The application context is kept, so the controller holds no Activity.
        this.context = context.getApplicationContext();
        getTimer().addListener(this);
    }

    @Override
    public int getNotificationId() {
        return 1;
    }

    @Override
    public Notification buildNotification() {
        // Keeps the builder for later ticks and returns the notification without posting it,
        // leaving posting to the caller.
        builder = createBuilder();
        return builder.build();
    }

    private Notification.Builder createBuilder() {
        // Every builder creation marks the notification as shown, including rebuilds from refresh
        // and timer cancel.
        notificationShown = true;
        Notification.Builder builder = new Notification.Builder(this.context, NotificationChannelType.SOUNDS.getChannelId());

        // The compact view shows actions 0 and 1, which updateActions always adds first as play or
        // pause, then stop.
        builder.setVisibility(Notification.VISIBILITY_PUBLIC)
                .setColor(ContextCompat.getColor(this.context, R.color.notif_icon_background))
                .setStyle(new Notification.MediaStyle().setShowActionsInCompactView(0, 1))
                .setContentTitle(this.context.getString(R.string.app_name)).setWhen(0L);
        updateActions(builder);

        builder.setLargeIcon(BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_notification_large_playing_colored));
        builder.setOnlyAlertOnce(true);

        Intent intent = new Intent(this.context, MainActivity.class);
        intent.putExtra(MainActivity.EXTRA_OPENED_FROM_NOTIFICATION, true);

        // FLAG_CANCEL_CURRENT with request code 0 replaces the pending intent from the previous
        // build each time a builder is made.
        builder.setContentIntent(PendingIntent.getActivity(this.context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT));

        builder.setDeleteIntent(NotificationActionsReceiver.getDeleteIntent(this.context));

        return builder;
    }

    /**
     * Adds four actions in a fixed order: play or pause, stop, set or cancel timer, favorites; the
     * compact view indices depend on this order. Also records timerSet from the timer state read
     * here.
     */
    private void updateActions(Notification.Builder builder) {
        if (getPlayer().isPlaying()) {
            builder.setContentText(this.context.getString(R.string.notification_sounds_playing));
            builder.addAction(R.drawable.ic_notification_pause, getString(R.string.notification_pause),
                    NotificationActionsReceiver.getPauseIntent(this.context));
            builder.setSmallIcon(R.drawable.ic_notification_small_playing);
        } else {
            builder.setContentText(this.context.getString(R.string.notification_sounds_paused));
            builder.addAction(R.drawable.ic_notification_play, getString(R.string.notification_play),
                    NotificationActionsReceiver.getPlayIntent(this.context));
            builder.setSmallIcon(R.drawable.ic_notification_small_paused);
        }
        builder.addAction(R.drawable.ic_notification_stop, getString(R.string.notification_stop),
                NotificationActionsReceiver.getStopIntent(this.context));


        if (getTimer().isRunning()) {
            builder.addAction(R.drawable.ic_notification_timer_cancel, getString(R.string.notification_cancel_timer),
                    NotificationActionsReceiver.getCancelTimerIntent(this.context));
            // With 125 seconds left, the subtext is TimeUtils.formatDuration(125) on Nougat and
            // later, otherwise the fixed timer-is-set string.
            builder.setSubText(formatTimer(getTimer().getSecondsLeft()));
            timerSet = true;
        } else {
            builder.addAction(R.drawable.ic_notification_timer, getString(R.string.notification_set_timer),
                    NotificationActionsReceiver.getSetTimerIntent(this.context));
            builder.setSubText(getString(R.string.notification_timer_not_set));

            timerSet = false;
        }

        builder.addAction(R.drawable.ic_notification_heart, getString(R.string.notification_favorites),
                NotificationActionsReceiver.getFavoritesIntent(this.context));
    }

    private String getString(int resId) {
        return this.context.getResources().getString(resId);
    }

    @Override
    public void onTick(int secondsLeft) {
        if (!notificationShown) {
            return;
        }
        // On Nougat and later the remaining time is shown; older versions only show that a timer is set
        if (isNougatOrLater()) {
            updateTimerText(secondsLeft);
        } else {
            showIfNotTimed();
        }
    }

    private boolean isNougatOrLater() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N;
    }

    private void updateTimerText(int secondsLeft) {
        // The first tick after a timer starts finds timerSet false and rebuilds so the
        // cancel-timer action appears; later ticks only rewrite the subtext.
        if (!timerSet) {
            builder = createBuilder();
        } else {
            builder.setSubText(formatTimer(secondsLeft));
        }
        postNotification(builder);
    }

    private void showIfNotTimed() {
        // Before Nougat the subtext does not change while the timer runs, so only the first tick,
        // which still sees timerSet false, reposts.
        if (!timerSet) {
            builder = createBuilder();
            postNotification(builder);
        }
    }

    private String formatTimer(int seconds) {
        return isNougatOrLater() ? TimeUtils.formatDuration(seconds) : getString(R.string.notification_timer_is_set);
    }

    @Override
    public void onTimerFinished() {
        // Removes the notification and leaves notificationShown unchanged.
        cancelNotification();
    }

    @Override
    public void onTimerCancelled() {
        // Rebuilding reads isRunning as false, restores the set-timer action and the not-set
        // subtext, and clears timerSet.
        builder = createBuilder();
        refresh();
    }

    @Override
    public void refresh() {
        // Posting under the same id replaces the shown notification, so this is how any state
        // change reaches it.
        builder = createBuilder();
        postNotification(builder);
    }

    private void postNotification(Notification.Builder builder) {
        getNotificationManager().notify(getNotificationId(), builder.build());
    }

    private void cancelNotification() {
        getNotificationManager().cancel(getNotificationId());
    }

    private NotificationManager getNotificationManager() {
        return (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private TimerModule getTimer() {
        return ModulesManager.getInstance().getTimerModule();
    }

    private PlayerModule getPlayer() {
        return ModulesManager.getInstance().getPlayerModule();
    }

    @Override
    public void hide() {
        hideNotification();
    }

    private void hideNotification() {
        // The flag is cleared so that later ticks do not repost the notification.
        this.notificationShown = false;
        getNotificationManager().cancel(getNotificationId());
    }

    @Override
    public void onPlayClicked() {
        // Unlike onPauseClicked, this posts no refresh itself.
        getPlayer().play();
        Analytics.logEventWithParams(AnalyticsEvent.NOTIFICATION_CLICKED, "PLAY", new EventParam[0]);
    }

    @Override
    public void onPauseClicked() {
        getPlayer().pause();
        // Pausing first makes the rebuild see isPlaying as false and show the play action.
        refresh();
        Analytics.logEventWithParams(AnalyticsEvent.NOTIFICATION_CLICKED, "PAUSE", new EventParam[0]);
    }

    @Override
    public void onStopClicked() {
        // Cancelling the timer fires onTimerCancelled on this controller, which reposts the
        // notification; it is removed only afterwards, so that repost does not remain.
        getTimer().cancel();
        getPlayer().reset();
        cancelNotification();
        Analytics.logEventWithParams(AnalyticsEvent.NOTIFICATION_CLICKED, "STOP", new EventParam[0]);
    }

    @Override
    public void onCancelTimerClicked() {
        // The refresh comes from the onTimerCancelled callback that this triggers.
        getTimer().cancel();
        Analytics.logEventWithParams(AnalyticsEvent.NOTIFICATION_CLICKED, "CANCEL TIMER", new EventParam[0]);
    }

    @Override
    public void onNotificationCleared() {
        notificationShown = false;
        Analytics.logEvent(AnalyticsEvent.NOTIFICATION_CLEARED);
    }
}
