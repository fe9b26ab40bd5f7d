/*
 * Adds nothing to FixedViewPager: both constructors pass straight through, so touch handling,
 * including its dropped exceptions, is the same.
 */
package com.zalvelio.control;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The same pager as FixedViewPager, under the name the photo preview uses.
 */
public class ViewPagerFixed extends FixedViewPager {

    public ViewPagerFixed(Context context) {
        super(context);
    }

    public ViewPagerFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
