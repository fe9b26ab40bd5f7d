/*
 * Lays out a horizontal row of equally sized dot views as a page indicator and keeps one dot
 * highlighted. setPageSum grows the row by adding dot children, or shrinks it by marking surplus
 * dots GONE, and then highlights the default index read from XML. setSelectedIndex moves the
 * highlight by swapping background drawables. Measuring and layout skip GONE children, and
 * onLayout centres the row assuming pageSum visible dots, each dotSize wide.
 */
package com.zalvelio.simpleRent.view.mainfragment.discover;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.zalvelio.core.util.CommonUtil;
import com.zalvelio.core.util.LogUtil;
import com.zalvelio.simpleRent.R;

public class PageChooseLayout extends ViewGroup {
    private static final String TAG = PageChooseLayout.class.getSimpleName();

    private Rect rect = new Rect();
    private Rect childRect = new Rect();

    private int space;
    private int dotSize;
    private int pageSum;
    /**
     * A value of -1 means nothing is highlighted yet; setSelected does nothing for it because
     * getChildAt returns null for an out-of-range index.
     */
    private int selectIndex = -1;
    private int defaultSelectedIndex = -1;

    private static final int SELECT_RES = R.drawable.page_index_dot;
    private static final int UNSELECT_RES = R.drawable.page_index_dot_unselect;

    private static final int DOT_SIZE = 7;
    private static final int DOT_SPACE = 9;

    public PageChooseLayout(Context context) {
        super(context);
        init(null);
    }

    public PageChooseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public PageChooseLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width comes straight from the spec; height is the tallest visible child unless the
        // parent demands an exact height.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;

        int cnt = getChildCount();
        for (int i = 0; i < cnt; i++) {
            View child = getChildAt(i);
            if (View.GONE == child.getVisibility()) {
                continue;
            }

            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            height = Math.max(height, child.getMeasuredHeight());
        }

        if (MeasureSpec.EXACTLY == MeasureSpec.getMode(heightMeasureSpec)) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }

        setMeasuredDimension(width, height);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // rect becomes the content area inside the padding, in this view's own coordinates.
        rect.left = getPaddingLeft();
        rect.top = getPaddingTop();
        rect.right = rect.left + (r - l - getPaddingRight() - getPaddingLeft());
        rect.bottom = rect.top + (b - t - getPaddingBottom() - getPaddingTop());

        // Centres a row of pageSum dots with pageSum-1 gaps. For example, content width 300, three
        // dots of 20 and a space of 27 give a row of 114 and a first left edge of (300-114)/2 =
        // 93.
        childRect.left = rect.left + (rect.width() - (pageSum -1) * space - pageSum * dotSize) / 2;
        childRect.top = rect.top + (rect.height() - dotSize) / 2;

        int cnt = getChildCount();
        for (int i = 0; i < cnt; i++) {
            View child = getChildAt(i);
            if (View.GONE == child.getVisibility()) {
                continue;
            }

            // Each child keeps its measured size; dots added by setPageSum get dotSize-square
            // LayoutParams, which matches the width assumed when centring.
            childRect.right = childRect.left + child.getMeasuredWidth();
            childRect.bottom = childRect.top + child.getMeasuredHeight();
            child.layout(childRect.left, childRect.top, childRect.right, childRect.bottom);

            // Only visible children move the cursor, so hidden dots leave no gap.
            childRect.left = childRect.right + space;
        }

    }

    private void init(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.PageChooseLayout);
        // styleable indices: 0 = dot size, 1 = space, 2 = default selected index
        space = a.getDimensionPixelSize(1,
                                        (int)CommonUtil.dip2Pixel(DOT_SPACE, getContext()));
        dotSize = a.getDimensionPixelSize(0,
                                          (int)CommonUtil.dip2Pixel(DOT_SIZE, getContext()));
        // If the attribute is missing this reads 0 and replaces the field's -1, so setPageSum
        // highlights the first dot.
        defaultSelectedIndex = a.getInt(2, 0);
        // A TypedArray must be recycled once its values are read.
        a.recycle();

        initView();

        LogUtil.i(TAG, "init dotSize: %d space: %d", dotSize, space);
    }

    private void initView() {

    }

    public void setPageSum(int sum) {
        LogUtil.i(TAG, "setPageSum sum: %d pageSum: %d", sum, pageSum);

        if (sum <= 0 || sum == pageSum) {
            return;
        }

        int childCnt = getChildCount();
        // Clears the old highlight before the row is resized and the default index is selected
        // again.
        setSelected(selectIndex, false);
        if (sum > childCnt) {
            // children hidden by an earlier, smaller page count become visible again
            for (int i = 0; i < childCnt; i++) {
                View child = getChildAt(i);
                if (null != child) {
                    child.setVisibility(View.VISIBLE);
                }
            }
            // New dots are appended without a highlight. For example, going from five children to
            // six reveals all five and adds one.
            for (int i = childCnt; i < sum; i++) {
                View child = new View(getContext());
                LayoutParams lp = new LayoutParams(dotSize, dotSize);
                child.setBackgroundResource(UNSELECT_RES);

                addView(child, getChildCount(), lp);
            }
        } else {
            for (int i = 0; i < childCnt; i++) {
                View child = getChildAt(i);
                if (null == child) {
                    continue;
                }

                if (i < sum) {
                    child.setVisibility(View.VISIBLE);
                } else {
                    // GONE rather than INVISIBLE, so measuring and layout skip these dots. For
                    // example, five children with sum 3 hide indices 3 and 4.
                    child.setVisibility(View.GONE);
                }
            }
        }

        pageSum = sum;
        setSelected(defaultSelectedIndex, true);
        selectIndex = defaultSelectedIndex;
    }

    public void setSelectedIndex(int index) {
        LogUtil.i(TAG, "setSelectedIndex index: %d childCnt: %d", index, getChildCount());
        // Bounds are checked against the child count, and repeating the current index is ignored.
        if (index < 0 || index >= getChildCount() || index == selectIndex) {
            return;
        }

        // Highlights the new dot before clearing the old one; the two indices differ, so the clear
        // cannot undo the new highlight.
        setSelected(index, true);
        setSelected(selectIndex, false);
        selectIndex = index;
    }

    private void setSelected(int index, boolean selected) {
        View child = getChildAt(index);
        if (null != child) {
            child.setBackgroundResource(selected ? SELECT_RES : UNSELECT_RES);
        }
    }
}
