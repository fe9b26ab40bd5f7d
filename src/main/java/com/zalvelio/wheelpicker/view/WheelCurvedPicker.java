/*
 * Draws the base class's items on a drum seen from the front: each item's pixel distance from the
 * scroll offset becomes an angle, its height on screen follows the sine of that angle, and its
 * vertical squash and alpha follow the cosine. Only the few items around the offset are visited,
 * and the decor is drawn around the middle item alone.
 */
package com.zalvelio.wheelpicker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.zalvelio.wheelpicker.core.AbstractWheelPicker;

/**
 * 弧形滚轮
 * Items lie on a drum seen from the front: the further from the middle, the flatter and fainter
 * they get. The middle item is drawn in the current text colour, the others in the text colour.
 */
public class WheelCurvedPicker extends AbstractWheelPicker {

    public WheelCurvedPicker(Context context) {
        super(context);
    }

    public WheelCurvedPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData.isEmpty())
            return;

        int itemHeight = getItemHeight();
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // the drum's radius: half the visible rows span a quarter turn
        double radius = Math.max(1, (mItemCount * itemHeight) / Math.PI);
        Rect middle = getMiddleItemRect();

        mPaint.setTextSize(mTextSize);
        // Example: offset 128, 64 px items and 5 rows give first -1 and last 6, then clamped to
        // the data range.
        int first = (int) Math.floor(mScrollOffset / itemHeight) - mItemCount / 2 - 1;
        int last = first + mItemCount + 2;
        for (int i = Math.max(0, first); i <= Math.min(mData.size() - 1, last); i++) {
            float distance = i * itemHeight - mScrollOffset;
            double angle = distance / radius;
            // Items at or past a quarter turn would face away and are skipped.
            if (Math.abs(angle) >= Math.PI / 2)
                continue;
            float y = (float) (centerY + radius * Math.sin(angle));
            float scale = (float) Math.cos(angle);

            // The middle item is the one within half an item height of the centre, so the
            // highlight moves to the next item halfway through a scroll.
            boolean isMiddle = Math.abs(distance) < itemHeight / 2f;
            int color = isMiddle ? mCurrentTextColor : mTextColor;
            mPaint.setColor(color);
            mPaint.setAlpha((int) (Color.alpha(color) * scale));

            int save = canvas.save();
            // Squashes the text vertically about its own centre line.
            canvas.scale(1f, scale, centerX, y);
            // Moves the baseline so the text is centred on y.
            float baseline = y - (mPaint.descent() + mPaint.ascent()) / 2f;
            String text = mData.get(i);
            canvas.drawText(text == null ? "" : text, centerX, baseline, mPaint);
            canvas.restoreToCount(save);

            if (mIsDecor && mWheelDecor != null && isMiddle) {
                Rect itemRect = new Rect(0, (int) (y - itemHeight / 2f), getWidth(), (int) (y + itemHeight / 2f));
                mWheelDecor.drawDecor(canvas, middle, itemRect, mPaint);
            }
        }
    }
}
