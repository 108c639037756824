/*
 * Supplies empty start and repeat callbacks, so subclasses need implement only onAnimationEnd.
 */
package net.zentetor.nnmgez.animation;

import android.view.animation.Animation;

public abstract class AnimationAdapter implements Animation.AnimationListener{

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}
}
