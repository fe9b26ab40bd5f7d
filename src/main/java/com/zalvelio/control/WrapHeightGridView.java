/*
 * Measures the grid with a very large AT_MOST height when its layout height is wrap_content, and
 * with the parent's spec otherwise.
 */
package com.zalvelio.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

/**
 * 如果在ListView或者ScrollView中使用带有横向数目的 GridView，会出现 GridView 只显示一个 item 的情况。
 * 解决方法是重写onMeasure方法，令 GridView 的高度不收限制。
 */
public class WrapHeightGridView extends GridView {
    public WrapHeightGridView(Context context) {
        super(context);
    }
    public WrapHeightGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public WrapHeightGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE>>2 fits in the 30 size bits MeasureSpec leaves beside its two mode
        // bits. getLayoutParams() must be non-null here, which holds once the view has been added
        // to a parent.
        super.onMeasure(widthMeasureSpec, getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT ? View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>>2, View.MeasureSpec.AT_MOST): heightMeasureSpec);
    }
}
