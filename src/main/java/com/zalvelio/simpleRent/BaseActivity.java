/*
 * Base activity that gathers shared UI behaviour: a left-edge swipe-back gesture, a single
 * progress dialog, toast alerts, a custom navigation bar in the ActionBar, an overlaid empty-data
 * view, soft-keyboard detection and broadcast notifications. Every touch goes through normal
 * dispatch first and is then shown to the swipe detector, and the keyboard flag set by
 * initKeyboardListener decides where showAlertMessage places its toast. Lifecycle overrides
 * register this activity as AppContext's current activity between start/resume and pause, and
 * report page start and end to the analytics agent under pageName. Subclasses customise through
 * shouldShowNoDataView, getNoDataTipText, pageName and progressDidDisMiss.
 */
package com.zalvelio.simpleRent;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvelio.control.AlertUtil;
import com.zalvelio.control.NavBar;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;

public class BaseActivity extends Activity implements View.OnClickListener,BaseActivityInterface {

    protected static final String TAG = "BaseActivity";
    protected View noDataView;

    /**
     * Exists only from the first touch event until ACTION_UP; onTouch creates it before the
     * switch, so getScrollVelocity always finds it set.
     */
    private VelocityTracker mVelocityTracker;
    private float xDown;
    private Toast mToast;


    /**
     * At most one dialog is held here: showProgress dismisses the old one before replacing it, and
     * both dismiss paths set the field back to null.
     */
    public ProgressDialog mProgressHUD;
    //为true时禁止当前Activity滑动返回
    public boolean disableSwipeback = false;
    //防止连续点击2次退出
    public boolean isFinished = false;
    /**
     * Written only by the layout listener from initKeyboardListener; stays false if that method
     * was never called.
     */
    private boolean isKeyboardShowed = false;


    /**
     * 向右滑动的最小距离
     */
    private static final int XDISTANCE_MIN = 200;
    /**
     * 向右滑动的最小速度
     */
    private static final int XSPEED_MIN = 200;
    /**
     * 允许触发滑动返回的最大起始横坐标
     */

    private static final int XSTART_MAX = 44;
    /**
     * Set on ACTION_DOWN when the touch starts less than XSTART_MAX raw pixels from the left
     * screen edge; a later move can finish the activity only while it is true.
     */
    private boolean swipeEnable = false;


    public boolean isDisableSwipeback() {
        return disableSwipeback;
    }

    public void setDisableSwipeback(boolean disableSwipeback) {
        this.disableSwipeback = disableSwipeback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Must be called after the content holding activityRoot is set, or findViewById returns null
     * and no listener is registered; the check then runs on every layout pass.
     */
    public void initKeyboardListener() {
        final View activityRootView = findViewById(com.zalvelio.core.R.id.activityRoot);
        if (activityRootView != null) {
            activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
                    // The threshold is 100dp in pixels, e.g. 300px at density 3, so a 900px gap
                    // between the root view and activityRoot counts as the keyboard being shown.
                    float contentViewTop = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());

                    if (heightDiff > contentViewTop) {
                        isKeyboardShowed = true;
                    } else {
                        isKeyboardShowed = false;
                    }
                }
            });
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Normal dispatch runs first and its result is returned unchanged, so the swipe detector
        // only observes touches and never consumes them; onTouch's return value is ignored.
        boolean flag = super.dispatchTouchEvent(ev);
        if (!disableSwipeback) {
            onTouch(ev);
        }
        return flag;
    }

    /**
     * 滑动返回实现
     */
    public boolean onTouch(MotionEvent event) {
        // Every event, including DOWN, is fed to the tracker so the velocity computed on MOVE
        // covers the whole gesture.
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
                // Finishes when the finger is more than 200px right of its down point and moving
                // faster than 200px/s, e.g. down at x=20, now at x=260 (distance 240) at 500px/s;
                // since the speed is absolute, only the distance test needs rightward motion.
                int xDistance = (int) (event.getRawX() - xDown);

                int xSpeed = getScrollVelocity();

                if (swipeEnable && xDistance > XDISTANCE_MIN
                        && xSpeed > XSPEED_MIN) {
                    finish();
                }
                break;
            case MotionEvent.ACTION_UP:
                // Releasing the tracker on UP makes the next gesture obtain a fresh one in
                // createVelocityTracker.
                recycleVelocityTracker();
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * 隐藏ActionBar
     */
    public void hiddenActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    /**
     * 显示ActionBar
     */
    public void showActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.show();
        }
    }

    /**
     * 创建VelocityTracker实例
     */
    private void createVelocityTracker(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }

        mVelocityTracker.addMovement(event);
    }

    /**
     * 回收VelocityTracker实例
     */
    private void recycleVelocityTracker() {
        mVelocityTracker.recycle();
        mVelocityTracker = null;
    }

    /**
     * 获取scrollVelocity
     */
    private int getScrollVelocity() {
        // Units of 1000 give pixels per second; the sign is dropped so speed in either direction
        // compares the same.
        mVelocityTracker.computeCurrentVelocity(1000);
        return Math.abs((int) mVelocityTracker.getXVelocity());
    }

    @Override
    public void showProgress(String Message) {
        if (mProgressHUD != null) {
            mProgressHUD.dismiss();
        }

        mProgressHUD = new ProgressDialog(this, com.zalvelio.core.R.style.StyledDialog);
        // Neither an outside touch nor the back key cancels it, so it stays until one of the
        // disMissProgress methods runs.
        mProgressHUD.setCanceledOnTouchOutside(false);

        mProgressHUD.setMessage(Message);
        mProgressHUD.setCancelable(false);
        mProgressHUD.show();
    }

    @Override
    public void progressDidDisMiss() {
    }

    @Override
    public void disMissProgress(final String text) {
        if (mProgressHUD != null) {
            // Two chained delays on the calling thread's looper: after 500ms the message becomes
            // text, then after another 1500ms the dialog is dismissed, cleared and
            // progressDidDisMiss runs, so the final text shows for about 1.5s; each step rechecks
            // the field in case it was cleared meanwhile.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mProgressHUD != null) {
                        mProgressHUD.setMessage(text);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mProgressHUD != null) {
                                    mProgressHUD.dismiss();
                                }
                                mProgressHUD = null;
                                progressDidDisMiss();
                            }
                        }, 1500);
                    }
                }
            }, 500);
        }

    }

    @Override
    public void disMissProgress() {
        // Dismisses at once; progressDidDisMiss fires only when a dialog was actually showing.
        if (mProgressHUD != null) {
            if (mProgressHUD != null) {
                mProgressHUD.dismiss();
            }
            mProgressHUD = null;
            progressDidDisMiss();
        }
    }

    NavBar navBar;

    public NavBar getNavBar() {
        return navBar;
    }

    /**
     * Creates the NavBar once and installs it as the ActionBar's custom view, hiding the home-up
     * button and original title; with no ActionBar nothing is created. The click listeners are set
     * on every call and route taps to onClick, where only nav_left finishes the activity.
     */
    public void initNavBar() {
        if (navBar == null) {
            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                NavBar nav = new NavBar(this, null);
                navBar = nav;
                actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
                actionBar.setDisplayHomeAsUpEnabled(false);    //不显示返回按钮
                actionBar.setDisplayShowCustomEnabled(true);          //显示自定义部分
                actionBar.setDisplayShowTitleEnabled(false);           //隐藏原始标题
                getActionBar().setCustomView(nav);

                getActionBar().show();
            }
        }
        if (navBar != null) {
            navBar.setOnLeftClickListener(this);
            navBar.setOnRightClickListener(this);
        }
    }

    public boolean confirmExit() {
        // The flag lasts 2000ms, so a second back press within that window can see it true; the
        // method itself never finishes the activity and always returns true.
        isFinished = true;
        AlertUtil.makeCustomText(this, "再按一次返回键退出", Toast.LENGTH_SHORT).show();

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                isFinished = false;
            }
        }, 2000);

        return true;
    }



    public boolean shouldShowNoDataView(){
        return false;
    };

    public String getNoDataTipText(){
        return null;
    }

    public void addNoDataViewIfNeeds(){
        // The default shouldShowNoDataView returns false, so without an override this always takes
        // the removal path.
        if (shouldShowNoDataView()){
            addNoDataView();
        }else{
            removeNoDataView();
        }
    }
    public void hiddenNoDataView(boolean isHidden){
        if(noDataView != null ){
            if(isHidden){
                noDataView.setVisibility(View.INVISIBLE);
            }else{
                noDataView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void addNoDataView() {
        // An earlier empty view is detached before a new one is inflated, so repeated calls leave
        // only one overlay, added full size on top of the existing content.
        if (noDataView != null && noDataView.getParent() != null) {
            ((ViewGroup) noDataView.getParent()).removeView(noDataView);
        }
        noDataView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(com.zalvelio.core.R.layout.no_data, null);
        String tip = getNoDataTipText();
        // A null tip keeps the text that the layout already has.
        if (tip != null){
            TextView tv = (TextView)noDataView.findViewById(com.zalvelio.core.R.id.textView);
            tv.setText(tip);
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addContentView(noDataView, lp);
    }

    private void removeNoDataView() {
        if (noDataView != null) {
            ((ViewGroup) noDataView.getParent()).removeView(noDataView);
            noDataView = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.zalvelio.core.R.id.nav_left) {
            finish();
        }
    }

    public void showCenterAlertMessage(String msg) {
        cancelAlert();
        if (msg == null) {
            msg = "";
        }
        mToast = AlertUtil.makeCustomTextInCenter(this, msg);
        mToast.show();
    }

    @Override
    public void showAlertMessage(String msg) {
        // Any toast from this activity is cancelled first so messages replace rather than queue; a
        // null message is shown as an empty string.
        cancelAlert();
        if (msg == null) {
            msg = "";
        }
        // While the keyboard is reported shown the toast is centred; otherwise AlertUtil's default
        // placement is used.
        if (isKeyboardShowed) {
            mToast = AlertUtil.makeCustomTextInCenter(this, msg);
        } else {
            mToast = AlertUtil.makeCustomText(this, msg);
        }

        mToast.show();
    }

    public void cancelAlert() {
        if (mToast != null) {
            mToast.cancel();
        }
    }

    public void setTitle(String title) {
        if (navBar != null) {
            navBar.setTitle(title);
        }
    }

    /**
     * 隐藏软键盘
     */
    public void hiddenKeyboard() {
        View v = getCurrentFocus();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void postNotification(Serializable object, String key) {
        // The key serves as both the broadcast action and the extra name, so a receiver registered
        // for that action reads the object back under the same key.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable(key, object);
        intent.putExtras(bundle);
        intent.setAction(key);
        sendBroadcast(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The activity is registered as current on both start and resume and cleared on pause;
        // pageName defaults to the concrete subclass name, so analytics pages follow the actual
        // screen.
        AppContext.getInstance().setCurrentActivity(this);
        MobclickAgent.onPageStart(pageName()); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppContext.getInstance().setCurrentActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppContext.getInstance().clearCurrentActivity(this);
        MobclickAgent.onPageEnd(pageName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public String pageName(){
        return  this.getClass().getName();
    }

}
