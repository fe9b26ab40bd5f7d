/*
 * Shared behaviour of every screen that extends it. onResume and onPause register and unregister
 * the screen with AppContext and Umeng analytics, and dispatchTouchEvent passes each event through
 * swipeBack before the views. onDestroy drops the Data cell whose id arrived in the Intent under
 * Data.DATA, the same cell retrieveData reads. The progress dialog is a single field: showProgress
 * replaces it, cancelProgress closes it after two delayed steps, and finish dismisses it, so
 * subclasses and hosted tab fragments all act on the same dialog.
 */
package com.zalvelio.simpleRent.view.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.zalvelio.control.AlertUtil;
import com.zalvelio.core.datatrans.Data;
import com.zalvelio.core.datatrans.DataWrapper;
import com.zalvelio.simpleRent.AppContext;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.engine.AppStoreCommentManager;
import com.zalvelio.simpleRent.http.msg.Request;
import com.zalvelio.simpleRent.http.msg.Response;
import com.zalvelio.simpleRent.http.msg.SendVerfiySmsReq;
import com.zalvelio.simpleRent.http.msg.SendVerifySmsResp;
import com.zalvelio.simpleRent.okhttp.OkhttpResponse;
import com.zalvelio.simpleRent.okhttp.OkhttpUtil;
import com.zalvelio.simpleRent.view.control.CustomToolbar;
import com.zalvelio.simpleRent.view.widget.CustomProgressDialog;
import com.umeng.analytics.MobclickAgent;

import rx.subscriptions.CompositeSubscription;

/**
 * Base of the app's screens: the toolbar (R.id.awesome_toolbar), toast and progress helpers, the
 * data handed over through Data, an edge swipe-back gesture and the SMS verification code request.
 */
public class BaseFragmentActivity extends AppCompatActivity {

    private static final String TAG = BaseFragmentActivity.class.getSimpleName();

    /**
     * Minimum rightward travel in raw pixels before a swipe can close the activity.
     */
    private static final int SWIPE_DISTANCE_MIN = 200;
    /**
     * A swipe is only armed when the first touch lands left of this raw x in pixels.
     */
    private static final int SWIPE_START_MAX = 44;
    /**
     * Minimum horizontal speed in pixels per second.
     */
    private static final int SWIPE_SPEED_MIN = 200;

    /**
     * Cleared through setSwipeBackEnable for screens whose own content needs edge drags.
     */
    private boolean swipeBackEnable = true;
    /**
     * Set by a DOWN inside the edge strip and checked on each MOVE; a DOWN anywhere else clears
     * it.
     */
    private boolean swipeStart = false;
    /**
     * Raw x of the last DOWN; MOVE measures travel from it.
     */
    private float swipeX;
    /**
     * Obtained on an armed DOWN and recycled on UP or CANCEL, so it is null between gestures that
     * ended normally.
     */
    private VelocityTracker velocityTracker;
    private CustomToolbar toolbar;
    /**
     * Also driven by BaseXTabFragment pages through showProgress and cancelProgress; null once
     * closed.
     */
    public CustomProgressDialog progressDialog;
    /**
     * The last toast shown, kept so the next one can cancel it.
     */
    private Toast toast;

    /**
     * RxBus subscriptions of the screen; subclasses add to it and release it in onDestroy.
     */
    public CompositeSubscription subscriptions = new CompositeSubscription();

    public CustomToolbar getToolbar() {
        return toolbar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with clearCurrentActivity in onPause, both passing this screen.
        AppContext.getInstance().setCurrentActivity(this);
        // Umeng session tracking; the onResume and onPause calls must stay paired.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        AppContext.getInstance().clearCurrentActivity(this);
        MobclickAgent.onPause(this);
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
        boolean result = false;
        // The swipe check sees every event first. Only when it did not finish the activity does
        // the event go on to the views, so a completing MOVE never reaches them.
        if (swipeBackEnable) {
            result = swipeBack(event);
        }
        if (!result) {
            result = super.dispatchTouchEvent(event);
        }
        return result;
    }

    private void removeData() {
        Intent intent = getIntent();
        if (intent != null) {
            // 0 is the default for no data, the same value retrieveData treats as absent.
            int dataId = intent.getIntExtra(Data.DATA, 0);
            if (dataId != 0) {
                Data.removeDataCell(dataId);
            }
        }
    }

    @Override
    public void finish() {
        // The dialog is dismissed first so it is not left showing over a finishing activity.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.finish();
    }

    /**
     * Returns null when there is no intent, the id is 0, or no cell is stored under the id.
     */
    public Object retrieveData() {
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

    public void setSwipeBackEnable(boolean swipeBackEnable) {
        this.swipeBackEnable = swipeBackEnable;
    }

    /**
     * DOWN near the left edge arms the swipe; MOVE finishes the activity once the finger went far
     * and fast enough to the right; UP/CANCEL releases the tracker. Returns true only when
     * finish() was called.
     */
    protected boolean swipeBack(MotionEvent event) {
        boolean bool = false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                swipeX = event.getRawX();
                // e.g. a DOWN at raw x 30 arms the swipe, while one at x 60 does not.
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
                float difX = event.getRawX() - swipeX;
                // Movements reach the tracker only after the distance threshold, so the speed
                // comes from the DOWN sample and the far MOVE samples. e.g. DOWN at x 30 and MOVE
                // at x 250 gives difX 220, which is above 200.
                if (swipeStart && velocityTracker != null && difX > SWIPE_DISTANCE_MIN) {
                    velocityTracker.addMovement(event);
                    // 1000 makes the velocity pixels per second, the unit of SWIPE_SPEED_MIN.
                    velocityTracker.computeCurrentVelocity(1000);
                    // Math.abs lets either direction of speed count; the rightward requirement
                    // comes only from difX.
                    if (Math.abs(velocityTracker.getXVelocity()) > SWIPE_SPEED_MIN) {
                        finish();
                        bool = true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A gesture that never armed has no tracker, hence the null check before
                // recycling.
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
        }
        return bool;
    }

    /**
     * Binds R.id.awesome_toolbar as the action bar, once. Call after setContentView.
     */
    public void initToolbar() {
        // The lookup runs only until it succeeds; if the layout has no CustomToolbar under that
        // id, the field stays null and the next call looks again.
        if (toolbar == null) {
            View view = findViewById(R.id.awesome_toolbar);
            if (view instanceof CustomToolbar) {
                toolbar = (CustomToolbar) view;
                setSupportActionBar(toolbar);
                ActionBar actionBar = getSupportActionBar();
                if (actionBar != null) {
                    // Home icon and title are hidden, so only the custom toolbar's own views, such
                    // as the text from setTitleText, show.
                    actionBar.setDisplayShowHomeEnabled(false);
                    actionBar.setDisplayShowTitleEnabled(false);
                }
            }
        }
    }

    /**
     * Any visible toast is cancelled first so messages replace rather than queue. A null msg only
     * cancels.
     */
    public void showCustomToast(String msg) {
        cancelToast();
        if (msg != null) {
            toast = AlertUtil.makeCustomText(this, msg, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    public void showCustomToastCenter(String msg) {
        cancelToast();
        if (msg != null) {
            toast = AlertUtil.makeCustomTextInCenter(this, msg);
            toast.show();
        }
    }

    protected void cancelToast() {
        if (toast != null) {
            toast.cancel();
        }
    }

    /**
     * Skipped while finishing. An existing dialog is dismissed so only one is ever shown.
     */
    public void showProgress(String text) {
        if (!isFinishing()) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            progressDialog = new CustomProgressDialog(this, R.style.ProgressDialog);
            // Touching outside does not close it; it closes through cancelProgress, finish or a
            // newer showProgress.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            progressDialog.setText(text);
        }
    }

    /**
     * Subclass hook, called once cancelProgress has closed the dialog.
     */
    public void onProgressCanceled() {
    }

    /**
     * Shows the final text for a moment, then closes the dialog and calls onProgressCanceled.
     * Does nothing when no dialog is showing.
     */
    public void cancelProgress(final String aText) {
        if (progressDialog != null) {
            // Timeline: 200 ms later the text becomes aText, and 500 ms after that the dialog
            // closes, so the final message shows for about half a second. new Handler() binds to
            // the calling thread's Looper, so call this on the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checked again because finish or a newer call may have cleared the field
                    // during the delay.
                    if (progressDialog != null) {
                        progressDialog.setText(aText);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (progressDialog != null) {
                                    progressDialog.cancel();
                                }
                                // Runs even if the dialog was cleared during the second delay.
                                onProgressCanceled();
                                progressDialog = null;
                            }
                        }, 500);
                    }
                }
            }, 200);
        }
    }

    public void hideKeyboard() {
        View view = getCurrentFocus();
        // With nothing focused there is no window token, so the keyboard is left alone.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 跳转到应用市场评分
     */
    public void scoreInMarketApp() {
        AppStoreCommentManager.openAppMarket(this, getPackageName());
    }

    /**
     * 发送短信验证码（user/sendVerifySms）。发送成功后执行 onSent，如开始倒计时；失败时提示原因。
     */
    public void fetchVerifyCodeByMobile(String mobile, final Runnable onSent) {
        // The dialog opened here is closed through cancelProgress on every outcome: success,
        // server error or request failure.
        showProgress("发送中…");
        SendVerfiySmsReq req = new SendVerfiySmsReq();
        req.setMobile(mobile);
        OkhttpUtil.request(req, new OkhttpResponse(SendVerifySmsResp.class) {
            @Override
            public void onSuccess(Response response) {
                // errCode 0 means sent; any other code shows the server's errMsg as the final
                // dialog text.
                if (response.getErrCode() == 0) {
                    cancelProgress("验证码已发送");
                    if (onSent != null) {
                        // onSent runs at once, while the sent message is still on screen, not
                        // after the dialog closes.
                        onSent.run();
                    }
                } else {
                    cancelProgress(response.getErrMsg());
                }
            }

            @Override
            public void onFailure(Request request, Exception e, int errCode) {
                cancelProgress("验证码发送失败");
            }
        });
    }
}
