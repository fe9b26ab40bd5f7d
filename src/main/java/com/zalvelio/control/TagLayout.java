/*
 * A tag container that takes no touch input.
 */
package com.zalvelio.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import co.lujun.androidtagview.TagContainerLayout;

public class TagLayout extends TagContainerLayout {
    public TagLayout(Context context) {
        super(context);
    }

    public TagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returning false without calling super keeps touches away from the container and its tags and
     * reports them unhandled to the parent.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return false;
    }
}
