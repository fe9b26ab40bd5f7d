/*
 * A floating button that dials the service hotline and reports the tap. initView wires only the
 * phone area to onClick, and updateData ignores its argument, so the view keeps no data of its
 * own. Each tap opens the dialer, logs a tel_click statistic with sourceType, then files a phone
 * report whose page is chosen by sourceType and which carries listingId.
 */
package com.zalvelio.simpleRent.view.control;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.util.EventReportUtil;
import com.zalvelio.simpleRent.util.StatisticUtil;

public class ServiceFloatView extends BaseLinearLayout implements View.OnClickListener {
    /**
     * No default: until the host sets it, null is passed to the statistic and none of the report
     * branches match, so no report is filed.
     */
    public StatisticUtil.SourceType sourceType;
    /**
     * Sent as the id of every report; it stays 0 unless the host sets it.
     */
    public long listingId = 0;

    public ServiceFloatView(Context context) {
        super(context);
    }

    public ServiceFloatView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ServiceFloatView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ServiceFloatView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int resourceName() {
        return R.layout.service_float_layout;
    }

    @Override
    public void initView(View view) {
        View mobileLayout = view.findViewById(R.id.service_mobile_layout);
        mobileLayout.setOnClickListener(this);
    }

    @Override
    public void initView(View view, AttributeSet attrs) {

    }

    @Override
    public void updateData(Object data) {

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (R.id.service_mobile_layout == id) {
            // ACTION_DIAL only fills in the number; the user still confirms the call.
            Intent intent=new Intent(Intent.ACTION_DIAL,
                    Uri.parse("tel:" + "4000000000,1"));
            getContext().startActivity(intent);
            StatisticUtil.event(getContext(), "tel_click", sourceType);
            // Six home and list sources map to their own pages. Any other source logs the
            // statistic but files no report, and the second id is always 0.
            if (sourceType == StatisticUtil.SourceType.Home) {
                EventReportUtil.event(getContext(), EventReportUtil.EventAction.EventActionPhone, EventReportUtil.Page.PageHome, "免费咨询", listingId, 0);
            } else if (sourceType == StatisticUtil.SourceType.ListListing) {
                EventReportUtil.event(getContext(), EventReportUtil.EventAction.EventActionPhone, EventReportUtil.Page.PageListingList, "免费咨询", listingId, 0);
            } else if (sourceType == StatisticUtil.SourceType.ListBusiness) {
                EventReportUtil.event(getContext(), EventReportUtil.EventAction.EventActionPhone, EventReportUtil.Page.PageBusinessList, "免费咨询", listingId, 0);
            } else if (sourceType == StatisticUtil.SourceType.ListHouse) {
                EventReportUtil.event(getContext(), EventReportUtil.EventAction.EventActionPhone, EventReportUtil.Page.PageHouseList, "免费咨询", listingId, 0);
            } else if (sourceType == StatisticUtil.SourceType.ListHouseMap) {
                EventReportUtil.event(getContext(), EventReportUtil.EventAction.EventActionPhone, EventReportUtil.Page.PageMapHouseList, "免费咨询", listingId, 0);
            } else if (sourceType == StatisticUtil.SourceType.ListingHouseList) {
                EventReportUtil.event(getContext(), EventReportUtil.EventAction.EventActionPhone, EventReportUtil.Page.PageListingHouseList, "免费咨询", listingId, 0);
            }
        }
    }
}
