/*
 * Shows a row of page dots as plain child views, centred in the layout. init reads the spacing,
 * dot size and default index from XML attributes, with dp fallbacks. setPageSum adds or hides
 * children so that the visible count matches the page count, and resets the selection to the
 * default index. setSelectedIndex swaps the selected and unselected backgrounds between two
 * children. onLayout places the visible children left to right with the configured spacing.
 */
package com.zalvelio.simpleRent.view.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.zalvelio.core.util.CommonUtil;
import com.zalvelio.core.util.LogUtil;
import com.zalvelio.simpleRent.R;

public class CommonIndicatorLayout extends ViewGroup {
    private static final String TAG = CommonIndicatorLayout.class.getSimpleName();

    /**
     * Default spacing and dot size in dp, converted to pixels in init when the attributes are
     * absent.
     */
    private static final int DOT_SPACE = 9;
    private static final int DOT_SIZE = 7;

    private static final int SELECT_RES = R.drawable.index_dot;
    private static final int UNSELECT_RES = R.drawable.index_unselected_dot;

    private int space;
    private int dotSize;

    private Rect rect = new Rect();
    private Rect childRect = new Rect();
    /**
     * Number of visible dots, and 0 until the first valid setPageSum.
     */
    private int pageSum;
    /**
     * -1 until setPageSum, and getChildAt(-1) gives null, so the first deselect does nothing.
     */
    private int selectIndex = -1;
    private int defaultSelectedIndex = -1;

    public CommonIndicatorLayout(Context context) {
        super(context);
        init(null);
    }

    public CommonIndicatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CommonIndicatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width always takes the spec size whatever its mode. Height is the tallest visible child
        // unless the mode is EXACTLY.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        View child;
        for (int i = 0; i < getChildCount(); i++) {
            child = getChildAt(i);
            if (View.GONE != child.getVisibility()) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                height = Math.max(height, child.getMeasuredHeight());
            }
        }
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        if (MeasureSpec.EXACTLY == mode) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }

        setMeasuredDimension(width, height);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        rect.left = getPaddingLeft();
        rect.top = getPaddingTop();
        rect.right = rect.left + (r - l) - getPaddingRight() - getPaddingLeft();
        rect.bottom = rect.top + (b - t) - getPaddingBottom() - getPaddingTop();

        // The row is centred from pageSum and dotSize, which match the children because they are
        // created with dotSize layout params. Example: width 300, 3 dots, space 9, size 7 gives
        // (300 − 18 − 21) / 2 = 130 with integer division.
        childRect.left = rect.left + (rect.width() - (pageSum - 1) * space - pageSum * dotSize) / 2;
        childRect.top = rect.top + (rect.height() - dotSize) / 2;

        View child;
        for (int i = 0; i < getChildCount(); i++) {
            child = getChildAt(i);
            if (View.GONE != child.getVisibility()) {
                childRect.right = childRect.left + child.getMeasuredWidth();
                childRect.bottom = childRect.top + child.getMeasuredHeight();
                child.layout(childRect.left, childRect.top, childRect.right, childRect.bottom);

                childRect.left = childRect.right + space;
            }
        }
    }

    private void init(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.CommonIndicatorLayout);
        space = ta.getDimensionPixelSize(R.styleable.CommonIndicatorLayout_common_space_size,
                ((int) CommonUtil.dip2Pixel(DOT_SPACE, getContext())));
        dotSize = ta.getDimensionPixelSize(R.styleable.CommonIndicatorLayout_common_dot_size,
                (int) CommonUtil.dip2Pixel(DOT_SIZE, getContext()));
        // Falls back to the first dot when the attribute is absent.
        defaultSelectedIndex = ta.getInt(R.styleable.CommonIndicatorLayout_default_dot_index, 0);
        ta.recycle();

        initView();

        LogUtil.i(TAG, "init dotSize: %d space: %d", dotSize, space);
    }

    private void initView() {

    }

    /**
     * Ignores zero, negative or unchanged counts. Example: with 5 children, a sum of 3 hides
     * children 3 and 4. A sum of 7 shows all 5 and adds 2 more with the unselected background. The
     * selection is then reset to the default index, not kept.
     */
    public void setPageSum(int sum) {
        LogUtil.i(TAG, "setPageSum sum: %d pageSum: %d", sum, pageSum);
        if (sum > 0 && sum != pageSum) {
            int childCount = getChildCount();
            /** 取消之前的选中页*/
            setSelected(selectIndex, false);
            if (sum > childCount) {
                View child;
                for (int i = 0; i < childCount; i++) {
                    child = getChildAt(i);
                    if (null != child) {
                        child.setVisibility(VISIBLE);
                    }
                }
                for (int i = childCount; i < sum; i++) {
                    child = new View(getContext());
                    LayoutParams lp = new LayoutParams(dotSize, dotSize);
                    child.setBackgroundResource(UNSELECT_RES);

                    addView(child, getChildCount(), lp);
                }
            } else {
                View child;
                for (int i = 0; i < childCount; i++) {
                    child = getChildAt(i);
                    if (null != child) {
                        if (i < sum) {
                            child.setVisibility(VISIBLE);
                        } else {
                            child.setVisibility(GONE);
                        }
                    }
                }
            }

            pageSum = sum;
            /** 设置默认选中页*/
            setSelected(defaultSelectedIndex, true);
            selectIndex = defaultSelectedIndex;
        }
    }

    public void setSelectedIndex(int index) {
        LogUtil.i(TAG, "setSelectedIndex index: %d childCnt: %d", index, getChildCount());
        // The bound is the child count, which includes hidden dots, so an index past pageSum can
        // select a GONE child.
        if (index >= 0 && index < getChildCount() && index != selectIndex) {
            // The new dot is marked before the old one is cleared. When selectIndex is -1, the
            // clear is a no-op.
            setSelected(index, true);
            setSelected(selectIndex, false);
            selectIndex = index;
        }
    }

    private void setSelected(int index, boolean isSelected) {
        // getChildAt returns null for an out-of-range index, so -1 or a too-large index changes
        // nothing.
        View child = getChildAt(index);
        if (null != child) {
            LogUtil.i(TAG, "setSelected index: " + index + " selected: " + isSelected);
            child.setBackgroundResource(isSelected ? SELECT_RES : UNSELECT_RES);
        }
    }
}
