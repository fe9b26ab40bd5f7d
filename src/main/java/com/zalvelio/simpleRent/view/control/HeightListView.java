/*
 * Makes a ListView measure its height with an AT_MOST bound of Integer.MAX_VALUE >> 2, so it sizes
 * itself to all of its rows instead of the height offered by the parent.
 */
package com.zalvelio.simpleRent.view.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Title: HeightListView <br>
 * Description: HeightListView<br>
 * Location: com.zalvelio.simpleRent.view.control.HeightListView.java<br>
 */

public class HeightListView extends ListView {
    public HeightListView(Context context) {
        super(context);
    }

    public HeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeightListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The shift keeps the size inside the bits a MeasureSpec can hold.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
