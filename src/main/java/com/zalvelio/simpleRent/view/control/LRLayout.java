/*
 * A three-part label row inflated from lr_layout through BaseLinearLayout, with left, middle and
 * right TextViews. The attribute-aware initView binds the views and applies an optional text, a
 * size and a colour to each from the LRLayout styleable. The one-argument initView and updateData
 * do nothing. Getters expose the TextViews for changes at runtime.
 */
package com.zalvelio.simpleRent.view.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zalvelio.simpleRent.R;

/**
 * Title: LRLayout <br>
 * Description: LRLayout<br>
 * Location: com.zalvelio.simpleRent.view.control.LRLayout.java<br>
 */

public class LRLayout extends BaseLinearLayout {
    public TextView mLeftView;
    public TextView mMiddleView;
    public TextView mRightView;

    public LRLayout(Context context) {
        super(context);
    }

    public LRLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LRLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LRLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int resourceName() {
        return R.layout.lr_layout;
    }

    @Override
    public void initView(View view) {
    }

    @Override
    public void updateData(Object obj) {

    }

    private void setLeftTitle(String title) {
        mLeftView.setText(title);
    }

    private void setMiddleTitle(String title) {
        mMiddleView.setText(title);
    }

    private void setRightTitle(String title) {
        mRightView.setText(title);
    }

    public TextView getLeftView() {
        return mLeftView;
    }

    public TextView getMiddleView() {
        return mMiddleView;
    }

    public TextView getRightView() {
        return mRightView;
    }

    @Override
    public void initView(View view, AttributeSet attrs) {
        // With null attrs every value falls back to its default below.
        mLeftView = view.findViewById(R.id.left_textView);
        mMiddleView = view.findViewById(R.id.middle_textView);
        mRightView = view.findViewById(R.id.right_textView);
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.LRLayout);
        // Indices follow the styleable order, three consecutive slots per view for colour, size
        // and text: 0 to 2 left, 3 to 5 middle, 6 to 8 right.
        String leftTitle = array.getString(2);
        float leftSize = array.getDimension(1, 20f);
        int leftColor = array.getColor(0, getContext().getColor(R.color.fp_color2));
        // Text is set only when the attribute is present, so otherwise the view keeps the text
        // from lr_layout.
        if (leftTitle != null) {
            mLeftView.setText(leftTitle);
        }
        // A size given in XML comes back from getDimension already in pixels, so it is applied as
        // PX. Without it the default 20 is read as sp, giving 20sp.
        mLeftView.setTextSize(array.hasValue(1) ? TypedValue.COMPLEX_UNIT_PX : TypedValue.COMPLEX_UNIT_SP, leftSize);
        mLeftView.setTextColor(leftColor);

        String middleTitle = array.getString(5);
        // Middle defaults are 18sp and fp_color5, set up the same way as the left view.
        float middleSize = array.getDimension(4, 18f);
        int middleColor = array.getColor(3, getContext().getColor(R.color.fp_color5));
        if (middleTitle != null) {
            mMiddleView.setText(middleTitle);
        }
        mMiddleView.setTextSize(array.hasValue(4) ? TypedValue.COMPLEX_UNIT_PX : TypedValue.COMPLEX_UNIT_SP, middleSize);
        mMiddleView.setTextColor(middleColor);

        String rightTitle = array.getString(8);
        // Right defaults are 10sp and fp_color2.
        float rightSize = array.getDimension(7, 10f);
        int rightColor = array.getColor(6, getContext().getColor(R.color.fp_color2));
        if (rightTitle != null) {
            mRightView.setText(rightTitle);
        }
        mRightView.setTextSize(array.hasValue(7) ? TypedValue.COMPLEX_UNIT_PX : TypedValue.COMPLEX_UNIT_SP, rightSize);
        mRightView.setTextColor(rightColor);
    }
}
