/*
 * Binds one sound's existing box layout to player state: a normal icon while off, and an active
 * icon plus a volume seek bar while on. Taps on the clickable area toggle the sound unless the
 * player module is full, user drags on the bar report volume, and both go to a Listener;
 * applyState lets the owner push player state back in without calling the listener. The enabled
 * field is the view's own copy of the playing flag and decides which views are visible.
 */
package net.zentetor.ui;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;

import net.zentetor.ambient.modules.ModulesManager;
import net.zentetor.nnmgez.prefs.SimpleAnimationListener;
import net.zentetor.sounds.PlayingSound;
import net.zentetor.sounds.SoundCategory;
import net.zentetor.sounds.SoundEffect;
import net.zentetor.uf.R;

public class SoundBoxView {

    private Context context;

    private SoundEffect sound;
    private SeekBar volumeBar;
    private ImageView iconView;
    private ImageView playingIconView;
    /**
     * Set from the PlayingSound at construction and by applyState, and flipped by toggle.
     */
    private boolean enabled = false;

    private Listener listener;

    public interface Listener {
        void onVolumeChanged(SoundEffect sound, int volume);

        void onEnabledChanged(SoundEffect sound, boolean enabled);
    }

    public SoundBoxView(ViewGroup boxView, SoundCategory category, SoundEffect sound, PlayingSound playingSound, Listener listener) {
        context = boxView.getContext();

        this.sound = sound;
        this.enabled = playingSound.isPlaying();
        this.listener = listener;

        iconView = boxView.findViewById(R.id.icon);
        playingIconView = boxView.findViewById(R.id.icon_playing);
        volumeBar = boxView.findViewById(R.id.volume_bar);

        // setup volume seekbar
        volumeBar.setProgress(playingSound.getVolume());
        volumeBar.setProgressDrawable(context.getResources().getDrawable(category.getProgressRes()));
        volumeBar.setThumb(context.getResources().getDrawable(category.getThumbRes()));
        volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean changedByUser) {
                // Only user drags are reported, so setProgress from the constructor or applyState
                // does not echo back to the listener; a null listener is allowed.
                if (changedByUser && SoundBoxView.this.listener != null) {
                    SoundBoxView.this.listener.onVolumeChanged(SoundBoxView.this.sound, progress);
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // setup icon
        iconView.setImageResource(sound.getIconNormalRes());
        playingIconView.setImageResource(sound.getIconActiveRes());

        // box handles touch
        ViewGroup boxClickableView = boxView.findViewById(R.id.box_clickable);
        boxClickableView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When canPlay refuses, state and views stay as they are and only the ToastHelper
                // toast is shown.
                if (canPlay()) {
                    toggle();
                } else {
                    ToastHelper.showMaxSoundsToast(SoundBoxView.this.context);
                }
            }
        });

        // Applies the initial state without animation.
        updateVisibility();
    }

    /**
     * A playing sound can always be switched off. Switching one on is refused while the player
     * module already has its maximum number of sounds.
     */
    private boolean canPlay() {
        return enabled || !ModulesManager.getInstance().getPlayerModule().hasMaxSounds();
    }

    /**
     * Updates UI meant to reflect player state on the sound box.
     */
    public void applyState(PlayingSound sound) {
        this.enabled = sound.isPlaying();
        volumeBar.setProgress(sound.getVolume());
        updateVisibility();
    }

    private void toggle() {
        // The listener hears the new state before the views change; toggle itself does not check
        // canPlay, the click handler does.
        this.enabled = !enabled;
        if (SoundBoxView.this.listener != null) {
            listener.onEnabledChanged(SoundBoxView.this.sound, this.enabled);
        }

        if (enabled) {
            showVolume();
        } else {
            showIcon();
        }
    }

    private void showVolume() {
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        // The bar is made visible before the fade-in starts, since a GONE view draws nothing while
        // it animates.
        volumeBar.setVisibility(View.VISIBLE);
        volumeBar.startAnimation(anim);
        playingIconView.setVisibility(View.VISIBLE);
        iconView.setVisibility(View.GONE);
    }

    private void showIcon() {
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.fade_out);
        volumeBar.startAnimation(anim);
        // The bar stays visible through the fade-out and is set to GONE only after it ends, posted
        // to a main-thread Handler so the change runs after the animation callback returns.
        anim.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(final Animation animation) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        volumeBar.setVisibility(View.GONE);
                    }
                });
            }
        });

        // The icons swap at once; only the bar fades.
        playingIconView.setVisibility(View.GONE);
        iconView.setVisibility(View.VISIBLE);
    }

    private void updateVisibility() {
        // Exactly one of the two icons is visible at any time, and the bar follows the active
        // icon.
        volumeBar.setVisibility(enabled ? View.VISIBLE : View.GONE);
        playingIconView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        iconView.setVisibility(enabled ? View.GONE : View.VISIBLE);
    }
}
