/*
 * Adds the host-toolbar lookup and a shown hook to BaseFragment. The host activity calls
 * onFragmentShown; this class never calls it itself.
 */
package com.zalvelio.simpleRent.view.base;

import android.app.Activity;

import com.zalvelio.simpleRent.view.control.CustomToolbar;

/**
 * A page hosted by a BaseFragmentActivity that is told when it is shown again.
 */
public class BaseTabFragment extends BaseFragment {

    /**
     * The host's toolbar; null when detached or hosted by another activity type.
     */
    public CustomToolbar getToolbar() {
        Activity activity = getActivity();
        if (activity instanceof BaseFragmentActivity) {
            return ((BaseFragmentActivity) activity).getToolbar();
        }
        return null;
    }

    /**
     * 当fragment显示的时候调用的方法
     */
    public void onFragmentShown() {
    }
}
