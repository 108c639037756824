/*
 * Drives the player and timer modules against the real SoundService in the simulated host. It
 * checks the results on the MediaPlayer shadows, the foreground notification and the preferences.
 * Every test starts with playTwo. Start intents reach the service only through deliverStarts, and
 * scheduled work runs only when the main looper is idled or advanced. Volumes are compared as
 * sorted lists of left-channel volumes, so the volumes 30 and 80 appear as 0.3 and 0.8. Fades run
 * on real time, which is why await alternates sleeping and idling.
 */
package net.zentetor.ambient.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.zentetor.HostTest;
import net.zentetor.nnmgez.prefs.Prefs;
import net.zentetor.sounds.SoundEffect;
import net.zentetor.uf.R;

import org.junit.Test;

public class PlaybackServiceTest extends HostTest {

    /**
     * The sorted volumes from playTwo: 30/100 and 80/100.
     */
    private static final List<Float> FULL = Arrays.asList(0.3f, 0.8f);

    private PlayerModule player;
    private TimerModule timer;

    /** Rain at 30 and birds at 80, started through the player module and the service. */
    private void playTwo() {
        player = ModulesManager.getInstance().getPlayerModule();
        timer = ModulesManager.getInstance().getTimerModule();
        // Runs pending main-thread work before sounds are added.
        idle();
        player.addSound(SoundEffect.RAIN_LIGHT);
        player.setSoundVolume(SoundEffect.RAIN_LIGHT, 30);
        player.addSound(SoundEffect.FOREST_BIRDS);
        player.setSoundVolume(SoundEffect.FOREST_BIRDS, 80);
        player.play();
        // play() asks for the service to start, and deliverStarts hands that intent to it so that
        // the MediaPlayers begin sounding.
        deliverStarts();
    }

    private static void advance(int seconds) {
        // Moves only the looper's virtual clock, which the timer follows. Real-time fades do not
        // advance with it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Lets the mixer's real-time fade run until done holds (at most two seconds). */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 40 rounds of 50 ms, or 2 s. It returns quietly when time runs out, leaving the
        // assertion that follows to report the failure.
        for (int i = 0; i < 40 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
    }

    private Notification posted() {
        // 1 is the id the service posts under, as the first test asserts. The result is null once
        // the notification has been cancelled.
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
    }

    private List<String> titles(Notification notification) {
        List<String> titles = new ArrayList<>();
        for (Notification.Action action : notification.actions) {
            titles.add(action.title.toString());
        }
        return titles;
    }

    private PendingIntent action(Notification notification, int titleId) {
        // Finds an action by its localized title. A missing title gives index -1, and the array
        // access throws.
        return notification.actions[titles(notification).indexOf(app.getString(titleId))].actionIntent;
    }

    @Test
    public void serviceSoundsTheActiveSoundsInTheForeground() throws Exception {
        playTwo();
        assertTrue(service.isPlaying());
        assertEquals(1, shadowOf(service).getLastForegroundNotificationId());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("channel_sounds", notification.getChannelId());
        // While playing, the first action is Pause rather than Play, followed by Stop, Set timer
        // and Favorites.
        assertEquals(Arrays.asList(app.getString(R.string.notification_pause),
                app.getString(R.string.notification_stop), app.getString(R.string.notification_set_timer),
                app.getString(R.string.notification_favorites)), titles(notification));
        assertEquals(FULL, soundingVolumes());

        // A volume change reaches the MediaPlayer at once, with no idle or fade.
        player.setSoundVolume(SoundEffect.RAIN_LIGHT, 50);
        assertEquals(Arrays.asList(0.5f, 0.8f), soundingVolumes());

        player.pause();
        // Pause fades out on real time, so the test waits for silence instead of asserting
        // straight away.
        await(() -> soundingVolumes().isEmpty());
        assertTrue(soundingVolumes().isEmpty());
        assertFalse(service.isPlaying());
    }

    @Test
    public void notificationActionsDriveThePlayer() throws Exception {
        playTwo();
        action(posted(), R.string.notification_pause).send();
        idle();
        assertFalse(player.isPlaying());
        assertFalse(service.isPlaying());

        // Resuming from the notification issues a new start intent, which has to be delivered
        // again.
        action(posted(), R.string.notification_play).send();
        deliverStarts();
        assertTrue(player.isPlaying());
        assertTrue(service.isPlaying());
        assertEquals(2, soundingVolumes().size());

        // The user swipes the notification away: the timer's ticks must not bring it back.
        Notification shown = posted();
        app.getSystemService(NotificationManager.class).cancel(1);
        // Cancelling and then firing deleteIntent mimics the user swiping the notification away.
        shown.deleteIntent.send();
        idle();
        timer.start(60);
        advance(3);
        assertNull(posted());

        // The Stop action taken from the dismissed notification still works, and it clears the
        // sounds and the timer.
        action(shown, R.string.notification_stop).send();
        idle();
        assertTrue(player.getSounds().isEmpty());
        assertFalse(player.isPlaying());
        assertFalse(service.isPlaying());
        assertFalse(timer.isRunning());
        assertTrue(soundingVolumes().isEmpty());
        assertNull(posted());
    }

    @Test
    public void noisyAudioPausesPlayback() {
        playTwo();
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        idle();
        assertFalse(player.isPlaying());
        assertFalse(service.isPlaying());
    }

    @Test
    public void sleepTimerFadesOutAndStopsPlayback() throws Exception {
        playTwo();
        // With a 60 s timer and a 10 s fade, the fade should begin at 50 s. At 49 s, 11 s are
        // left; at 51 s, the fade has begun; at 61 s, everything has stopped.
        player.setFadeOutTimeInMs(10000);
        timer.start(60);
        advance(49);
        // Real time passes, so a fade that had started too early would already show in the
        // volumes.
        Thread.sleep(150);
        idle();
        assertEquals("11 s left: no fade yet", FULL, soundingVolumes());

        advance(2);
        await(() -> soundingVolumes().get(1) < 0.8f);
        List<Float> fading = soundingVolumes();
        assertTrue(fading.toString(), fading.get(0) < 0.3f && fading.get(1) < 0.8f);
        assertTrue(player.isPlaying());

        advance(10);
        assertFalse(timer.isRunning());
        assertFalse(player.isPlaying());
        assertFalse(service.isPlaying());
        await(() -> soundingVolumes().isEmpty());
        assertTrue(soundingVolumes().isEmpty());
    }

    @Test
    public void cancellingTheTimerMidFadeKeepsPlayingAtFullVolume() throws Exception {
        playTwo();
        timer.start(60);
        // No fade time is set here, so the player's own setting applies, and by 52 s the test
        // expects the fade to be under way.
        advance(52);
        await(() -> soundingVolumes().get(1) < 0.8f);
        assertTrue(soundingVolumes().get(1) < 0.8f);

        timer.cancel();
        idle();
        assertFalse(timer.isRunning());
        // Cancelling restores both players to their set volumes immediately.
        assertEquals(FULL, soundingVolumes());
        assertTrue(player.isPlaying());
        assertTrue(service.isPlaying());
        assertTrue(titles(posted()).contains(app.getString(R.string.notification_set_timer)));
        // Advancing 20 s goes past the original 60 s end, and playback must still continue.
        advance(20);
        assertTrue(service.isPlaying());
    }

    @Test
    public void soundsAndTimerSurviveARestart() {
        playTwo();
        player.saveSoundStates();
        timer.start(60);
        // The timer saves its start by the wall clock, which the host does not move: 10 s pass.
        Prefs.put(Prefs.timerStartedTime, Prefs.get(Prefs.timerStartedTime) - 10000L);

        // Clears the singletons and rebuilds the modules from the saved preferences, as a new
        // process would.
        restart();
        PlayerModule again = ModulesManager.getInstance().getPlayerModule();
        assertNotSame(player, again);
        assertEquals(2, again.getSounds().size());
        assertEquals(30, again.getSounds().get(SoundEffect.RAIN_LIGHT).getVolume());
        assertEquals(80, again.getSounds().get(SoundEffect.FOREST_BIRDS).getVolume());
        TimerModule timerAgain = ModulesManager.getInstance().getTimerModule();
        assertTrue(timerAgain.isRunning());
        int left = timerAgain.getSecondsLeft();
        // 60 s minus the faked 10 s gives 50. Allowing 49 covers a partial second lost to rounding
        // or to real time.
        assertTrue("left " + left, left >= 49 && left <= 50);
        idle();
        assertTrue(again.isPlaying());
    }

    @Test
    public void removingTheLastSoundStopsTheService() {
        playTwo();
        player.removeSound(SoundEffect.RAIN_LIGHT);
        assertEquals(Arrays.asList(0.8f), soundingVolumes());
        assertTrue(service.isPlaying());

        // Removing the last sound stops playback and the service, and removes the notification.
        player.removeSound(SoundEffect.FOREST_BIRDS);
        assertTrue(soundingVolumes().isEmpty());
        assertFalse(service.isPlaying());
        assertFalse(player.isPlaying());
        assertNull(posted());
    }
}
