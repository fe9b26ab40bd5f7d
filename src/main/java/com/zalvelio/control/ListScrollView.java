/*
 * A ScrollView that forwards every scroll change to a ScrollViewListener and answers focus
 * searches with itself. The inner touch listener, when attached, reports during a drag whenever
 * the content sits at its top or bottom edge. It reuses the same callback with zeros for the first
 * two arguments and the current scroll offsets last.
 */
package com.zalvelio.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

@SuppressLint("ClickableViewAccessibility")
public class ListScrollView extends ScrollView {
	public static final String TAG = ListScrollView.class.getSimpleName();
	public ScrollViewListener scrollViewListener = null;

	public class TouchListenerImpl implements OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getAction();

			switch (action) {
			case MotionEvent.ACTION_DOWN:

				break;

			case MotionEvent.ACTION_MOVE:
				int scrollY = v.getScrollY();

				int scrollX = v.getScrollX();
				int height = v.getHeight();
				// ScrollView holds at most one child, and this assumes it exists; its measured
				// height is the full scrollable content height.
				int scrollViewMeasuredHeight = getChildAt(0).getMeasuredHeight();
				// Top edge is scrollY 0; bottom edge is when viewport plus offset equals content
				// height, for example 800 + 1200 == 2000.
				if ((scrollY == 0 || height + scrollY == scrollViewMeasuredHeight)) {
					if (scrollViewListener != null) {
						scrollViewListener.onScrollChanged(0, 0, scrollX, scrollY);
					}
				}

				break;

			default:
				break;
			}

			// Returning false leaves the event unconsumed, so normal scrolling still happens.
			return false;
		}

	}

	public ListScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public View findFocus() {
		// Focus lookups return the scroll view itself instead of any focused descendant.
		return this;
	}

	public ScrollViewListener getScrollViewListener() {
		return scrollViewListener;
	}

	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Super runs first so the view's own scroll state is updated before the listener is told.
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(l, t, oldl, oldt);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}

	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}
}
