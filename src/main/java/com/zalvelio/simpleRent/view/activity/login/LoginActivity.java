/*
 * Runs a phone-number login screen with an SMS code. The send-code button is enabled only while
 * the phone field holds a valid number and no 60-second resend countdown is running;
 * checkSendCodeTextClickable re-evaluates this on each phone edit and when the countdown ends.
 * Login checks the phone, a 4-digit numeric code and the agreement checkbox in order, then sends a
 * LoginReq. On success it saves the returned id, mobile and token, reloads config, broadcasts a
 * login event, syncs the push token and closes the screen.
 */
package com.zalvelio.simpleRent.view.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrerel.common.rxandroid.RxBus;
import com.zalvelio.common.util.StringUtil;
import com.zalvelio.control.ClearEditText;
import com.zalvelio.core.util.CommonUtil;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.dao.service.LoginDataService;
import com.zalvelio.simpleRent.engine.ConfigManager;
import com.zalvelio.simpleRent.engine.PushTokenManager;
import com.zalvelio.simpleRent.event.LoginLogoutEvent;
import com.zalvelio.simpleRent.http.msg.LoginReq;
import com.zalvelio.simpleRent.http.msg.LoginResp;
import com.zalvelio.simpleRent.http.msg.Request;
import com.zalvelio.simpleRent.http.msg.Response;
import com.zalvelio.simpleRent.okhttp.OkhttpResponse;
import com.zalvelio.simpleRent.okhttp.OkhttpUtil;
import com.zalvelio.simpleRent.view.base.BaseFragmentActivity;
import com.zalvelio.simpleRent.view.base.WebActivity;

public class LoginActivity extends BaseFragmentActivity implements View.OnClickListener {
    public ClearEditText codeEditText, phoneEditText;
    public ImageView selectorLayout;
    public TextView sendCodeTextView;
    /**
     * Non-null only while a resend countdown runs; it doubles as the flag that blocks a second
     * countdown and keeps the send button disabled.
     */
    public CountDownTimer countDownTimer;

    /**
     * Clickable and selected states are set together, so the button's selected look always matches
     * whether it can be tapped.
     */
    private void checkSendCodeTextClickable() {
        String inputPhone = phoneEditText.getText().toString().trim();
        if (StringUtil.isValidCellPhoneNumber(inputPhone)
                && countDownTimer == null) {
            sendCodeTextView.setClickable(true);
            sendCodeTextView.setSelected(true);
        } else {
            sendCodeTextView.setClickable(false);
            sendCodeTextView.setSelected(false);
        }
    }

    /**
     * Each failed check shows a toast and, for field errors, focuses the offending field, so at
     * most one message appears per tap.
     */
    private void loginRequest() {
        String inputPhone = phoneEditText.getText().toString().trim();
        if (inputPhone.length() == 0) {
            showCustomToastCenter("请输入手机号码");
            phoneEditText.requestFocus();
            return;
        }
        if (StringUtil.isValidCellPhoneNumber(inputPhone) == false) {
            showCustomToastCenter("请输入正确手机号码");
            phoneEditText.requestFocus();
            return;
        }
        String validateCode = codeEditText.getText().toString().trim();
        if (validateCode.length() == 0) {
            showCustomToastCenter("请输入验证码");
            codeEditText.requestFocus();
            return;
        }
        // The code must be exactly 4 characters and pass StringUtil.isNumeric; "12a4" and "123"
        // are both rejected.
        if (validateCode.length() != 4 || !StringUtil.isNumeric(validateCode)) {
            showCustomToastCenter("验证码为4为数字");
            codeEditText.requestFocus();
            return;
        }
        // selectorLayout's selected state is the agreement checkbox, toggled by commission_layout
        // in onClick.
        if (!selectorLayout.isSelected()) {
            showCustomToastCenter("请阅读并勾选同意协议");
            return;
        }
        showProgress("登录中…");
        LoginReq request = new LoginReq();
        request.setMobile(inputPhone);
        request.setVerifyCode(validateCode);
        OkhttpUtil.request(request, new OkhttpResponse(LoginResp.class) {
            @Override
            public void onFailure(Request request, Exception e, int position) {
                cancelProgress("登录失败");
            }

            @Override
            public void onSuccess(Response response) {
                // An error code of 0 means success; any other code shows the server's error
                // message in place of the progress text.
                if (response.getErrCode() == 0) {
                    cancelProgress("登录成功");
                    final LoginResp resp = (LoginResp) response;
                    // Saving the login data, reloading config, broadcasting the login event and
                    // syncing the push token are posted to the UI thread as one runnable, while
                    // finish() is called directly after posting it.
                    CommonUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            LoginDataService.saveLoginData(resp.getId(), resp.getMobile(), resp.getToken());
                            ConfigManager.getInstance().loadLoginData();
                            RxBus.send(new LoginLogoutEvent(true));
                            PushTokenManager.sharedInstance().syncPushTokenIfNeed();
                        }
                    });
                    finish();
                } else
                    cancelProgress(response.getErrMsg());
            }
        });
    }

    private void startCountdown() {
        // Guards against a second timer while one is running, for example when the send callback
        // fires twice.
        if (countDownTimer != null)
            return;
        sendCodeTextView.setSelected(false);
        sendCodeTextView.setClickable(false);
        // Counts down for 60 s, ticking every second.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onFinish() {
                // The timer is cleared before rechecking, so the button re-enables only if the
                // phone field still holds a valid number.
                countDownTimer = null;
                sendCodeTextView.setText("获取验证码");
                checkSendCodeTextClickable();
            }

            @Override
            public void onTick(long l) {
                // Shows whole seconds left by integer division; for example, 42,500 ms left shows
                // "42s后重新获取".
                sendCodeTextView.setText(l / 1000 + "s后重新获取");
            }
        }.start();
    }

    public void initView() {
        findViewById(R.id.yszc_layout).setOnClickListener(this);
        findViewById(R.id.fwyx_layout).setOnClickListener(this);
        findViewById(R.id.login_layout).setOnClickListener(this);
        findViewById(R.id.commission_layout).setOnClickListener(this);
        selectorLayout = (ImageView) findViewById(R.id.selector_layout);
        sendCodeTextView = (TextView) findViewById(R.id.send_code_textview);
        // setOnClickListener makes a view clickable, so clickability is switched off again right
        // after until a valid phone number is entered.
        sendCodeTextView.setOnClickListener(this);
        sendCodeTextView.setClickable(false);
        codeEditText = (ClearEditText) findViewById(R.id.code_editText);
        phoneEditText = (ClearEditText) findViewById(R.id.phone_editText);
        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkSendCodeTextClickable();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.yszc_layout == id) {
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("web_title", "隐私政策");
            intent.putExtra("web_url", "https://static.app.example/App/Android/privacy.html");
            startActivity(intent);
        } else if (R.id.fwyx_layout == id) {
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("web_title", "用户协议");
            intent.putExtra("web_url", "https://static.app.example/App/Android/terms.html");
            startActivity(intent);
        } else if (R.id.commission_layout == id) {
            selectorLayout.setSelected(!selectorLayout.isSelected());
        } else if (R.id.login_layout == id) {
            loginRequest();
        } else if (R.id.send_code_textview == id) {
            // This check uses StringUtil.isValidPhoneNumber, while the button's enabled state and
            // the login use isValidCellPhoneNumber.
            String inputPhone = phoneEditText.getText().toString().trim();
            if (!StringUtil.isValidPhoneNumber(inputPhone)) {
                showCustomToastCenter("请输入正确手机号码");
                return;
            }
            codeEditText.requestFocus();
            // The countdown starts only when fetchVerifyCodeByMobile runs this callback.
            fetchVerifyCodeByMobile(inputPhone, new Runnable() {
                @Override
                public void run() {
                    startCountdown();
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initToolbar();
        getToolbar().setTitleText("登录");
        getToolbar().hiddenBottomLine(true);
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a running countdown so its ticks stop updating the button after the activity is
        // destroyed.
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
