/*
 * ImageView that derives its height from its width using the drawable's own proportions, so the
 * image fills the given width without distortion. With no drawable, or one without a positive
 * intrinsic width, it measures like a plain ImageView.
 */
package com.zalvelio.simpleRent.view.control;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

public class PlanImageView extends ImageView {

    public PlanImageView(Context context) {
        super(context);
    }

    public PlanImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PlanImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PlanImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    // Keeps the drawable's aspect ratio at the measured width
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            // Drawables without an intrinsic size report -1, and a 0 width gives no usable ratio,
            // so both fall back to the default measure.
            if (drawable.getIntrinsicWidth() > 0) {
                // E.g. a 400×300 drawable at 1080 px width gives 0.75 and a height of 810; the
                // height spec is ignored, so the parent's height limit is not applied.
                float aspectRetio = 1.0f * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
                // getSize returns the spec's size even in UNSPECIFIED mode, where it may be 0 and
                // give a 0×0 view.
                int measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
                int measuredHeight = (int) (measuredWidth * aspectRetio);
                setMeasuredDimension(measuredWidth, measuredHeight);
                return;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
