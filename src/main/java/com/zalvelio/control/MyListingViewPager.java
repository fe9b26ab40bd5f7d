/*
 * A ViewPager whose swiping stays off until setScrollable(true). While off, it neither intercepts
 * nor consumes touches, so they go to the pages' children or back to the parents. Pages can still
 * be changed from code.
 */
package com.zalvelio.control;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyListingViewPager extends ViewPager {
	public MyListingViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	private boolean isScrollable = false;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isScrollable) {
			return false;
		} else {
			return super.onTouchEvent(event);
		}

	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// 不让该viewPager处理事件
		if (!isScrollable) {
			return false;
		} else {
			return super.onInterceptTouchEvent(event);
		}
	}

	public boolean isScrollable() {
		return isScrollable;
	}

	public void setScrollable(boolean isScrollable) {
		this.isScrollable = isScrollable;
	}

}
