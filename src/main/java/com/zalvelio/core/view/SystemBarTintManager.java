/*
 * Adds one coloured view across the top of the decor view the first time tinting is enabled, and
 * afterwards only shows, hides or recolours it. The strip's height is fixed from
 * CommonUtil.getStatusBarHeight when the view is created and is not worked out again.
 */
package com.zalvelio.core.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalvelio.core.util.CommonUtil;

/**
 * Colours the strip behind a translucent status bar: a plain view as tall as the status bar,
 * laid over the top of the window's decor view.
 */
public class SystemBarTintManager {

    private final Activity mActivity;
    private View mStatusBarTintView;

    public SystemBarTintManager(Activity activity) {
        mActivity = activity;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        if (enabled && mStatusBarTintView == null) {
            ViewGroup decorView = (ViewGroup) mActivity.getWindow().getDecorView();
            mStatusBarTintView = new View(mActivity);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.getStatusBarHeight(mActivity));
            // The decor view is a FrameLayout, so TOP gravity pins the strip to the top edge, over
            // the content.
            params.gravity = Gravity.TOP;
            decorView.addView(mStatusBarTintView, params);
        }
        if (mStatusBarTintView != null)
            mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * color is a colour value (0xAARRGGBB), not a resource id.
     */
    public void setTintColor(int color) {
        // Before the first enable there is no view, so the colour is dropped, not stored for
        // later.
        if (mStatusBarTintView != null)
            mStatusBarTintView.setBackgroundColor(color);
    }
}
