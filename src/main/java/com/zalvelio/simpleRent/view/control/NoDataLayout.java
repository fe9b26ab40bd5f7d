/*
 * Empty-result screen with two buttons: one opens the phone dialer for a consultation call and
 * reports the tap, the other launches LookForListingActivity. sourceType, set through
 * setSourceType or the field, picks both the analytics page in mobileAction and the pageName extra
 * sent to that activity, while listingId goes only into the phone report. initView wires both
 * buttons to onClick, so the host should set sourceType before the user can tap.
 */
package com.zalvelio.simpleRent.view.control;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.util.EventReportUtil;
import com.zalvelio.simpleRent.util.StatisticUtil;
import com.zalvelio.simpleRent.view.activity.me.LookForListingActivity;

public class NoDataLayout extends BaseLinearLayout implements View.OnClickListener {

    public TextView mBackTextView;
    public TextView mRefreshTextView;

    /**
     * No default value: while null it matches no branch, so neither the phone report nor the
     * pageName extra is produced.
     */
    public StatisticUtil.SourceType sourceType;
    /**
     * Sent as the listing id with the phone report; stays 0 unless the host sets it.
     */
    public long listingId = 0;

    public NoDataLayoutListener listener;

    public interface NoDataLayoutListener {

        void noDataLayoutRefresh();

        void noDataLayoutBack();
    }

    public NoDataLayout(Context context) {
        super(context);
    }

    public NoDataLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NoDataLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NoDataLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int resourceName() {
        return R.layout.no_data_layout;
    }

    @Override
    public void initView(View view) {
        mBackTextView = view.findViewById(R.id.back_btn);
        mRefreshTextView = view.findViewById(R.id.refresh_btn);

        mBackTextView.setOnClickListener(this);
        mRefreshTextView.setOnClickListener(this);
    }

    @Override
    public void initView(View view, AttributeSet attrs) {

    }

    @Override
    public void updateData(Object data) {

    }

    @Override
    public void onClick(View v) {
        if (R.id.back_btn == v.getId()) {
            // Passing null makes mobileAction fall back to its built-in number.
            mobileAction(null);
        } else if (R.id.refresh_btn == v.getId()) {
            Context context = getContext();
            if (context != null) {
                Intent intent = new Intent(context, LookForListingActivity.class);
                // The enum goes in through the Serializable overload, so it must be read back as a
                // Serializable under the key sourceType.
                intent.putExtra("sourceType", sourceType);
                // Each list screen maps to its report page by enum name, e.g. BottomPriceHouseList
                // sends "PageBottomPriceHouseList"; types without a branch, such as Home, start
                // the activity with no pageName extra.
                if (sourceType == StatisticUtil.SourceType.ListHouse) {
                    intent.putExtra("pageName", EventReportUtil.Page.PageHouseList.name());
                } else if (sourceType == StatisticUtil.SourceType.ListBusiness) {
                    intent.putExtra("pageName", EventReportUtil.Page.PageBusinessList.name());
                } else if (sourceType == StatisticUtil.SourceType.ListListing) {
                    intent.putExtra("pageName", EventReportUtil.Page.PageListingList.name());
                } else if (sourceType == StatisticUtil.SourceType.ListHouseMap) {
                    intent.putExtra("pageName", EventReportUtil.Page.PageMapHouseList.name());
                } else if (sourceType == StatisticUtil.SourceType.OnePriceHouseList) {
                    intent.putExtra("pageName", EventReportUtil.Page.PageOnePriceHouseList.name());
                } else if (sourceType == StatisticUtil.SourceType.BottomPriceHouseList) {
                    intent.putExtra("pageName", EventReportUtil.Page.PageBottomPriceHouseList.name());
                } else if (sourceType == StatisticUtil.SourceType.ListingHouseList) {
                    intent.putExtra("pageName", EventReportUtil.Page.PageListingHouseList.name());
                }
                // The activity starts whether or not a pageName was added.
                context.startActivity(intent);
            }
        }
    }

    public NoDataLayoutListener getListener() {
        return listener;
    }

    public void setListener(NoDataLayoutListener listener) {
        this.listener = listener;
    }

    public void setSourceType(StatisticUtil.SourceType sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * Opens the dialer with the given number, or a fixed default, then reports the phone tap for
     * the current sourceType. The report runs even when no context was available to start the
     * dialer.
     */
    public void mobileAction(String number) {
        // TextUtils.isEmpty treats both null and "" as empty, so either one picks the default.
        String number0 = !TextUtils.isEmpty(number) ? number : "4001234567,1";

        // open the dialer with the number filled in
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number0));
        Context context = getContext();
        if (context != null) {
            context.startActivity(intent);
        }

        // Covers the same seven list screens as the refresh mapping, here with the phone action;
        // e.g. ListListing reports PageListingList with listingId and a trailing 0, and any other
        // source type sends nothing.
        if (sourceType == StatisticUtil.SourceType.ListHouse) {
            EventReportUtil.event(getContext(), EventReportUtil.EventAction.EventActionPhone, EventReportUtil.Page.PageHouseList, "\u65e0\u7ed3\u679c\u9875\u7535\u8bdd\u54a8\u8be2", listingId, 0);
        } else if (sourceType == StatisticUtil.SourceType.ListBusiness) {
            EventReportUtil.event(getContext(), EventReportUtil.EventAction.EventActionPhone, EventReportUtil.Page.PageBusinessList, "\u65e0\u7ed3\u679c\u9875\u7535\u8bdd\u54a8\u8be2", listingId, 0);
        } else if (sourceType == StatisticUtil.SourceType.ListListing) {
            EventReportUtil.event(getContext(), EventReportUtil.EventAction.EventActionPhone, EventReportUtil.Page.PageListingList, "\u65e0\u7ed3\u679c\u9875\u7535\u8bdd\u54a8\u8be2", listingId, 0);
        } else if (sourceType == StatisticUtil.SourceType.ListHouseMap) {
            EventReportUtil.event(getContext(), EventReportUtil.EventAction.EventActionPhone, EventReportUtil.Page.PageMapHouseList, "\u65e0\u7ed3\u679c\u9875\u7535\u8bdd\u54a8\u8be2", listingId, 0);
        } else if (sourceType == StatisticUtil.SourceType.OnePriceHouseList) {
            EventReportUtil.event(getContext(), EventReportUtil.EventAction.EventActionPhone, EventReportUtil.Page.PageOnePriceHouseList, "\u65e0\u7ed3\u679c\u9875\u7535\u8bdd\u54a8\u8be2", listingId, 0);
        } else if (sourceType == StatisticUtil.SourceType.BottomPriceHouseList) {
            EventReportUtil.event(getContext(), EventReportUtil.EventAction.EventActionPhone, EventReportUtil.Page.PageBottomPriceHouseList, "\u65e0\u7ed3\u679c\u9875\u7535\u8bdd\u54a8\u8be2", listingId, 0);
        } else if (sourceType == StatisticUtil.SourceType.ListingHouseList) {
            EventReportUtil.event(getContext(), EventReportUtil.EventAction.EventActionPhone, EventReportUtil.Page.PageListingHouseList, "\u65e0\u7ed3\u679c\u9875\u7535\u8bdd\u54a8\u8be2", listingId, 0);
        }
    }

}
