/*
 * A ListView that, when built with attributes, steals touch events from its children only for
 * mostly vertical drags. The gesture detector judges each drag by comparing its vertical and
 * horizontal distances, and interception needs both the ListView's own decision and that judgment.
 * Built without attributes it behaves like a plain ListView.
 */
package com.zalvelio.simpleRent.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class PageListView extends ListView {

    View.OnTouchListener mGestureListener;

    private GestureDetector mGestureDetector;

    public PageListView(Context context) {
        super(context);

    }

    public PageListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Only this constructor creates the detector; the other two leave it null, and
        // interception then falls back to the plain ListView rule.
        mGestureDetector = new GestureDetector(new YScrollDetector());

        setFadingEdgeLength(0);
    }

    public PageListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    // Return false if we're scrolling in the x direction
    class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Example: distanceX 10, distanceY 4 gives false, so a sideways drag is left to the
            // child; equal distances count as vertical.
            if (Math.abs(distanceY) >= Math.abs(distanceX)) {
                return true;
            }
            return false;
        }
    }

    // Prevent touch if we're scrolling in the x direction

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mGestureDetector == null) {
            return super.onInterceptTouchEvent(ev);
        }
        // The ListView check runs first and the detector is only fed events when it returns true.
        return super.onInterceptTouchEvent(ev) && mGestureDetector.onTouchEvent(ev);
    }
}
