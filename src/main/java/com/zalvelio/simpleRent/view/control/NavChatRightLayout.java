/*
 * Navigation-bar chat button: an icon plus a NumberAnimaView badge, where tapping the badge opens
 * the chat screen and sends analytics. The host sets sourceType and listingId before any taps so
 * the report names the right page and listing, and calls showCount to push unread counts into the
 * badge. initView must have run before showCount or a click, since both use the views it looks up.
 */
package com.zalvelio.simpleRent.view.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.engine.UDeskManager;
import com.zalvelio.simpleRent.util.EventReportUtil;
import com.zalvelio.simpleRent.util.StatisticUtil;

public class NavChatRightLayout extends BaseLinearLayout implements View.OnClickListener {

    public ImageView leftImageView;
    public NumberAnimaView mNumberAnimaView;

    /**
     * Defaults to DetailListing, which no page branch in onClick matches, so on that screen only
     * the im_click statistic is sent.
     */
    public StatisticUtil.SourceType sourceType = StatisticUtil.SourceType.DetailListing;
    /**
     * Sent as the listing id with every IM page report; stays 0 when the host never sets it.
     */
    public long listingId = 0;

    public NavChatRightLayout(Context context) {
        super(context);
    }

    public NavChatRightLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NavChatRightLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NavChatRightLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public ImageView getLeftImageView() {
        return leftImageView;
    }

    @Override
    public int resourceName() {
        return R.layout.nav_chat_layout;
    }

    @Override
    public void initView(View view) {
        leftImageView = view.findViewById(R.id.left_imageView);
        mNumberAnimaView = view.findViewById(R.id.anima_layout);
        // Only the badge takes taps; the left image gets no listener here.
        mNumberAnimaView.setOnClickListener(this);
    }

    @Override
    public void initView(View view, AttributeSet attrs) {

    }

    @Override
    public void updateData(Object data) {

    }

    @Override
    public void onClick(View v) {
        if (R.id.anima_layout == v.getId()) {
            // The chat is started before any reporting, and the null argument is handed to the
            // shared manager as is.
            UDeskManager.getInstance().chat(null);

            //统计
            StatisticUtil.event(getContext(), "im_click", sourceType);

            // Maps the source screen to its report page, e.g. ListHouseMap reports
            // PageMapHouseList with listingId and a trailing 0; source types without a branch send
            // no page report, only the statistic above.
            if (sourceType == StatisticUtil.SourceType.ListHouse) {
                EventReportUtil.event(getContext(), EventReportUtil.EventAction.EventActionIM, EventReportUtil.Page.PageHouseList, "IM\u6c14\u6ce1", listingId, 0);
            } else if (sourceType == StatisticUtil.SourceType.ListListing) {
                EventReportUtil.event(getContext(), EventReportUtil.EventAction.EventActionIM, EventReportUtil.Page.PageListingList, "IM\u6c14\u6ce1", listingId, 0);
            } else if (sourceType == StatisticUtil.SourceType.ListBusiness) {
                EventReportUtil.event(getContext(), EventReportUtil.EventAction.EventActionIM, EventReportUtil.Page.PageBusinessList, "IM\u6c14\u6ce1", listingId, 0);
            } else if (sourceType == StatisticUtil.SourceType.Home) {
                EventReportUtil.event(getContext(), EventReportUtil.EventAction.EventActionIM, EventReportUtil.Page.PageHome, "IM\u6c14\u6ce1", listingId, 0);
            } else if (sourceType == StatisticUtil.SourceType.ListHouseMap) {
                EventReportUtil.event(getContext(), EventReportUtil.EventAction.EventActionIM, EventReportUtil.Page.PageMapHouseList, "IM\u6c14\u6ce1", listingId, 0);
            } else if (sourceType == StatisticUtil.SourceType.ListingHouseList) {
                EventReportUtil.event(getContext(), EventReportUtil.EventAction.EventActionIM, EventReportUtil.Page.PageListingHouseList, "IM\u6c14\u6ce1", listingId, 0);
            }
        }
    }

    /**
     * Forwards straight to the badge, which ignores a count equal to the one it already shows.
     */
    public void showCount(int count) {
        mNumberAnimaView.showCount(count);
    }
}
