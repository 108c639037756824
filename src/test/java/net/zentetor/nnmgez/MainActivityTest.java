package net.zentetor.nnmgez;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.b.a.a.a.c;

import java.time.Duration;
import java.util.Arrays;

import net.zentetor.AppLauncher;
import net.zentetor.HostTest;
import net.zentetor.ambient.modules.ModulesManager;
import net.zentetor.ambient.modules.PlayerModule;
import net.zentetor.ambient.modules.TimerModule;
import net.zentetor.nnmgez.prefs.Prefs;
import net.zentetor.sounds.Product;
import net.zentetor.sounds.SoundCategory;
import net.zentetor.sounds.SoundEffect;
import net.zentetor.uf.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends HostTest {

    private static void tap(Activity activity, SoundEffect sound) {
        ((ViewGroup) activity.findViewById(sound.getBoxId())).findViewById(R.id.box_clickable).performClick();
        idle();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static PlayerModule player() {
        return ModulesManager.getInstance().getPlayerModule();
    }

    private static TimerModule timer() {
        return ModulesManager.getInstance().getTimerModule();
    }

    private static String text(Activity root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void tilesOnTwoPagesPlayThroughTheServiceAndControlsPauseAndResume() throws Exception {
        Activity activity = launchMain(null);
        assertEquals(View.GONE, activity.findViewById(R.id.player_controls).getVisibility());
        tap(activity, SoundEffect.RAIN_LIGHT);
        click(activity, R.id.tab_forest);
        player().setSoundVolume(SoundEffect.RAIN_LIGHT, 80);
        tap(activity, SoundEffect.FOREST_BIRDS);
        deliverStarts();

        assertTrue(service.isPlaying());
        assertEquals(Arrays.asList(0.5f, 0.8f), soundingVolumes());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.player_controls).getVisibility());
        assertEquals("2", text(activity, R.id.number_of_sounds));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_pause).getVisibility());

        click(activity, R.id.btn_pause);
        deliverStarts();
        assertFalse(service.isPlaying());
        assertFalse(player().isPlaying());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_play).getVisibility());

        click(activity, R.id.btn_play);
        deliverStarts();
        assertTrue(service.isPlaying());
        assertEquals(2, soundingVolumes().size());
    }

    @Test
    public void aNinthSoundIsRefusedWithTheToast() throws Exception {
        Activity activity = launchMain(null);
        SoundEffect[] rain = SoundCategory.RAIN.getSounds();
        for (int i = 0; i < 8; i++) {
            tap(activity, rain[i]);
        }
        assertEquals(0, ShadowToast.shownToastCount());
        tap(activity, rain[8]);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(8, player().getSounds().size());
        // A sound that is on can still be switched off.
        tap(activity, rain[0]);
        assertEquals(7, player().getSounds().size());
    }

    @Test
    public void volumeDialogListsActiveSoundsAndRemovesThem() throws Exception {
        Activity activity = launchMain(null);
        tap(activity, SoundEffect.RAIN_OCEAN);
        tap(activity, SoundEffect.RAIN_LIGHT);
        click(activity, R.id.btn_volume);
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.sound_boxes).getRootView();
        ViewGroup rows = dialog.findViewById(R.id.sound_boxes);
        assertEquals(2, rows.getChildCount());
        assertEquals(View.GONE, dialog.findViewById(R.id.no_sounds_selected_box).getVisibility());

        // Rows follow the sounds' order: the light rain comes first.
        rows.getChildAt(0).findViewById(R.id.btn_remove).performClick();
        idle();
        assertEquals(Arrays.asList(SoundEffect.RAIN_OCEAN), Arrays.asList(player().getSounds().keySet().toArray()));
        rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.btn_remove).performClick();
        idle();
        assertEquals(0, player().getSounds().size());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.no_sounds_selected_box).getVisibility());
    }

    @Test
    public void muteIconFollowsTheMusicStream() throws Exception {
        Activity activity = launchMain(null);
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        activity.onKeyUp(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_volume_muted).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_volume).getVisibility());
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        activity.onKeyUp(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_volume).getVisibility());
    }

    private static Dialog chooseTimer(int hours, int minutes) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.hour_picker)).setValue(hours);
        ((NumberPicker) dialog.findViewById(R.id.minute_picker)).setValue(minutes);
        dialog.findViewById(R.id.btn_start_timer).performClick();
        idle();
        return dialog;
    }

    @Test
    public void sleepTimerShowsRemainingTimeEndsAndCancels() throws Exception {
        Activity activity = launchMain(null);
        tap(activity, SoundEffect.RAIN_LIGHT);
        click(activity, R.id.btn_timer);
        Dialog dialog = chooseTimer(0, 1);
        assertFalse(dialog.isShowing());
        assertTrue(timer().isRunning());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(text(activity, R.id.timer_running_text).matches("00:5[89]"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.timer_running_box).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_timer).getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertFalse(timer().isRunning());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_timer).getVisibility());

        // The picker opens on the last choice; the running box cancels the timer.
        click(activity, R.id.btn_timer);
        assertEquals(1, ((NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.minute_picker)).getValue());
        chooseTimer(2, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(text(activity, R.id.timer_running_text).startsWith("1:59:5"));
        click(activity, R.id.timer_running_box);
        assertFalse(timer().isRunning());
        assertEquals(View.GONE, activity.findViewById(R.id.timer_running_box).getVisibility());
    }

    @Test
    public void tabsOpenTheirPagesAndLogThem() throws Exception {
        ShadowLog.clear();
        Activity activity = launchMain(null);
        assertNotNull(activity.findViewById(R.id.box_rain_light));
        int[] tabs = {R.id.tab_forest, R.id.tab_city, R.id.tab_meditation, R.id.tab_favorites};
        int[] boxes = {R.id.box_forest, R.id.box_city_car, R.id.box_meditation_piano, R.id.btn_add_new_favorite};
        for (int i = 0; i < tabs.length; i++) {
            click(activity, tabs[i]);
            assertNotNull(activity.findViewById(boxes[i]));
        }
        assertTrue(activity.findViewById(R.id.tab_favorites).isSelected());
        String hits = ShadowLog.getLogsForTag("GoogleAnalytics").toString();
        for (String screen : new String[] {"Rain", "Forest", "City", "Meditation", "Favorites"}) {
            assertTrue(screen, hits.contains("&cd=" + screen + "}"));
        }
    }

    @Test
    public void notificationExtrasOpenFavoritesAndTheTimerDialog() throws Exception {
        Activity activity = launchMain(new Intent().putExtra(MainActivity.EXTRA_OPEN_FAVORITES, true));
        assertNotNull(activity.findViewById(R.id.btn_add_new_favorite));

        Intent setTimer = new Intent().putExtra(MainActivity.EXTRA_SET_TIMER, true);
        Robolectric.buildActivity(MainActivity.class).setup().get().onNewIntent(setTimer);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.hour_picker));
    }

    @Test
    public void stoppingTheScreenSavesTheSoundsForTheNextStart() throws Exception {
        Prefs.put(Prefs.wasWelcomeScreenShown, true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        tap(controller.get(), SoundEffect.RAIN_THUNDER);
        controller.pause().stop();
        restart();
        assertTrue(player().getSound(SoundEffect.RAIN_THUNDER).isPlaying());
        assertEquals(1, player().getSounds().size());
    }

    @Test
    public void adsShowUntilARestoredPurchaseRemovesThem() throws Exception {
        assertEquals(View.VISIBLE, launchMain(null).findViewById(R.id.ad_view).getVisibility());

        Prefs.put(Prefs.wasWelcomeScreenShown, false);
        c.setOwnedForTest(Product.AD_FREE.getSku());
        Activity welcome = AppLauncher.launch(WelcomeActivity.class, null);
        for (int i = 0; i < 50 && !Prefs.get(Prefs.isProVersionPurchased); i++) {
            Thread.sleep(20);
            idle();
        }
        click(welcome, R.id.btn_start);
        Intent main = shadowOf(welcome).getNextStartedActivity();
        assertEquals(View.GONE, AppLauncher.launch(MainActivity.class, main).findViewById(R.id.ad_view).getVisibility());
    }

    @Test
    public void termsOfUsePageShowsItsTitle() throws Exception {
        Activity eula = AppLauncher.launch(EulaActivity.class, null);
        assertEquals(eula.getString(R.string.terms_of_use), text(eula, R.id.page_title));
    }
}
