/*
 * A LinearLayout showing a title and a subtitle. Each constructor inflates the cell layout without
 * attaching it, adds it, and then fills both TextViews from the HouseItemText XML attributes. The
 * setters replace the text afterwards.
 */
package com.zalvelio.simpleRent.view.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zalvelio.core.util.CommonUtil;
import com.zalvelio.simpleRent.R;

/**
 * Title: HouseItemText <br>
 * Description: HouseItemText<br>
 * Location: com.zalvelio.simpleRent.view.control.HouseItemText.java<br>
 */

public class HouseItemText extends LinearLayout {
    public TextView titleTextView;
    public TextView subTitleTextView;
    public HouseItemText(Context context) {
        super(context);
        init(context, null);
    }

    public HouseItemText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public HouseItemText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public HouseItemText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    public void init(Context context, AttributeSet attrs) {
        View view = CommonUtil.inflateView(getContext(), R.layout.building_info_text_cell, this, false);
        // If inflation yields null, nothing is added and both TextView fields stay null.
        if (view != null) {
            addView(view);
            initView(view, context, attrs);
        }
    }

    private void initView(View rootView, Context context, AttributeSet attrs) {
        titleTextView = rootView.findViewById(R.id.title_textview);
        subTitleTextView = rootView.findViewById(R.id.subtitle_textview);
        // Indices follow the styleable's attribute order, with 1 giving the title and 0 the
        // subtitle. The single-argument constructor passes null attrs, so both strings are then
        // null.
        TypedArray typed = context.obtainStyledAttributes(attrs, R.styleable.HouseItemText);
        String title = typed.getString(1);
        String subTitle = typed.getString(0);
        titleTextView.setText(title);
        subTitleTextView.setText(subTitle);
    }
    public void setTitle(String title) {
        titleTextView.setText(title);
    }

    public void setSubTitle(String subTitle) {
        subTitleTextView.setText(subTitle);
    }

    public void setText(String title, String subTitle) {
        titleTextView.setText(title);
        subTitleTextView.setText(subTitle);
    }

    public TextView getSubTitleTextView() {
        return subTitleTextView;
    }
}
