/*
 * A ScrollView that passes each scroll position change on to one optional listener, after the
 * standard ScrollView handling has run. Setting a new listener replaces the old one, and null
 * turns the callback off.
 */
package com.zalvelio.simpleRent.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class FixedScrollView extends ScrollView {
	private static final String TAG = FixedScrollView.class.getSimpleName();
	private OnDetailScrollChangeListener listener;
	public FixedScrollView(Context context) {
		super(context);
	}
	
	public FixedScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public FixedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	public FixedScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public void setOnDetailScrollChangedListener(OnDetailScrollChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// With no listener set, scrolling works as in a plain ScrollView.
		if (listener != null) {
			listener.onScrollChanged(l, t, oldl, oldt);
		}
	}

	public interface OnDetailScrollChangeListener {
		void onScrollChanged(int l, int t, int oldl, int oldt);
	}

}
