/*
 * Sets or animates the activity's status bar color on Android 5.0 and later and does nothing on
 * older versions. Both paths first adjust the window flags through prepareWindow, which
 * setStatusBarColor needs in order to take effect.
 */
package net.zentetor.nnmgez.prefs;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

public class WindowUtils {

    public static void animateStatusBarColor(Activity activity, int colorFrom, int colorTo, int duration){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final Window window = prepareWindow(activity);
            ValueAnimator valueAnimator = new ValueAnimator();
            valueAnimator.setIntValues(colorFrom, colorTo);
            // ArgbEvaluator blends each color channel separately, so intermediate frames are real
            // colors and not raw integer midpoints.
            valueAnimator.setEvaluator(new ArgbEvaluator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                // Lint cannot see the enclosing version check from inside this callback, so the
                // new-API warning is suppressed here.
                @Override
                @SuppressLint("NewApi")
                public void onAnimationUpdate(ValueAnimator animator) {
                    window.setStatusBarColor((Integer) animator.getAnimatedValue());
                }

            });
            // Duration is in milliseconds.
            valueAnimator.setDuration(duration);
            valueAnimator.start();
        }
    }

    public static void setStatusBarColor(Activity activity, int color){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = prepareWindow(activity);
            window.setStatusBarColor(color);
        }
    }

    /**
     * Translucent status must be off and system bar backgrounds drawn by the window for a status
     * bar color to show; each call reapplies both flags.
     */
    private static Window prepareWindow(Activity activity){
        Window window = activity.getWindow();

        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        return window;
    }
}
