/*
 * Collects a property listing from the user: floor area, building name, mobile number and, for
 * users who are not logged in, a 4-digit SMS verification code. doneAction checks the fields in
 * order, sends a BookReq with orderType 1 and reads the reply as a LoginResp. If the reply carries
 * a positive id, the returned id, mobile and token are saved as the login, so a submission can
 * also log the user in. countDownTimer is shared state for checkSendCodeTextClickable,
 * startCountdown and onDestroy. requestState records whether the last submission succeeded, and
 * onProgressCanceled uses it to decide whether to close the screen.
 */
package com.zalvelio.simpleRent.view.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calrerel.common.rxandroid.RxBus;
import com.zalvelio.common.util.StringUtil;
import com.zalvelio.core.util.CommonUtil;
import com.zalvelio.core.view.KeyboardVisibilityEvent;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.dao.model.LoginData;
import com.zalvelio.simpleRent.dao.service.LoginDataService;
import com.zalvelio.simpleRent.engine.ConfigManager;
import com.zalvelio.simpleRent.engine.PushTokenManager;
import com.zalvelio.simpleRent.event.LoginLogoutEvent;
import com.zalvelio.simpleRent.http.msg.BookReq;
import com.zalvelio.simpleRent.http.msg.LoginResp;
import com.zalvelio.simpleRent.http.msg.Request;
import com.zalvelio.simpleRent.http.msg.Response;
import com.zalvelio.simpleRent.okhttp.OkhttpResponse;
import com.zalvelio.simpleRent.okhttp.OkhttpUtil;
import com.zalvelio.simpleRent.util.EventReportUtil;
import com.zalvelio.simpleRent.view.base.BaseFragmentActivity;

public class ThrowListingActivity extends BaseFragmentActivity {

    public static final String TAG = ThrowListingActivity.class.getSimpleName();
    public TextView sendCodeTextView;
    public EditText codeEditText;
    /**
     * Null means no resend countdown is running, and the send-code button may then be enabled.
     */
    public CountDownTimer countDownTimer;
    public EditText addressEditText;
    public EditText areaEditText;
    public EditText phoneEditText;
    public KeyboardVisibilityEvent keyboardVisibilityEvent;
    /**
     * Becomes true only after a successful submission. onProgressCanceled finishes the activity
     * when it is true.
     */
    public boolean requestState = false;
    /**
     * Defaults to the PageMe page name and is replaced by a "pageName" intent extra when one is
     * present.
     */
    public String pageName = EventReportUtil.Page.PageMe.name();

    /**
     * The send-code button is clickable and selected only when the phone text is a valid cell
     * number and no countdown is running. For example, a valid number typed during the 60-second
     * countdown still leaves it disabled.
     */
    private void checkSendCodeTextClickable() {
        String mobile = phoneEditText.getText().toString().trim();
        if (StringUtil.isValidCellPhoneNumber(mobile)) {
            if (this.countDownTimer == null) {
                sendCodeTextView.setClickable(true);
                sendCodeTextView.setSelected(true);
            } else {
                sendCodeTextView.setClickable(false);
                sendCodeTextView.setSelected(false);
            }
        } else {
            sendCodeTextView.setClickable(false);
            sendCodeTextView.setSelected(false);
        }
    }

    /**
     * The fields are checked in this order: area, building name, phone, then code. The first
     * failure focuses that field, shows a message and returns without sending a request.
     */
    private void doneAction() {
        String areaStr = areaEditText.getText().toString().trim();
        if (areaStr.length() == 0) {
            areaEditText.requestFocus();
            showToast("请填写面积");
            return;
        } else if (!StringUtil.isNumeric(areaStr)) {
            areaEditText.requestFocus();
            showToast("面积必须为数字");
            return;
        } else {
            if (StringUtil.isNumeric(areaStr)) {
                // A numeric area that parses to zero or less is rejected. For example, "0" gives
                // 0.0f and fails the check.
                float areaValue = Float.parseFloat(areaStr);
                if (areaValue <= 0.0f) {
                    areaEditText.requestFocus();
                    showToast("面积必须大于0");
                    return;
                }
            }
        }

        String addressString = addressEditText.getText().toString().trim();
        if (addressString.length() == 0) {
            addressEditText.requestFocus();
            showToast("请输入详细楼盘名称");
            return;
        }

        final String phoneNumber = phoneEditText.getText().toString().trim();
        if (!StringUtil.isValidCellPhoneNumber(phoneNumber)) {
            showCustomToastCenter("请输入正确手机号码");
            phoneEditText.requestFocus();
            return;
        }

        BookReq req = new BookReq();
        req.mobile = phoneNumber.trim();
        req.buildingName = addressString;
        // The area is sent with a square-metre unit appended, so "85" is sent as "85m²".
        req.area = areaStr + "m²";
        req.orderType = 1;

        LoginData data = LoginDataService.getLoginData();
        // The verification code is required and sent only when no one is logged in. A logged-in
        // user's request carries no verifyCode.
        if (data == null) {
            String code = codeEditText.getText().toString().trim();
            // The code must be exactly 4 characters and numeric, so "123" and "12a4" are both
            // rejected.
            if (code.length() != 4 || !StringUtil.isNumeric(code)) {
                showCustomToastCenter("验证码为4为数字");
                codeEditText.requestFocus();
                return;
            } else {
                req.verifyCode = code;
            }
        }

        showProgress("提交中...");
        // requestState is cleared before sending, so cancelling the progress while the request is
        // in flight does not close the screen.
        requestState = false;
        OkhttpUtil.request(req, new OkhttpResponse(LoginResp.class) {
            @Override
            public void onFailure(Request request, Exception e, int type) {
                requestState = false;
                cancelProgress("提交失败");
            }

            @Override
            public void onSuccess(Response response) {
                final LoginResp resp = (LoginResp) response;
                if (resp.isSucceed()) {
                    // A positive id is treated as a login. The id, mobile and token are saved on
                    // the UI thread, the config is reloaded, a logged-in event is broadcast and
                    // the push token is synced.
                    if (resp.getId() > 0) {
                        CommonUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                LoginDataService.saveLoginData(resp.getId(), resp.getMobile(),
                                    resp.getToken());
                                ConfigManager.getInstance().loadLoginData();
                                RxBus.send(new LoginLogoutEvent(true));
                                PushTokenManager.sharedInstance().syncPushTokenIfNeed();
                            }
                        });
                    }
                    // requestState is set before cancelProgress. onProgressCanceled reads it to
                    // decide whether to finish.
                    requestState = true;
                    cancelProgress("提交成功");
                } else {
                    requestState = false;
                    cancelProgress(resp.getErrMsg());
                }
            }
        });
    }

    private void initToolbarView() {
        // There is no null check here, so this call relies on initToolbar having already set up
        // the toolbar.
        getToolbar().setTitleText("投放房源");
    }

    private void initView() {
        // 键盘打开状态监听
        if (keyboardVisibilityEvent == null) {
            keyboardVisibilityEvent = new KeyboardVisibilityEvent();
        }
        // The listener must be installed before showToast runs, because showToast asks it whether
        // the keyboard is open.
        keyboardVisibilityEvent.setOnKeyboardVisibilityListener(this, null);

        codeEditText = (EditText) findViewById(R.id.code_editText);
        sendCodeTextView = (TextView) findViewById(R.id.send_code_textview);
        sendCodeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String phoneNumber = phoneEditText.getText().toString().trim();
                if (!StringUtil.isValidPhoneNumber(phoneNumber)) {
                    showCustomToastCenter("请输入正确手机号码");
                } else {
                    codeEditText.requestFocus();
                    // startCountdown is passed as a callback, so the countdown starts only when
                    // fetchVerifyCodeByMobile runs it.
                    fetchVerifyCodeByMobile(phoneNumber, new Runnable() {
                        @Override
                        public void run() {
                            startCountdown();
                        }
                    });
                }
            }
        });
        // The button stays disabled until the text watcher sees a valid number.
        sendCodeTextView.setClickable(false);
        addressEditText = findViewById(R.id.address_edittext);
        areaEditText = findViewById(R.id.area_edittext);

        phoneEditText = findViewById(R.id.mobile_editText);
        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The send-code state is checked again after every edit to the phone field.
                checkSendCodeTextClickable();
            }
        });

        LoginData data = LoginDataService.getLoginData();
        // Logged-in users skip the code row. The phone field is locked and greyed out, and it is
        // filled with the stored mobile below.
        if (data == null) {
            findViewById(R.id.code_layout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.code_layout).setVisibility(View.GONE);
            phoneEditText.setEnabled(false);
            phoneEditText.setTextColor(getColor(R.color.fp_color10));
        }

        areaEditText.setFocusable(true);
        areaEditText.setFocusableInTouchMode(true);
        areaEditText.requestFocus();

        findViewById(R.id.throw_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doneAction();
            }
        });

        data = LoginDataService.getLoginData();
        if (data != null) {
            // Setting this text fires the text watcher, which updates the send-code button state.
            phoneEditText.setText(data.getMobile());
        }
    }

    private void showToast(String tips) {
        // A null or empty message is ignored. While the keyboard is open the toast is centred,
        // likely so the keyboard does not cover it.
        if (tips != null && !tips.isEmpty()) {
            if (keyboardVisibilityEvent.isKeyboardOpen()) {
                showCustomToastCenter(tips);
            } else {
                showCustomToast(tips);
            }
        }
    }

    private void startCountdown() {
        // This guard stops a second countdown from starting while one is already running.
        if (countDownTimer != null) {
            return;
        }
        sendCodeTextView.setSelected(false);
        sendCodeTextView.setClickable(false);
        // Counts down 60 seconds in one-second ticks. A tick at 59000 ms left shows 59 in the
        // button text.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                int surplus = (int) (millisUntilFinished / 1000);
                sendCodeTextView.setText(surplus + "s后重新获取");
            }

            @Override
            public void onFinish() {
                // The timer is cleared before checkSendCodeTextClickable runs, so that check can
                // re-enable the button.
                countDownTimer = null;
                sendCodeTextView.setText("获取验证码");
                checkSendCodeTextClickable();
            }
        }.start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_throw_listing);
        getWindow().setBackgroundDrawableResource(R.color.white);
        initToolbar();
        initToolbarView();
        initView();

        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("pageName")) {
                pageName = intent.getStringExtra("pageName");
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The progress dialog is dismissed and the timer cancelled, so neither outlives the
        // activity or updates its views afterwards.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onProgressCanceled() {
        super.onProgressCanceled();
        // The screen closes only when the dismissed progress followed a successful submission.
        // After a failure the user stays on the form to retry.
        if (requestState) {
            finish();
        }
    }
}
