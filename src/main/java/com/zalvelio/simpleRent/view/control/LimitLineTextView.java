/*
 * A TextView subclass whose constructors each call an empty init(); setShowTextLines has no body,
 * and setMaxLines and onMeasure only forward to TextView, so it measures and draws like a plain
 * TextView.
 */
package com.zalvelio.simpleRent.view.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class LimitLineTextView extends TextView {

    public static final String TAG = LimitLineTextView.class.getSimpleName();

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

    private void init() {

    }

    /**
     * Has no body, so the line count passed in changes nothing.
     */
    public void setShowTextLines(int lines) {

    }

    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
