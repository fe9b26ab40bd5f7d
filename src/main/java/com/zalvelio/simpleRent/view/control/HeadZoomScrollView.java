/*
 * Enlarges a header view while the user drags down from the top of the scroll content, then
 * animates it back when the finger lifts. onTouchEvent records the header's measured size once it
 * is non-zero and anchors the finger's Y position while the content is scrolled to the top. It
 * turns the downward drag into a width delta that setZoom applies through the header's layout
 * params. On ACTION_UP, replyView animates that delta back to zero, passing each frame through
 * setZoom. The header defaults to the first child of the first child unless one was assigned
 * before inflation finished.
 */
package com.zalvelio.simpleRent.view.control;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class HeadZoomScrollView extends FixedScrollView {
    public static final String TAG = HeadZoomScrollView.class.getSimpleName();
    // 控件Y轴按下的位置
    public float y = 0;
    // 执行缩放的View
    public View zoomView;
    // zoomView初始宽度
    public int zoomViewWidth = 0;
    // zoomView初始高度
    public int zoomViewHeight = 0;
    // 是否正在缩放
    public boolean mScaling = false;

    // 缩放系数
    public float mScaleRatio = 0.4f;
    // 最大放大系数
    public float mScaleTimes = 2;
    // 回弹动画的时长系数
    public float mReplyRatio = 0.5f;
    // 水平方向是否居中
    public boolean alignCenter = true;
    //滚动事件回调方法
    public OnScrollListener onScrollListener;

    /**
     * Called with the width delta after each applied zoom step, including every frame of the
     * return animation.
     */
    public OnZoomListener zoomListener;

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
    public boolean canScrollVertically(int direction) {
        // Reports that the view can scroll vertically for any direction, whatever the content
        // size.
        return true;
    }

    /**
     * 图片缩放时候的回调方法
     *
     * @param delta
     */
    public void setZoom(float delta) {

        // Drops any step whose width ratio would exceed mScaleTimes: with width 400 and
        // mScaleTimes 2, a delta of 401 gives 801/400 = 2.0025, so the header keeps its previous
        // size.
        if ((float)((zoomViewWidth + delta) / (zoomViewWidth * 1.0)) > mScaleTimes) {
            return;
        }

        // 拿到LayoutParams方便修改宽高
        ViewGroup.LayoutParams lp = zoomView.getLayoutParams();
        //根据系数改变宽高
        lp.width = (int) (zoomViewWidth + delta);
        // Height keeps the original aspect ratio, and the float delta keeps the division
        // fractional: for 400x200 with delta 100, width becomes 500 and height 500/400*200 = 250.
        lp.height = (int) ((zoomViewWidth + delta) / zoomViewWidth * zoomViewHeight);
        if (alignCenter) {
            //如果需要水平居中，就要改边距
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
            // A negative left margin of half the extra width makes the header grow evenly on both
            // sides, so 500 wide from 400 gives -50. The cast requires the header's layout params
            // to be MarginLayoutParams.
            mlp.setMargins(-(lp.width - zoomViewWidth) / 2, 0, 0, 0);
        }
        // 设置宽高之后，重新设置给zoomView
        zoomView.setLayoutParams(lp);
        if (zoomListener != null) {
            zoomListener.onZoom(delta);
        }
    }

    public View getZoomView() {
        return zoomView;
    }

    /**
     * 恢复原本大小的动画
     */
    public void replyView() {
        // The extra width above the original size is where the return animation starts; a header
        // narrower than its original width is left alone.
        final float distance = zoomView.getLayoutParams().width - zoomViewWidth;
        if (distance < 0) {
            return;
        }
        // 这里采用了属性动画
        long duration = (long) (distance * mReplyRatio);
        // 如果特别小，就快速回弹
        if (duration < 200) {
            // Duration grows with the distance: 100 px at ratio 0.5 gives 50 ms, which this floor
            // raises to 200 ms, while 600 px gives 300 ms.
            duration = 200 ;
        }
        // Each frame hands the shrinking delta to setZoom, so size, centring margin and the zoom
        // listener all follow the animation down to 0.
        ValueAnimator anim = ObjectAnimator.ofFloat(distance, 0.0F).setDuration(duration);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                setZoom((Float) animation.getAnimatedValue());
            }
        });
        anim.start();
    }


    public int getZoomViewHeight() {
        return zoomViewHeight;
    }

    public void setAlignCenter(boolean alignCenter) {
        this.alignCenter = alignCenter;
    }

    public interface OnScrollListener {
        void onScroll(int scrollX, int scrollY,
                      int oldScrollX, int oldScrollY);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }


    public interface OnZoomListener {
        void onZoom(float delta);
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

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        //这里默认的顶部的View可以缩放
        setOverScrollMode(OVER_SCROLL_NEVER);
        // The default header is chosen only when none has been set and the first child is a
        // ViewGroup with at least one child. Otherwise zoomView stays null and every touch goes to
        // normal scrolling.
        if (getChildAt(0) != null && getChildAt(0) instanceof ViewGroup && zoomView == null) {
            ViewGroup zoomViewTemp = (ViewGroup) getChildAt(0);
            if (zoomViewTemp.getChildCount() > 0) {
                zoomView = zoomViewTemp.getChildAt(0);
            }
        }
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        super.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
        if (onScrollListener != null) {
            onScrollListener.onScroll(scrollX, scrollY, oldScrollX, oldScrollY);
        }
    }




    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The original size is only known after layout, so it is read from the measured size on
        // each event while either dimension is still zero.
        if (zoomView != null && (zoomViewWidth <= 0 || zoomViewHeight <= 0)) {
            zoomViewWidth = zoomView.getMeasuredWidth();
            zoomViewHeight = zoomView.getMeasuredHeight();
        }
        // With no header or a zero size, events go straight to the superclass.
        if (zoomView != null && zoomViewWidth > 0 && zoomViewHeight > 0) {
            switch (ev.getAction()) {
                case android.view.MotionEvent.ACTION_UP:
                    // Release ends the gesture and starts the return animation; the event still
                    // reaches the superclass afterwards.
                    mScaling = false;
                    replyView();
                    break;
                case android.view.MotionEvent.ACTION_MOVE:
                    // With no zoom active and the content at the top, this move becomes the
                    // anchor. Its distance is 0, yet it still marks scaling active and consumes
                    // the event, and the anchor then stays fixed until release.
                    if (!mScaling) {
                        if (getScrollY() == 0) {
                            y = ev.getY();
                        } else
                            break;
                    }
                    // The drag is damped by mScaleRatio: 250 px down at 0.4 gives 100 px of extra
                    // width. Moving above the anchor gives a negative value and falls through to
                    // normal scrolling.
                    int distance = (int) ((ev.getY() - y) * mScaleRatio);
                    if (distance < 0)
                        break;
                    mScaling = true;
                    setZoom(distance);
                    // Consuming the move keeps the superclass from scrolling the content while the
                    // header zooms.
                    return true;
            }
        }
        return super.onTouchEvent(ev);
    }


}
