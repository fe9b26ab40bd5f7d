/*
 * Keeps the whole wheel position as one pixel value, mScrollOffset, and every motion changes only
 * that: a drag moves it directly, a fling or a short snap runs through a Scroller that
 * computeScroll copies back each frame, and settle ends every motion on a whole item. Setters that
 * change the item height recompute the offset from mItemIndex so the same item stays centred.
 * getMaxTextWidth caches a measurement that clearCache resets.
 */
package com.zalvelio.wheelpicker.core;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器基类
 * Holds the data, the scroll position and the touch handling: a drag moves the wheel, a fling
 * keeps it turning, and it always comes to rest with one item in the middle, which is then
 * reported by onWheelSelected. setItemIndex moves the wheel without reporting. How the items
 * look is left to the subclass (drawn in onDraw from mScrollOffset).
 */
public abstract class AbstractWheelPicker extends View implements IWheelPicker {

	/**
	 * Idle at rest, dragging while a finger moves, scrolling from release until settle reports a
	 * choice.
	 */
	public static final int SCROLL_STATE_IDLE = 0;
	public static final int SCROLL_STATE_DRAGGING = 1;
	public static final int SCROLL_STATE_SCROLLING = 2;

	/**
	 * 滚轮状态的监听
	 */
	public interface OnWheelChangeListener {
		void onWheelScrolling(float deltaX, float deltaY);

		void onWheelSelected(int index, String data);

		void onWheelScrollStateChanged(int state);
	}

	protected List<String> mData = new ArrayList<>();
	/**
	 * Number of visible rows; sets the measured height.
	 */
	protected int mItemCount = 5;
	/**
	 * Index last chosen by settle or given to setItemIndex; not updated while the wheel is moving.
	 */
	protected int mItemIndex = 0;
	protected int mTextColor = 0xFF999999;
	protected int mCurrentTextColor = 0xFF333333;
	protected int mTextSize;
	protected int mItemSpace;
	protected boolean mIsDecor;
	protected AbstractWheelDecor mWheelDecor;
	protected OnWheelChangeListener mListener;

	protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	// 0 keeps item 0 in the middle, each item further on adds one item height
	protected float mScrollOffset;
	/**
	 * -1 means not yet measured.
	 */
	protected int mMaxTextWidth = -1;

	private final Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private float mLastX, mLastY;
	private int mState = SCROLL_STATE_IDLE;
	/**
	 * In pixels per second, scaled for the screen.
	 */
	private final int mMinFlingVelocity, mMaxFlingVelocity;

	public AbstractWheelPicker(Context context) {
		this(context, null);
	}

	public AbstractWheelPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
		mTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
				context.getResources().getDisplayMetrics());
		mItemSpace = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
				context.getResources().getDisplayMetrics());
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	public void setOnWheelChangeListener(OnWheelChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void setItemCount(int itemCount) {
		mItemCount = itemCount;
		requestLayout();
	}

	@Override
	public void setData(List<String> list) {
		// A null list becomes an empty one; a given list is kept as is, not copied.
		mData = list == null ? new ArrayList<String>() : list;
		clearCache();
		mScroller.forceFinished(true);
		if (mItemIndex >= mData.size())
			mItemIndex = Math.max(0, mData.size() - 1);
		// Recentres the kept item without reporting it to the listener.
		mScrollOffset = mItemIndex * getItemHeight();
		requestLayout();
		invalidate();
	}

	@Override
	public void setItemIndex(int position) {
		mScroller.forceFinished(true);
		// Clamped to the data; with no data min gives -1 and max turns it into 0.
		mItemIndex = Math.max(0, Math.min(position, mData.size() - 1));
		mScrollOffset = mItemIndex * getItemHeight();
		invalidate();
	}

	@Override
	public void setTextColor(int textColor) {
		mTextColor = textColor;
		invalidate();
	}

	@Override
	public void setTextSize(int textSize) {
		mTextSize = textSize;
		clearCache();
		// Text size changes the item height, so the offset is rebuilt from the index.
		mScrollOffset = mItemIndex * getItemHeight();
		requestLayout();
		invalidate();
	}

	@Override
	public void setCurrentTextColor(int color) {
		mCurrentTextColor = color;
		invalidate();
	}

	@Override
	public void setItemSpace(int space) {
		mItemSpace = space;
		mScrollOffset = mItemIndex * getItemHeight();
		requestLayout();
		invalidate();
	}

	@Override
	public void setWheelDecor(boolean isDecor, AbstractWheelDecor decor) {
		mIsDecor = isDecor;
		mWheelDecor = decor;
		invalidate();
	}

	@Override
	public void clearCache() {
		mMaxTextWidth = -1;
	}

	public int getItemHeight() {
		// Example: 16 sp text and 16 dp space on a density-2 screen give 32 + 32 = 64 px per item.
		return mTextSize + mItemSpace;
	}

	protected int getMaxTextWidth() {
		if (mMaxTextWidth < 0) {
			mPaint.setTextSize(mTextSize);
			mMaxTextWidth = 0;
			for (String text : mData) {
				// Null items are measured as empty strings; the width is rounded up so the widest
				// text is not clipped.
				mMaxTextWidth = Math.max(mMaxTextWidth, (int) Math.ceil(mPaint.measureText(text == null ? "" : text)));
			}
		}
		return mMaxTextWidth;
	}

	/**
	 * The middle row, where the chosen item sits.
	 */
	protected Rect getMiddleItemRect() {
		int centerY = getHeight() / 2;
		int half = getItemHeight() / 2;
		return new Rect(0, centerY - half, getWidth(), centerY + half);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getMaxTextWidth() + getPaddingLeft() + getPaddingRight();
		// Example: 5 rows of 64 px with no padding ask for 320 px.
		int height = mItemCount * getItemHeight() + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	private float maxOffset() {
		// Offset of the last item: 10 items of 64 px give 576; no items give 0.
		return Math.max(0, (mData.size() - 1) * getItemHeight());
	}

	private void setState(int state) {
		// The listener hears only real changes of state.
		if (mState != state) {
			mState = state;
			if (mListener != null)
				mListener.onWheelScrollStateChanged(state);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no data the wheel ignores touch and leaves it to the default View handling.
		if (mData.isEmpty())
			return super.onTouchEvent(event);
		if (mVelocityTracker == null)
			mVelocityTracker = VelocityTracker.obtain();
		mVelocityTracker.addMovement(event);
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (getParent() != null)
					getParent().requestDisallowInterceptTouchEvent(true);
				// A touch catches a running fling or snap where it is.
				mScroller.forceFinished(true);
				if (mState == SCROLL_STATE_SCROLLING)
					setState(SCROLL_STATE_DRAGGING);
				mLastX = event.getX();
				mLastY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE: {
				float dx = event.getX() - mLastX;
				float dy = event.getY() - mLastY;
				mLastX = event.getX();
				mLastY = event.getY();
				setState(SCROLL_STATE_DRAGGING);
				// A finger moving up has negative dy and raises the offset; the result stays
				// within 0 and maxOffset.
				mScrollOffset = Math.max(0, Math.min(maxOffset(), mScrollOffset - dy));
				if (mListener != null)
					mListener.onWheelScrolling(dx, dy);
				invalidate();
				break;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: {
				// 1000 gives pixels per second, capped at the maximum fling speed.
				mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
				int velocity = (int) mVelocityTracker.getYVelocity();
				// Released on every up or cancel; the next event obtains a new tracker.
				mVelocityTracker.recycle();
				mVelocityTracker = null;
				setState(SCROLL_STATE_SCROLLING);
				if (Math.abs(velocity) > mMinFlingVelocity) {
					// The velocity is negated because moving the finger up gives a negative
					// velocity but must raise the offset.
					mScroller.fling(0, (int) mScrollOffset, 0, -velocity, 0, 0, 0, (int) maxOffset());
					// end the fling on a whole item
					int finalY = Math.round((float) mScroller.getFinalY() / getItemHeight()) * getItemHeight();
					mScroller.setFinalY(Math.max(0, Math.min((int) maxOffset(), finalY)));
				} else {
					// A slow release snaps straight to the nearest item.
					settle();
				}
				// The redraw leads to computeScroll, which calls settle once the Scroller
				// finishes.
				invalidate();
				break;
			}
		}
		return true;
	}

	/**
	 * Turns to the nearest whole item; when already there, takes it as the choice.
	 */
	private void settle() {
		// Example: offset 100 with 64 px items rounds 1.56 to 2, so target 128 and a 28 px snap
		// over 200 ms; the settle after that snap finds offset equal to target and reports index
		// 2.
		int index = Math.round(mScrollOffset / getItemHeight());
		index = Math.max(0, Math.min(index, mData.size() - 1));
		int target = index * getItemHeight();
		// The offset is truncated for the comparison, so an offset of 128.4 counts as already at
		// 128.
		if ((int) mScrollOffset != target) {
			mScroller.startScroll(0, (int) mScrollOffset, 0, target - (int) mScrollOffset, 200);
			invalidate();
		} else {
			mScrollOffset = target;
			mItemIndex = index;
			setState(SCROLL_STATE_IDLE);
			if (mListener != null)
				mListener.onWheelSelected(index, mData.get(index));
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			mScrollOffset = mScroller.getCurrY();
			if (mListener != null)
				mListener.onWheelScrolling(0, 0);
			invalidate();
			// The last frame of a fling or snap leads straight into settle.
			if (mScroller.isFinished())
				settle();
		} else if (mState == SCROLL_STATE_SCROLLING && mScroller.isFinished()) {
			// Covers a wheel still marked scrolling with no animation running, such as a fling
			// that starts where it ends, so a choice is still reported.
			settle();
		}
	}
}
