/*
 * LinearLayout that clips its drawing to a rounded rectangle. The corner radius comes from the
 * RoundedLinearLayout styleable or from setRoundedRadius, and the clip path is rebuilt whenever
 * the size or the radius changes, then applied in onDraw before the normal drawing.
 */
package com.zalvelio.simpleRent.view.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.zalvelio.simpleRent.R;

/**
 * 圆角Layout
 */

public class RoundedLinearLayout extends LinearLayout {

    /**
     * Shared clip outline: filled in init, reset and refilled by rebuildPath, read by onDraw.
     */
    public Path path = new Path();
    public RectF rect;
    /**
     * Used when the attribute is absent; the value goes to addRoundRect unchanged, so it is in
     * pixels.
     */
    public float DEFAULT_RADIUS = 10;
    public float radius = DEFAULT_RADIUS;

    public RoundedLinearLayout(Context context) {
        super(context);
        init(context, null);
    }

    public RoundedLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RoundedLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public RoundedLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundedLinearLayout);
        // Reads index 0 of the styleable array, the first attribute declared for it.
        radius = typedArray.getFloat(0, DEFAULT_RADIUS);

        // In a constructor the width and height are still 0. The clip only gets a real size when
        // onSizeChanged rebuilds the path.
        rect = new RectF(0, 0, this.getWidth(), this.getHeight());
        path.addRoundRect(rect, radius, radius, Path.Direction.CCW);
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.clipPath(path);
        super.onDraw(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        rebuildPath();
    }

    private void rebuildPath() {
        rect = new RectF(0, 0, this.getWidth(), this.getHeight());
        // Reset is needed because addRoundRect appends; without it the old outline would stay in
        // the path beside the new one.
        path.reset();
        path.addRoundRect(rect, radius, radius, Path.Direction.CCW);
        invalidate();
    }

    /**
     * Truncates the float radius, e.g. 10.7 returns 10.
     */
    public int roundRadius() {
        return (int) radius;
    }

    /**
     * 设置圆角
     * @param radius 弧度
     */
    public void setRoundedRadius(int radius) {
        // The path is rebuilt at once, so the new radius shows without waiting for a resize.
        this.radius = radius;
        rebuildPath();
    }
}
