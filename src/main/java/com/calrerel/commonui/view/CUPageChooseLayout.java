/*
 * Shows a row of page-indicator dots, one child View per page, with one dot given the selected
 * background. setPageSum creates or hides child dots and marks the default index, and
 * setSelectedIndex moves the mark by swapping backgrounds on two children. onMeasure and onLayout
 * then place the visible children side by side, centred in the padded area. The pageSum and
 * selectIndex fields are the state these methods share.
 */
package com.calrerel.commonui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.calrerel.common.utils.ComUtils;
import com.calrerel.commonui.R;

public class CUPageChooseLayout extends ViewGroup {
    public static final String TAG = CUPageChooseLayout.class.getSimpleName();

    public static final int SELECT_RES = R.drawable.cu_page_index_dot;
    public static final int UNSELECT_RES = R.drawable.cu_page_index_dot_unselect;

    /**
     * Default dot diameter and gap in dip; init converts them to pixels when the matching XML
     * attributes are absent.
     */
    public static final int DOT_SIZE = 7;//dip
    public static final int DOT_SPACE = 9;//dip

    public Rect rect = new Rect();
    public Rect childRect = new Rect();

    public int pageSum;
    public int selectIndex = -1;
    public int defaultSelectedIndex = -1;

    public int space;
    public int dotSize;
    public Drawable selectedDrawable;
    public Drawable unselectedDrawable;

    public CUPageChooseLayout(Context context) {
        super(context);
        init(null);
    }


    public CUPageChooseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CUPageChooseLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CUPageChooseLayout);

        space = typedArray.getDimensionPixelSize(R.styleable.CUPageChooseLayout_cu_space, ComUtils.dip2Pixel(getContext(), DOT_SPACE));
        dotSize = typedArray.getDimensionPixelSize(R.styleable.CUPageChooseLayout_cu_dotSize, ComUtils.dip2Pixel(getContext(), DOT_SIZE));
        // Falls back to 0, so each setPageSum call marks the first dot unless XML names another
        // index.
        defaultSelectedIndex = typedArray.getInt(R.styleable.CUPageChooseLayout_cu_defaultSelectedIndex, 0);
        selectedDrawable = typedArray.getDrawable(R.styleable.CUPageChooseLayout_cu_selectedDrawable);
        if (selectedDrawable == null) {
            selectedDrawable = getContext().getResources().getDrawable(SELECT_RES);
        }
        unselectedDrawable = typedArray.getDrawable(R.styleable.CUPageChooseLayout_cu_unSelectedDrawable);
        if (unselectedDrawable == null) {
            unselectedDrawable = getContext().getResources().getDrawable(UNSELECT_RES);
        }

        typedArray.recycle();

        initView();
    }

    private void initView() {
    }

    /**
     * Changes only this child's background; an out-of-range index such as the initial -1 makes
     * getChildAt return null, and the call does nothing.
     */
    private void setSelected(int viewIndex, boolean isSelected) {
        View child = getChildAt(viewIndex);
        if (child == null) {
            return;
        }
        child.setBackground(isSelected ? selectedDrawable : unselectedDrawable);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // The content area is the view box minus padding, and the dots are centred in it. With a
        // 100px content width, 7px dots, 9px gaps and 3 pages, the offset is (100 - 21 - 18) / 2 =
        // 30, so the dots span 30-37, 46-53 and 62-69.
        rect.left = getPaddingLeft();
        rect.top = getPaddingTop();
        rect.right = rect.left + (r - l) - getPaddingRight() - getPaddingLeft();
        rect.bottom = rect.top + (b - t) - getPaddingBottom() - getPaddingTop();

        // 所有圆点在内容区域内居中排列
        childRect.left = rect.left + ((rect.width() - dotSize * pageSum) - space * (pageSum - 1)) / 2;
        childRect.top = rect.top + (rect.height() - dotSize) / 2;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // GONE children are the dots above pageSum that setPageSum hid. Skipping them keeps
            // the row as wide as the centring formula assumes.
            if (View.GONE == child.getVisibility()) {
                continue;
            }

            childRect.right = childRect.left + child.getMeasuredWidth();
            childRect.bottom = childRect.top + child.getMeasuredHeight();

            child.layout(childRect.left, childRect.top, childRect.right, childRect.bottom);

            childRect.left = childRect.right + space;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width always takes the parent's size, whatever its mode. Height is the tallest visible
        // dot unless the parent asks for an exact height.
        int specWidth = MeasureSpec.getSize(widthMeasureSpec);

        int childHeight = 0;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (View.GONE == child.getVisibility()) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            childHeight = Math.max(childHeight, child.getMeasuredHeight());
        }
        int specHeight = childHeight;
        if (MeasureSpec.EXACTLY == MeasureSpec.getMode(heightMeasureSpec)) {
            specHeight = MeasureSpec.getSize(heightMeasureSpec);
        }

        setMeasuredDimension(specWidth, specHeight);
    }

    /**
     * 设置页数
     */
    public void setPageSum(int pageSum) {
        // Zero, negative and unchanged counts are ignored, so repeating the same count keeps the
        // current selection.
        if (pageSum <= 0 || pageSum == this.pageSum) {
            return;
        }

        int viewCount = getChildCount();

        setSelected(selectIndex, false);

        // A larger count shows every existing child, including dots hidden earlier, and appends
        // new unselected dots. For example, going from 5 to 8 shows the 5 old dots and adds 3.
        if (pageSum > viewCount) {
            for (int i = 0; i < viewCount; i++) {
                getChildAt(i).setVisibility(VISIBLE);
            }
            for (int i = viewCount; i < pageSum; i++) {
                View child = new View(getContext());
                LayoutParams layoutParams = new LayoutParams(dotSize, dotSize);
                child.setBackground(unselectedDrawable);
                addView(child, getChildCount(), layoutParams);
            }
        } else {
            // A smaller count keeps the children but hides indices pageSum and above, so a later
            // larger count reuses them. For example, going from 8 to 3 hides indices 3 to 7.
            for (int i = 0; i < viewCount; i++) {
                View child = getChildAt(i);
                if (child != null) {
                    if (i < pageSum) {
                        child.setVisibility(VISIBLE);
                    } else {
                        child.setVisibility(GONE);
                    }
                }
            }
        }
        this.pageSum = pageSum;

        // The previous selection is dropped for the default index. That index is recorded even if
        // no child has it, and then no dot appears selected.
        setSelected(defaultSelectedIndex, true);
        this.selectIndex = defaultSelectedIndex;
    }

    /**
     * 选中某页
     */
    public void setSelectedIndex(int selectedIndex) {
        if (selectedIndex < 0 || selectedIndex >= getChildCount() || selectedIndex == this.selectIndex) {
            return;
        }

        setSelected(selectedIndex, true);
        setSelected(this.selectIndex, false);
        this.selectIndex = selectedIndex;
    }

}
