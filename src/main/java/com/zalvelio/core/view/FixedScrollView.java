/*
 * A ScrollView that forwards every scroll position change to one optional listener, so callers can
 * react to the scroll offset.
 */
package com.zalvelio.core.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class FixedScrollView extends ScrollView {

    public static final String TAG = FixedScrollView.class.getSimpleName();
    public OnDetailScrollChangeListener listener;

    public FixedScrollView(Context context) {
        super(context);
    }

    public FixedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FixedScrollView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
	}
    

    /**
     * Runs super first, then passes the offsets unchanged: l and t are the current horizontal and
     * vertical scroll, oldl and oldt the previous ones.
     */
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    /**
     * Only one listener is kept; setting another replaces it and null stops forwarding.
     */
    public void setOnDetailScrollChangedListener(OnDetailScrollChangeListener listener) {
        this.listener = listener;
    }

    public interface OnDetailScrollChangeListener {
        public void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
