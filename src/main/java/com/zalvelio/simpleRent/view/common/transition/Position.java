/*
 * Static helpers that return a view's rectangle in screen coordinates, either at full size or
 * trimmed to its visible part.
 */
package com.zalvelio.simpleRent.view.common.transition;

import android.graphics.Rect;
import android.view.View;

public class Position {
    /**
     * Uses the screen location and the full layout size, ignoring clipping; e.g. a 300x400 view at
     * (100,200) gives (100,200,400,600).
     */
    public static Rect getGlobalVisibleRect(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        Rect frame = new Rect();
        frame.left = location[0];
        frame.top = location[1];
        frame.right = frame.left + view.getWidth();
        frame.bottom = frame.top + view.getHeight();

        return frame;
    }

    /**
     * The origin stays the view's own top-left, but the size comes from the clipped visible
     * rectangle; e.g. that view with its bottom half hidden gives (100,200,400,400). A fully
     * hidden view yields an empty rect at its origin.
     */
    public static Rect getRealVisibleRect(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        Rect frame = new Rect();
        boolean r = view.getGlobalVisibleRect(frame);

        Rect realFrame = new Rect();
        realFrame.left = location[0];
        realFrame.top = location[1];
        if(r) {
            realFrame.right = realFrame.left + frame.width();
            realFrame.bottom = realFrame.top + frame.height();
        } else {
            realFrame.right = realFrame.left;
            realFrame.bottom = realFrame.top;
        }

        return realFrame;
    }

}
