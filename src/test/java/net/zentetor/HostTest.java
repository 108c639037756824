package net.zentetor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.b.a.a.a.c;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.zentetor.ambient.modules.ModulesManager;
import net.zentetor.ambient.modules.SoundService;
import net.zentetor.nnmgez.App;
import net.zentetor.nnmgez.MainActivity;
import net.zentetor.nnmgez.prefs.Prefs;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's part that Android does for the app: binding SoundService, delivering the intents that
 * start it, and media info for the raw sounds. Tests run in a fresh process each.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostTest.FreshApp.class)
public abstract class HostTest {

    /** The app's Application, started as in a new process. */
    public static class FreshApp extends App {
        @Override
        public void onCreate() {
            forgetProcess();
            super.onCreate();
        }
    }

    /** Every MediaPlayer the app has made since the host started. */
    public static final List<ShadowMediaPlayer> PLAYERS = new ArrayList<>();

    protected Application app;
    protected SoundService service;

    @Before
    public void startHost() {
        app = RuntimeEnvironment.getApplication();
        service = startHost(app);
    }

    public static SoundService startHost(Application app) {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        PLAYERS.clear();
        c.resetForTest();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> PLAYERS.add(shadow));
        SoundService service = Robolectric.buildService(SoundService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, SoundService.class), service.onBind(null));
        return service;
    }

    /** Runs what is due on the main thread and starts the service for each start intent. */
    public static void deliverStarts(Application app, SoundService service) {
        idle();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            service.onStartCommand(intent, 0, 1);
            idle();
        }
    }

    protected void deliverStarts() {
        deliverStarts(app, service);
    }

    /** The volumes of the players that are sounding now, sorted. */
    protected static List<Float> soundingVolumes() {
        List<Float> volumes = new ArrayList<>();
        for (ShadowMediaPlayer player : PLAYERS) {
            if (player.isReallyPlaying()) {
                volumes.add(player.getLeftVolume());
            }
        }
        Collections.sort(volumes);
        return volumes;
    }

    /** The main screen of a user who has seen the welcome screen. */
    protected Activity launchMain(Intent intent) throws Exception {
        Prefs.put(Prefs.wasWelcomeScreenShown, true);
        return AppLauncher.launch(MainActivity.class, intent);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A new process over the same preferences: the modules are built again. */
    protected void restart() {
        forgetProcess();
        Prefs.init(app);
        ModulesManager.install(app);
    }

    private static void forgetProcess() {
        try {
            for (Field field : new Field[] {ModulesManager.class.getDeclaredField("instance"),
                    Prefs.class.getDeclaredField("preferences")}) {
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
