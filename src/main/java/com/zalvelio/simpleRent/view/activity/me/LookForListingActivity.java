/*
 * Implements a request form where the user enters a requirement text of up to 200 characters and a
 * phone number, plus a 4-digit SMS code when not logged in. onCreate reads optional intent extras
 * for the page title, button text, page name, statistics source and listing and house ids, builds
 * the views and prefills the text and phone. doneAction validates the form, posts a BookReq
 * through OkhttpUtil, and reports statistics. A successful response carrying a positive id also
 * saves the returned login on the UI thread and announces it on RxBus. The countDownTimer field is
 * the shared state that gates the send-code button: it is non-null only during the 60-second
 * countdown and is cancelled in onDestroy.
 */
package com.zalvelio.simpleRent.view.activity.me;

import app.text.format.util.RangeTextFormatter;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.zalvelio.simpleRent.engine.ConfigEngine;
import com.zalvelio.simpleRent.engine.ConfigManager;
import com.zalvelio.simpleRent.engine.PushTokenManager;
import com.zalvelio.simpleRent.event.LoginLogoutEvent;
import com.zalvelio.simpleRent.event.LookForListingActionEvent;
import com.zalvelio.simpleRent.http.msg.BookReq;
import com.zalvelio.simpleRent.http.msg.LoginResp;
import com.zalvelio.simpleRent.http.msg.Request;
import com.zalvelio.simpleRent.http.msg.Response;
import com.zalvelio.simpleRent.okhttp.OkhttpResponse;
import com.zalvelio.simpleRent.okhttp.OkhttpUtil;
import com.zalvelio.simpleRent.util.EventReportUtil;
import com.zalvelio.simpleRent.util.StatisticUtil;
import com.zalvelio.simpleRent.view.base.BaseFragmentActivity;

/**
 * 寻找房源 Activity
 *
 */
public class LookForListingActivity extends BaseFragmentActivity  {
    public static final String TAG = LookForListingActivity.class.getSimpleName();
    /**
     * Intent extra key whose text initData puts into the requirement field.
     */
    public static final String CUSTOM_REQUEST = "custom_request";
    public String listingId;
    public String houseId;
    public EditText phoneEditText;
    public EditText contentEditText;
    public EditText codeEditText;
    public TextView countTextView;
    public TextView sendCodeTextView;
    /**
     * Non-null exactly while the resend countdown runs; checkSendCodeTextClickable keeps the
     * button disabled during that time.
     */
    public CountDownTimer countDownTimer;
    /**
     * True only after a successful submission; onProgressCanceled reads it to decide whether
     * dismissing the progress dialog also closes the screen.
     */
    public boolean requestState = false;
    /**
     * Must name an EventReportUtil.Page constant, since the success path passes it to
     * Page.valueOf, which throws IllegalArgumentException for an unknown name.
     */
    public String pageName = EventReportUtil.Page.PageMe.name();
    public String pageTitle = "委托找房";
    public String buttonTitle = "立即委托";

    public StatisticUtil.SourceType sourceType = StatisticUtil.SourceType.Me;

    public KeyboardVisibilityEvent keyboardVisibilityEvent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_listing);
        getWindow().setBackgroundDrawableResource(R.color.white);
        initIntentData();
        initToolbar();
        initToolbarView();
        initView();
        initData();

        // This extra is applied after initData, so when both it and CUSTOM_REQUEST are present,
        // this text is the one left in the field.
        String custom = getIntent().getStringExtra("content");
        String requirementTip = ConfigEngine.shareInstance().getRequirementTip();
        if (requirementTip != null) {
            contentEditText.setHint(requirementTip);
        } else {
            contentEditText.setHint(getCustomRequirementTip());
        }

        // Prefilled content moves focus to the phone field; with no content, a logged-out user
        // starts in the content field, and a logged-in user gets no explicit focus request.
        if (custom != null) {
            contentEditText.setText(custom);
            phoneEditText.setFocusable(true);
            phoneEditText.setFocusableInTouchMode(true);
            phoneEditText.requestFocus();
        } else {
            if (LoginDataService.getLoginData() == null) {
                contentEditText.setFocusable(true);
                contentEditText.setFocusableInTouchMode(true);
                contentEditText.requestFocus();
            }
        }
    }

    private String getCustomRequirementTip() {
        String requirementTip = ConfigEngine.shareInstance().getRequirementTip();
        if (requirementTip != null) {
            // Appends a full-width period to the configured tip.
            requirementTip = RangeTextFormatter.concat(requirementTip, "。");
        }
        return requirementTip;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onProgressCanceled() {
        // After a failed submission the screen stays open so the user can correct the form.
        if (requestState) {
            finish();
        }
    }

    private void initIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("sourceType")) {
                // Each of these four extras overrides its default only when present, while
                // listingId and houseId are read unconditionally and stay null when absent.
                sourceType  = (StatisticUtil.SourceType)intent.getSerializableExtra("sourceType");
            }
            if (intent.hasExtra("pageName")) {
                pageName = intent.getStringExtra("pageName");
            }
            if (intent.hasExtra("pageTitle")) {
                pageTitle = intent.getStringExtra("pageTitle");
            }
            if (intent.hasExtra("buttonTitle")) {
                buttonTitle = intent.getStringExtra("buttonTitle");
            }
            listingId = intent.getStringExtra("listingId");
            houseId = intent.getStringExtra("houseId");
        }
    }

    private void initToolbarView() {
        getToolbar().setTitleText(pageTitle);
    }

    private void initView() {
        countTextView = findViewById(R.id.count_textView);
        sendCodeTextView = findViewById(R.id.send_code_textview);
        // This check uses isValidPhoneNumber, while the enable check and doneAction use
        // isValidCellPhoneNumber; the countdown starts only through the Runnable handed to
        // fetchVerifyCodeByMobile.
        sendCodeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phone = phoneEditText.getText().toString().trim();
                if (!StringUtil.isValidPhoneNumber(phone)) {
                    showCustomToastCenter("请输入正确手机号码");
                } else {
                    codeEditText.requestFocus();
                    fetchVerifyCodeByMobile(phone, new Runnable() {
                        @Override
                        public void run() {
                            startCountdown();
                        }
                    });
                }
            }
        });
        // The button starts disabled, and the phone watcher below enables it once the number
        // validates.
        sendCodeTextView.setClickable(false);
        codeEditText = findViewById(R.id.code_editText);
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
                checkSendCodeTextClickable();
            }
        });
        // Logged-out users see the code row, while logged-in users get no code row and a disabled
        // phone field, which initData fills with the account number.
        if (LoginDataService.getLoginData() == null) {
            findViewById(R.id.code_layout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.code_layout).setVisibility(View.GONE);
            phoneEditText.setEnabled(false);
            phoneEditText.setTextColor(getColor(R.color.fp_color10));
        }
        contentEditText = findViewById(R.id.content_editText);
        contentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void afterTextChanged(Editable editable) {
                String content = editable.toString();
                // Shows the running length against the limit, for example 12 characters gives
                // "12/200"; the limit itself is enforced in doneAction.
                countTextView.setText(String.format("%d/200", content.length()));
            }
        });

        if (null == keyboardVisibilityEvent) {
            keyboardVisibilityEvent = new KeyboardVisibilityEvent();
        }
        // Registers the keyboard listener that showToast queries to choose a centered toast while
        // the keyboard is open.
        keyboardVisibilityEvent.setOnKeyboardVisibilityListener(this, null);

        TextView lookButton = findViewById(R.id.look_button);
        lookButton.setText(buttonTitle);
        lookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doneAction();
            }
        });
    }

    private void showToast(String message) {
        // Null or empty messages produce no toast.
        if (null == message || message.isEmpty()) {
            return;
        }
        if (keyboardVisibilityEvent.isKeyboardOpen()) {
            showCustomToastCenter(message);
        } else {
            showCustomToast(message);
        }
    }

    private void initData() {
        Intent intent = getIntent();
        String auto = intent.getStringExtra(CUSTOM_REQUEST);
        if (auto != null) {
            contentEditText.setText(auto);
        }

        LoginData loginData = LoginDataService.getLoginData();
        if (loginData != null) {
            phoneEditText.setText(loginData.getMobile());
        }
    }

    public void doneAction() {
        String content = contentEditText.getText().toString();
        // Checks run in order (length, phone, then code for logged-out users), and each failure
        // focuses the field at fault; for example, 201 characters stops here.
        if (content.length() > 200) {
            showCustomToastCenter("需求最多200个字");
            contentEditText.requestFocus();
            return;
        }

        String phone = phoneEditText.getText().toString().trim();
        if (!StringUtil.isValidCellPhoneNumber(phone)) {
            showCustomToastCenter("请输入正确手机号码");
            phoneEditText.requestFocus();
            return;
        }
        StatisticUtil.event(this, "takeOrder_submit_click", sourceType);

        BookReq req = new BookReq();
        req.mobile = phone.trim();
        req.comment = content;
        req.listingId = listingId;
        req.houseId = houseId;

        // Only logged-out users must send a code, and it must be exactly 4 characters and numeric,
        // so "123" fails the length test.
        if (LoginDataService.getLoginData() == null) {
            String code = codeEditText.getText().toString().trim();
            if (code.length() == 0) {
                showCustomToastCenter("请输入验证码");
                codeEditText.requestFocus();
                return;
            }
            if (code.length() != 4 || !StringUtil.isNumeric(code)) {
                showCustomToastCenter("验证码为4为数字");
                codeEditText.requestFocus();
                return;
            }
            req.verifyCode = code;
        }

        showProgress("提交中...");
        // LoginResp is given as the response class so the success branch can cast the response to
        // read id, mobile and token.
        OkhttpUtil.request(req, new OkhttpResponse(LoginResp.class) {
            @Override
            public void onFailure(Request request, Exception e, int id) {
                requestState = false;
                cancelProgress("提交失败");
            }

            @Override
            public void onSuccess(Response response) {
                if (response.getErrCode() == 0) {
                    final LoginResp resp = (LoginResp) response;

                    // A positive id means the server returned an account, so the login is saved,
                    // the config manager reloads it, login and listing events go out on RxBus and
                    // the push token is synced, all on the UI thread.
                    if (resp.getId() > 0) {
                        CommonUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                LoginDataService.saveLoginData(resp.getId(), resp.getMobile(), resp.getToken());
                                ConfigManager.getInstance().loadLoginData();
                                RxBus.send(new LoginLogoutEvent(true));
                                RxBus.send(new LookForListingActionEvent(listingId, houseId));
                                PushTokenManager.sharedInstance().syncPushTokenIfNeed();
                            }
                        });
                    }

                    StatisticUtil.event(LookForListingActivity.this, "takeOrder_submit_succ", sourceType);
                    // A null listing or house id is reported as 0.
                    int listingId2 = listingId == null ? 0 : Integer.parseInt(listingId);
                    int houseId2 = houseId == null ? 0 : Integer.parseInt(houseId);
                    EventReportUtil.event(
                        LookForListingActivity.this,
                        EventReportUtil.EventAction.EventActionOnLinePlaceOrder,
                        EventReportUtil.Page.valueOf(pageName),
                            pageTitle,
                        listingId2,houseId2);
                    // Recorded before the progress dialog closes, so a later onProgressCanceled
                    // finishes the activity.
                    requestState = true;
                    cancelProgress(pageTitle + "成功");
                } else {
                    requestState = false;
                    String msg = response.getErrMsg();
                    cancelProgress(msg);
                }
            }
        });
    }

    private void checkSendCodeTextClickable() {
        String phone = phoneEditText.getText().toString().trim();
        // The button is enabled only when the number is valid and no countdown is running.
        if (StringUtil.isValidCellPhoneNumber(phone) && null == countDownTimer) {
            sendCodeTextView.setClickable(true);
            sendCodeTextView.setSelected(true);
        } else {
            sendCodeTextView.setClickable(false);
            sendCodeTextView.setSelected(false);
        }
    }

    private void startCountdown() {
        // A second start while counting is ignored, so only one timer exists at a time.
        if (countDownTimer != null) {
            return;
        }
        sendCodeTextView.setSelected(false);
        sendCodeTextView.setClickable(false);
        // Counts 60 seconds in 1-second ticks; the integer division truncates, so 59,400 ms
        // remaining shows "59s后重新获取".
        countDownTimer = new CountDownTimer(60*1000, 1000) {
            @Override
            public void onTick(long l) {
                int seconds = (int)(l / 1000);
                sendCodeTextView.setText(seconds + "s后重新获取");
            }

            @Override
            public void onFinish() {
                // Clearing the timer first lets checkSendCodeTextClickable enable the button again
                // if the phone is still valid.
                countDownTimer = null;
                sendCodeTextView.setText("获取验证码");
                checkSendCodeTextClickable();
            }
        };
        countDownTimer.start();
    }
}
