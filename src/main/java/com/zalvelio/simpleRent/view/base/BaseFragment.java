package com.zalvelio.simpleRent.view.base;

import android.app.Fragment;

/**
 * Base of the app's framework fragments (added through getFragmentManager()).
 */
public class BaseFragment extends Fragment {
}
