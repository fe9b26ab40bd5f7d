/*
 * Runs the form for submitting a request to have a listing found. The name, mobile and requirement
 * fields are prefilled from intent extras or a stored Book, and the toolbar's right button submits
 * them. doneAction validates the phone and sends a LookListingReq; on an accepted reply it stores
 * the Book and uploads a statistics event. requestState records the outcome, so closing the
 * progress dialog finishes the activity only after a successful submit.
 */
package com.zalvelio.simpleRent.tab.service;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.EditText;

import com.zalvelio.common.util.StringUtil;
import com.zalvelio.core.util.Valid;
import com.zalvelio.core.view.KeyboardVisibilityEvent;
import com.zalvelio.listingDetail.Book;
import com.zalvelio.listingDetail.BookManager;
import com.zalvelio.simpleRent.engine.ConfigEngine;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.http.HttpService;
import com.zalvelio.simpleRent.http.msg.LookListingReq;
import com.zalvelio.simpleRent.http.msg.LookListingResp;
import com.zalvelio.simpleRent.http.msg.util.ResponseParser;
import com.zalvelio.simpleRent.http.tools.ResponseHandler;
import com.zalvelio.simpleRent.view.buildingdetail.Statistic;
import com.zalvelio.simpleRent.view.common.BaseFragmentActivity;
import com.zalvelio.simpleRent.view.widget.CustomToolbar;

import java.io.IOException;

public class LookForListingActivity extends BaseFragmentActivity {
    private Book mBook;
    private EditText nameEditText;
    private EditText mobileEditText;
    private EditText contentEditText;
    private KeyboardVisibilityEvent keyboardVisibilityEvent;
    public static final String CUSTOM_REQUEST = "custom_request";
    private static final String TAG = LookForListingActivity.class.getSimpleName();
    private boolean requestState = false;

    /**
     * 功能： 委托找房
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.look_listing);
        getWindow().setBackgroundDrawableResource(R.color.white);
        initToolbar();
        initToolbarView();
        // initView must run before initData and the hint setup, since it assigns the EditText
        // fields they use.
        initView();
        initData();

        // Applied after initData, so a filter_text extra overrides any custom_request text already
        // put in the content field.
        String filter_text = getIntent().getStringExtra("filter_text");

        String requirementTip = ConfigEngine.shareInstance().getRequirementTip();
        if (requirementTip != null) {
            contentEditText.setHint(requirementTip);
        }else {
            contentEditText.setHint(getCustomRequirementTip());
        }

        if (filter_text != null){
            contentEditText.setText(filter_text);
        }
    }

    /**
     * 功能： 初始化Tooblar 提交
     */
    private void initToolbarView(){
        CustomToolbar customToolbar = getToolbar();
        Resources resources = getResources();
        String titleText = resources.getString(R.string.house_commission);
        customToolbar.setTitleText(titleText);
        String rightText = resources.getString(R.string.commit);
        customToolbar.setRightText(rightText);
        // The right toolbar button is the only caller of doneAction within this class.
        customToolbar.getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doneAction();
            }
        });
    }

    /**
     * 功能： 初始化界面
     */
    private void initView(){
        nameEditText = (EditText) findViewById(R.id.name_editText);
        mobileEditText = (EditText) findViewById(R.id.mobile_editText);
        contentEditText = (EditText) findViewById(R.id.content_editText);
        // The keyboard listener is created once. showToast reads its state, so this must have run
        // before any submit.
        if(keyboardVisibilityEvent == null){
            keyboardVisibilityEvent = new KeyboardVisibilityEvent();
        }
        keyboardVisibilityEvent.setOnKeyboardVisibilityListener(this, null);
    }


    /**
     * 功能： 初始化数据
     */
    private void initData(){
        String customRequest = getIntent().getStringExtra(CUSTOM_REQUEST);
        if (customRequest != null) {
            contentEditText.setText(customRequest);
        }

        // A Book passed as the "book" extra wins. Otherwise the last stored Book is reused, and if
        // there is none a new Book(2) is made. The name and mobile fields then show that Book's
        // values.
        Parcelable parcelable = getIntent().getParcelableExtra("book");
        mBook = (Book) parcelable;
           /* 取上次用的Book */
        if(mBook == null) {
            Book lastBook = BookManager.sharedInstance().getLastBook();
            mBook = lastBook == null ? new Book(2) : lastBook;
        }

        nameEditText.setText(mBook.getUserName());
        mobileEditText.setText(mBook.getMobile());
    }

    /**
     * description 获得定制需求 提示语
     */
    private String getCustomRequirementTip(){
        // Appends a full-width period to the configured tip, or returns null when no tip is
        // configured.
        String customRequirement = ConfigEngine.shareInstance().getRequirementTip();
        if (customRequirement != null) {
            customRequirement += "。";
        }
        return customRequirement;
    }

    /**
     * description 显示 中间提示信息
     */
    private void showToast(String msg){
        // Null or empty messages are dropped. With the keyboard open the toast is centered;
        // otherwise the default custom toast is used.
        if (msg != null && !msg.isEmpty()) {
            if (keyboardVisibilityEvent.isKeyboardOpen()) {
                showCustomToastCenter(msg);
            } else {
                showCustomToast(msg);
            }
        }
    }

    /*
     * 提交委托找房需求
     */
    public void doneAction() {
        String userName = nameEditText.getText().toString();
        String userPhone = mobileEditText.getText().toString();
        String content = contentEditText.getText().toString();


        // Phone checks run in order: presence first, then format on the trimmed value. Either
        // failure focuses the mobile field, shows a toast and returns without sending.
        if (!Valid.isStringOk(userPhone)){
            mobileEditText.requestFocus();
            showToast("请输入你的电话");
            return;
        }

        if (!StringUtil.isValidPhoneNumber(userPhone.trim())){
            mobileEditText.requestFocus();
            showToast("请核对你的电话");
            return;
        }

        LookListingReq lookListingReq = new LookListingReq();
        lookListingReq.mobile = userPhone.trim();
        lookListingReq.comment = content;

        // The name is sent trimmed and only when non-empty, while the Book keeps the raw entries.
        // The Book is saved to BookManager only on an accepted reply.
        if(userName!= null && userName.length() > 0) {
            lookListingReq.realName = userName.trim();
        }
        mBook.setContent(content);
        mBook.setUserName(userName);
        mBook.setMobile(userPhone);
        showProgress("提交中...");
        try{
            HttpService.requestParams(lookListingReq, new ResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    LookListingResp resp = (LookListingResp) ResponseParser.parseResp(content, LookListingResp.class);
                    if (resp != null){
                        int errCode = resp.getErrCode();
                        // Error codes 0 and 10010 both count as accepted. Any other code shows the
                        // server's message and leaves the form open.
                        if (errCode != 0 && errCode != 10010) {
                            requestState = false;
                            cancelProgress(resp.getErrMsg());
                            return;
                        }
                        BookManager.sharedInstance().addBook(mBook);
                        requestState = true;
                        Statistic.with(LookForListingActivity.this)
                                .eventId(mBook.getEventId())
                                .build().upload();
                        cancelProgress("委托找房成功");
                    }else {
                        // An unparsable reply, a network failure and an IOException while sending
                        // all reset requestState and show the same failure message.
                        requestState = false;
                        cancelProgress("提交失败");
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    super.onFailure(error);
                    requestState = false;
                    cancelProgress("提交失败");
                }
            });
        }catch (IOException e){
            requestState = false;
            cancelProgress("提交失败");
            e.printStackTrace();
        }


    }

    @Override
    public void onProgressCanceled() {
        // Finishes only after a successful submit, so dismissing the progress dialog after a
        // failure keeps the form open for another try.
        if(requestState) {
            finish();
        }
    }

}
