/*
 * Process-wide registry that must be installed once with a context and then hands out one shared
 * instance of each module, creating it on first request. Modules are built in the order they are
 * first asked for, and building the favorites module also builds the player module, since its
 * constructor registers a listener there. The getters take no lock.
 */
package net.zentetor.ambient.modules;

import android.content.Context;

public class ModulesManager {

    private static ModulesManager instance = null;
    private Context context;
    private PlayerModule playerModule = null;
    private TimerModule timerModule = null;
    private FavoritesStore favoritesModule = null;
    private ForegroundNotifier notifier = null;
    private AnalyticsTracker analyticsTracker = null;

    private ModulesManager(Context context){
        this.context = context;
    }

    /**
     * A second install throws instead of replacing the instance, so modules already handed out
     * stay the only ones.
     */
    public static void install(Context context) {
        if (instance != null) {
            throw new RuntimeException("Modules manager already installed.");
        }
        instance = new ModulesManager(context);
    }

    public static ModulesManager getInstance(){
        // Calling before install throws rather than returning null.
        if (instance == null){
            throw new RuntimeException("Modules manager must be installed before this method can " +
                    "be called.");
        }
        return instance;
    }

    public PlayerModule getPlayerModule(){
        if (playerModule == null){
            // SoundsManager is the concrete player; later calls return this same object.
            playerModule = new SoundsManager(context);
        }
        return playerModule;
    }

    public TimerModule getTimerModule(){
        if (timerModule == null){
            timerModule = new SleepTimer();
        }
        return timerModule;
    }

    public FavoritesStore getFavoritesModule() {
        if (favoritesModule == null){
            favoritesModule = new FavoritesManager(context);
        }
        return favoritesModule;
    }

    public ForegroundNotifier getNotifier() {
        if (notifier == null){
            notifier = new NotificationController(context);
        }
        return notifier;
    }

    public AnalyticsTracker getAnalyticsTracker() {
        if (analyticsTracker == null){
            analyticsTracker = new GoogleAnalyticsTracker(context);
        }
        return analyticsTracker;
    }

}
