/*
 * A form view that lets the user submit a phone number as a request, optionally tagged with a
 * search term. Construction inflates the layout and prefills the phone field from the last stored
 * Book. Tapping the commit view validates the number, builds a LookListingReq and sends it through
 * OkhttpUtil. On success the input area is swapped for the success area and a new Book is
 * recorded. Every outcome ends by dismissing the host activity's progress indicator. setSearchText
 * must be called before the commit tap for a comment to be sent.
 */
package com.zalvelio.simpleRent.view.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calrerel.common.utils.ComUtils;
import com.zalvelio.common.util.StringUtil;
import com.zalvelio.control.AlertUtil;
import com.zalvelio.listingDetail.Book;
import com.zalvelio.listingDetail.BookManager;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.http.msg.LookListingReq;
import com.zalvelio.simpleRent.http.msg.LookListingResp;
import com.zalvelio.simpleRent.http.msg.Request;
import com.zalvelio.simpleRent.http.msg.Response;
import com.zalvelio.simpleRent.okhttp.OkhttpResponse;
import com.zalvelio.simpleRent.okhttp.OkhttpUtil;
import com.zalvelio.simpleRent.view.buildingdetail.Statistic;

public class PlainLayout extends FrameLayout implements View.OnClickListener {

    private TextView mDescription;
    private EditText mPhoneEdit;
    private TextView mCommitText;
    private ViewGroup mSuccessLayout;
    private ViewGroup mInputLayout;


    /**
     * Search term supplied by the owner; when null or empty the request goes out without a
     * comment.
     */
    private String  mSearchText;


    public PlainLayout(Context context) {
        super(context);
        init(null);
    }

    public PlainLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public PlainLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public PlainLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes){
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    /**
     * Shared by all four constructors; attrs is received but not read here. Inflating with
     * attachToRoot true makes the layout's views children of this FrameLayout, so initView can
     * find them by id straight away.
     */
    protected void init(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.plain_layout, this, true);
        initView();
    }


    protected void initView() {
        mDescription = (TextView)this.findViewById(R.id.description);
        mPhoneEdit = (EditText)this.findViewById(R.id.et_phone);
        mCommitText = (TextView)this.findViewById(R.id.commit);
        mSuccessLayout = (ViewGroup)this.findViewById(R.id.success_layout);
        mInputLayout = (ViewGroup)this.findViewById(R.id.ll_input);
        mCommitText.setOnClickListener(this);

        // Prefills from the most recently stored booking so a repeat user need not retype; with no
        // booking the field keeps its inflated content.
        Book b = BookManager.sharedInstance().getLastBook();
        if(b != null)
            mPhoneEdit.setText(b.getMobile());
    }


    @Override
    public void onClick(View v) {
        // The id check means only the commit view starts a request, even if this listener is
        // attached elsewhere.
        if(v.getId() == R.id.commit) {
            requestCommission();
        }
    }


    public void setSearchText(String s) {
        mSearchText = s;
    }

    /**
     * Steps run in this order: validate the trimmed number, build the request, log a click
     * statistic, show progress, then send asynchronously. The callbacks close the progress in each
     * branch.
     */
    private void requestCommission() {
        String phone = mPhoneEdit.getText().toString();
        // The number is trimmed before validation and before sending, so surrounding spaces never
        // fail the check or reach the server. On failure, focus moves to the field, an alert is
        // shown and nothing is sent.
        if(!StringUtil.isValidPhoneNumber(phone.trim())) {
            mPhoneEdit.requestFocus();

            AlertUtil.makeCustomText(getContext(), "请核对你的电话", 0).show();

            return;
        }

        // Declared final so the anonymous callback can read req.mobile and req.comment back when
        // it builds the stored Book.
        final LookListingReq req = new LookListingReq();
        req.mobile = phone.trim();

        // Example: with mSearchText "Tower A" the comment is a sentence quoting Tower A. With null
        // or "" req.comment keeps its default.
        if(!TextUtils.isEmpty(mSearchText))
            req.comment = String.format("请帮我找\"%s\"的办公室", mSearchText);

        // 统计
        Statistic.with(getContext()).eventId("click_commission_house_search").build().upload();

        // Shown before the call; every callback path below goes through cancelProgress, so it is
        // dismissed on success, on a server-reported error and on a transport failure.
        showProgress("");
        OkhttpUtil.request(req, new OkhttpResponse(LookListingResp.class) {
            @Override
            public void onSuccess(Response rsp) {
                LookListingResp resp = (LookListingResp)rsp;
                // A response with isSucceed false is a server-side refusal, and its error message
                // is shown; a transport failure lands in onFailure instead and passes empty text.
                if(resp.isSucceed()) {
                    Statistic.with(PlainLayout.this.getContext()).eventId("commission_success_house_search").build().upload();

                    showCommitSuccessView(true);

                    // Records the submission through BookManager as a booking of type 2, copying
                    // mobile and comment from the request rather than rereading the field.
                    Book book = new Book();
                    book.setMobile(req.mobile);
                    book.setContent(req.comment);
                    book.setBookType(2);
                    BookManager.sharedInstance().addBook(book);

                    cancelProgress("委托成功");
                } else {
                    cancelProgress(resp.getErrMsg());
                }
            }

            @Override
            public void onFailure(Request request, Exception e, int errorCode) {
                cancelProgress("");
            }
        });

    }

    /**
     * Does nothing unless the hosting context is a BaseFragmentActivity and ComUtils.isActivityDestroyed returns false
     * for it.
     */
    private void showProgress(String text) {
        BaseFragmentActivity activity = null;
        if(getContext() instanceof BaseFragmentActivity) {
            activity = (BaseFragmentActivity)getContext();
        }
        if(activity != null && !ComUtils.isActivityDestroyed(activity))
            activity.showProgress(text);
    }

    /**
     * Mirrors showProgress: the text reaches the activity only when the context is a
     * BaseFragmentActivity not yet destroyed; otherwise the dismissal is skipped.
     */
    private void cancelProgress(String text) {
        BaseFragmentActivity activity = null;
        if(getContext() instanceof BaseFragmentActivity) {
            activity = (BaseFragmentActivity)getContext();
        }
        if(activity != null && !ComUtils.isActivityDestroyed(activity))
            activity.cancelProgress(text);
    }

    /**
     * Toggles both areas as a pair so exactly one of input and success is visible; calling it with
     * false brings the input back.
     */
    public void showCommitSuccessView(boolean show) {
        mInputLayout.setVisibility(show ? View.GONE : View.VISIBLE);
        mSuccessLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

}
