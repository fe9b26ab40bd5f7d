/*
 * Provides view animation helpers that share one 300 ms duration and a fast-out-slow-in curve.
 * They fade a view in or out, scale it with a fade, or slide it down out of place and back to its
 * resting offset. The first four use ObjectAnimator with Animator listeners. The slides use
 * ViewCompat's property animator and its own listener type.
 */
package com.calrerel.common.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

public class AnimUtils {
    /**
     * Shared by every animation here, so all of them ease the same way.
     */
    public static final Interpolator INTERPOLATOR = new FastOutSlowInInterpolator();
    public static final int DURATION = 300;

    public static void alphaShow(View object, Animator.AnimatorListener listener) {
        // With a single target value the animator starts from the view's current alpha, so calling
        // this mid-fade continues from where the view is rather than jumping.
        ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(object, "alpha", 1);
        animatorAlpha.setDuration(DURATION);
        animatorAlpha.setInterpolator(INTERPOLATOR);
        animatorAlpha.addListener(listener);
        animatorAlpha.start();
    }

    public static void alphaHide(View object, Animator.AnimatorListener listener) {
        ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(object, "alpha", 0);
        animatorAlpha.setDuration(DURATION);
        animatorAlpha.setInterpolator(INTERPOLATOR);
        animatorAlpha.addListener(listener);
        animatorAlpha.start();
    }

    public static void scaleShow(View object, Animator.AnimatorListener listener) {
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(object, "scaleX", 1);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(object, "scaleY", 1);
        ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(object, "alpha", 1);
        AnimatorSet animatorSet = new AnimatorSet();
        // X scale, Y scale and alpha run as one set, so they finish together and the listener
        // fires once for the whole set.
        animatorSet.playTogether(animatorX, animatorY, animatorAlpha);
        animatorSet.setDuration(DURATION);
        animatorSet.setInterpolator(INTERPOLATOR);
        animatorSet.addListener(listener);
        animatorSet.start();
    }

    public static void scaleHide(View object, Animator.AnimatorListener listener) {
        // Scaling to zero shrinks the view toward its pivot, which is the centre by default.
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(object, "scaleX", 0);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(object, "scaleY", 0);
        ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(object, "alpha", 0);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorX, animatorY, animatorAlpha);
        animatorSet.setDuration(DURATION);
        animatorSet.setInterpolator(INTERPOLATOR);
        animatorSet.addListener(listener);
        animatorSet.start();
    }

    public static void translateDown(View object, ViewPropertyAnimatorListener listener) {

        // Slides the view by its own height plus its bottom margin, so it moves past the margin as
        // well: a height of 56 px with a 16 px margin gives 72 px.
        int distance = object.getHeight();
        final ViewGroup.LayoutParams layoutParams = object.getLayoutParams();
        final ViewGroup.MarginLayoutParams marginLayoutParams =
            (layoutParams instanceof ViewGroup.MarginLayoutParams)
                ? (ViewGroup.MarginLayoutParams) layoutParams : null;
        if (marginLayoutParams != null) {
            distance += marginLayoutParams.bottomMargin;
        }
        ViewCompat.animate(object)
            .translationY(distance)
            .setDuration(DURATION)
            .setListener(listener)
            .setInterpolator(INTERPOLATOR)
            .withLayer()
            .start();
    }

    public static void translateUp(View object, ViewPropertyAnimatorListener listener) {
        // Returns to zero translation, the view's laid-out position, which undoes translateDown.
        ViewCompat.animate(object)
            .translationY(0)
            .setDuration(DURATION)
            .setListener(listener)
            .setInterpolator(INTERPOLATOR)
            .withLayer()
            .start();
    }
}
