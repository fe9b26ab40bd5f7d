/*
 * Ignores the parent's height limit and measures with an AT_MOST bound of Integer.MAX_VALUE >> 2,
 * so the layout takes the full height its children need.
 */
package com.zalvelio.simpleRent.view.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
* Title: HeightLinearLayout <br>
* Description: HeightLinearLayout<br>
* Location: com.zalvelio.simpleRent.view.control.HeightLinearLayout.java<br>
*/

public class HeightLinearLayout extends LinearLayout {
    public HeightLinearLayout(Context context) {
        super(context);
    }

    public HeightLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeightLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The shift keeps the size inside the bits a MeasureSpec can hold.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
