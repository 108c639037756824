/*
 * Builds the PendingIntents that the playback notification attaches to its buttons and its delete
 * action, and routes them back when they fire. Five of them are broadcasts addressed to this
 * receiver: onReceive looks up the notifier through ModulesManager and calls the handler that
 * matches the action. The other two launch MainActivity with a boolean extra that
 * MainActivity.handleIntent reads. Request codes 1 to 7 are all different, so the two MainActivity
 * intents, which differ only in their extras, do not collapse into one PendingIntent.
 * PendingIntent matching ignores extras.
 */
package net.zentetor.ambient.receivers;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.zentetor.ambient.modules.ForegroundNotifier;
import net.zentetor.ambient.modules.ModulesManager;
import net.zentetor.nnmgez.MainActivity;

/**
 * Receives the notification's buttons and its removal, and hands them to the notifier. Set-timer
 * and favorites open MainActivity instead.
 */
public class NotificationActionsReceiver extends BroadcastReceiver {

    /**
     * broadcast() stamps these action strings onto the intents and onReceive compares against
     * them, so the two must stay identical.
     */
    private static final String ACTION_PLAY = "net.zentetor.ambient.PLAY";
    private static final String ACTION_PAUSE = "net.zentetor.ambient.PAUSE";
    private static final String ACTION_STOP = "net.zentetor.ambient.STOP";
    private static final String ACTION_CANCEL_TIMER = "net.zentetor.ambient.CANCEL_TIMER";
    private static final String ACTION_DELETE = "net.zentetor.ambient.DELETE";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The notifier is fetched on every broadcast, and the receiver keeps no state of its own
        // between deliveries.
        ForegroundNotifier notifier = ModulesManager.getInstance().getNotifier();
        // String.valueOf turns a missing action into the text "null". Such an intent falls through
        // every branch instead of throwing on equals.
        String action = String.valueOf(intent.getAction());
        if (action.equals(ACTION_PLAY)) {
            notifier.onPlayClicked();
        } else if (action.equals(ACTION_PAUSE)) {
            notifier.onPauseClicked();
        } else if (action.equals(ACTION_STOP)) {
            notifier.onStopClicked();
        } else if (action.equals(ACTION_CANCEL_TIMER)) {
            notifier.onCancelTimerClicked();
        } else if (action.equals(ACTION_DELETE)) {
            // Arrives through getDeleteIntent's PendingIntent, when the notification is removed
            // rather than tapped.
            notifier.onNotificationCleared();
        }
    }

    public static PendingIntent getPlayIntent(Context context) {
        return broadcast(context, ACTION_PLAY, 1);
    }

    public static PendingIntent getPauseIntent(Context context) {
        return broadcast(context, ACTION_PAUSE, 2);
    }

    public static PendingIntent getStopIntent(Context context) {
        return broadcast(context, ACTION_STOP, 3);
    }

    public static PendingIntent getCancelTimerIntent(Context context) {
        return broadcast(context, ACTION_CANCEL_TIMER, 4);
    }

    public static PendingIntent getDeleteIntent(Context context) {
        return broadcast(context, ACTION_DELETE, 5);
    }

    public static PendingIntent getSetTimerIntent(Context context) {
        return openMain(context, MainActivity.EXTRA_SET_TIMER, 6);
    }

    public static PendingIntent getFavoritesIntent(Context context) {
        return openMain(context, MainActivity.EXTRA_OPEN_FAVORITES, 7);
    }

    private static PendingIntent broadcast(Context context, String action, int requestCode) {
        Intent intent = new Intent(context, NotificationActionsReceiver.class).setAction(action);
        // FLAG_UPDATE_CURRENT reuses a matching PendingIntent and replaces its extras, so
        // rebuilding the notification does not pile up new PendingIntents.
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static PendingIntent openMain(Context context, String extra, int requestCode) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(MainActivity.EXTRA_OPENED_FROM_NOTIFICATION, true);
        intent.putExtra(extra, true);
        // NEW_TASK is needed because the launch comes from a PendingIntent rather than from an
        // activity. CLEAR_TOP drops any activities that sit above an existing MainActivity in its
        // task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
