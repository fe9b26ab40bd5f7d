/*
 * Base activity that the app's screens extend, adding shared plumbing on top of an Rx
 * lifecycle-aware AppCompat activity. It keeps paused, stopped and destroyed flags, registers
 * itself as the current activity with AppContext on create and resume, clears that on pause and
 * destroy, and keeps a Cache across configuration changes. Intent data arrives as an integer index
 * into Data cells and is released once the activity finishes. It also hosts an edge
 * swipe-to-finish gesture, one toast and one progress dialog at a time, toolbar and status-bar
 * setup, keyboard helpers and RxBus event binding. A request-code registry routes onActivityResult
 * to a listener given per call.
 */
package com.zalvelio.core.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.os.ResultReceiver;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import com.calrerel.common.rxandroid.RxBus;
import com.calrerel.common.utils.SdkUtils;
import com.zalvelio.control.AlertUtil;
import com.zalvelio.core.R;
import com.zalvelio.core.cache.Cache;
import com.zalvelio.core.datatrans.Data;
import com.zalvelio.core.datatrans.DataWrapper;
import com.zalvelio.core.util.CommonUtil;
import com.zalvelio.core.util.LogUtil;
import com.zalvelio.core.util.Valid;
import com.zalvelio.core.util.device.DeviceUtil;
import com.zalvelio.core.view.toolbarview.CustomToolbar;
import com.zalvelio.core.view.toolbarview.DefaultToolbarView;
import com.zalvelio.simpleRent.AppContext;
import com.zalvelio.simpleRent.BaseActivityInterface;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class BaseFragmentActivity extends RxAppCompatActivity implements BaseActivityInterface, EasyPermissions.PermissionCallbacks {

    public static final String TAG = BaseFragmentActivity.class.getSimpleName();

    /**
     * Restored in onCreate from the retained non-configuration instance when the activity is
     * recreated, handed back by onRetainCustomNonConfigurationInstance, and set to null in
     * onDestroy.
     */
    public Cache cache;
    /**
     * Fallback destroyed flag set in onDestroy; isActivityDestroyed() reads it only below API 17
     * and uses the platform check otherwise.
     */
    public boolean isActivityDestroyed;
    /**
     * The single progress dialog; showProgress replaces it and every dismiss path sets it back to
     * null, so null means no dialog is being tracked.
     */
    public CustomProgressDialog mProgressHUD;
    /**
     * Last toast shown by showAlertMessage, kept so the next message or onDestroy can cancel it.
     */
    public Toast mToast;
    public boolean isPaused;
    public boolean isStopped;
    /**
     * Listeners keyed by the request code that startActivityForResult(Intent, listener) picked;
     * created lazily by getActivityResultListenerMap.
     */
    public Map<Integer, OnActivityResultListener> activityResultListenerMap;

    /**
     * Filled by initToolbar; stays null when the layout has no toolbar, and the toolbar helpers
     * check for that before use.
     */
    public CustomToolbar mToolbar = null;
    /**
     * 0 means unset: the status-bar methods then fall back to the primary or primary-dark color
     * resource.
     */
    public int statusBarColor;
    /**
     * True for 2000 ms after confirmExit, then reset by the posted runnable.
     */
    public boolean isFinished = false;

    /**
     * Restores a non-transparent status bar, colored with statusBarColor or the default dark primary color.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void disableStatusBarTransparent() {
        // Undoes the fullscreen layout and the toolbar's status-bar padding before giving the bar
        // a solid color.
        resetSystemUI();
        Window window = getWindow();
        if (statusBarColor != 0) {
            window.setStatusBarColor(statusBarColor);
        } else {
            window.setStatusBarColor(getResources().getColor(R.color
                    .cm_color_primary_dark));
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void resetSystemUI() {
        Window window = getWindow();
        if (window != null) {
            View decorView = window.getDecorView();
            if (decorView != null) {

                // remove fullscreen
                int option = decorView.getSystemUiVisibility()&~(View.SYSTEM_UI_FLAG_LAYOUT_STABLE|
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                decorView.setSystemUiVisibility(option);


                // Reverses initToolbar's adjustment: the toolbar loses the status-bar height and
                // its top padding, since content no longer draws under the bar.
                if (mToolbar != null) {
                    int statusHeight = CommonUtil.getStatusBarHeight(this);
                    ViewGroup.LayoutParams layoutParams = mToolbar.getLayoutParams();

                    layoutParams.height -= statusHeight;
                    mToolbar.setLayoutParams(layoutParams);
                    mToolbar.setPadding(mToolbar.getPaddingLeft(), 0, mToolbar.getPaddingRight(), mToolbar.getPaddingBottom());
                }
            }
        }
    }

    /**
     * Double-back-to-exit helper: shows a toast and opens a 2000 ms window in which isFinished is
     * true, closed by a runnable posted on the calling thread's looper. Always returns true.
     */
    public boolean confirmExit() {
        isFinished = true;
        AlertUtil.makeCustomText(this, "\u518d\u6309\u4e00\u6b21\u8fd4\u56de\u952e\u9000\u51fa", Toast.LENGTH_SHORT).show();
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                isFinished = false;
            }
        }, 2000L);
        return true;
    }

    /**
     * Sends a broadcast whose action is type and whose single serializable extra is stored under
     * that same key, so a receiver filtering on the action reads the payload with
     * getSerializableExtra(type).
     */
    @Override
    public void postNotification(Serializable data, String type) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable(type, data);
        intent.putExtras(bundle);
        intent.setAction(type);
        sendBroadcast(intent);
    }

    /**
     * 获取数据 .
     *
     * @return the data
     */
    public Object retrieveData() {
        Intent intent = getIntent();
        if (null == intent) {
            return null;
        }
        // The intent carries only an index into the Data store; 0, the default when the extra is
        // absent, means no data was attached.
        int dataIndex = intent.getIntExtra(Data.DATA, 0);
        if (dataIndex != 0) {
            DataWrapper wrapper = Data.getDataCell(dataIndex);
            if (null != wrapper) {
                return wrapper.retrieveData();
            }
        }

        return null;
    }

    /**
     * Like retrieveData but returns the wrapper itself, passing on whatever Data.getDataCell
     * returns, which may be null; index 0 gives null directly.
     */
    public DataWrapper retrieveDataWrapper() {
        Intent intent = getIntent();
        if (null == intent)
            return null;
        int dataIndex = intent.getIntExtra(Data.DATA, 0);

        if (dataIndex != 0) {
            DataWrapper wrapper = Data.getDataCell(dataIndex);
            return wrapper;
        }

        return null;
    }

    public void removeData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // With no intent extra the index passed here is 0.
        Data.removeDataCell(intent.getIntExtra(Data.DATA, 0));
    }

    /**
     * 构造携带返回数据的 Intent.
     *
     * @param data 返回数据
     */
    public <T> Intent getResultIntent(T data) {
        Intent intent = new Intent();
        // Null data yields a plain empty intent without registering a wrapper.
        if (null == data) {
            return intent;
        }
        DataWrapper wrapper = new DataWrapper(data);
        Data.setIntentResultData(intent, wrapper);
        return intent;
    }

    public Cache getCache() {
        return cache;
    }

    public void setCache(Cache cache) {
        this.cache = cache;
    }

    /**
     * Swipe-back thresholds in pixels: the touch must start within XSTART_MAX of the left screen
     * edge, then travel more than XDISTANCE_MIN to the right at more than XSPEED_MIN pixels per
     * second.
     */
    public static final int XDISTANCE_MIN = 200;
    public static final int XSPEED_MIN = 200;
    public static final int XSTART_MAX = 44;

    /**
     * Raw X of the last ACTION_DOWN, the origin for the swipe distance.
     */
    public float xDown;
    public VelocityTracker mVelocityTracker;
    /**
     * True only when the current gesture began inside the left edge strip.
     */
    public boolean swipeEnable = false;
    public boolean disableSwipeback = false;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The event goes to the view hierarchy first and its result is returned unchanged; the
        // swipe tracker only observes, so it never consumes touches meant for child views.
        boolean ret = super.dispatchTouchEvent(event);
        if (!disableSwipeback) { onTouch(event); }
        return ret;
    }

    /**
     * Example: a down at x=20 (below 44) enables the swipe, and a move to x=250 gives distance 230
     * > 200; if the tracked speed also exceeds 200 px/s the activity finishes. A down at x=60
     * disables the gesture until the next down. The returned value is not used by
     * dispatchTouchEvent.
     */
    public boolean onTouch(MotionEvent event) {
        createVelocityTracker(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                xDown = event.getRawX();
                if (xDown < XSTART_MAX) {
                    swipeEnable = true;
                } else {
                    swipeEnable = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive only for rightward movement; the speed below is an absolute value, so
                // direction is enforced by the distance alone.
                final int distanceX = (int) (event.getRawX() - xDown);
                int xVelocity = getScrollVelocity();
                if (swipeEnable && distanceX > XDISTANCE_MIN && xVelocity > XSPEED_MIN) {
                    finish();
                }
                break;
            case MotionEvent.ACTION_UP:
                // The tracker is recycled at the end of each gesture; the next event obtains a
                // fresh one.
                recycleVelocityTracker();
                break;
        }
        return true;
    }

    /**
     * Lazily obtains a pooled tracker and feeds it every event, so velocity reflects the whole
     * gesture since its down.
     */
    private void createVelocityTracker(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }

    private int getScrollVelocity() {
        // A unit of 1000 makes the velocity pixels per second, matching XSPEED_MIN.
        mVelocityTracker.computeCurrentVelocity(1000);
        int velocity = (int) mVelocityTracker.getXVelocity();
        return Math.abs(velocity);
    }

    private void recycleVelocityTracker() {
        mVelocityTracker.recycle();
        mVelocityTracker = null;
    }


    public void setDisableSwipeBack(boolean disableSwipeBack) {
        this.disableSwipeback = disableSwipeBack;
    }

    public boolean isDisableSwipeBack() {
        return disableSwipeback;
    }

    /**
     * Shows a one-button dialog whose positive button has no listener, so pressing it only closes
     * the dialog.
     */
    public void showAlertDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialog);
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.cm_yes), null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void showAlertDialog(int messageId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialog);
        builder.setMessage(messageId);
        builder.setPositiveButton(getString(R.string.cm_yes), null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Activity.isDestroyed exists from API 17 (Jelly Bean MR1); older devices rely on the flag set
     * in onDestroy.
     */
    public boolean isActivityDestroyed() {
        if (SdkUtils.hasJellyBeanMR1()) {
            return super.isDestroyed();
        } else {
            return isActivityDestroyed;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved state means recreation, so the cache retained by
        // onRetainCustomNonConfigurationInstance is picked up; on a fresh start the field keeps
        // whatever setCache stored, or null.
        if (savedInstanceState != null) {
            cache = (Cache) getLastCustomNonConfigurationInstance();
        }
        // Registered here and again in onResume; cleared in onPause and onDestroy.
        AppContext.getInstance().setCurrentActivity(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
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
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;
        // Re-registers after returning from another screen and reports the resume to the analytics
        // agent.
        AppContext.getInstance().setCurrentActivity(this);
        MobclickAgent.onResume(this);
    }


    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
        // Pause counterpart of onResume: unregisters this activity and reports the pause.
        AppContext.getInstance().clearCurrentActivity(this);
        MobclickAgent.onPause(this);
    }

    public boolean isPaused() {
        return isPaused;
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Keeps the cache object alive across a configuration change; onCreate reads it back.
        return cache;
    }

    /**
     * 页面名称
     *
     * @return the page name
     */
    public String pageName() {
        // Returns this base class's name, not the subclass's, unless a subclass overrides it.
        return BaseFragmentActivity.class.getName();
    }

    public boolean isStopped() {
        return this.isStopped;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.i(TAG, "onDestroy");
        // Set before cancelProgressNow runs, so below API 17 its isActivityDestroyed() check sees
        // true and the dialog reference is just dropped.
        isActivityDestroyed = true;
        cache = null;
        // Frees the data cell this activity's intent pointed to once it is finishing; a screen
        // recreated after a configuration change reads it again.
        if (isFinishing()) {
            removeData();
        }
        AppContext.getInstance().clearCurrentActivity(this);
        cancelProgressNow();
        cancelAlert();
    }

    /**
     * Cancels the last toast; any exception from cancel is printed and swallowed.
     */
    public void cancelAlert() {
        try {
            if (mToast != null) {
                mToast.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showAlertMessage(String message) {
        // Cancelling first makes messages replace one another instead of queueing; a null message
        // just clears the current toast.
        cancelAlert();
        if (message != null) {
            mToast = AlertUtil.makeCustomText(this, message, Toast.LENGTH_SHORT);
            mToast.show();
        }
    }


    public void showAlertMessage(String message, int toastLength) {
        cancelAlert();
        if (message != null) {
            mToast = AlertUtil.makeCustomText(this, message, toastLength);
            mToast.show();
        }
    }

    /**
     * Resolves the string resource and delegates.
     */
    public void showAlertMessage(int messageId, int toastLength) {
        showAlertMessage(getString(messageId), toastLength);
    }

    public void showAlertMessage(int messageId) {
        showAlertMessage(getString(messageId));
    }

    /**
     * Delayed dismissal that shows cancelMessage first; see disMissProgress(String).
     */
    public void cancelProgress(String cancelMessage) {
        disMissProgress(cancelMessage);
    }

    public boolean filterRapidClick() {
        return CommonUtil.filterRapidClick();
    }

    @Override
    public void progressDidDisMiss() {
    }

    /**
     * Immediate teardown used by onDestroy: dismisses only while the activity is not destroyed,
     * always clears the reference, and unlike disMissProgress does not call the progressDidDisMiss
     * hook.
     */
    public void cancelProgressNow() {
        if (mProgressHUD != null && !isActivityDestroyed()) {
            mProgressHUD.dismiss();
            mProgressHUD = null;
        } else {
            mProgressHUD = null;
        }
    }

    /**
     * Dismisses at once and then calls the progressDidDisMiss hook, which subclasses can override;
     * nothing happens when no dialog is tracked.
     */
    @Override
    public void disMissProgress() {
        if (mProgressHUD != null) {
            if (mProgressHUD != null) {
                mProgressHUD.dismiss();
            }
            mProgressHUD = null;
            progressDidDisMiss();
        }
    }

    /**
     * Two-stage dismissal: after 500 ms the dialog's text becomes aText, and 999 ms later it is
     * dismissed and the hook runs, about 1.5 s in total. Each stage rechecks mProgressHUD because
     * another call may have dismissed or cleared it in the meantime.
     */
    @Override
    public void disMissProgress(final String aText) {
        if (mProgressHUD == null) {
            return;
        }
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (mProgressHUD != null) {
                    mProgressHUD.setText(aText);
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (mProgressHUD != null) {
                                mProgressHUD.dismiss();
                            }
                            mProgressHUD = null;
                            progressDidDisMiss();
                        }
                    }, 999L);
                }
            }

        }, 500L);
    }

    /**
     * colorResId is handed to the tint manager as is, so the caller passes a resolved color value;
     * the manager is created on first use with status-bar tint on.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void setKitkatStatusBarColor(int colorResId) {
        if (tintManager == null) {
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
        }

        tintManager.setTintColor(colorResId);
    }

    /**
     * The argument goes straight to Window.setStatusBarColor, so it is a color value, not a
     * resource id.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setLollipopStatusBarColor(int colorResId) {
        resetSystemUI();
        getWindow().setStatusBarColor(colorResId);
    }

    /**
     * Tints the status bar with a color resource resolved here, without touching the toolbar or
     * system UI flags.
     */
    public void setStatusBarColorOnly(int colorId) {
        if (tintManager == null) {
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
        }
        tintManager.setTintColor(getResources().getColor(colorId));
    }

    /**
     * Same, but with statusBarColor, or primary dark when it is 0.
     */
    public void setStatusBarColorOnly() {
        if (tintManager == null) {
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
        }
        if (statusBarColor != 0) {
            tintManager.setTintColor(statusBarColor);
        } else {
            tintManager.setTintColor(getResources().getColor(R.color.cm_color_primary_dark));
        }
    }

    /**
     * Shared by all tint methods and created by whichever of them runs first.
     */
    public SystemBarTintManager tintManager;

    /**
     * KitKat path: removes the status-bar space initToolbar added to the toolbar, then tints the
     * bar; the default here is primary rather than primary dark.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void setStatusBarColor() {
        Window window = getWindow();
        if (mToolbar != null) {
            int statusHeight = CommonUtil.getStatusBarHeight(this);
            ViewGroup.LayoutParams layoutParams = mToolbar.getLayoutParams();
            layoutParams.height -= statusHeight;
            mToolbar.setLayoutParams(layoutParams);
            mToolbar.setPadding(mToolbar.getPaddingLeft(), 0, mToolbar.getPaddingRight(), mToolbar.getPaddingBottom());
        }
        if (tintManager == null) {
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
        }
        if (statusBarColor != 0) {
            tintManager.setTintColor(statusBarColor);
        } else {
            tintManager.setTintColor(getResources().getColor(R.color.cm_color_primary));
        }
    }

    public CustomToolbar getCustomToolbar() {
        return mToolbar;
    }

    /**
     * Does its setup only while mToolbar is null, so a call after a toolbar was found does
     * nothing. The toolbar is looked up by R.id.awesome_toolbar in the current content view, so
     * this must follow setContentView.
     */
    public void initToolbar() {
        if (mToolbar == null) {
            mToolbar = (CustomToolbar) findViewById(R.id.awesome_toolbar);
            if (mToolbar != null) {
                if (SdkUtils.hasKitKat()) {
                    int statusHeight = CommonUtil.getStatusBarHeight(this);
                    ViewGroup.LayoutParams layoutParams = mToolbar.getLayoutParams();

                    // On KitKat and above the toolbar extends under the status bar: with a 24 px
                    // bar, a 56 px toolbar becomes 80 px and gets 24 px of top padding so its
                    // content stays below the bar. resetSystemUI and setStatusBarColor subtract
                    // the same amount.
                    layoutParams.height += statusHeight;
                    mToolbar.setLayoutParams(layoutParams);
                    mToolbar.setPadding(mToolbar.getPaddingLeft(), statusHeight, mToolbar.getPaddingRight(),
                            mToolbar.getPaddingBottom());
                }


                DefaultToolbarView toolbarView = new DefaultToolbarView(this);

                // Setting it as the support action bar and hiding home and title leaves the
                // DefaultToolbarView as the only visible content.
                setSupportActionBar(mToolbar);
                ActionBar actionBar = getSupportActionBar();
                actionBar.setDisplayShowHomeEnabled(false);
                actionBar.setDisplayShowTitleEnabled(false);

                mToolbar.setCustomView(toolbarView);
            }

            // On EMUI devices from Lollipop up to before Marshmallow a translucent status bar is
            // also requested; these window flags are applied even when no toolbar was found.
            if (DeviceUtil.isEMUI() && SdkUtils.hasLollipop() && !SdkUtils.hasMashMallow()) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }

            if (SdkUtils.hasLollipop()) {
                setSystemUiVisibility();
            }
        }
    }

    /**
     * Lets content draw behind the status bar with the bar background painted by the window, which
     * is why initToolbar pads the toolbar by the bar height.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setSystemUiVisibility() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View
                .SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * Reads child 0 of the toolbar; returns null when there is no toolbar or that child is not a
     * DefaultToolbarView.
     */
    public DefaultToolbarView getDefaultToolbarView() {
        if (mToolbar != null) {
            View view = mToolbar.getChildAt(0);
            if (view instanceof DefaultToolbarView) {
                return (DefaultToolbarView) view;
            }
        }
        return null;
    }

    public View getCustomToolbarView() {
        if (mToolbar != null) {
            return mToolbar.getChildAt(0);
        }
        return null;
    }

    public void setCustomToolbarView(View view) {
        if (mToolbar != null) {
            mToolbar.setCustomView(view);
        }
    }

    public NoDataView mNoDataView = null;

    /**
     * Created lazily and reused for this activity.
     */
    public NoDataView getNoDataView() {
        if (mNoDataView == null) {
            mNoDataView = new NoDataView(this);
        }
        return mNoDataView;
    }

    /**
     * A String argument selects this overload over Activity.setTitle(CharSequence); it writes into
     * the toolbar's title view and does nothing without a DefaultToolbarView.
     */
    public void setTitle(String title) {
        DefaultToolbarView view = getDefaultToolbarView();
        if (view != null) {
            view.setTitleText(title);
        }
    }

    /**
     * Hides the keyboard using the focused view's window token; does nothing when no view has
     * focus.
     */
    public void hiddenKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context
                .INPUT_METHOD_SERVICE);
        View currentFocus = getCurrentFocus();
        if (currentFocus != null && imm != null) {
            imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager
                    .HIDE_NOT_ALWAYS);
        }
    }

    public void hiddenKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context
                .INPUT_METHOD_SERVICE);

        if (view != null && imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager
                    .HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Same, with receiver told the outcome by the input method manager.
     */
    public void hiddenKeyboard(ResultReceiver receiver) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context
                .INPUT_METHOD_SERVICE);
        View currentFocus = getCurrentFocus();
        if (currentFocus != null && imm != null) {
            imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager
                    .HIDE_NOT_ALWAYS, receiver);
        }
    }

    /**
     * Focuses the view before asking for the keyboard, since the input method shows it for the
     * focused view.
     */
    public void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context
                .INPUT_METHOD_SERVICE);
        if (view != null) {
            view.requestFocus();
            view.setFocusableInTouchMode(true);
            imm.showSoftInput(view, 0);
        }
    }

    /**
     * Empty hook; the no-argument variant shows nothing.
     */
    public void showProgress() {
    }

    /**
     * 显示加载对话框.
     *
     * @param text the text
     */
    @Override
    public void showProgress(String text) {
        // Only one dialog at a time: any existing one is dismissed before a new one replaces it.
        if (mProgressHUD != null) {
            mProgressHUD.dismiss();
        }
        mProgressHUD = new CustomProgressDialog(this, R.style.ProgressDialog);
        mProgressHUD.setCanceledOnTouchOutside(false);
        // show() must come before setText: the dialog's text view is bound in its onCreate, which
        // the first show() triggers, so an earlier setText would hit a null view.
        mProgressHUD.show();
        mProgressHUD.setText(text);
    }

    public void showProgress(int id) {
        this.showProgress(getString(id));
    }

    /**
     * Chooses a status-bar strategy by API level: Lollipop and above restore an opaque bar, and on
     * EMUI before Marshmallow also make layoutId fit system windows and tint the bar; KitKat makes
     * the layout fit system windows and tints through setStatusBarColor.
     */
    public void softInputStatusBarAdapter(int layoutId) {
        if (SdkUtils.hasLollipop()) {
            disableStatusBarTransparent();
            if (DeviceUtil.isEMUI() && !SdkUtils.hasMashMallow()) {
                findViewById(layoutId).setFitsSystemWindows(true);
                setStatusBarColorOnly();
            }
        } else if (SdkUtils.hasKitKat()) {
            findViewById(layoutId).setFitsSystemWindows(true);
            setStatusBarColor();
        }
    }

    /**
     * Subscribes to RxBus events of eventType only, delivering them on the main thread;
     * bindUntilEvent(DESTROY) ends the subscription when the activity is destroyed, and the
     * returned Subscription allows ending it earlier.
     */
    public <T> Subscription bindEvent(final Class<T> eventType, Action1<T> action) {
        return RxBus.toObservable().compose(bindUntilEvent(ActivityEvent
                .DESTROY)).filter(new Func1<Object, Boolean>() {
            @Override
            public Boolean call(Object object) {
                return eventType.isInstance(object);
            }
        }).cast(eventType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(action);
    }

    public boolean isKeyboardShowed = false;

    public interface OnActivityResultListener {
        void onActivityResult(int resultCode, Intent data);
    }

    /**
     * Created lazily, so callers never get null.
     */
    public Map<Integer, OnActivityResultListener> getActivityResultListenerMap() {
        if (activityResultListenerMap == null) {
            activityResultListenerMap = new HashMap<>();
        }
        return activityResultListenerMap;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Valid.isMapOk(getActivityResultListenerMap())) {
            OnActivityResultListener listener =
                getActivityResultListenerMap().get(requestCode);
            // Each listener fires once: it is removed right after handling its result.
            if (listener != null) {
                listener.onActivityResult(resultCode, data);
                getActivityResultListenerMap().remove(requestCode);
            }
        }
    }

    /**
     * Picks a request code from the intent's hash and stores the listener under it. A null intent
     * does nothing, and a null listener still starts the activity without registering anything.
     */
    public void startActivityForResult(Intent intent, OnActivityResultListener listener) {
        if (intent == null) {
            return;
        }
        int hashCode = intent.hashCode();
        // keep the request code within the lower 16 bits and skip codes already in use
        while (true) {
            // Example: hash 0x12345678 becomes 0x5678; if that code is taken the loop tries
            // 0x5679, and 0xFFFF + 1 wraps to 0 through the mask. The support FragmentActivity
            // rejects request codes wider than 16 bits.
            hashCode &= 0xFFFF;
            if (getActivityResultListenerMap().get(hashCode) == null) {
                break;
            }
            hashCode = hashCode + 1;
        }
        LogUtil.i(TAG, "startActivityForResult hashCode: " + hashCode);
        if (listener != null) {
            getActivityResultListenerMap().put(hashCode, listener);
        }
        startActivityForResult(intent, hashCode);
    }

    // Forward results to EasyPermissions
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Empty hooks for subclasses; EasyPermissions calls them after onRequestPermissionsResult
     * forwards the result.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }
}
