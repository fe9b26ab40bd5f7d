/*
 * Draws a circular progress ring: a full background circle, a clockwise arc from the top whose
 * sweep is progress out of MAX, and an optional filled inner hole. applyAttributes reads colours,
 * stroke width and starting progress from XML and builds the three paints. onDraw derives the
 * centre and radii from the current size and draws background, arc and hole in that order.
 * setProgress clamps the value and posts a redraw, so it can be called off the UI thread.
 */
package com.calrerel.commonui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.calrerel.commonui.R;

public class CURingProgress extends View {
    public static final String TAG = "RingProgress";

    /**
     * Upper bound of progress; the sweep is progress * 360 / MAX, so 25 of 100 draws a quarter
     * turn.
     */
    public int MAX = 100;
    public int ringWidth;
    public int ringForegroundColor;//圆环前景色
    public int ringBackgroundColor;//圆环背景色
    public int holeColor;//内孔颜色
    public Paint ringBgPaint;
    public Paint ringForegroundPaint;//圆环前景画笔
    public Paint holePaint;


    public int progress;

    public CURingProgress(Context context) {
        super(context);
        applyAttributes(null);
    }

    public CURingProgress(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    public CURingProgress(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(attrs);
    }

    @TargetApi(21)
    public CURingProgress(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyAttributes(attrs);
    }

    public void applyAttributes(@Nullable AttributeSet attrs) {
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.CURingProgress);
        // The default of 6 is taken as raw pixels, not dip.
        ringWidth = array.getDimensionPixelSize(R.styleable.CURingProgress_cu_rpRingWidth, 6);
        holeColor = array.getColor(R.styleable.CURingProgress_cu_rpHoleColor, Color.TRANSPARENT);
        ringBackgroundColor = array.getColor(R.styleable.CURingProgress_cu_rpBackgroundColor, Color.BLACK);
        ringForegroundColor = array.getColor(R.styleable.CURingProgress_cu_rpForegroundColor, Color.WHITE);

        progress = array.getInt(R.styleable.CURingProgress_cu_rpProgress, 0);
        array.recycle();

        ringBgPaint = new Paint();
        ringBgPaint.setStyle(Paint.Style.STROKE);
        ringBgPaint.setColor(ringBackgroundColor);
        ringBgPaint.setStrokeWidth(ringWidth);
        ringBgPaint.setAntiAlias(true);

        ringForegroundPaint = new Paint();
        ringForegroundPaint.setStyle(Paint.Style.STROKE);
        ringForegroundPaint.setColor(ringForegroundColor);
        ringForegroundPaint.setStrokeWidth(ringWidth);
        ringForegroundPaint.setAntiAlias(true);

        holePaint = new Paint();
        holePaint.setStyle(Paint.Style.FILL);
        holePaint.setColor(holeColor);
        holePaint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float ringRectCenterX = getWidth() / 2.0f;
        float ringRectCenterY = getHeight() / 2.0f;
        // The ring fits the shorter side. For a 100x80 view the centre is (50, 40) and outerRadius
        // is 40; with ringWidth 6 the stroke is centred on radius 37 and covers 34 to 40, so it
        // stays inside the view.
        float outerRadius = Math.min(ringRectCenterX, ringRectCenterY);
        float ringRadius = outerRadius - ringWidth / 2.0f;
        canvas.save();
        drawRingBackground(canvas, ringRectCenterX, ringRectCenterY, ringRadius);

        drawProgress(canvas, ringRectCenterX, ringRectCenterY, ringRadius);
        // A transparent hole is skipped. Its radius, outerRadius - ringWidth, equals the inner
        // edge of the stroke (34 in the example above), so it fills the interior without covering
        // the ring.
        if (holeColor != Color.TRANSPARENT) {
            drawHole(canvas, ringRectCenterX, ringRectCenterY, outerRadius - ringWidth);
        }

        canvas.restore();
    }

    /*
     *  绘制进度
     * */
    public void drawProgress(Canvas canvas, float ringRectCenterX, float ringRectCenterY, float ringRadius) {
        // Colour and width are reapplied on every draw because the setters only update fields, so
        // their values take effect at the next redraw.
        ringForegroundPaint.setColor(ringForegroundColor);
        ringForegroundPaint.setStrokeWidth(ringWidth);
        RectF oval = new RectF(ringRectCenterX - ringRadius,
                ringRectCenterY - ringRadius, ringRectCenterX + ringRadius, ringRectCenterY + ringRadius);
        // An angle of -90 starts at 12 o'clock and positive sweeps run clockwise; progress 0 draws
        // nothing and MAX closes the circle.
        canvas.drawArc(oval, -90, progress * 360.0f / MAX, false, ringForegroundPaint);
    }

    /**
     * 绘制圆环背景
     */
    public void drawRingBackground(Canvas canvas, float ringRectCenterX, float ringRectCenterY, float ringRadius) {
        // The paint is refreshed here as in drawProgress, so a new background colour or width
        // shows on the next draw.
        ringBgPaint.setColor(ringBackgroundColor);
        ringBgPaint.setStrokeWidth(ringWidth);
        canvas.drawCircle(ringRectCenterX, ringRectCenterY, ringRadius, ringBgPaint);
    }

    /**
     * 绘制内孔
     */
    public void drawHole(Canvas canvas, float holeRectCenterX, float holeRectCenterY, float holeRadius) {
        holePaint.setColor(holeColor);
        canvas.drawCircle(holeRectCenterX, holeRectCenterY, holeRadius, holePaint);
    }

    /**
     * 获取进度.需要同步
     */
    public synchronized int getProgress() {
        return progress;
    }

    /**
     * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步
     * 刷新界面调用postInvalidate()能在非UI线程刷新
     */
    public synchronized void setProgress(int progress) {
        // Negative values throw, and values above MAX are stored as MAX, so 150 becomes 100.
        if (progress < 0) {
            throw new IllegalArgumentException("Progress not less than 0");
        }
        if (progress > MAX) {
            this.progress = MAX;
        } else {
            this.progress = progress;
        }
        postInvalidate();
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

    public int getRingWidth() {
        return ringWidth;
    }

    public void setRingWidth(int ringWidth) {
        this.ringWidth = ringWidth;
    }

    public void setHoleColor(int holeColor) {
        this.holeColor = holeColor;
    }
}
