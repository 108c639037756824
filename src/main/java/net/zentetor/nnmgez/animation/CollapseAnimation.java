/*
 * Shrinks a view's layout height to zero over the animation, then hides it.
 */
package net.zentetor.nnmgez.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class CollapseAnimation extends Animation{

	private final View view;
	private final int initialHeight;

	public CollapseAnimation(View view) {
		this.view = view;
		// Takes the height from the layout params at construction, so that height must be set
		// before this animation is created.
		initialHeight = view.getLayoutParams().height;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		if (interpolatedTime < 1.0f) {
			// Height falls linearly with interpolated time; a 200 px view at 0.25 gets 150 px.
			view.getLayoutParams().height = (int) (initialHeight * (1 - interpolatedTime));
			view.requestLayout();
		} else {
			// At the end the view is gone, so restoring the captured height lets it reappear at
			// full size later.
			view.getLayoutParams().height = 0;
			view.setVisibility(View.GONE);
			view.requestLayout();
			// Restore the original layout height once the view is hidden.
			view.getLayoutParams().height = initialHeight;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void initialize(int width, int height, int parentWidth,
						   int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean willChangeBounds() {
		return true;
	}
}
