/*
 * Draws a circular progress ring in three layers: a full background circle, a clockwise foreground
 * arc starting at the top, and a filled centre disc. The arc's sweep is proportional to progress
 * out of maxProgress. The paints are built once in each constructor, but onDraw reapplies the
 * colour and width fields to them on every draw, so setter values take effect at the next redraw.
 * setProgress rejects negative values, clamps values above the maximum and posts an invalidate.
 */
package com.calrerel.common.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

/**
 * 环形进度条，默认0--100
 */
public class RingProgress extends View {
    private int ringWidth;
    private int ringBackgroundColor;
    private int ringForegroundColor;
    private int holeColor;
    private int progress;
    /**
     * Denominator for the arc's sweep; it stays at 100 because nothing in this class assigns it.
     */
    private int maxProgress = 100;

    private Paint backgroundPaint;
    private Paint foregroundPaint;
    private Paint holePaint;

    public RingProgress(Context context) {
        super(context);
        initPaints();
    }

    public RingProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public RingProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RingProgress(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaints();
    }

    /**
     * Runs from each constructor before any setter can, so the colours and width applied here are
     * the int defaults; onDraw overwrites them with the current field values.
     */
    private void initPaints() {
        backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setColor(ringBackgroundColor);
        backgroundPaint.setStrokeWidth(ringWidth);
        backgroundPaint.setAntiAlias(true);

        foregroundPaint = new Paint();
        foregroundPaint.setStyle(Paint.Style.STROKE);
        foregroundPaint.setColor(ringForegroundColor);
        foregroundPaint.setStrokeWidth(ringWidth);
        foregroundPaint.setAntiAlias(true);

        holePaint = new Paint();
        holePaint.setStyle(Paint.Style.FILL);
        holePaint.setColor(holeColor);
        holePaint.setAntiAlias(true);
    }

    public int getRingWidth() {
        return ringWidth;
    }

    public void setRingWidth(int ringWidth) {
        this.ringWidth = ringWidth;
    }

    public int getRingBackgroundColor() {
        return ringBackgroundColor;
    }

    public void setRingBackgroundColor(int ringBackgroundColor) {
        this.ringBackgroundColor = ringBackgroundColor;
    }

    public void setRingForegroundColor(int ringForegroundColor) {
        this.ringForegroundColor = ringForegroundColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / (float)2;
        float centerY = getHeight() / (float)2;
        float centerRadius = Math.min(centerX, centerY);

        // A stroke straddles its path, so pulling the radius in by half the width keeps the ring
        // inside the view. For example, a 200x100 view with ringWidth 10 gives centerRadius 50 and
        // radius 45, so the stroke spans 40 to 50.
        float radius = centerRadius - ringWidth / (float)2;

        canvas.save();

        backgroundPaint.setColor(ringBackgroundColor);
        backgroundPaint.setStrokeWidth(ringWidth);
        canvas.drawCircle(centerX, centerY, radius, backgroundPaint);

        foregroundPaint.setColor(ringForegroundColor);
        foregroundPaint.setStrokeWidth(ringWidth);
        RectF fanRectF = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY+ radius);
        // Starts at -90 degrees (twelve o'clock) and sweeps clockwise. The integer arithmetic
        // truncates, so progress 33 gives 33*360/100 = 118 degrees.
        canvas.drawArc(fanRectF, -90, progress * 360 / maxProgress, false, foregroundPaint);

        // Fills up to the ring's inner edge (40 in the example above), covering the whole centre.
        float holeRadius = centerRadius - ringWidth;
        holePaint.setColor(holeColor);
        canvas.drawCircle(centerX, centerY, holeRadius, holePaint);

        canvas.restore();
    }

    public void setHoleColor(int holeColor) {
        this.holeColor = holeColor;
    }

    public synchronized int getProgress() {
        return progress;
    }

    /**
     * Both accessors are synchronized and this one uses postInvalidate, so it may be called off
     * the UI thread.
     */
    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("Progress not less than 0");
        }
        if (progress > maxProgress) {
            this.progress = maxProgress;
            postInvalidate();
        } else {
            this.progress = progress;
            postInvalidate();
        }
    }
}
