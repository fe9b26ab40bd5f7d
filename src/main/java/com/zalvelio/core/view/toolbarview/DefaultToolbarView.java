/*
 * FrameLayout holding one text view that is built once in the constructor; setTitleText only swaps
 * its text.
 */
package com.zalvelio.core.view.toolbarview;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The standard toolbar content: one title centred in white.
 */
public class DefaultToolbarView extends FrameLayout {

    private final TextView mTitleTextView;

    public DefaultToolbarView(Context context) {
        super(context);
        mTitleTextView = new TextView(context);
        mTitleTextView.setTextColor(Color.WHITE);
        mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitleTextView.setSingleLine(true);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // WRAP_CONTENT with CENTER gravity keeps the title in the middle of the frame however wide
        // it is stretched. Single-line mode stops a long title from wrapping onto a second line.
        params.gravity = Gravity.CENTER;
        addView(mTitleTextView, params);
    }

    public void setTitleText(String title) {
        mTitleTextView.setText(title);
    }
}
