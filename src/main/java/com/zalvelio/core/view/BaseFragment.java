/*
 * Base RxFragment that routes toasts, dialogs, progress, toolbar lookups and shared data to the
 * host activity when it is a BaseFragmentActivity, and does nothing otherwise. It records pause,
 * stop and destroy state in public flags, saves and restores its hidden state across recreation,
 * and forwards permission results to EasyPermissions, which calls back into the grant and deny
 * hooks. startActivityForResult pairs a request code with a listener in a lazily created map that
 * onActivityResult consumes. bindEvent delivers RxBus events of one class on the main thread until
 * the fragment is destroyed.
 */
package com.zalvelio.core.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.calrerel.common.rxandroid.RxBus;
import com.zalvelio.core.util.CommonUtil;
import com.zalvelio.core.util.Valid;
import com.zalvelio.core.view.toolbarview.CustomToolbar;
import com.zalvelio.core.view.toolbarview.DefaultToolbarView;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.trello.rxlifecycle.components.RxFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class BaseFragment extends RxFragment implements EasyPermissions.PermissionCallbacks {

	public static final String TAG = BaseFragment.class.getSimpleName();

	public static final String STATE_SAVE_IS_HIDDEN = "STATE_SAVE_IS_HIDDEN";

	/**
	 * Public flags set by the lifecycle callbacks below: isPaused from onPause until onResume,
	 * isStopped from onStop until onStart, and isDestroyed from onDestroy until a new onCreate.
	 */
	public boolean isPaused;
	public boolean isStopped;
	public boolean isDestroyed;

	/**
	 * Pending result listeners keyed by request code; getActivityResultListenerMap creates the map
	 * on first use, and entries are removed one by one as their results arrive.
	 */
	public Map<Integer, OnActivityResultListener> activityResultListenerMap;

	public boolean filterRapidClick() {
		return CommonUtil.filterRapidClick();
	}

	/**
	 * Returns null when the fragment is detached or the host is another activity type, so every
	 * delegating method below checks for null before calling.
	 */
	public BaseFragmentActivity getFragmentActivity() {
		BaseFragmentActivity fragmentActivity = null;
		Activity activity = getActivity();
		if (activity instanceof BaseFragmentActivity) {
			fragmentActivity = (BaseFragmentActivity) activity;
		}
		return fragmentActivity;
	}

	public DefaultToolbarView getToolbarView() {
		Activity activity = getActivity();
		if (activity == null || !(activity instanceof BaseFragmentActivity)) {
			return null;
		}

		return ((BaseFragmentActivity) activity).getDefaultToolbarView();
	}

	public CustomToolbar getToolbar() {
		Activity activity = getActivity();
		if (activity == null || !(activity instanceof BaseFragmentActivity)) {
			return null;
		}
		return ((BaseFragmentActivity) activity).getCustomToolbar();
	}

	public void hiddenKeyboard(View view) {
		if (isDetached()) {
			return;
		}
		CommonUtil.hiddenKeyboard(getActivity(), view);
	}

	public void hiddenKeyboard() {
		Activity activity = getActivity();
		if (isDetached() || activity == null) {
			return;
		}
		// Uses whichever view of the activity currently holds focus, which may be null.
		CommonUtil.hiddenKeyboard(activity, activity.getCurrentFocus());
	}

	/**
	 * Makes the same activity call as showCustomToast.
	 */
	public void showCustomToastCenter(String text) {
		BaseFragmentActivity fragmentActivity = getFragmentActivity();
		if (fragmentActivity != null) {
			fragmentActivity.showAlertMessage(text);
		}
	}

	public void showAlertDialog(String alertMsg) {
		BaseFragmentActivity fragmentActivity = getFragmentActivity();
		if (fragmentActivity != null) {
			fragmentActivity.showAlertDialog(alertMsg);
		}
	}

	public void showCustomToast(String alertMsg) {
		BaseFragmentActivity fragmentActivity = getFragmentActivity();
		if (fragmentActivity != null) {
			fragmentActivity.showAlertMessage(alertMsg);
		}
	}

	public void showProgress(String message) {
		BaseFragmentActivity fragmentActivity = getFragmentActivity();
		if (fragmentActivity != null) {
			fragmentActivity.showProgress(message);
		}
	}

	public void cancelProgress(String message) {
		BaseFragmentActivity fragmentActivity = getFragmentActivity();
		if (fragmentActivity != null) {
			fragmentActivity.disMissProgress(message);
		}
	}

	public void cancelProgressNow() {
		BaseFragmentActivity fragmentActivity = getFragmentActivity();
		if (fragmentActivity != null) {
			fragmentActivity.cancelProgressNow();
		}
	}

	public void cancelSpinnerDialog(String message, int mode) {
		getFragmentActivity();
	}

	public void cancelSpinnerDialog() {
		if (getFragmentActivity() != null) {
			getFragmentActivity().cancelProgressNow();
		}
	}

	public void showSpinnerDialog() {
		if (getFragmentActivity() != null) {
			getFragmentActivity().showProgress("");
		}
	}

	public void dismissProgress() {
	}

	public void removeData() {
		if (getFragmentActivity() != null) {
			getFragmentActivity().removeData();
		}
	}


	public Object retrieveData() {
		if (getFragmentActivity() != null) {
			return getFragmentActivity().retrieveData();
		}
		return null;
	}

	@TargetApi(23)
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
	                                       @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// EasyPermissions sorts the results and calls onPermissionsGranted or onPermissionsDenied
		// on this fragment.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	/**
	 * Empty hook; a subclass overrides it to react to granted permissions.
	 */
	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {

	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isDestroyed = false;

		// This runs only on recreation: it reapplies the hidden flag stored by
		// onSaveInstanceState, so the fragment comes back hidden or shown as it was when the state
		// was saved.
		if (savedInstanceState != null) {
			boolean isSupportHidden = savedInstanceState.getBoolean(STATE_SAVE_IS_HIDDEN);

			FragmentTransaction ft = getFragmentManager().beginTransaction();
			if (isSupportHidden) {
				ft.hide(this);
			} else {
				ft.show(this);
			}
			ft.commit();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isDestroyed = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		isPaused = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		isPaused = false;
	}

	@Override
	public void onStart() {
		super.onStart();
		isStopped = false;
	}

	@Override
	public void onStop() {
		super.onStop();
		isStopped = true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (Valid.isMapOk(getActivityResultListenerMap())) {
			OnActivityResultListener resultListener = getActivityResultListenerMap().get(requestCode);
			if (resultListener != null) {
				// The entry is removed before the callback runs, so each listener fires at most
				// once, and results with no listener are ignored.
				getActivityResultListenerMap().remove(requestCode);
				resultListener.onActivityResult(resultCode, data);
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Written here and read back in onCreate under the same key.
		outState.putBoolean(STATE_SAVE_IS_HIDDEN, isHidden());
	}

	public Map<Integer, OnActivityResultListener> getActivityResultListenerMap() {
		if (activityResultListenerMap == null) {
			activityResultListenerMap = new HashMap<Integer, OnActivityResultListener>();
		}
		return activityResultListenerMap;
	}

	public void startActivityForResult(Intent intent, OnActivityResultListener onActivityResultListener) {
		if (intent == null) {
			return;
		}
		// the intent's hash code serves as the request code for the listener lookup
		int requestCode = intent.hashCode();

		// Without a listener the activity still starts, but nothing is registered to receive its
		// result here.
		if (onActivityResultListener != null) {
			getActivityResultListenerMap().put(requestCode, onActivityResultListener);
		}

		startActivityForResult(intent, requestCode);
	}

	public <T> Subscription bindEvent(final Class<T> eventClass, Action1<T> subscriber) {
		// The chain takes every bus object, stops at DESTROY, keeps only instances of eventClass,
		// casts them, and hands them to subscriber on the main thread. The returned Subscription
		// can end delivery earlier.
		return RxBus.toObservable()
				.compose(this.<Object>bindUntilEvent(FragmentEvent.DESTROY))
				.filter(new Func1<Object, Boolean>() {
					@Override
					public Boolean call(Object o) {
						return eventClass.isInstance(o);
					}
				})
				.cast(eventClass)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(subscriber);
	}

	/**
	 * Returns null when detached; otherwise the host must be an AppCompatActivity, because the
	 * cast is unchecked.
	 */
	public FragmentManager getSupportFragmentManager() {
		if (isDetached()) {
			return null;
		}
		return ((AppCompatActivity) getActivity()).getSupportFragmentManager();
	}

	/**
	 * Callback stored by startActivityForResult and invoked once with the result code and the data
	 * intent.
	 */
	public interface OnActivityResultListener {
		void onActivityResult(int resultCode, Intent data);
	}

}
