/*
 * Looks up the host's toolbar for fragments that also get RxFragment's lifecycle binding. Both the
 * host class and CustomToolbar here are the view/common and view/widget ones, not those in
 * view/base and view/control.
 */
package com.zalvelio.simpleRent.view.common;

import android.app.Activity;

import com.zalvelio.simpleRent.view.widget.CustomToolbar;
import com.trello.rxlifecycle.components.RxFragment;

/**
 * Base of the framework fragments hosted by view/common/BaseFragmentActivity screens. RxFragment
 * gives them bindToLifecycle / bindUntilEvent.
 */
public class BaseFragment extends RxFragment {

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
}
