package net.zentetor.nnmgez;

import android.app.Application;
import android.os.Build;

import net.zentetor.ambient.modules.ModulesManager;
import net.zentetor.nnmgez.prefs.Prefs;
import net.zentetor.notification.NotificationChannelType;

/**
 * Starts the preferences and the modules once per process, and creates the notification
 * channels where the platform has them.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Prefs.init(this);
        ModulesManager.install(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannelType.createChannels(this, getPackageName());
        }
    }
}
