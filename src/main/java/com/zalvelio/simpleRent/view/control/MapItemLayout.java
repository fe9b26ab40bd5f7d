/*
 * A map category tile with an icon, a title and a subtitle. initView(View) binds the three child
 * views, initView(View, AttributeSet) fills the icon and title from XML attributes, and setSubText
 * lets a parent such as MapSurroundLayout write the count line. updateData ignores its argument.
 */
package com.zalvelio.simpleRent.view.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zalvelio.simpleRent.R;

public class MapItemLayout extends BaseLinearLayout {

    public ImageView mImageView;
    public TextView mTitleView;
    public TextView mSubTitleView;

    public MapItemLayout(Context context) {
        super(context);
    }

    public MapItemLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MapItemLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MapItemLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void initView(View view) {
        mImageView = (ImageView) view.findViewById(R.id.imageView);
        mTitleView = (TextView) view.findViewById(R.id.title_textView);
        mSubTitleView = (TextView) view.findViewById(R.id.subtitle_textView);
    }

    @Override
    public void initView(View view, AttributeSet attrs) {
        // Relies on initView(View) having already assigned mImageView and mTitleView. Index 2
        // supplies the title, index 0 the icon, and the string at index 1 is read but not used.
        TypedArray mTypedArray = getContext().obtainStyledAttributes(attrs, R.styleable.MapItemLayout);
        String title = mTypedArray.getString(2);
        mTypedArray.getString(1);
        Drawable drawable = mTypedArray.getDrawable(0);
        mImageView.setImageDrawable(drawable);
        mTitleView.setText(title);
    }

    @Override
    public int resourceName() {
        return R.layout.map_grid_item;
    }

    @Override
    public void updateData(Object data) {

    }

    /**
     * Writes only the subtitle; the title and icon set from attributes stay as they are.
     */
    public void setSubText(String subText) {
        mSubTitleView.setText(subText);
    }
}
