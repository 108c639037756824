package net.zentetor.nnmgez;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.Button;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.zentetor.AppLauncher;
import net.zentetor.HostTest;
import net.zentetor.ambient.modules.ModulesManager;
import net.zentetor.nnmgez.prefs.Analytics;
import net.zentetor.nnmgez.prefs.Prefs;
import net.zentetor.sounds.Mix;
import net.zentetor.sounds.PredefinedMix;
import net.zentetor.sounds.SoundEffect;
import net.zentetor.uf.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

public class WelcomeSettingsTest extends HostTest {

    private static AlertDialog clickForDialog(Activity activity, int buttonId) {
        activity.findViewById(buttonId).performClick();
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String buttonText(Activity activity, int buttonId) {
        return ((Button) activity.findViewById(buttonId)).getText().toString();
    }

    @Test
    public void firstStartShowsWelcomeWhoseStartImportsPresets() throws Exception {
        Activity welcome = AppLauncher.launch(MainActivity.class, null);
        assertTrue(welcome instanceof WelcomeActivity);

        welcome.findViewById(R.id.eula_link).performClick();
        assertEquals(EulaActivity.class.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());

        welcome.findViewById(R.id.btn_start).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        assertTrue(Prefs.get(Prefs.wasWelcomeScreenShown));
        List<String> names = new ArrayList<>();
        for (Mix mix : ModulesManager.getInstance().getFavoritesModule().getFavorites()) {
            names.add(mix.getName());
        }
        List<String> expected = new ArrayList<>();
        for (Mix mix : PredefinedMix.buildAll(app)) {
            expected.add(mix.getName());
        }
        assertEquals(8, names.size());
        assertEquals(expected, names);
    }

    @Test
    public void fadeOutChoiceIsStoredShownAndUsedByThePlayer() throws Exception {
        Prefs.put(Prefs.fadeOutTimeInMs, 12345L);
        Activity settings = AppLauncher.launch(SettingsActivity.class, null);
        assertEquals(settings.getString(R.string.ten_seconds), buttonText(settings, R.id.btn_fade_out));
        assertEquals(10000L, (long) Prefs.get(Prefs.fadeOutTimeInMs));

        AlertDialog dialog = clickForDialog(settings, R.id.btn_fade_out);
        assertEquals(8, shadowOf(dialog).getItems().length);
        assertEquals(1, dialog.getListView().getCheckedItemPosition());
        shadowOf(dialog).clickOnItem(2);
        idle();
        assertEquals(30000L, (long) Prefs.get(Prefs.fadeOutTimeInMs));
        assertEquals(settings.getString(R.string.thirty_seconds), buttonText(settings, R.id.btn_fade_out));

        // With a 60 s sleep timer, the fade must start once 30 s are left, not before.
        ModulesManager.getInstance().getPlayerModule().addSound(SoundEffect.RAIN_LIGHT);
        deliverStarts();
        ModulesManager.getInstance().getTimerModule().start(60);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        Thread.sleep(100);
        idle();
        assertEquals(0.5f, soundingVolumes().get(0), 0f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(100);
        idle();
        assertTrue(soundingVolumes().get(0) < 0.5f);
    }

    @Test
    public void languageChoiceRecreatesScreenInThatLanguage() throws Exception {
        ActivityController<SettingsActivity> controller =
                Robolectric.buildActivity(SettingsActivity.class).setup();
        AlertDialog dialog = clickForDialog(controller.get(), R.id.btn_language);
        CharSequence[] items = shadowOf(dialog).getItems();
        assertEquals(21, items.length);
        int german = Arrays.asList(items).indexOf("Deutsch");
        shadowOf(dialog).clickOnItem(german);
        idle();

        assertEquals("de", Prefs.get(Prefs.preselectedLang));
        Activity recreated = controller.get();
        assertEquals("Deutsch", buttonText(recreated, R.id.btn_language));
        assertEquals("de", recreated.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    private static List<String> screenHits() {
        List<String> hits = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GoogleAnalytics")) {
            if (item.msg.contains("&t=screenview")) {
                hits.add(item.msg);
            }
        }
        return hits;
    }

    @Test
    public void standardDimensionsGoWithFirstScreenAndAfterFlush() throws Exception {
        ModulesManager.getInstance().getFavoritesModule().addDefaultFavorites(app);
        Activity main = launchMain(null);
        main.findViewById(R.id.tab_forest).performClick();
        idle();
        Analytics.flush();
        main.findViewById(R.id.tab_city).performClick();
        idle();

        List<String> hits = screenHits();
        assertEquals(3, hits.size());
        assertTrue(hits.get(0), hits.get(0).contains("&cd=Rain") && hits.get(0).contains("&cd1=Free")
                && hits.get(0).contains("&cd2=8"));
        assertTrue(hits.get(1), hits.get(1).contains("&cd=Forest"));
        assertFalse(hits.get(1), hits.get(1).contains("&cd1=") || hits.get(1).contains("&cd2="));
        assertTrue(hits.get(2), hits.get(2).contains("&cd=City") && hits.get(2).contains("&cd1=Free")
                && hits.get(2).contains("&cd2=8"));
    }
}
