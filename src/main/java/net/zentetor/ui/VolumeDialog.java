/*
 * Fills a MaterialDialog's custom view with volume controls: a bar for the device music stream
 * with volume and muted icons, and one row per sound currently held by the player module, each
 * with its own volume bar and remove button. Changes go straight to AudioManager or PlayerModule
 * as they happen, and the hardware volume keys are caught while the dialog has focus so the bar
 * follows them. A placeholder box is shown whenever no rows are left.
 */
package net.zentetor.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import net.zentetor.ambient.modules.ModulesManager;
import net.zentetor.ambient.modules.PlayerModule;
import net.zentetor.nnmgez.prefs.FontManager;
import net.zentetor.nnmgez.prefs.SimpleAnimationListener;
import net.zentetor.sounds.PlayingSound;
import net.zentetor.sounds.SoundCategory;
import net.zentetor.sounds.SoundEffect;
import net.zentetor.uf.R;

public class VolumeDialog {

    private View dialogView;
    private Context context;
    private AudioManager audioManager;

    private ViewGroup soundBoxes;
    private View noSoundsBox;
    private SeekBar systemVolumeBar;
    private View volumeIcon, mutedIcon;

    public VolumeDialog(MaterialDialog dialog, AudioManager audioManager) {
        this.dialogView = dialog.getCustomView();
        this.context = dialog.getContext();

        this.soundBoxes = this.dialogView.findViewById(R.id.sound_boxes);
        this.audioManager = audioManager;
        this.noSoundsBox = dialogView.findViewById(R.id.no_sounds_selected_box);
        this.volumeIcon = dialogView.findViewById(R.id.ic_volume);
        this.mutedIcon = dialogView.findViewById(R.id.ic_volume_muted);

        // The icon and placeholder views are looked up first because initSystemVolumeBar and
        // addSoundBoxes use them at once, and systemVolumeBar must exist before the key listener
        // can sync it.
        initSystemVolumeBar();
        addSoundBoxes();
        bindKeyListener(dialog);
        styleLabels();
    }

    private void styleLabels() {
        TextView systemVolumeLabel = dialogView.findViewById(R.id.system_volume_label);
        FontManager.applyFont(systemVolumeLabel, FontManager.FontType.LATO_BOLD);

        TextView noSoundsLabel = dialogView.findViewById(R.id.no_sounds_selected_label);
        FontManager.applyFont(noSoundsLabel, FontManager.FontType.LATO_BOLD);
    }

    private void bindKeyListener(MaterialDialog dialog) {
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only key-down events of the two volume keys are handled; key-up events and every
                // other key return false so the dialog's default handling still runs.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_VOLUME_UP:
                            // A flags value of 0 moves the music stream one step without showing
                            // the system volume panel; the bar and icons are then refreshed from
                            // the actual stream volume.
                            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0);
                            syncSystemVolume();
                            return true;
                        case KeyEvent.KEYCODE_VOLUME_DOWN:
                            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 0);
                            syncSystemVolume();
                            return true;
                        default:
                            return false;
                    }
                }
                return false;
            }
        });
    }

    private void syncSystemVolume() {
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // The bar uses ten units per stream step, so stream volume 7 sets progress 70.
        systemVolumeBar.setProgress(volume * 10);
        updateVolumeIcons(volume);
    }

    private void updateVolumeIcons(int volume) {
        // Exactly one icon is visible: the muted one at volume 0 or below, the volume one above
        // it.
        volumeIcon.setVisibility(volume <= 0 ? View.GONE : View.VISIBLE);
        mutedIcon.setVisibility(volume > 0 ? View.GONE : View.VISIBLE);
    }

    private void initSystemVolumeBar() {
        this.systemVolumeBar = dialogView.findViewById(R.id.system_volume_bar);
        systemVolumeBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 10);
        systemVolumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean changedByUser) {
                if (changedByUser) {
                    // Integer division maps each span of ten bar units to one stream step: with a
                    // stream maximum of 15 the bar runs 0 to 150, progress 73 sets volume 7, and 9
                    // sets 0, which shows the muted icon.
                    int normalizedProgress = progress / 10;
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, normalizedProgress, 0);
                    updateVolumeIcons(normalizedProgress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Sets the starting position from the current stream volume; this setProgress is not from
        // the user, so the listener above does not write it back.
        syncSystemVolume();
    }

    private void addSoundBoxes() {
        Map<SoundEffect, PlayingSound> playingSounds = ModulesManager.getInstance().getPlayerModule().getSounds();
        // Sorting a copy leaves the player's map untouched, and rows follow SoundEffect enum order
        // instead of map iteration order.
        List<SoundEffect> playingEffects = new ArrayList<>(playingSounds.keySet());
        Collections.sort(playingEffects, new Comparator<SoundEffect>() {
            @Override
            public int compare(SoundEffect l, SoundEffect r) {
                return l.ordinal() < r.ordinal() ? -1 : 1;
            }
        });

        LayoutInflater inflater = LayoutInflater.from(context);
        for (SoundEffect sound : playingEffects) {
            addSoundBox(sound, playingSounds.get(sound), inflater);
        }
        // The placeholder is shown only when the player's map is empty.
        noSoundsBox.setVisibility(playingEffects.size() == 0 ? View.VISIBLE : View.GONE);
    }

    private void addSoundBox(final SoundEffect sound, PlayingSound playingSound, LayoutInflater inflater) {
        SoundCategory category = SoundCategory.forSound(sound);

        // Inflated against soundBoxes for its layout params but not attached, so the row is added
        // only once fully set up.
        final View box = inflater.inflate(R.layout.sound_volume_item, soundBoxes, false);
        ImageView icon = box.findViewById(R.id.sound_icon);
        icon.setImageResource(sound.getIconActiveRes());

        SeekBar seekBar = box.findViewById(R.id.volume_bar);
        seekBar.setProgressDrawable(ContextCompat.getDrawable(context, category.getProgressRes()));
        seekBar.setThumb(ContextCompat.getDrawable(context, category.getThumbRes()));
        seekBar.setProgress(playingSound.getVolume());
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // User drags set the sound's volume in the player at once, using the raw bar
                    // progress.
                    getSoundManager().setSoundVolume(sound, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        ImageButton removeButton = box.findViewById(R.id.btn_remove);
        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sound leaves the player before its row goes, so it is already removed while
                // the row still fades out.
                removeSound(sound);
                removeSoundBox(box);
            }
        });
        soundBoxes.addView(box);
    }

    private void removeSound(SoundEffect effect) {
        getSoundManager().removeSound(effect);
    }

    private void removeSoundBox(final View view) {
        // With other rows left, the row fades out and is removed afterwards; the last row is
        // removed at once and the placeholder shown.
        if (soundBoxes.getChildCount() > 1) {
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.fade_out);
            anim.setAnimationListener(new SimpleAnimationListener() {
                @Override
                public void onAnimationEnd(final Animation animation) {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            soundBoxes.removeView(view);
                            // Rechecked after the fade because two rows removed in quick
                            // succession can both see a count of 2 and together leave none.
                            if (soundBoxes.getChildCount() == 0) {
                                noSoundsBox.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            });
            view.startAnimation(anim);
        } else {
            soundBoxes.removeView(view);
            noSoundsBox.setVisibility(View.VISIBLE);
        }
    }

    private PlayerModule getSoundManager() {
        // Fetches the player module from the ModulesManager singleton on every call instead of
        // keeping a reference.
        return ModulesManager.getInstance().getPlayerModule();
    }
}
