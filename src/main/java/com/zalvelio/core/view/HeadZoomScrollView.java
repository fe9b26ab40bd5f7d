/*
 * Pull-to-zoom scroll container: when the content is at the top and the finger drags downward, a
 * header view is enlarged in proportion to the drag, and on release it animates back to its
 * original size. The header is the first child of the first child, taken in onFinishInflate unless
 * setZoomView already supplied one. Its original size is captured on the first touch. onTouchEvent
 * turns drag distance into setZoom calls, and replyView drives setZoom from the current extra
 * width back to zero.
 */
package com.zalvelio.core.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zalvelio.core.util.LogUtil;

public class HeadZoomScrollView extends FixedScrollView {
    public static final String TAG = HeadZoomScrollView.class.getSimpleName();

    public interface OnScrollListener {
        void onScroll(int l, int t, int oldl, int oldt);
    }

    public interface OnZoomListener {
        void onZoom(float size);
    }

    /**
     * Finger Y that the drag distance is measured from; reset on each move while not scaling and
     * at scroll top.
     */
    public float y = 0;
    /**
     * Stays 0 until the first touch with a measured zoom view; a 0 in either dimension disables
     * zooming.
     */
    public int zoomViewWidth = 0; // 缩放视图原始宽度
    public int zoomViewHeight = 0; // 缩放视图原始高度
    /**
     * Set once a downward drag at the top starts zooming and cleared on ACTION_UP; while set, the
     * anchor y is not reset even if the view has left scroll top.
     */
    public boolean mScaling = false;
    public float mScaleRatio = 0.4f; // 控制伸缩幅度
    public float mScaleTimes = 2; // 最大放大倍数
    public float mReplyRatio = 0.5f; // 回弹时间
    public boolean alignCenter = true;

    public OnScrollListener onScrollListener;
    public OnZoomListener zoomListener;

    public View zoomView;

    public HeadZoomScrollView(Context context) {
        super(context);
        init(null);
    }

    public HeadZoomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public HeadZoomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HeadZoomScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    public void init(AttributeSet attrs) {

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Turns off the platform over-scroll effect; pull feedback comes only from the header
        // zoom.
        setOverScrollMode(OVER_SCROLL_NEVER);
        if(getChildAt(0) != null && getChildAt(0) instanceof ViewGroup) {
            if(zoomView == null) {
                ViewGroup vg = ((ViewGroup) getChildAt(0));
                if (vg.getChildCount() > 0) {
                    zoomView = vg.getChildAt(0);
                }
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if(onScrollListener != null) {
            onScrollListener.onScroll(l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Size is read on touch, when measurement has already happened; without a zoom view or a
        // positive size every event goes to normal scroll handling.
        if(zoomView != null && (zoomViewWidth <= 0 || zoomViewHeight <= 0)) {
            zoomViewWidth = zoomView.getMeasuredWidth();
            zoomViewHeight = zoomView.getMeasuredHeight();
        }
        if(zoomView == null || zoomViewWidth <= 0 || zoomViewHeight <= 0) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                mScaling = false;
                replyView();
                break;
            case MotionEvent.ACTION_MOVE:
                // 滚动时到了ScrollView滚动到了顶部
                if(!mScaling) {
                    // At the top, the first move anchors y at the current position, so distance is
                    // 0 and zooming begins; away from the top the move scrolls normally.
                    if(getScrollY() == 0) {
                        y = ev.getY();
                    } else {
                        break;
                    }
                }
                // E.g. with mScaleRatio 0.4, a finger 100 px below the anchor gives distance 40,
                // widening the header by 40 px; a negative distance falls through to normal
                // scrolling.
                int distance = (int) ((ev.getY() - y) * mScaleRatio);
                if(distance >=0) {
                    mScaling =true;
                    setZoom(distance);
                    return true;
                }
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 回弹动画
     */
    public void replyView() {
        // Duration is mReplyRatio ms per extra pixel with a 200 ms floor: 600 px at 0.5 gives 300
        // ms, while 100 px gives 50, raised to 200.
        final float distance = zoomView.getMeasuredWidth() - zoomViewWidth;
        long duration = (long) (mReplyRatio*distance);
        if(duration < 200) {
            duration = 200;
        }
// 设置回弹动画
        LogUtil.i(TAG, "replyView dis: " + distance + " dura: " + duration);
        // Animates the extra width down to 0 and calls setZoom each frame, so the zoom listener
        // sees every value.
        ValueAnimator anim = ObjectAnimator.ofFloat(distance, 0.0F).setDuration(duration);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setZoom((Float) animation.getAnimatedValue());
            }
        });
        anim.start();
    }

    /**
     * 放大
     *
     */
    public void setZoom(float diff) {
        // Scale factor against the original width; requests above mScaleTimes are dropped and the
        // last size stays, e.g. width 1080 with limit 2 allows diff up to 1080.
        float t = (float) ((zoomViewWidth+diff)/(zoomViewWidth*1.0));
        if(t > mScaleTimes) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = zoomView.getLayoutParams();
        layoutParams.width = (int) (zoomViewWidth + diff);
        // Height scales by the same factor: diff 540 on a 1080x600 header gives 1620x900.
        layoutParams.height = (int) ((zoomViewWidth + diff) / zoomViewWidth * zoomViewHeight);
        // A negative left margin of half the extra width keeps it centered (540 extra gives -270);
        // the params must be MarginLayoutParams.
        if(alignCenter) {
            ((ViewGroup.MarginLayoutParams) layoutParams)
                    .setMargins(-(layoutParams.width - zoomViewWidth)/2, 0, 0, 0);
        }
        zoomView.setLayoutParams(layoutParams);
        if(zoomListener != null) {
            zoomListener.onZoom(diff);
        }
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public void setZoomListener(OnZoomListener zoomListener) {
        this.zoomListener = zoomListener;
    }

    public void setZoomView(View zoomView) {
        this.zoomView = zoomView;
    }

    public void setmReplyRatio(float mReplyRatio) {
        this.mReplyRatio = mReplyRatio;
    }

    public void setmScaleRatio(float mScaleRatio) {
        this.mScaleRatio = mScaleRatio;
    }

    public void setmScaleTimes(int mScaleTimes) {
        this.mScaleTimes = mScaleTimes;
    }

    public void setAlignCenter(boolean alignCenter) {
        this.alignCenter = alignCenter;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // 任何尺寸都可以滚动
        return true;
    }
}
