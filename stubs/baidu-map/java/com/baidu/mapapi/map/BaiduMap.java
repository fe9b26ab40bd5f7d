// Stand-in for the Baidu Map SDK's BaiduMap, for running on the JVM: the controller of one map
// view. It holds the map status (centre and zoom), the markers and info window added to it and the
// listeners the app sets, and tells those listeners about every change of status: a change the app
// asks for (setMapStatus at once, animateMapStatus over a short animation) or one made by the
// user's pan/pinch on the view. onMapStatusChangeStart comes at once, onMapStatusChange with every
// step and onMapStatusChangeFinish from the main looper when the change is done; a change
// interrupted by a newer one does not finish.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public static final int MAP_TYPE_NORMAL = 1;

    /** Reasons passed to onMapStatusChangeStart(MapStatus, int). */
    static final int REASON_GESTURE = 1;
    static final int REASON_APP = 3;

    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 21f;
    private static final long ANIMATION_MS = 300;
    private static final long FRAME_MS = 16;

    public interface OnMarkerClickListener {
        /** Returns true when the click is handled. */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        void onMapPoiClick(MapPoi mapPoi);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus mapStatus);

        /** Also called at the start of a change, with why it happens (see REASON_*). */
        default void onMapStatusChangeStart(MapStatus mapStatus, int reason) {
        }

        void onMapStatusChange(MapStatus mapStatus);

        void onMapStatusChangeFinish(MapStatus mapStatus);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent motionEvent);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    private final MapView mapView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    final List<Marker> markers = new ArrayList<>();
    private long overlayCount;

    private MapStatus status = new MapStatus(new LatLng(35.0, 105.0), 4f);
    private int mapType = MAP_TYPE_NORMAL;
    boolean myLocationEnabled;
    MyLocationData myLocationData;
    InfoWindow infoWindow;

    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;
    private OnMapStatusChangeListener statusChangeListener;
    private OnMapTouchListener touchListener;
    private OnMapLoadedCallback loadedCallback;
    private boolean loaded;

    private Runnable pendingChange; // the animation step or finish of the change under way

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        touchListener = listener;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallback = callback;
        if (loaded && callback != null) {
            handler.post(callback::onMapLoaded);
        }
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
        invalidate();
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        invalidate();
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
        invalidate();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public Projection getProjection() {
        return projectionFor(status);
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlay.map = this;
        overlay.order = overlayCount++;
        if (overlay instanceof Marker) {
            markers.add((Marker) overlay);
        }
        invalidate();
        return overlay;
    }

    /** Removes every marker and the info window. */
    public void clear() {
        markers.clear();
        hideInfoWindow();
        invalidate();
    }

    public void showInfoWindow(InfoWindow window) {
        hideInfoWindow();
        infoWindow = window;
        mapView.addInfoWindowView(window.view);
    }

    public void hideInfoWindow() {
        if (infoWindow != null) {
            mapView.removeInfoWindowView(infoWindow.view);
            infoWindow = null;
        }
    }

    public void setMapStatus(MapStatusUpdate update) {
        final MapStatus target = clamp(update.applyTo(status, getProjection()));
        cancelPendingChange();
        dispatchStart(REASON_APP);
        status = target;
        mapView.onStatusChanged();
        pendingChange = new Runnable() {
            @Override
            public void run() {
                pendingChange = null;
                dispatchChange();
                dispatchFinish();
            }
        };
        handler.post(pendingChange);
    }

    public void animateMapStatus(MapStatusUpdate update) {
        animateTo(clamp(update.applyTo(status, getProjection())));
    }

    // ---- used by the map view ----

    void animateTo(final MapStatus target) {
        cancelPendingChange();
        dispatchStart(REASON_APP);
        final MapStatus from = status;
        final long start = SystemClock.uptimeMillis();
        pendingChange = new Runnable() {
            @Override
            public void run() {
                float t = Math.min(1f, (SystemClock.uptimeMillis() - start) / (float) ANIMATION_MS);
                float eased = 1f - (1f - t) * (1f - t);
                if (t >= 1f) {
                    status = target;
                } else {
                    double x = mix(Projection.mercatorX(from.target.longitude), Projection.mercatorX(target.target.longitude), eased);
                    double y = mix(Projection.mercatorY(from.target.latitude), Projection.mercatorY(target.target.latitude), eased);
                    float zoom = (float) mix(from.zoom, target.zoom, eased);
                    status = new MapStatus(new LatLng(Projection.latitudeOf(y), Projection.longitudeOf(x)), zoom);
                }
                mapView.onStatusChanged();
                dispatchChange();
                if (t >= 1f) {
                    pendingChange = null;
                    dispatchFinish();
                } else {
                    handler.postDelayed(this, FRAME_MS);
                }
            }
        };
        handler.postDelayed(pendingChange, FRAME_MS);
    }

    void zoomBy(float delta) {
        animateTo(clamp(new MapStatus(status.target, status.zoom + delta)));
    }

    void gestureStart() {
        cancelPendingChange();
        dispatchStart(REASON_GESTURE);
    }

    /** Moves the centre by the given pixels and zoom levels during a gesture. */
    void gestureMove(float dx, float dy, float zoomDelta) {
        Projection projection = getProjection();
        Point centre = projection.toScreenLocation(status.target);
        LatLng target = projection.fromScreenLocation(new Point(Math.round(centre.x + dx), Math.round(centre.y + dy)));
        status = clamp(new MapStatus(target, status.zoom + zoomDelta));
        mapView.onStatusChanged();
        dispatchChange();
    }

    void gestureFinish() {
        dispatchFinish();
    }

    void dispatchTouch(MotionEvent event) {
        if (touchListener != null) {
            touchListener.onTouch(event);
        }
    }

    /** A tap at a view point: the topmost marker under it, else the map itself. */
    void tap(float x, float y) {
        Marker hit = mapView.markerAt(x, y);
        if (hit != null) {
            if (markerClickListener != null) {
                markerClickListener.onMarkerClick(hit);
            }
            return;
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(getProjection().fromScreenLocation(new Point(Math.round(x), Math.round(y))));
        }
    }

    void onLoaded() {
        if (!loaded) {
            loaded = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (loadedCallback != null) {
                        loadedCallback.onMapLoaded();
                    }
                }
            });
        }
    }

    void destroy() {
        cancelPendingChange();
        handler.removeCallbacksAndMessages(null);
        markers.clear();
        infoWindow = null;
    }

    Projection projectionFor(MapStatus s) {
        return new Projection(s, mapView.centreX(), mapView.centreY(), mapView.density());
    }

    void invalidate() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mapView.invalidate();
        } else {
            mapView.postInvalidate();
        }
    }

    private void cancelPendingChange() {
        if (pendingChange != null) {
            handler.removeCallbacks(pendingChange);
            pendingChange = null;
        }
    }

    private void dispatchStart(int reason) {
        if (statusChangeListener != null) {
            statusChangeListener.onMapStatusChangeStart(status);
            statusChangeListener.onMapStatusChangeStart(status, reason);
        }
    }

    private void dispatchChange() {
        if (statusChangeListener != null) {
            statusChangeListener.onMapStatusChange(status);
        }
    }

    private void dispatchFinish() {
        if (statusChangeListener != null) {
            statusChangeListener.onMapStatusChangeFinish(status);
        }
    }

    private static MapStatus clamp(MapStatus s) {
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, s.zoom));
        double lat = Math.max(-85.0, Math.min(85.0, s.target.latitude));
        double lng = s.target.longitude;
        if (lng > 180 || lng < -180) {
            lng = ((lng + 540) % 360) - 180;
        }
        return new MapStatus(new LatLng(lat, lng), zoom);
    }

    private static double mix(double a, double b, float t) {
        return a + (b - a) * t;
    }
}
