/*
 * Manages one overlay view on a parent view. The subclass must set contentView first, or nothing
 * here has any effect. The view is added full-size and faded in over ANIMATION_DURATION ms, or
 * faded out and then detached. dismissAnimation is the shared token that ties a fade-out to its
 * removal, so a later show or dismiss cancels an older pending removal.
 */
package com.zalvelio.control;

import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * A panel (contentView, made by the subclass) laid over a parent view: showInView adds it with
 * a fade-in, dismiss fades it out and then removes it, removeFromSuperView removes it at once.
 */
public class AnimationControl {

    public static final long ANIMATION_DURATION = 250;

    public ViewGroup contentView;

    private Animation dismissAnimation;

    public AnimationControl() {
    }

    public void showInView(ViewGroup parent) {
        if (contentView == null || parent == null)
            return;
        // Clearing the token first means a fade-out still pending from an earlier dismiss finds a
        // mismatch and will not detach the panel shown now; detaching beforehand avoids adding a
        // view that already has a parent.
        dismissAnimation = null;
        removeFromSuperView();
        parent.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(ANIMATION_DURATION);
        contentView.startAnimation(animation);
    }

    public void dismiss() {
        if (contentView == null || contentView.getParent() == null)
            return;
        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(ANIMATION_DURATION);
        dismissAnimation = animation;
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                // removal is posted: a view may not leave its parent while the parent draws
                contentView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only the latest dismiss may remove the view: if showInView or another
                        // dismiss ran during the fade, this animation is no longer the token and
                        // is ignored.
                        if (animation == dismissAnimation)
                            removeFromSuperView();
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        contentView.startAnimation(animation);
    }

    public void removeFromSuperView() {
        if (contentView == null)
            return;
        contentView.clearAnimation();
        if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
    }
}
