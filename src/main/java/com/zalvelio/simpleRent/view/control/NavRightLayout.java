/*
 * Navigation-bar area with two image buttons and a count label. Callers get the images through the
 * getters to attach their own icons or listeners, and push numbers through showCount; the views
 * are found by id in initView, so they are null until it has run.
 */
package com.zalvelio.simpleRent.view.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zalvelio.simpleRent.R;

public class NavRightLayout extends BaseLinearLayout {

    public ImageView leftImageView;
    public ImageView rightImageView;
    public TextView countTextView;

    public NavRightLayout(Context context) {
        super(context);
    }

    public NavRightLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NavRightLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NavRightLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public ImageView getLeftImageView() {
        return leftImageView;
    }

    public ImageView getRightImageView() {
        return rightImageView;
    }

    @Override
    public int resourceName() {
        return R.layout.nav_right_layout;
    }

    @Override
    public void initView(View view) {
        leftImageView = view.findViewById(R.id.left_imageView);
        rightImageView = view.findViewById(R.id.right_imageView);
        countTextView = view.findViewById(R.id.count_textView);
    }

    @Override
    public void initView(View view, AttributeSet attrs) {

    }

    @Override
    public void updateData(Object data) {

    }

    /**
     * The text is set even when the label ends up hidden, so it always holds the last count; only
     * positive values show it, e.g. 3 shows "3" while 0 or -1 hides it with GONE so it takes no
     * space.
     */
    public void showCount(int count) {
        countTextView.setText(String.valueOf(count));
        if (count > 0) {
            countTextView.setVisibility(View.VISIBLE);
        } else {
            countTextView.setVisibility(View.GONE);
        }
    }
}
