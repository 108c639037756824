/*
 * Shows five tabs in MenuItem order and swaps the content fragment when a tab is tapped. It keeps
 * PlayerControls in step with the player and timer modules, looked up through ModulesManager on
 * each use. onCreate registers the activity as player, sounds and timer listener, and each
 * callback re-reads module state through updateControls instead of caching it. Intents opened from
 * the notification, arriving in onCreate or onNewIntent, can jump to the favorites page or open
 * the timer picker. Sound states are saved in onStop, and the muted indicator follows the music
 * stream volume.
 */
package net.zentetor.nnmgez;

import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

import net.zentetor.ambient.modules.ModulesManager;
import net.zentetor.ambient.modules.PlayerModule;
import net.zentetor.ambient.modules.TimerModule;
import net.zentetor.nnmgez.analytics.AnalyticsEvent;
import net.zentetor.nnmgez.analytics.MenuItem;
import net.zentetor.nnmgez.prefs.Analytics;
import net.zentetor.nnmgez.prefs.Prefs;
import net.zentetor.nnmgez.prefs.WindowUtils;
import net.zentetor.nnmgez.screens.CityFragment;
import net.zentetor.nnmgez.screens.FavoritesFragment;
import net.zentetor.nnmgez.screens.ForestFragment;
import net.zentetor.nnmgez.screens.MeditationFragment;
import net.zentetor.nnmgez.screens.RainFragment;
import net.zentetor.sounds.BaseItem;
import net.zentetor.ui.PlayerControls;
import net.zentetor.ui.TimerPickerView;
import net.zentetor.ui.VolumeDialog;
import net.zentetor.uf.R;

/**
 * The main screen: one tab per page, the selected page's fragment, the player controls and the ad
 * placeholder. Sends the user to WelcomeActivity until the welcome screen has been shown.
 */
public class MainActivity extends BaseActivity implements PlayerModule.PlayerListener,
        TimerModule.TimerListener {

    /**
     * NotificationActionsReceiver.openMain sets these keys as true, and handleIntent reads them
     * with a default of false.
     */
    public static final String EXTRA_OPENED_FROM_NOTIFICATION = "EXTRA_OPENED_FROM_NOTIFICATION";
    public static final String EXTRA_SET_TIMER = "EXTRA_SET_TIMER";
    public static final String EXTRA_OPEN_FAVORITES = "EXTRA_OPEN_FAVORITES";

    /**
     * Kept in tab order. Index 0 is the page shown first and supplies the controls' starting
     * color. handleIntent also indexes this list by MenuItem ordinal, so addPage must be called in
     * MenuItem's declaration order.
     */
    private List<Page> pages = new ArrayList<>();
    /**
     * Stays null until the first showPage. That null is what makes showPage set the status bar
     * color directly instead of animating it.
     */
    private Page currentPage;
    private PlayerControls controls;
    private AudioManager audioManager;

    /**
     * Any change of the active sounds updates the controls.
     */
    private PlayerModule.SoundsListener soundsListener = new PlayerModule.SoundsListener() {
        @Override
        public void onSoundsChanged() {
            // Animated, because a sound being added or removed can expand or collapse the
            // controls.
            updateControls(true);
        }
    };

    private PlayerControls.PlayerControlsListener controlsListener = new PlayerControls.PlayerControlsListener() {
        @Override
        public void onPlay() {
            getPlayer().play();
            Analytics.logEvent(AnalyticsEvent.PLAY_CLICKED);
        }

        @Override
        public void onPause() {
            getPlayer().pause();
            Analytics.logEvent(AnalyticsEvent.PAUSE_CLICKED);
        }

        @Override
        public void onTimerClick() {
            // The timer button toggles: while a timer runs, a tap cancels it; otherwise the tap
            // opens the minute picker.
            if (getTimer().isRunning()) {
                getTimer().cancel();
                Analytics.logEvent(AnalyticsEvent.TIMER_CANCELLED);
            } else {
                showTimerDialog();
                Analytics.logEvent(AnalyticsEvent.TIMER_CLICKED);
            }
        }

        @Override
        public void onVolumeClick() {
            showVolumeDialog();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // First-run gate. It finishes and returns before setContentView, so controls stay null,
        // which onDestroy checks.
        if (!Prefs.get(Prefs.wasWelcomeScreenShown)) {
            startActivity(new Intent(this, WelcomeActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        addPage(MenuItem.RAIN, R.id.tab_rain, R.string.page_rain, R.drawable.ic_rain_medium_active, R.color.status_bar_rain);
        addPage(MenuItem.FOREST, R.id.tab_forest, R.string.page_forest, R.drawable.ic_forest_active, R.color.status_bar_forest);
        addPage(MenuItem.CITY, R.id.tab_city, R.string.page_city, R.drawable.ic_city_car_active, R.color.status_bar_city);
        addPage(MenuItem.MEDITATION, R.id.tab_meditation, R.string.page_meditation, R.drawable.ic_meditation_piano_active, R.color.status_bar_meditation);
        addPage(MenuItem.FAVORITES, R.id.tab_favorites, R.string.page_favorites, R.drawable.ic_notification_heart, R.color.dark_favorites);

        controls = new PlayerControls(findViewById(R.id.player_controls), pages.get(0).color, controlsListener);
        getPlayer().addPlayerListener(this);
        getPlayer().addSoundsListener(soundsListener);
        getTimer().addListener(this);
        // No animation on first layout, so the controls appear already in their final expanded or
        // collapsed state.
        updateControls(false);
        // A timer can already be running, for example one restored from preferences after a
        // restart, so its remaining time is shown at once rather than waiting for onTick.
        if (getTimer().isRunning()) {
            controls.showTimer(getTimer().getSecondsLeft());
        }
        if (Prefs.get(Prefs.isProVersionPurchased)) {
            hideAds();
        }

        // The first page is shown before the intent is handled. A favorites extra then replaces
        // it, and the status bar animates from the first page's color.
        showPage(pages.get(0));
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (intent.getBooleanExtra(EXTRA_OPENED_FROM_NOTIFICATION, false)) {
            Analytics.logEventWithParams(AnalyticsEvent.NOTIFICATION_CLICKED, "OPEN");
        }
        // The two extras are checked independently, so one intent can both open favorites and show
        // the timer picker.
        if (intent.getBooleanExtra(EXTRA_OPEN_FAVORITES, false)) {
            showPage(pages.get(MenuItem.FAVORITES.ordinal()));
        }
        if (intent.getBooleanExtra(EXTRA_SET_TIMER, false)) {
            showTimerDialog();
        }
    }

    private void addPage(MenuItem item, int tabId, int titleResId, int iconResId, int colorResId) {
        // The Page's type is the MenuItem ordinal, which showPage and createFragment map back
        // through MenuItem.values().
        final Page page = new Page(item, findViewById(tabId), titleResId, iconResId,
                ContextCompat.getColor(this, colorResId));
        TextView tab = (TextView) page.getView();
        tab.setText(titleResId);
        tab.setCompoundDrawablesWithIntrinsicBounds(0, iconResId, 0, 0);
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPage(page);
            }
        });
        pages.add(page);
    }

    private void showPage(Page page) {
        // Tapping the tab that is already selected does nothing: the fragment is not rebuilt and
        // no screen is logged.
        if (page == currentPage) {
            return;
        }
        // replace builds a new fragment each time, so the previous page's views are discarded and
        // found again after a switch.
        getFragmentManager().beginTransaction().replace(R.id.content, page.createFragment()).commit();
        if (currentPage == null) {
            WindowUtils.setStatusBarColor(this, page.color);
        } else {
            WindowUtils.animateStatusBarColor(this, currentPage.color, page.color,
                    getResources().getInteger(R.integer.change_color_animation_duration));
            controls.animateColor(page.color);
        }
        for (Page other : pages) {
            // Exactly one tab ends up selected, the one for the page being shown.
            other.getView().setSelected(other == page);
        }
        currentPage = page;
        Analytics.logScreen(MenuItem.values()[page.getType()]);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The music volume may have changed while the activity was away, so the muted state is
        // checked again.
        updateMuted();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Any key release triggers the check, which covers the hardware volume keys changing
        // STREAM_MUSIC.
        updateMuted();
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Persists the active sounds whenever the screen stops, so a new process can rebuild them.
        getPlayer().saveSoundStates();
    }

    @Override
    protected void onDestroy() {
        // controls is null only when onCreate redirected to WelcomeActivity, and in that case no
        // listeners were registered.
        if (controls != null) {
            getPlayer().removeSoundsListener(soundsListener);
            getTimer().removeListener(this);
        }
        super.onDestroy();
    }

    public void hideAds() {
        findViewById(R.id.ad_view).setVisibility(View.GONE);
    }

    private void updateMuted() {
        // "Muted" means the music stream volume is 0, regardless of the volumes of individual
        // sounds.
        controls.setMuted(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0);
    }

    private void updateControls(boolean animate) {
        controls.setPlaying(getPlayer().isPlaying());
        controls.setSoundCount(getPlayer().getSounds().size());
        // The controls are expanded only while the player has sounds, and the count shown is the
        // size of its sound map.
        controls.setExpanded(getPlayer().hasSounds(), animate);
    }

    private void showTimerDialog() {
        final MaterialDialog dialog = new MaterialDialog.Builder(this).customView(R.layout.dialog_timer, false).show();
        new TimerPickerView(dialog.getCustomView(), new TimerPickerView.TimerListener() {
            @Override
            public void onTimeSelected(int minutes) {
                dialog.dismiss();
                // The picker returns minutes and the timer takes seconds, so 15 minutes starts a
                // 900-second timer.
                getTimer().start(minutes * 60);
                Analytics.logEventWithValue(AnalyticsEvent.CUSTOM_TIMER_SELECTED, minutes);
            }
        });
    }

    private void showVolumeDialog() {
        MaterialDialog dialog = new MaterialDialog.Builder(this).customView(R.layout.dialog_volume, true).show();
        // The volume dialog is handed the AudioManager, so the muted state is re-read once the
        // dialog closes.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                updateMuted();
            }
        });
        new VolumeDialog(dialog, audioManager);
    }

    @Override
    public void onPlayerChanged() {
        updateControls(true);
    }

    @Override
    public void onPlayerStarted() {
        updateControls(true);
    }

    @Override
    public void onTick(int secondsLeft) {
        controls.showTimer(secondsLeft);
    }

    @Override
    public void onTimerFinished() {
        // Playback has ended by this point, so the controls are refreshed. A cancel, by contrast,
        // only hides the countdown while play continues.
        controls.hideTimer();
        updateControls(true);
    }

    @Override
    public void onTimerCancelled() {
        controls.hideTimer();
    }

    /**
     * Fetched on each call, so it always uses the module instance that ModulesManager holds now.
     */
    private PlayerModule getPlayer() {
        return ModulesManager.getInstance().getPlayerModule();
    }

    private TimerModule getTimer() {
        return ModulesManager.getInstance().getTimerModule();
    }

    /**
     * A tab and its page; the type is the page's MenuItem ordinal.
     */
    private static class Page extends BaseItem {
        private final int color;

        Page(MenuItem item, View tab, int titleResId, int iconResId, int color) {
            super(item.ordinal(), tab, titleResId, iconResId);
            this.color = color;
        }

        @Override
        public Fragment createFragment() {
            // getType is the ordinal given in the constructor. default covers FAVORITES and any
            // other item.
            switch (MenuItem.values()[getType()]) {
                case RAIN:
                    return new RainFragment();
                case FOREST:
                    return new ForestFragment();
                case CITY:
                    return new CityFragment();
                case MEDITATION:
                    return new MeditationFragment();
                default:
                    return new FavoritesFragment();
            }
        }
    }
}
