/*
 * Adds a pull-to-zoom header to FixedScrollView. When the content is scrolled to the top and the
 * finger drags down, the header view grows in proportion to the drag, and releasing animates it
 * back to its measured size. Touch handling in onTouchEvent drives setZoom, and replyView replays
 * setZoom in reverse. A second scroll listener is notified alongside the inherited one.
 */
package com.zalvelio.simpleRent.view.common;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class HeadZoomScrollView extends FixedScrollView {
	private static final String TAG = HeadZoomScrollView.class.getSimpleName();

	/**
	 * Finger y at the moment the zoom drag started; distances are measured from here.
	 */
	protected float y = 0;
	protected View zoomView;
	/**
	 * Base size of the zoom view. It is read lazily on the first touch because it is zero before
	 * layout.
	 */
	protected int zoomViewWidth = 0;
	protected int zoomViewHeight = 0;
	private OnScrollListener onScrollListener;
	
	protected boolean mScaling = false;// 是否正在放大
	/**
	 * Share of finger travel turned into extra width. For example, a 250 px drag at 0.4 gives 100
	 * px.
	 */
	protected float mScaleRatio = 0.4f;
	/**
	 * Upper limit on new width divided by base width. At 2.0 a 500 px wide header stops growing
	 * past 1000 px.
	 */
	protected float mScaleTimes = 2.0f;
	/**
	 * Milliseconds of spring-back per pixel of extra width, with a floor of 200 ms in replyView.
	 */
	protected float mReplyRatio = 0.5f;
	protected boolean alignCenter = true;
	
	protected OnZoomListener zoomListener;
	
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
	
	@TargetApi(21)
	public HeadZoomScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(attrs);
	}

	protected void init(AttributeSet attrs) {
		
	}
	
	public void setZoomListener(OnZoomListener listener) {
		this.zoomListener = listener;
	}
	
	public void setZoomView(View zoomView) {
		this.zoomView = zoomView;
	}
	
	public void setAlignCenter(boolean alignCenter) {
		this.alignCenter = alignCenter;
	}
	
	public void setmScaleRatio(float mScaleRatio) {
		this.mScaleRatio = mScaleRatio;
	}
	
	/**
	 * Takes an int, so only whole-number limits can be set through this method.
	 */
	public void setmScaleTimes(int mScaleTimes) {
		this.mScaleTimes = mScaleTimes;
	}
	
	public void setmReplyRatio(float mReplyRatio) {
		this.mReplyRatio = mReplyRatio;
	}
	

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		setOverScrollMode(OVER_SCROLL_NEVER);
		
		// If no zoom view was set before inflation finished, the first child of the content
		// container becomes the zoom view.
		if(getChildAt(0) != null && getChildAt(0) instanceof ViewGroup && zoomView == null) {
			ViewGroup viewGroup = (ViewGroup) getChildAt(0);
			if(viewGroup.getChildCount() > 0) {
				zoomView = viewGroup.getChildAt(0);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean canScrollVertically(int direction) {
		// Always reports scrollable in both directions, whatever the content height is.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		boolean consume = false;
		
		if(zoomView != null && (zoomViewWidth <= 0 || zoomViewHeight <= 0)) {
			zoomViewWidth = zoomView.getMeasuredWidth();
			zoomViewHeight = zoomView.getMeasuredHeight();
		}
		
		if(zoomView != null && zoomViewWidth > 0 && zoomViewHeight > 0) {
			
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:

				if (mScaling) {
					mScaling = false;
					replyView();
				}
				
				break;
			case MotionEvent.ACTION_MOVE:

				if (!mScaling) {

					// A zoom starts only when the content is at the top. Otherwise this move is
					// left to the normal scroll.
					if (getScrollY() == 0) {
						y = event.getY();
					} else {
						break;
					}
				}

				int distance = (int) ((event.getY() - y) * mScaleRatio);

				// A drag upward from the start point gives a negative distance and falls through
				// to normal scrolling.
				if (distance < 0) {
					break;
				}

				mScaling = true;
				setZoom(distance);

				// Consumed so that ScrollView does not also scroll for this move.
				consume = true;

				break;
			}
			
			if(!consume){
				consume = super.onTouchEvent(event);
			}
			
		} else {
			consume = super.onTouchEvent(event);
		}
		
		return consume;
	}

	public int getZoomViewHeight() {
		return zoomViewHeight;
	}

	public View getZoomView(){
		return zoomView;
	}
	
	protected void setZoom(float zoom) {
		// Scale factor of the requested width. For example, base width 500 with zoom 100 gives
		// 1.2. Requests above mScaleTimes are ignored, and the view keeps its last size.
		float f = (float) ((zoomViewWidth + zoom) / (zoomViewWidth * 1.0));

		if (f > mScaleTimes) {
			return;
		}

		ViewGroup.LayoutParams lp = zoomView.getLayoutParams();
		lp.width = (int) (zoomViewWidth + zoom);

		// Height grows by the same factor to keep the aspect ratio. For example, a height of 300
		// becomes 360 at 1.2.
		lp.height = (int) (zoomViewHeight * ((float) (zoomViewWidth + zoom) / zoomViewWidth));
		if (alignCenter) {
			((MarginLayoutParams) lp).setMargins(-(lp.width - zoomViewWidth) / 2, 0, 0, 0);
		}
		zoomView.setLayoutParams(lp);
		if (zoomListener != null) {
			zoomListener.onZoom(zoom);
		}
	}
	
	protected void replyView() {
		// The current extra width is the starting value of the spring-back.
		final float distance = zoomView.getLayoutParams().width - zoomViewWidth;

		// For example, 300 px of extra width at 0.5 gives 150 ms, which is raised to 200 ms.
		long time = (long) (distance * mReplyRatio);
		if (time < 200) {
			time = 200;
		}

		// Animates a float from the current extra width down to 0, and each frame resizes the view
		// through setZoom.
		ValueAnimator animator = ObjectAnimator.ofFloat(
				distance, 0).setDuration(time);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = ((Float) animation.getAnimatedValue()).floatValue();
				setZoom(value);
			}
		});
		animator.start();
		
	}

	public interface OnZoomListener{
		void onZoom(float zoom);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Runs after super, which has already notified the FixedScrollView listener, so both
		// listeners see every change.
		if (onScrollListener != null) {
			onScrollListener.onScroll(l, t, oldl, oldt);
		}
	}

	public interface OnScrollListener{
		void onScroll(int l, int t, int oldl, int oldt);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}
}
