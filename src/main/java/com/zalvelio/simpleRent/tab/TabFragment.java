/*
 * Base for tab pages. It records whether this tab is the current page and shows alert messages as
 * short toasts only while it is. Subclasses set cityChanged to defer work until the tab appears.
 */
package com.zalvelio.simpleRent.tab;

import android.view.KeyEvent;
import android.widget.Toast;

public class TabFragment extends BaseFragment {

	private static final String TAG = TabFragment.class.getSimpleName();
	public boolean isCurrentPage;
	
	public boolean cityChanged = false;

	public TabFragment() {
	}

	public boolean isShowing() {
		return this.isCurrentPage;
	}

	public void setShowing(boolean isShowing) {
		this.isCurrentPage = isShowing;
	}

	/**
	 * The default returns true for every key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return true;
	}

	@Override
	public void showAlertMessage(String msg) {
		if (msg != null && mContext != null && this.isCurrentPage) {
			Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
		}
	}
}
