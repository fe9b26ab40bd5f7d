/*
 * Allows an anonymous subclass that overrides, for example, only onAnimationEnd. Because every
 * body is empty, an override needs no super call.
 */
package com.zalvelio.simpleRent.view.common.transition;

import android.animation.Animator;

/**
 * An Animator.AnimatorListener that does nothing, so users override only the callbacks they need.
 */
public class AnimatorListener implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
