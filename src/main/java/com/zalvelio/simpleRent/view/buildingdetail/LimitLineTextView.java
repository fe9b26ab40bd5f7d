/*
 * TextView subclass whose methods keep plain TextView behavior: setShowTextLines and init have
 * empty bodies, and onMeasure and setMaxLines only call the superclass.
 */
package com.zalvelio.simpleRent.view.buildingdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class LimitLineTextView extends TextView {
    private static final String TAG = LimitLineTextView.class.getSimpleName();

    public LimitLineTextView(Context context) {
        super(context);
        init();
    }

    public LimitLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LimitLineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public LimitLineTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Calling this has no effect; setMaxLines is the call that changes the line limit.
     */
    public void setShowTextLines(int lines) {

    }

    private void init() {

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    /**
     * Passes the value straight to TextView, which caps the number of displayed lines.
     */
    @Override
    public void setMaxLines(int maxlines) {
        super.setMaxLines(maxlines);
    }
}
