/*
 * Shows a booking card on a listing or house detail page for the Listing or House stored through
 * updateData. Tapping the contact button takes one of two paths. A user without login data opens
 * LookForListingActivity with prefilled extras. A logged-in user has a BookReq sent with the
 * stored mobile number. The button switches to a disabled booked state after a successful request,
 * or when an RxBus LookForListingActionEvent carries the same listing and house ids. That
 * subscription is created in initView and released in onDetachedFromWindow, and progress messages
 * appear only when a host activity was given through setFragment.
 */
package com.zalvelio.simpleRent.view.activity.listing.detail;

import app.text.format.util.RangeTextFormatter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.calrerel.common.rxandroid.RxBus;
import com.zalvelio.common.util.StringUtil;
import com.zalvelio.control.AlertUtil;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.House;
import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.dao.model.LoginData;
import com.zalvelio.simpleRent.dao.service.LoginDataService;
import com.zalvelio.simpleRent.event.LookForListingActionEvent;
import com.zalvelio.simpleRent.http.msg.BookReq;
import com.zalvelio.simpleRent.http.msg.BookResp;
import com.zalvelio.simpleRent.http.msg.Request;
import com.zalvelio.simpleRent.http.msg.Response;
import com.zalvelio.simpleRent.okhttp.OkhttpResponse;
import com.zalvelio.simpleRent.okhttp.OkhttpUtil;
import com.zalvelio.simpleRent.util.EventReportUtil;
import com.zalvelio.simpleRent.util.SharedPreferencesUtils;
import com.zalvelio.simpleRent.util.StatisticUtil;
import com.zalvelio.simpleRent.view.activity.me.LookForListingActivity;
import com.zalvelio.simpleRent.view.base.BaseFragmentActivity;
import com.zalvelio.simpleRent.view.control.BaseLinearLayout;

import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class BuildingConsultationLayout extends BaseLinearLayout {
    public TextView mTitleTextView;
    public TextView mSubTitleTextView;
    public TextView mContactTextView;
    public ImageView bgImageView;

    /**
     * Passed both to the statistics events and, as an extra, to LookForListingActivity; defaults
     * to the listing detail source.
     */
    public StatisticUtil.SourceType sourceType = StatisticUtil.SourceType.DetailListing;

    /**
     * Used only to show and cancel the progress indicator around the booking request; when it is
     * null, the request runs without those messages.
     */
    public BaseFragmentActivity fragment;
    /**
     * Holds the RxBus subscription created in initEvent so that onDetachedFromWindow can
     * unsubscribe it.
     */
    public CompositeSubscription subscriptions;

    public BuildingConsultationLayout(Context context) {
        super(context);
    }

    public BuildingConsultationLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BuildingConsultationLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BuildingConsultationLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int resourceName() {
        return R.layout.building_consultation_layout;
    }

    public BaseFragmentActivity getFragment() {
        return fragment;
    }

    public void setFragment(BaseFragmentActivity fragment) {
        this.fragment = fragment;
    }

    @Override
    public void initView(View view, AttributeSet attrs) {

    }

    @Override
    public void initView(View view) {
        mContactTextView = view.findViewById(R.id.contact_view);
        mTitleTextView = view.findViewById(R.id.consultation_order_title_textview);
        mSubTitleTextView = view.findViewById(R.id.consultation_order_subtitle_textview);
        bgImageView = view.findViewById(R.id.take_order_imageview);
        // Without login data, the user goes to LookForListingActivity to enter details, carrying
        // the page name, titles, source type, prefilled comment and ids; with login data, the
        // stored mobile is booked directly.
        mContactTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginData loginData = LoginDataService.getLoginData();
                if (loginData == null) {
                    Intent intent = new Intent(getContext(), LookForListingActivity.class);
                    intent.putExtra("pageName", getPage().name());
                    intent.putExtra("pageTitle", "预约看房");
                    intent.putExtra("buttonTitle", "立即预约");
                    intent.putExtra("sourceType", sourceType);
                    intent.putExtra("content", getComment());
                    String lid = getListingId();
                    // Id extras are added only when they can be derived from data, so the
                    // receiving screen finds them absent rather than null.
                    if (lid != null) {
                        intent.putExtra("listingId", lid);
                    }
                    String hid = getHouseId();
                    if (hid != null) {
                        intent.putExtra("houseId", hid);
                    }
                    getContext().startActivity(intent);
                } else {
                    bookRequest(loginData.getMobile());
                }
            }
        });
        // Subscribing here lets a booking completed in LookForListingActivity also switch this
        // card's button to the booked state.
        initEvent();
    }

    /**
     * 获取预约评论
     */
    private String getComment() {
        // A Listing yields text with its building name. A House yields the building name plus seat
        // wording, its total amount when it is a business house, or its area otherwise. Null data
        // or any other type yields null.
        if (data != null) {
            if (data instanceof Listing) {
                Listing listing = (Listing) (data);
                return RangeTextFormatter.begin("我想看『")
                        .append(listing.getBuildingName())
                        .append("』的房源，请帮我安排。")
                        .toString();
            } else if (data instanceof House) {
                House house = (House) data;
                if (house.isSeat()) {
                    return RangeTextFormatter.begin("我想看『")
                            .append(house.getBuildingName())
                            .append("』的工位，请帮我安排。")
                            .toString();
                } else if (house.isBusiness()) {
                    // The seat check runs first, so a house that is both a seat and a business
                    // house gets the seat wording.
                    return String.format("我想看『%s』%s元的房源，请帮我安排。", house.getBuildingName(), StringUtil.formatDigit(house.getTotalAmount()));
                } else {
                    return String.format("我想看『%s』%s平米的房源，请帮我安排。", house.getBuildingName(), StringUtil.formatDigit(house.getArea()));
                }
            }
        }
        return null;
    }

    /**
     * 获取预约楼盘id
     */
    private String getListingId() {
        if (data != null) {
            if (data instanceof Listing) {
                // A Listing supplies its own id; a House supplies its listing id, so both kinds of
                // card report a listing.
                return String.valueOf(((Listing) (data)).getId());
            } else if (data instanceof House) {
                return String.valueOf(((House) data).getListingId());
            }
        }
        return null;
    }

    /**
     * 获取预约房源id
     */
    private String getHouseId() {
        // Only House data has a house id; Listing data yields null, which callers treat as having
        // no house.
        if (data != null && data instanceof House) {
            return String.valueOf(((House) (data)).getId());
        }
        return null;
    }

    private EventReportUtil.Page getPage() {
        // A Listing or House whose parent id is positive is reported as the business variant: a
        // Listing with parentId 12 gives PageBusinessListingDetail, and parentId 0 gives
        // PageListingDetail. Data of neither type keeps this default.
        EventReportUtil.Page page = EventReportUtil.Page.PageBusinessListingDetail;
        Object obj = data;
        if (obj != null) {
            if (obj instanceof Listing) {
                Listing ls = (Listing) obj;
                if (ls.getParentId() > 0) {
                    page = EventReportUtil.Page.PageBusinessListingDetail;
                } else {
                    page = EventReportUtil.Page.PageListingDetail;
                }
            } else if (obj instanceof House) {
                House hs = (House) obj;
                if (hs.getListingParentId() > 0) {
                    page = EventReportUtil.Page.PageBusinessHouseDetail;
                } else {
                    page = EventReportUtil.Page.PageHouseDetail;
                }
            }
        }
        return page;
    }

    private void initEvent() {
        subscriptions = new CompositeSubscription();
        Subscription directorActionSub = RxBus.getInstance().toObservable(LookForListingActionEvent.class)
                .subscribe(new Action1<LookForListingActionEvent>() {
                    @Override
                    public void call(LookForListingActionEvent lookForListingActionEvent) {
                        // Compares this card's derived ids with the event's ids, so only the card
                        // for the same listing and house switches to booked; a Listing card
                        // matches events whose houseId is null.
                        boolean sameListing = (lookForListingActionEvent.listingId == null && getListingId() == null) || getListingId().equals(lookForListingActionEvent.listingId);
                        boolean sameHouse = TextUtils.equals(getHouseId(), lookForListingActionEvent.houseId);
                        if (sameListing && sameHouse) {
                            refreshContactButton();
                        }
                    }
                });
        subscriptions.add(directorActionSub);
    }

    /**
     * 点击了确认预约
     */
    private void bookRequest(String mobile) {
        // The submit click is counted before validation, so it is also recorded for rejected
        // numbers.
        StatisticUtil.event(getContext(), "takeOrder_submit_click", sourceType);
        // An empty number, or one that fails validation after trimming, shows a toast and sends
        // nothing; the untrimmed value is what gets sent and saved.
        if (mobile == null || mobile.length() == 0) {
            AlertUtil.showCustomToast(getContext(), "请输入您的电话号码");
            return;
        } else if (!StringUtil.isValidPhoneNumber(mobile.trim())) {
            AlertUtil.showCustomToast(getContext(), "请输入正确的电话号码");
            return;
        }
        BookReq req = new BookReq();
        req.mobile = mobile;
        req.comment = getComment();
        req.listingId = getListingId();
        req.houseId = getHouseId();
        // The string ids are parsed back to numbers for event reporting and default to 0 when
        // absent, e.g. a Listing card reports houseId 0.
        long listingId = 0;
        if (req.listingId != null) {
            listingId = Integer.parseInt(req.listingId);
        }
        long houseId = 0;
        if (req.houseId != null) {
            houseId = Integer.parseInt(req.houseId);
        }
        if (fragment != null) {
            fragment.showProgress("预约中...");
        }
        // The ids and the page are captured in final locals, so the callback reports the values
        // computed when the request was sent.
        final long finalListingId = listingId;
        final long finalHouseId = houseId;
        EventReportUtil.Page finalPage = getPage();
        OkhttpUtil.request(req, new OkhttpResponse(BookResp.class) {
            @Override
            public void onFailure(Request request, Exception e, int what) {
                if (fragment != null) {
                    fragment.cancelProgress("预约失败");
                }
            }

            @Override
            public void onSuccess(Response resp) {
                // Only errCode 0 counts as success; any other code, like a transport failure, just
                // ends the progress with a failure message.
                if (resp.getErrCode() == 0) {
                    StatisticUtil.event(getContext(), "takeOrder_submit_succ", sourceType);
                    EventReportUtil.event(getContext(),
                            EventReportUtil.EventAction.EventActionOnLinePlaceOrder,
                            finalPage,
                            "立即预约", finalListingId, finalHouseId);

                    refreshContactButton();

                    //关闭键盘
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mContactTextView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    SharedPreferencesUtils.setParam(getContext(), "KEY_MOBILE", mobile);
                    if (fragment != null) {
                        fragment.cancelProgress("预约成功");
                    }
                } else {
                    if (fragment != null) {
                        fragment.cancelProgress("预约失败");
                    }
                }
            }
        });
    }

    private void refreshContactButton() {
        // Disabling the button blocks repeat bookings, and the text and gray background mark the
        // booked state; nothing in this class re-enables it.
        mContactTextView.setEnabled(false);
        mContactTextView.setText("已预约");
        mContactTextView.setBackground(getResources().getDrawable(R.drawable.corners_5_gray));
    }

    @Override
    public void updateData(Object data) {
        // Null is ignored, so the previously stored object stays in use.
        if (data == null) {
            return;
        }
        this.data = data;
    }

    public void updateData(Object data, String entrancesNumer, boolean isHouse) {
        if (data == null) {
            return;
        }
        this.data = data;
        // House cards replace the title and use the house background; listing cards keep the
        // layout's title and use the listing background.
        if (isHouse){
            mTitleTextView.setText("预约看房");
            bgImageView.setImageDrawable(getResources().getDrawable(R.drawable.house_consult_bg));
        }else{
            bgImageView.setImageDrawable(getResources().getDrawable(R.drawable.listing_consult_bg));
        }
        // The subtitle is replaced only when the entrance text is non-empty; otherwise the
        // layout's text remains.
        if (!TextUtils.isEmpty(entrancesNumer)) {
            mSubTitleTextView.setText(entrancesNumer);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unsubscribing stops RxBus events from reaching a detached card.
        subscriptions.unsubscribe();
        subscriptions.clear();
    }
}
