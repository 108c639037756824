package net.zentetor.nnmgez.prefs;

import android.view.animation.Animation;

/**
 * Basic Animation.AnimationListener implementation.
 * May be overridden to implement required behaviour.
 */
public abstract class SimpleAnimationListener implements Animation.AnimationListener {

    /**
     * Start and repeat are ignored, so subclasses only need to supply onAnimationEnd.
     */
    @Override
    public void onAnimationStart(Animation animation) {
        // do nothing
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // do nothing
    }

}
