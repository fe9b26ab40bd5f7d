/*
 * A ScrollView that, when its content is at the top or bottom edge, moves its first child by 40%
 * of each finger movement to stretch it. On release it scrolls the child back to zero in steps.
 * onInterceptTouchEvent records the Y position where the finger goes down, and onTouchEvent
 * applies the drag. On ACTION_UP it starts a Handler loop that shrinks reboundOffset every 20 ms.
 * A drag that moves the child again clears isRebounding, which ends the loop at its next tick.
 */
package com.telrara.pullscrollview.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class StretchScrollView extends ScrollView {

    private float lastTouchY;// 触摸Y轴位置

    private View childView;

	private boolean isRebounding = false; // 是否回弹中
    private int reboundOffset = 0;// 回弹偏移量
    private int reboundStep = 0;// 每次回弹的偏移量

    /**
     * Each message 1 subtracts one step and clamps to zero if the step would cross it. It then
     * scrolls the child there and posts itself again 20 ms later. The loop stops once the offset
     * is zero or isRebounding is false. Example: offset 25 with step 2 goes 23, 21, …, 1, then -1,
     * which is clamped to 0.
     */
    private Handler reboundHandler = new Handler() {
        public final void handleMessage(Message msg) {
            if (1 == msg.what) {
                if (reboundOffset != 0 && isRebounding) {
                    reboundOffset -= reboundStep;
                    if ((reboundStep < 0 && reboundOffset > 0)
                            || (reboundStep > 0 && reboundOffset < 0))
                        reboundOffset = 0;
                    childView.scrollTo(0, reboundOffset);
                    sendEmptyMessageDelayed(1, 20);
                }
            }
        }
    };

    public StretchScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOverScrollMode(OVER_SCROLL_NEVER);
    }

	public StretchScrollView(Context context) {
		super(context);
        this.setOverScrollMode(OVER_SCROLL_NEVER);
	}

    public StretchScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    protected void onFinishInflate() {
        // Only the first child is stretched. With no children, childView stays null and
        // onTouchEvent behaves as a plain ScrollView.
        if (getChildCount() > 0) {
            childView = getChildAt(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Recording the down position here gives the first ACTION_MOVE a reference point.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastTouchY = ev.getY();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (childView == null) {
            return super.onTouchEvent(ev);
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                float rawY = ev.getY();
                // The offset is positive when the finger moves up. Example: last 300, now 280
                // gives offset 20, so the child is scrolled by 8.
                int offset = (int) (lastTouchY - rawY);
                lastTouchY = rawY;
                // The view is at an edge when its own scroll is 0, or equals the child's measured
                // height minus this view's height, which is the bottom limit.
                boolean isTouchOverScroll = ((getScrollY() == 0)
                        || (getScrollY() == childView.getMeasuredHeight() - getHeight()));
                if (isTouchOverScroll) {
                    // The stretch grows only while the child's scroll is inside ±400 px. The last
                    // step may cross that bound, so the maximum is a little past 400.
                    if (childView.getScrollY() < 400 && childView.getScrollY() > -400) {
                        childView.scrollBy(0, (int) (offset * 0.4F));
                        isRebounding = false;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                // The rebound starts from wherever the drag left the child.
                reboundOffset = childView.getScrollY();
                if (reboundOffset != 0) {
                    isRebounding = true;
                    // A tenth of the offset, truncated but at least one pixel, so the rebound takes
                    // about ten ticks.
                    reboundStep = (int) (reboundOffset / 10.0F);
                    if (reboundStep == 0)
                        reboundStep = reboundOffset > 0 ? 1 : -1;
                    reboundHandler.sendEmptyMessage(1);
                }
                break;
            }
            default:
                break;
        }
        // Every event still reaches the ScrollView, so normal scrolling keeps working alongside
        // the stretch.
        return super.onTouchEvent(ev);
    }
}
