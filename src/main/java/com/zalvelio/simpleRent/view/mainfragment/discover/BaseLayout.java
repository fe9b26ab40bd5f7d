/*
 * A FrameLayout base for the discover page sections that keeps the latest HomePageResp only
 * through a weak reference. updateData stores the response through setData, and subclasses read it
 * back with retrieveData. The lifecycle and loading hooks do nothing here, so a subclass overrides
 * only the ones it needs.
 */
package com.zalvelio.simpleRent.view.mainfragment.discover;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zalvelio.simpleRent.http.msg.HomePageResp;

import java.lang.ref.WeakReference;

public class BaseLayout extends FrameLayout {

    private static final String TAG = BaseLayout.class.getSimpleName();

    /**
     * Null until the first setData; the referent can also be cleared once nothing else holds the
     * response.
     */
    private WeakReference<HomePageResp> weakReference;

    public BaseLayout(Context context) {
        super(context);
    }

    public BaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaseLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    protected void setData(HomePageResp data) {
        weakReference = new WeakReference<>(data);
    }

    protected HomePageResp retrieveData() {
        // Returns null both before any data is set and after the weakly held response has been
        // collected, so callers must handle null.
        return weakReference != null ? weakReference.get() : null;
    }

    public void updateData(HomePageResp data) {
        setData(data);
    }

    public void onFragmentShown(boolean shown) {

    }

    public void loadingData() {

    }

    public void loadingSuccess() {

    }

    public void loadingFailed() {

    }

    public void onCityChanged() {

    }

    public void onResume() {

    }

    public void onPause() {

    }

}
