/*
 * Builds a horizontal pair, a single-line title and a small coloured square, whose colour follows
 * the button's selected state. The title takes the parent's state and gets its colour from a
 * ColorStateList. The square has no state list, so updateArrow repaints it whenever setSelected is
 * called.
 */
package com.zalvelio.control;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One button of the filter bar: its title and a small mark after it, grey normally and blue
 * while selected. getText gives back the very String last set.
 */
public class FilterToolButton extends LinearLayout {

    private static final int COLOR_NORMAL = Color.parseColor("#333333");
    private static final int COLOR_SELECTED = Color.parseColor("#2D7CF6");

    private TextView mTextView;
    private View mArrowView;
    private String mText;

    public FilterToolButton(Context context) {
        super(context);
        init(context);
    }

    public FilterToolButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setClickable(true);

        mTextView = new TextView(context);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTextView.setSingleLine(true);
        // Passes the button's selected state down, which is what lets the ColorStateList switch
        // colour.
        mTextView.setDuplicateParentStateEnabled(true);
        // States are tried in order: selected first, then the empty set, which matches anything
        // and so gives the normal colour.
        mTextView.setTextColor(new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}},
                new int[]{COLOR_SELECTED, COLOR_NORMAL}));
        addView(mTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // placeholder art for the drop-down arrow: a small square, coloured like the text
        mArrowView = new View(context);
        // dp truncates: at density 2.75, 6 dp is 16.5 and gives 16 px.
        int size = dp(6);
        LayoutParams arrowParams = new LayoutParams(size, size);
        arrowParams.leftMargin = dp(4);
        addView(mArrowView, arrowParams);
        updateArrow();
    }

    public void setText(String text) {
        mText = text;
        mTextView.setText(text);
    }

    /**
     * Returns the last String given to setText, or null before the first call.
     */
    public String getText() {
        return mText;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Guards a setSelected made before init has built the arrow, since super constructors run
        // first.
        if (mArrowView != null)
            updateArrow();
    }

    private void updateArrow() {
        // A new drawable each time, coloured to match the state just set.
        GradientDrawable arrow = new GradientDrawable();
        arrow.setColor(isSelected() ? COLOR_SELECTED : COLOR_NORMAL);
        mArrowView.setBackground(arrow);
    }

    private int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }
}
