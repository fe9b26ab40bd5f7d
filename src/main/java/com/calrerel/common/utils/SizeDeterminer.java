/*
 * Reports a view's width and height to a SizeReadyCallback at most once per getSize call. If the
 * view already has both sides above zero it answers at once; otherwise it waits in a pre-draw
 * listener.
 */
package com.calrerel.common.utils;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Finds a view's size: at once when it is already laid out, otherwise after its next layout
 * pass.
 */
public class SizeDeterminer {

    private final View mView;

    public SizeDeterminer(View view) {
        mView = view;
    }

    public void getSize(final SizeReadyCallback cb) {
        if (mView.getWidth() > 0 && mView.getHeight() > 0) {
            cb.onSizeReady(mView.getWidth(), mView.getHeight());
            return;
        }
        // Pre-draw runs after layout, when sizes are known. The listener stays until both sides
        // are above zero, so a view laid out at zero size keeps waiting.
        mView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (mView.getWidth() > 0 && mView.getHeight() > 0) {
                    ViewTreeObserver observer = mView.getViewTreeObserver();
                    // The listener is removed before the callback runs, so a redraw the callback
                    // causes does not report the size again.
                    if (observer.isAlive())
                        observer.removeOnPreDrawListener(this);
                    cb.onSizeReady(mView.getWidth(), mView.getHeight());
                }
                // Returning true lets the frame draw whether or not the size was ready.
                return true;
            }
        });
    }
}
