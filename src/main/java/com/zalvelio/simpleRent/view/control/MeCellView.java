/*
 * A settings-style row with an icon, a title and an optional count badge. Each constructor
 * inflates the me_cell layout into this LinearLayout, binds the three child views and applies the
 * title and icon from XML attributes. showCount later shows or hides the badge.
 */
package com.zalvelio.simpleRent.view.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zalvelio.simpleRent.R;

public class MeCellView extends LinearLayout {

    public TextView mTitleTextView;
    public ImageView mImageView;
    public TextView mCountView;

    public MeCellView(Context context) {
        super(context);

        initAttrs(context, null);
    }

    public MeCellView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public MeCellView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    public MeCellView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        // Index 1 supplies the title and index 0 the icon; when either is missing, the value from
        // the inflated layout stays.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MeCellView);
        String name = a.getString(1);
        Drawable d = a.getDrawable(0);
        LinearLayout view = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.me_cell, null);
        // The inflated row fills this cell in both directions.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        addView(view, params);
        mTitleTextView  = (TextView)view.findViewById(R.id.title_textView);
        mImageView      = (ImageView)view.findViewById(R.id.icon_img);
        mCountView      = (TextView)view.findViewById(R.id.count_textView);
        if (name != null) {
            mTitleTextView.setText(name);
        }
        if (d != null) {
            mImageView.setImageDrawable(d);
        }
    }

    public void showCount(int cnt) {
        // Only a positive count is shown, as its decimal text; zero or a negative value hides the
        // badge entirely.
        if (cnt > 0) {
            mCountView.setVisibility(VISIBLE);
            mCountView.setText(String.valueOf(cnt));
        } else {
            mCountView.setVisibility(GONE);
        }

    }
}
