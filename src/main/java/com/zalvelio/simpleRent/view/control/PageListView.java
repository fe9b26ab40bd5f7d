/*
 * ListView that adds a direction check to touch interception, for use inside a parent that also
 * handles touches. A GestureDetector built in each constructor runs YScrollDetector, and its
 * answer, together with ListView's own logic, decides whether the list takes over a touch stream.
 */
package com.zalvelio.simpleRent.view.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class PageListView extends ListView {

    public GestureDetector mGestureDetector;
    public View.OnTouchListener mGestureListener;

    public PageListView(Context context) {
        super(context);
        mGestureDetector = new GestureDetector(new YScrollDetector());
    }

    public PageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Creates the detector that onInterceptTouchEvent uses.
        mGestureDetector = new GestureDetector(new YScrollDetector());
        setFadingEdgeLength(0);
    }

    public PageListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mGestureDetector = new GestureDetector(new YScrollDetector());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Intercepts only when both agree; because && short-circuits, the detector sees an event
        // only after ListView already wants to intercept it.
        return super.onInterceptTouchEvent(event) && mGestureDetector.onTouchEvent(event);
    }

    // Reports whether the scroll is mostly vertical
    public class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if ((distanceY > 0 ? 1 : (distanceY == 0 ? 0 : -1)) > 0.001){
                int b = 0;
            }
            // Vertical wins ties: distanceX 4 with distanceY 4 gives true, while distanceX 6 with
            // distanceY 2 gives false.
            return Math.abs(distanceY) >= Math.abs(distanceX);
        }
    }


}
