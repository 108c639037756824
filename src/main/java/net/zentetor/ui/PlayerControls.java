/*
 * Binds the player control strip: play and pause buttons, a timer button or running-timer box,
 * volume and muted buttons, and a sound count. Play and pause clicks notify the listener first and
 * then swap which of the two is shown. The timer button and timer box share one click listener, as
 * do the volume and muted buttons. The last target colour is kept in color and animated through
 * ArgbEvaluator onto the icons and texts. The container is shown or hidden either at once or
 * through expand_in and expand_out animations, with GONE applied only after the out animation
 * ends.
 */
package net.zentetor.ui;

import static android.view.View.GONE;
import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;
import static net.zentetor.nnmgez.prefs.FontManager.FontType.LATO_BOLD;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import net.zentetor.nnmgez.animation.AnimationAdapter;
import net.zentetor.nnmgez.prefs.FontManager;
import net.zentetor.nnmgez.prefs.TimeUtils;
import net.zentetor.uf.R;

public class PlayerControls {

	private PlayerControlsListener listener;

	private ImageButton playButton, pauseButton, timerButton, volumeButton, mutedButton;

	private TextView soundCountText;

	private View timerRunningBox;

	private TextView timerRunningText;

	private ImageView timerRunningIcon;

	private ImageButton[] buttons;

	private int color;

	private View container;

	/**
	 * This holds the most recent animated request, read when an animation ends to decide whether
	 * to hide the container.
	 */
	private boolean expanded;

	private Animation fadeAnimation;

	private int animationDuration;

	public PlayerControls(ViewGroup parent, int startColor, PlayerControlsListener listener) {
		this.container = parent;
		this.listener = listener;
		playButton = parent.findViewById(R.id.btn_play);
		pauseButton = parent.findViewById(R.id.btn_pause);
		timerButton = parent.findViewById(R.id.btn_timer);
		volumeButton = parent.findViewById(R.id.btn_volume);
		mutedButton = parent.findViewById(R.id.btn_volume_muted);
		soundCountText = parent.findViewById(R.id.number_of_sounds);
		FontManager.applyFont(soundCountText, LATO_BOLD);

		timerRunningBox = parent.findViewById(R.id.timer_running_box);
		timerRunningIcon = parent.findViewById(R.id.timer_running_icon);
		timerRunningText = parent.findViewById(R.id.timer_running_text);
		FontManager.applyFont(timerRunningText, LATO_BOLD);

		// mutedButton is left out of buttons, so colour changes do not tint it.
		buttons = new ImageButton[]{playButton, pauseButton, timerButton, volumeButton};
		setClickListeners();
		color = startColor;
		applyColor(startColor);
		// The controls start in the paused state, showing only the play button.
		setPlaying(false);

		animationDuration = parent.getContext().getResources().getInteger(R.integer.change_color_animation_duration);
	}

	public void setMuted(boolean muted) {
        // Exactly one of the two volume buttons is visible at a time, and both call onVolumeClick.
        mutedButton.setVisibility(muted ? VISIBLE : GONE);
        volumeButton.setVisibility(muted ? GONE : VISIBLE);
    }

	private void setClickListeners() {
		playButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onPlay();
				// The listener is told before the buttons swap, so it sees the click while the old
				// button is still shown.
				setPlaying(true);
			}
		});
		pauseButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onPause();
				setPlaying(false);
			}
		});
		OnClickListener timerClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onTimerClick();
			}
		};
		timerButton.setOnClickListener(timerClickListener);
		timerRunningBox.setOnClickListener(timerClickListener);
		OnClickListener volumeClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onVolumeClick();
			}
		};
		volumeButton.setOnClickListener(volumeClickListener);
		mutedButton.setOnClickListener(volumeClickListener);
	}

	public void setExpanded(boolean expanded, boolean animate) {
		if (animate) {
			animateExpand(expanded);
		} else {
			container.setVisibility(expanded ? VISIBLE : GONE);
		}
	}

	private void animateExpand(boolean expand) {
		// The current state is judged from visibility, so a request for the state already shown
		// starts nothing. expanded is still updated, so an expand requested during a running
		// collapse, when the view is still VISIBLE, stops the pending GONE.
		boolean isExpanded = container.getVisibility() == VISIBLE;
		expanded = expand;
		if (expand != isExpanded) {
			if (fadeAnimation != null) {
				// The previous fade is stopped before a new one replaces it, so two animations
				// never run on the container at once.
				fadeAnimation.cancel();
			}
			fadeAnimation = AnimationUtils.loadAnimation(container.getContext(),
			                                             expand ? R.anim.expand_in : R.anim.expand_out);
			fadeAnimation.setAnimationListener(new AnimationAdapter() {
				@Override
				public void onAnimationEnd(Animation animation) {
					/*
					 * Setting to GONE is posted so it happens after the animation has ended.
					 */
					if (!PlayerControls.this.expanded) {
						new Handler().post(new Runnable() {
							@Override
							public void run() {
								// The flag was already checked at animation end, so only a
								// collapse that is still wanted hides the view.
								container.setVisibility(GONE);
							}
						});
					}
				}
			});
			// The view must be visible before expand_in starts, or the animation would run on a
			// hidden view.
			if (expanded) {
				container.setVisibility(VISIBLE);
			}
			container.startAnimation(fadeAnimation);
		}
	}


	public void setSoundCount(int count) {
		soundCountText.setText(String.valueOf(count));
	}

	public void setPlaying(boolean playing) {
		// INVISIBLE keeps each button's space in the layout, so play and pause swap in place.
		pauseButton.setVisibility(playing ? VISIBLE : INVISIBLE);
		playButton.setVisibility(playing ? INVISIBLE : VISIBLE);
	}

	private void applyColor(int color) {
		// The four buttons, the running-timer text and icon, and the sound count all get the same
		// colour.
		for (ImageButton button : buttons) {
			button.setColorFilter(color);
			timerRunningText.setTextColor(color);
			soundCountText.setTextColor(color);
			timerRunningIcon.setColorFilter(color);
		}
	}

	public void animateColor(int targetColor) {
		ValueAnimator v = new ValueAnimator();
		// The animation runs from the last target colour, because color jumps to the target as
		// soon as the animation starts. A second call during an animation therefore starts from
		// the earlier target, not from the colour shown on screen.
		v.setIntValues(color, targetColor);
		v.setEvaluator(new ArgbEvaluator());
		v.addUpdateListener(new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				// ArgbEvaluator returns an interpolated ARGB Integer for each frame.
				applyColor((Integer)valueAnimator.getAnimatedValue());
			}
		});
		v.setDuration(animationDuration);
		v.start();
		color = targetColor;
	}

	public void showTimer(int secondsRemaining) {
		// The running box replaces the timer button, and each call overwrites the text with the
		// new remaining time.
		timerButton.setVisibility(View.GONE);
		timerRunningBox.setVisibility(View.VISIBLE);
		// TimeUtils.formatDuration takes seconds.
		timerRunningText.setText(TimeUtils.formatDuration(secondsRemaining));
	}

	public void hideTimer() {
		// This restores the plain timer button and hides the countdown box.
		timerButton.setVisibility(View.VISIBLE);
		timerRunningBox.setVisibility(View.GONE);
	}

	public interface PlayerControlsListener {
		void onPlay();

		void onPause();

		void onTimerClick();

		void onVolumeClick();
	}
}
