/*
 * A ScrollView that passes every scroll-position change to one optional listener after the base
 * class has handled it.
 */
package com.zalvelio.simpleRent.view.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

//可监听滚动变化的ScrollView
public class FixedScrollView extends ScrollView {

    public static final String TAG = FixedScrollView.class.getSimpleName();

    public interface OnDetailScrollChangeListener{
        public void onScrollChanged(int x, int y, int oldx, int oldy);
    }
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

    /**
     * Holds a single listener. Setting a new one replaces the old, and setting null stops
     * forwarding.
     */
    public OnDetailScrollChangeListener listener;
    @Override
    public void onScrollChanged(int x, int y, int oldx, int oldy) {
        // The base class runs first, so the listener sees the scroll already applied; x and y are
        // the new offsets and oldx and oldy the previous ones.
        super.onScrollChanged(x, y, oldx, oldy);
        if (listener != null){
            listener.onScrollChanged(x,y,oldx,oldy);
        }
    }

    public void setOnDetailScrollChangedListener(OnDetailScrollChangeListener listener){
        this.listener = listener;
    }
}
