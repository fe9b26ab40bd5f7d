// Stand-in for the Baidu Map SDK's MapView, for running on the JVM: a real android View
// (FrameLayout) that needs no native map engine. It owns a BaiduMap, draws a plain background with
// the markers added to it (icons pinned by their bottom centre), the my-location dot when that
// layer is on and a scale bar when asked, and lays out the info window and a ZoomControls child.
// It takes pan, pinch and tap gestures and passes them to its BaiduMap, which tells the app's
// listeners. No map tiles are drawn.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ZoomControls;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MapView extends FrameLayout {

    private static final Comparator<Marker> DRAW_ORDER = new Comparator<Marker>() {
        @Override
        public int compare(Marker a, Marker b) {
            if (a.zIndex != b.zIndex) {
                return a.zIndex < b.zIndex ? -1 : 1;
            }
            return Long.compare(a.order, b.order);
        }
    };

    private BaiduMap map;
    private ZoomControls zoomControls;
    private View infoWindowView;
    private boolean showScale;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ScaleGestureDetector scaleDetector;
    private int touchSlop;
    private float downX, downY, lastX, lastY;
    private boolean gesture;   // a pan or pinch is under way
    private boolean multiTouch;

    public MapView(Context context) {
        super(context);
        init(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        map = new BaiduMap(this);
        setWillNotDraw(false);
        setClickable(true);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        zoomControls = new ZoomControls(context);
        zoomControls.setOnZoomInClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                map.zoomBy(1f);
            }
        });
        zoomControls.setOnZoomOutClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                map.zoomBy(-1f);
            }
        });
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END);
        addView(zoomControls, lp);

        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (!gesture) {
                    gesture = true;
                    map.gestureStart();
                }
                float delta = (float) (Math.log(detector.getScaleFactor()) / Math.log(2));
                map.gestureMove(0, 0, delta);
                return true;
            }
        });
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onResume() {
        invalidate();
    }

    /**
     * Does nothing in this stub, unlike the Baidu Map SDK's MapView, which pauses the map's
     * rendering here while the activity is paused.
     */
    public void onPause() {
    }

    public void onDestroy() {
        map.destroy();
        if (infoWindowView != null) {
            removeView(infoWindowView);
            infoWindowView = null;
        }
    }

    public void showZoomControls(boolean show) {
        zoomControls.setVisibility(show ? VISIBLE : GONE);
    }

    public void showScaleControl(boolean show) {
        showScale = show;
        invalidate();
    }

    // ---- used by BaiduMap ----

    float density() {
        return getResources().getDisplayMetrics().density;
    }

    /** The view's centre; before the first layout, the centre of the screen. */
    float centreX() {
        if (getWidth() > 0) {
            return getWidth() / 2f;
        }
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return dm.widthPixels / 2f;
    }

    float centreY() {
        if (getHeight() > 0) {
            return getHeight() / 2f;
        }
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return dm.heightPixels / 2f;
    }

    void onStatusChanged() {
        if (infoWindowView != null) {
            requestLayout();
        }
        invalidate();
    }

    void addInfoWindowView(View view) {
        infoWindowView = view;
        if (view.getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) view.getParent()).removeView(view);
        }
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    void removeInfoWindowView(View view) {
        if (infoWindowView == view) {
            infoWindowView = null;
        }
        removeView(view);
    }

    /** The topmost marker whose icon covers the view point, or null. */
    Marker markerAt(float x, float y) {
        Projection projection = map.getProjection();
        List<Marker> sorted = sortedMarkers();
        for (int i = sorted.size() - 1; i >= 0; i--) {
            Marker marker = sorted.get(i);
            Bitmap icon = marker.icon == null ? null : marker.icon.getBitmap(getContext());
            if (icon == null) {
                continue;
            }
            Point p = projection.toScreenLocation(marker.getPosition());
            float left = p.x - icon.getWidth() / 2f;
            float top = p.y - icon.getHeight();
            if (x >= left && x <= left + icon.getWidth() && y >= top && y <= p.y) {
                return marker;
            }
        }
        return null;
    }

    private List<Marker> sortedMarkers() {
        List<Marker> sorted = new ArrayList<>(map.markers);
        Collections.sort(sorted, DRAW_ORDER);
        return sorted;
    }

    // ---- view ----

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View info = infoWindowView;
        InfoWindow window = map.infoWindow;
        if (info != null && window != null) {
            Point p = map.getProjection().toScreenLocation(window.position);
            int w = info.getMeasuredWidth();
            int h = info.getMeasuredHeight();
            int l = p.x - w / 2;
            int t = p.y - h + window.yOffset;
            info.layout(l, t, l + w, t + h);
        }
        if (getWidth() > 0 && getHeight() > 0) {
            map.onLoaded();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.rgb(0xF5, 0xF3, 0xF0));
        Projection projection = map.getProjection();

        for (Marker marker : sortedMarkers()) {
            Bitmap icon = marker.icon == null ? null : marker.icon.getBitmap(getContext());
            if (icon == null) {
                continue;
            }
            Point p = projection.toScreenLocation(marker.getPosition());
            canvas.drawBitmap(icon, p.x - icon.getWidth() / 2f, p.y - icon.getHeight(), null);
        }

        MyLocationData location = map.myLocationData;
        if (map.myLocationEnabled && location != null) {
            Point p = projection.toScreenLocation(new com.baidu.mapapi.model.LatLng(location.latitude, location.longitude));
            float radius = (float) (location.accuracy / projection.metresPerPixel());
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.argb(0x30, 0x1E, 0x90, 0xFF));
            canvas.drawCircle(p.x, p.y, radius, paint);
            paint.setColor(Color.rgb(0x1E, 0x90, 0xFF));
            canvas.drawCircle(p.x, p.y, 6 * density(), paint);
        }

        if (showScale) {
            drawScale(canvas, projection.metresPerPixel());
        }
    }

    /** A bar of a round length (1, 2 or 5 × 10^n metres) no longer than 100 dp, bottom left. */
    private void drawScale(Canvas canvas, double metresPerPixel) {
        double maxMetres = 100 * density() * metresPerPixel;
        double step = Math.pow(10, Math.floor(Math.log10(maxMetres)));
        double metres = maxMetres >= 5 * step ? 5 * step : maxMetres >= 2 * step ? 2 * step : step;
        float length = (float) (metres / metresPerPixel);
        float x = 12 * density();
        float y = getHeight() - 12 * density();
        paint.setColor(Color.DKGRAY);
        paint.setStrokeWidth(2 * density());
        canvas.drawLine(x, y, x + length, y, paint);
        paint.setTextSize(11 * density());
        String label = metres >= 1000 ? ((long) (metres / 1000)) + "公里" : ((long) metres) + "米";
        canvas.drawText(label, x, y - 4 * density(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        map.dispatchTouch(event);
        scaleDetector.onTouchEvent(event);
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                gesture = false;
                multiTouch = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                multiTouch = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    if (!gesture && Math.hypot(x - downX, y - downY) > touchSlop) {
                        gesture = true;
                        map.gestureStart();
                    }
                    if (gesture) {
                        map.gestureMove(lastX - x, lastY - y, 0);
                    }
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // the remaining finger carries on from where it is
                int index = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(index);
                lastY = event.getY(index);
                break;
            case MotionEvent.ACTION_UP:
                if (gesture) {
                    gesture = false;
                    map.gestureFinish();
                } else if (!multiTouch) {
                    map.tap(x, y);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (gesture) {
                    gesture = false;
                    map.gestureFinish();
                }
                break;
            default:
                break;
        }
        return true;
    }
}
