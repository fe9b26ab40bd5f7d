/*
 * Each touch event goes to swipeBack first when swipe-back is on, and a fast rightward drag that
 * starts at the left edge finishes the activity. initToolbar grows the toolbar by the status-bar
 * height and, on Lollipop and later, lets content draw under the status bar. setStatusBarColor and
 * resetSystemUI take that height back off. The status-bar tint manager, the last toast and the
 * progress dialog are each kept in one field, so each helper replaces or reuses what an earlier
 * call left. Data passed by id in the launching intent is read through retrieveData until a
 * finishing destroy releases it.
 */
package com.zalvelio.simpleRent.view.common;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.calrerel.common.utils.SdkUtils;
import com.zalvelio.control.AlertUtil;
import com.zalvelio.core.datatrans.Data;
import com.zalvelio.core.datatrans.DataWrapper;
import com.zalvelio.core.util.CommonUtil;
import com.zalvelio.core.util.LogUtil;
import com.zalvelio.core.util.device.DeviceUtil;
import com.zalvelio.core.view.SystemBarTintManager;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.view.widget.CustomProgressDialog;
import com.zalvelio.simpleRent.view.widget.CustomToolbar;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Base activity that adds an edge swipe-back gesture, toolbar and status-bar setup, and toast and
 * progress-dialog helpers. On a finishing destroy it also releases the Data cell whose id came with the
 * launching intent.
 */
public class BaseFragmentActivity extends RxAppCompatActivity implements EasyPermissions.PermissionCallbacks {

    private static final String TAG = BaseFragmentActivity.class.getSimpleName();

    /**
     * Minimum rightward travel, in raw pixels, between the down and a move before the speed is
     * checked.
     */
    private static final int SWIPE_DISTANCE_MIN = 200;
    /**
     * A down only starts a swipe when its raw x is below this, so only touches at the left screen
     * edge count.
     */
    private static final int SWIPE_START_MAX = 44;
    /**
     * Compared against the tracker's x velocity, which is computed in pixels per second.
     */
    private static final int SWIPE_SPEED_MIN = 200;

    private boolean swipeBackEnable = true;
    /**
     * Set again on every ACTION_DOWN. It is true only when that down was inside the edge zone.
     */
    private boolean swipeStart = false;
    /**
     * Raw x of the last down, the origin for the travel distance.
     */
    private float swipeX;
    /**
     * Obtained or cleared on an edge down, and recycled and nulled on up or cancel.
     */
    private VelocityTracker velocityTracker;
    private CustomToolbar toolbar;
    /**
     * Replaced by showProgress, and set to null by finish and by the delayed step in
     * cancelProgress.
     */
    public CustomProgressDialog progressDialog;
    /**
     * The last toast shown, kept so that the next show call can cancel it first.
     */
    private Toast toast;
    /**
     * Created lazily and then shared by the three status-bar tint methods.
     */
    private SystemBarTintManager tintManager;

    public CustomToolbar getToolbar() {
        return toolbar;
    }

    /**
     * With the field null, the next initToolbar call looks up the toolbar and adjusts it again.
     */
    public void clearToolbar(){
        toolbar = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The analytics session is paired with the onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The Data cell for this screen is dropped here once the activity is finishing, so
        // retrieveData returns nothing for it after that destroy.
        if (isFinishing()) {
            removeData();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // swipeBack sees every event. Only when it returns true, after finish() has run, does the
        // event skip super, so child views still get the down and early moves of a swipe.
        boolean result = false;
        if (swipeBackEnable) {
            result = swipeBack(event);
        }

        if(!result){
            result = super.dispatchTouchEvent(event);
        }

        return result;
    }

    /**
     * A missing extra gives the default id 0, which means no cell was attached.
     */
    private void removeData() {
        Intent intent = getIntent();
        if (intent != null) {
            int dataId = intent.getIntExtra(Data.DATA, 0);
            if (dataId != 0) {
                Data.removeDataCell(dataId);
            }
        }
    }

    @Override
    public void finish() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.finish();
    }

    /**
     * Returns null when there is no intent, the id is 0 or no cell is registered for the id. After
     * a finishing onDestroy, the cell is removed and lookups give null.
     */
    protected Object retrieveData() {
        Object data = null;
        Intent intent = getIntent();
        if (intent != null) {
            int dataId = intent.getIntExtra(Data.DATA, 0);
            if (dataId != 0) {
                DataWrapper dataWrapper = Data.getDataCell(dataId);
                if (dataWrapper != null) {
                    data = dataWrapper.retrieveData();
                }
            }
        }
        return data;
    }

    protected void setSwipeBackEnable(boolean swipeBackEnable) {
        this.swipeBackEnable = swipeBackEnable;
    }

    /**
     * Tints only the status bar with the primary dark color and leaves the toolbar size alone.
     */
    protected void setStatusBarColorOnly() {
        if (tintManager == null) {
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
        }

        tintManager.setTintColor(getResources().getColor(R.color.color_primary_dark));
    }

    /**
     * Same as setStatusBarColorOnly, but resId is a color resource chosen by the caller.
     */
    protected void setTintStatusBarColor(int resId){
        if (tintManager == null) {
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
        }

        tintManager.setTintColor(getResources().getColor(resId));
    }

    /**
     * Example: a down at raw x 30 (below 44) starts a swipe. A move to x 250 gives difX 220, which
     * is over 200. If the tracked speed then exceeds 200 px/s in either direction, the activity
     * finishes and true is returned. A down at x 50 leaves swipeStart false, so its moves are
     * ignored. Before the distance passes 200, only the down is added to the tracker.
     */
    protected boolean swipeBack(MotionEvent event) {
        boolean bool = false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                swipeX = event.getRawX();
                if (swipeX < SWIPE_START_MAX) {
                    swipeStart = true;
                    if (velocityTracker == null) {
                        velocityTracker = VelocityTracker.obtain();
                    } else {
                        velocityTracker.clear();
                    }

                    velocityTracker.addMovement(event);

                } else {
                    swipeStart = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float x = event.getRawX();
                float difX = x - swipeX;
                // The null check ignores moves that arrive after an up or cancel has recycled the
                // tracker.
                if (swipeStart && velocityTracker != null) {

                    if (difX > SWIPE_DISTANCE_MIN) {
                        velocityTracker.addMovement(event);
                        // Units of 1000 give pixels per second, matching SWIPE_SPEED_MIN.
                        velocityTracker.computeCurrentVelocity(1000);

                        float velorityX = velocityTracker.getXVelocity();

                        if (Math.abs(velorityX) > SWIPE_SPEED_MIN) {
                            finish();
                            bool = true;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
        }
        return bool;
    }

    /**
     * Runs only while the toolbar field is null, and needs a view with id awesome_toolbar in the
     * layout. On KitKat and later, the height grows by the status-bar height and the top padding
     * is set to that height. For example, a 168 px toolbar with a 72 px status bar becomes 240 px
     * with 72 px of top padding, so its content sits below the bar. If the view is absent, only
     * the window flags below are applied.
     */
    public void initToolbar() {
        if (toolbar == null) {
            ViewGroup.LayoutParams params = null;
            toolbar = (CustomToolbar) findViewById(R.id.awesome_toolbar);
            LogUtil.i(TAG, "Init Toolbar toolbar: "+toolbar);

            if (toolbar != null) {
                if (SdkUtils.hasKitKat()) {
                    int statusBarHeight = CommonUtil.getStatusBarHeight(this);
                    params = toolbar.getLayoutParams();
                    LogUtil.i(TAG, "get status bar height: " + statusBarHeight + " actionbar height: " + params.height);
                    params.height += statusBarHeight;
                    toolbar.setLayoutParams(params);
                    toolbar.setPadding(toolbar.getPaddingLeft(), statusBarHeight, toolbar.getPaddingRight(), toolbar.getPaddingBottom());
                }

                setSupportActionBar(toolbar);

                ActionBar actionBar = getSupportActionBar();
                // The support action bar was just set from the toolbar, and its home icon and
                // title are hidden.
                actionBar.setDisplayShowHomeEnabled(false);
                actionBar.setDisplayShowTitleEnabled(false);
            }

            // Translucent status applies only when DeviceUtil reports EMUI and the check is
            // Lollipop but not Marshmallow.
            if(DeviceUtil.isEMUI() && SdkUtils.hasLollipop() && !SdkUtils.hasMashMallow()){
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }

            if (SdkUtils.hasLollipop()) {
                setSystemUiVisibility();
            }
        }
    }

    /**
     * LAYOUT_FULLSCREEN lets content draw under the status bar, and LAYOUT_STABLE keeps insets
     * fixed as bars show and hide. It is only called behind the SdkUtils.hasLollipop() check.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setSystemUiVisibility() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void setStatusBarColor() {
        ViewGroup.LayoutParams params = null;
        if (toolbar != null) {
            int statusBarHeight = CommonUtil.getStatusBarHeight(this);
            params = toolbar.getLayoutParams();
            params.height -= statusBarHeight;
            toolbar.setLayoutParams(params);
            toolbar.setPadding(toolbar.getPaddingLeft(), 0, toolbar.getPaddingRight(), toolbar.getPaddingBottom());
        }


        if (tintManager == null) {
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
        }

        tintManager.setTintColor(getResources().getColor(R.color.color_primary_dark));
    }

    public void showCustomToast(String msg, int duration) {
        // Any earlier toast is cancelled first. A null msg still cancels the earlier toast but
        // shows nothing.
        cancelToast();

        if (msg != null) {
            toast = AlertUtil.makeCustomText(this, msg, duration);
            toast.show();
        }

    }

    public void showCustomToast(String msg) {
        cancelToast();

        if (msg != null) {
            toast = AlertUtil.makeCustomText(this, msg, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    public void showCustomToastCenter(String msg, int duration) {
        cancelToast();

        if (msg != null) {
            toast = AlertUtil.makeCustomTextInCenter(this, msg, duration);
            toast.show();
        }

    }

    /**
     * The duration is whatever AlertUtil's two-argument method uses.
     */
    public void showCustomToastCenter(String msg) {
        cancelToast();

        if (msg != null) {
            toast = AlertUtil.makeCustomTextInCenter(this, msg);
            toast.show();
        }
    }

    /**
     * Exceptions from cancel are printed and never rethrown.
     */
    protected void cancelToast() {
        try {
            if (toast != null) {
                toast.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing while finishing. An existing dialog is dismissed first, so at most one is held
     * in the field. The text is set after show().
     */
    public void showProgress(String text) {
        if (!isFinishing()) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            progressDialog = new CustomProgressDialog(this, R.style.ProgressDialog);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            progressDialog.setText(text);
        }
    }

    /**
     * Empty hook that cancelProgress calls after it cancels the dialog. Subclasses override it.
     */
    public void onProgressCanceled(){

    }

    /**
     * A null listener on the single OK button means the button only dismisses the dialog.
     */
    protected void showAlertDialog(String text){
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialog);
        builder.setMessage(text);
        builder.setPositiveButton(getResources().getString(R.string.ok), null);
        AlertDialog dlg = builder.create();
        dlg.show();
    }

    /**
     * Handler() binds to the calling thread's looper. After 200 ms, aText is shown in the dialog.
     * After another 500 ms, the dialog is cancelled, onProgressCanceled runs and the field is
     * nulled. If the field is already null at 200 ms, nothing more happens and the hook is not
     * called. The field is read when each runnable runs, so a dialog that showProgress creates in
     * the meantime is the one affected.
     */
    public void cancelProgress(final String aText) {
        if (progressDialog != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null) {
                        progressDialog.setText(aText);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(progressDialog!=null) {
                                    progressDialog.cancel();
                                }
                                onProgressCanceled();
                                progressDialog = null;
                            }
                        }, 500);
                    }
                }
            }, 200);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void disableStatusBarTransparent(){
        resetSystemUI();
        getWindow().setStatusBarColor(getResources().getColor(R.color.color_primary_dark));
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void resetSystemUI(){
        Window window = getWindow();
        if(window!=null) {
            View decor = window.getDecorView();
            if (decor != null) {
                int option = decor.getSystemUiVisibility();
                option &= (~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                option &= (~View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

                decor.setSystemUiVisibility(option);

                if(toolbar!=null) {
                    int statusBarHeight = CommonUtil.getStatusBarHeight(this);
                    ViewGroup.LayoutParams params = toolbar.getLayoutParams();
                    params.height -= statusBarHeight;
                    toolbar.setLayoutParams(params);
                    toolbar.setPadding(toolbar.getPaddingLeft(), 0, toolbar.getPaddingRight(), toolbar.getPaddingBottom());
                }
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtil.i(TAG, "onRequestPermissionsResult requestCode: "+requestCode+" permissions: "+permissions+" grantResults: "+grantResults);
        // Passing this as the receiver lets EasyPermissions call back to onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * The notification string is both the broadcast action and the extra key. A receiver
     * registered for that action reads obj under the same key.
     */
    protected void postNotification(Serializable obj, String notification){
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable(notification, obj);
        intent.putExtras(bundle);
        intent.setAction(notification);
        sendBroadcast(intent);
    }

}
