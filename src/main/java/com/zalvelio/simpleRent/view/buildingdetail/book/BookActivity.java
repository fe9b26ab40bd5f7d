/*
 * Runs a booking form for a Book passed in the intent. The submit button is gated by canBooked,
 * which reloadBookView and each text change set. On open, the form is prefilled from the last
 * saved booking in BookManager and from the Book's own mobile. Submitting checks mobile presence,
 * phone format and request content, then sends a BookReq through HttpService. On error code 0 or
 * 10010, the Book is stored, a statistic is uploaded, and the screen finishes with RESULT_OK;
 * every other outcome dismisses the progress with a failure message.
 */
package com.zalvelio.simpleRent.view.buildingdetail.book;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvelio.common.util.StringUtil;
import com.zalvelio.listingDetail.Book;
import com.zalvelio.listingDetail.BookManager;
import com.zalvelio.simpleRent.BaseActivity;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.http.HttpService;
import com.zalvelio.simpleRent.http.msg.BookReq;
import com.zalvelio.simpleRent.http.msg.BookResp;
import com.zalvelio.simpleRent.http.msg.util.ResponseParser;
import com.zalvelio.simpleRent.http.tools.ResponseHandler;
import com.zalvelio.simpleRent.view.buildingdetail.Statistic;

import java.io.IOException;

/**
 * 预约
 */
public class BookActivity extends BaseActivity {
    private EditText mNameEditText,mMobileEditText;

    private TextView mBookTextView;

    private LinearLayout mView;

    private boolean isListing = true;

    /**
     * Taken from the "book" intent extra. initView dereferences it, so the activity fails without
     * that extra. It is also the record saved on success.
     */
    private Book mBook;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.book_dialog);
        initView();
    }



    /**
     * 初始化view
     */
    private void initView(){
        mView = (LinearLayout) findViewById(R.id.main_view);
        mNameEditText = (EditText) findViewById(R.id.name_editText);
        mMobileEditText = (EditText) findViewById(R.id.mobile_editText);
        // The submit button, the top area and the close icon all route to onClick below.
        findViewById(R.id.book_btn).setOnClickListener(this);
        findViewById(R.id.top_layout).setOnClickListener(this);
        findViewById(R.id.close_image).setOnClickListener(this);

        mBook = (Book) getIntent().getParcelableExtra("book");

        // Runs before the mobile prefill below, so a non-empty mobile on the passed Book
        // overwrites the one copied from the last booking.
        reloadBookView();

        String mobile = mBook.getMobile();
        if(mobile != null && mobile.length() > 0){
            mMobileEditText.setText(mobile);
        }

        // The listeners are attached after all the prefills, so those setText calls do not trigger
        // didTextChanged.
        mNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                didTextChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mMobileEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                didTextChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    /**
     * True whenever BookManager finds a stored reservation matching mBook.
     */
    public boolean isBooked(){
        Book book = BookManager.sharedInstance().isThisReserved(mBook);
        if(book != null) {
            return true;
        }
        return false;
    }

    /**
     * There are three outcomes. With no last booking, the button looks disabled and shows the
     * submit label. If the Book is already reserved, it is prefilled and disabled with the booked
     * label. Otherwise, it is prefilled and enabled.
     */
    private void reloadBookView(){
        boolean booked = isBooked();
        Resources res = getResources();
        TextView mBookTextView = (TextView) findViewById(R.id.book_btn);
        if(booked) {
            Book book = BookManager.sharedInstance().getLastBook();
            if(book == null) {
                canBooked = false;
                mBookTextView.setTextColor(res.getColor(R.color.white_50));
                mBookTextView.setText("提交预约");
            } else{
                mNameEditText.setText(book.getUserName());
                mMobileEditText.setText(book.getMobile());
                canBooked = false;
                mBookTextView.setText("已预约");
                mBookTextView.setTextColor(res.getColor(R.color.white_50));
            }
        } else{
            Book book = BookManager.sharedInstance().getLastBook();
            if(book == null) {
                canBooked = false;
                mBookTextView.setTextColor(res.getColor(R.color.white_50));
                mBookTextView.setText("提交预约");
            } else{
                mNameEditText.setText(book.getUserName());
                mMobileEditText.setText(book.getMobile());
                canBooked = true;
                mBookTextView.setTextColor(res.getColor(R.color.white));
                mBookTextView.setText("提交预约");
            }
        }
    }

    /**
     * Checked first by bookAction. The "disabled" state is only a half-white text colour; the
     * button still receives clicks.
     */
    private boolean canBooked = false;
    /**
     * Only the mobile field is considered. Any edit re-enables submission when mobile is
     * non-empty, even after reloadBookView marked the Book as booked.
     */
    private void didTextChanged(){
        String name = mNameEditText.getText().toString();
        String mobile = mMobileEditText.getText().toString();

        TextView textView = (TextView) findViewById(R.id.book_btn);
        Resources res = getResources();
        if(mobile != null && mobile.length() > 0){
            canBooked = true;
            textView.setText("提交预约");
            textView.setTextColor(res.getColor(R.color.white));
        } else{
            canBooked = false;
            textView.setTextColor(res.getColor(R.color.white_50));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_layout:
            case R.id.close_image:
                // Tapping the top area or the close icon dismisses the screen without a result.
                finishActivity();
                break;

            case R.id.book_btn:{
                bookAction();
                break;
            }
            default:
                break;
        }
    }

    public void finishActivity()
    {
        // Hides the keyboard after finish, and passes 0,0 to drop the exit animation.
        this.finish();
        hiddenKeyboard();
        overridePendingTransition(0,0);
    }

    /**
     * Marks success for the caller with an empty result intent before closing.
     */
    public void didFinish(){
        Intent intent = new Intent();
        setResult(Activity.RESULT_OK, intent);
        finishActivity();
    }

    @Override
    public void onBackPressed() {
        finishActivity();
    }

    /**
     * Returns empty without a Book; bookAction then stops at the content check.
     */
    public String getBookContent(){
        if(mBook != null){
            return mBook.getContent();
        }
        return "";
    }

    public void addBookLog(Book book){
        BookManager.sharedInstance().addBook(book);
    }

    /**
     * Checks run in order: the canBooked gate, empty mobile, phone format, empty content. The
     * mobile is trimmed, but the name is sent as typed.
     */
    private void bookAction(){
        if(!canBooked){
            return;
        }
        String name = mNameEditText.getText().toString();
        String mobile = mMobileEditText.getText().toString().trim();
        String content = getBookContent();

        if(mobile.length() == 0) {
            showCenterAlertMessage("请输入你的电话");
            mMobileEditText.requestFocus();
            return;
        }

        if(!StringUtil.isValidPhoneNumber(mobile)){
            showCenterAlertMessage("请核对你的电话");
            mMobileEditText.requestFocus();

            // Moves the cursor to the end of the rejected number so it can be corrected in place.
            CharSequence text = mMobileEditText.getText();
            if (text instanceof Spannable) {
                Spannable spanText = (Spannable) text;
                Selection.setSelection(spanText, text.length());
            }
            return;
        }

        if(content.length() == 0){
            showCenterAlertMessage("请填写你的需求");
            return;
        }

        // The entered values are written into mBook before the request, so the stored record
        // carries them.
        mBook.setUserName(name);
        mBook.setMobile(mobile);

        BookReq bookReq = new BookReq();
        bookReq.setComment(content);
        bookReq.setMobile(mobile);
        bookReq.setRealName(name);
        bookReq.setListingId(String.valueOf(mBook.getListingId()));

        showProgress("预约中...");
        try {
            HttpService.requestParams(bookReq, new ResponseHandler(){
                @Override
                public void onSuccess(String msg) {
                    super.onSuccess(msg);
                    BookResp bookResp = (BookResp) ResponseParser.parseResp(msg, BookResp.class);
                    if(bookResp != null){
                        int errCode = bookResp.getErrCode();
                        // Error code 10010 is handled exactly like success.
                        if(errCode == 0 || errCode == 10010){
                            BookManager.sharedInstance().addBook(mBook);
                            mProgressHUD.dismiss();
                            // Uploads a statistic tagged with the Book's event id.
                            Statistic.with(BookActivity.this).eventId(mBook.getEventId()).build().upload();
                            addBookLog(mBook);
                            didFinish();
                        } else{
                            String errMsg = bookResp.getErrMsg();
                            // A non-empty server message is shown in preference to the generic
                            // failure text.
                            if(errMsg != null && errMsg.length() > 0){
                                disMissProgress(bookResp.getErrMsg());
                            } else{
                                disMissProgress("预约失败");
                            }

                        }
                    } else{
                        disMissProgress("预约失败");
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    super.onFailure(error);
                    disMissProgress("预约失败");
                }
            });
        } catch (IOException e) {
            disMissProgress("预约失败");
            e.printStackTrace();
        }
    }

}
