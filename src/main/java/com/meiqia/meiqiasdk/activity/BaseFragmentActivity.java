/*
 * A base activity that reports pause and resume to the MobclickAgent analytics agent and closes
 * itself on a quick rightward swipe that starts near the left edge of the screen. The gesture is
 * tracked in dispatchTouchEvent, before any child view sees the event: a down press near the edge
 * starts velocity tracking, a move far and fast enough to the right calls finish(), and up or
 * cancel releases the tracker. Any event that does not close the activity is passed on to the
 * normal dispatch.
 */
package com.meiqia.meiqiasdk.activity;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.VelocityTracker;

import com.meiqia.meiqiasdk.widget.CustomToolbar;
import com.zalvelio.core.view.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;

public class BaseFragmentActivity extends AppCompatActivity {
    static final String activityTag = BaseFragmentActivity.class.getSimpleName();

    SystemBarTintManager tintManager;
    CustomToolbar toolbar;
    private VelocityTracker velocityTracker;
    private float touchStartX;
    /**
     * Gates the whole gesture: while false, every event goes straight to the normal dispatch.
     */
    private boolean swipeBackEnabled = true;
    /**
     * Set on each down press and read on the following moves, so only a gesture that began near
     * the edge can close the activity.
     */
    private boolean swipeFromEdge = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean handled = false;

        if (swipeBackEnabled) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // getRawX is a screen coordinate, so the 44-pixel edge test is measured from
                    // the screen's left edge, not from this window's left edge.
                    touchStartX = event.getRawX();
                    if (touchStartX < 44) {   // 从边缘返回
                        swipeFromEdge = true;
                        // One tracker is kept between gestures; clearing it on a new edge press
                        // drops samples left over from an earlier gesture that were not released.
                        if (velocityTracker == null) {
                            velocityTracker = VelocityTracker.obtain();
                        } else {
                            velocityTracker.clear();
                        }
                        velocityTracker.addMovement(event);
                    } else {
                        swipeFromEdge = false;
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    float offsetX = event.getRawX() - touchStartX;
                    // Velocity is checked only after the finger is more than 200 px right of its
                    // start, e.g. a press at x=30 moved to x=250 gives an offset of 220 and
                    // qualifies, while any leftward move gives a negative offset and never does.
                    if (swipeFromEdge && velocityTracker != null && offsetX > 200) {
                        velocityTracker.addMovement(event);
                        // Units of 1000 make getXVelocity report pixels per second, so the test
                        // below asks for more than 200 px/s.
                        velocityTracker.computeCurrentVelocity(1000);
                        if (Math.abs(velocityTracker.getXVelocity()) > 200) {
                            handled = true;
                            finish();
                        } else {
                            handled = false;
                        }
                    } else {
                        handled = false;
                    }
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Recycling returns the tracker to the system pool, and nulling it makes the
                    // next edge press obtain a fresh one and keeps later moves from using a
                    // released tracker.
                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                    break;
            }
        }

        // Only the move that calls finish() is consumed; all other events, including the down
        // press and the closing up, reach the view hierarchy as usual.
        if (!handled) {
            return super.dispatchTouchEvent(event);
        }
        return handled;
    }
}
