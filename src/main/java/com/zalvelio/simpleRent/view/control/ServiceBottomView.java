/*
 * A bottom bar that offers an online chat entry and a phone entry, with an optional count badge.
 * initView binds the layout's views and sends taps on the consult area, the header image and the
 * phone area to onClick. onClick logs a StatisticUtil event tagged with sourceType, then calls
 * udeskAction or mobileAction. Both actions read the inherited data object set by updateData: a
 * Listing or a House fills a chat product card and picks the report page, while null falls back to
 * price-list reporting. setStyle and showCount use the views bound in initView, so initView must
 * run first.
 */
package com.zalvelio.simpleRent.view.control;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.udesk.model.UdeskCommodityItem;

import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.House;
import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.engine.UDeskManager;
import com.zalvelio.simpleRent.engine.URLManager;
import com.zalvelio.simpleRent.util.EventReportUtil;
import com.zalvelio.simpleRent.util.StatisticUtil;

public class ServiceBottomView extends BaseLinearLayout implements View.OnClickListener {
    /**
     * Colour themes for setStyle; the default one keeps the layout's own colours.
     */
    public enum ServiceBottomViewStyle
    {
        ServiceBottomViewStyleDefault,
        ServiceBottomViewStyleOrange,
        ServiceBottomViewStyleRed,
    }
    public TextView consultTextView;
    public TextView countTextView;
    public RelativeLayout consultLayout;
    public LinearLayout mobileLayout;
    /**
     * Tags every StatisticUtil event from this bar. When data is null or a House, it also chooses
     * the report page. It defaults to the listing detail source.
     */
    public StatisticUtil.SourceType sourceType = StatisticUtil.SourceType.DetailListing;

    public ServiceBottomView(Context context) {
        super(context);
    }

    public ServiceBottomView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ServiceBottomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ServiceBottomView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int resourceName() {
        return R.layout.order_bottom_take_layout;
    }

    @Override
    public void initView(View view) {
        consultTextView = view.findViewById(R.id.consult_textView);
        consultLayout = view.findViewById(R.id.consult_layout);
        consultLayout.setOnClickListener(this);
        // The phone entry is kept as a LinearLayout so setStyle can swap its background.
        mobileLayout = view.findViewById(R.id.mobile_textView);
        mobileLayout.setOnClickListener(this);
        // The header image opens chat just as the consult area does, because onClick treats both
        // ids the same.
        View header = view.findViewById(R.id.header_image_view);
        header.setOnClickListener(this);

        countTextView = view.findViewById(R.id.count_textview);
    }

    @Override
    public void initView(View view, AttributeSet attrs) {

    }

    @Override
    public void updateData(Object data) {
        // Only stored in the inherited field, and nothing is redrawn. The value is read when a
        // button is tapped, to build the chat card and to pick the report page.
        this.data = data;
    }

    /**
     * Opens the dialer with the number filled in; the user still places the call. It then files a
     * phone event whose page depends on the type of data. onClick always passes null, so taps
     * always dial the hotline.
     */
    public void mobileAction(String mobile)
    {
        // Fall back to the service hotline when no number is given
        if (TextUtils.isEmpty(mobile)) {
            mobile = "4000000000,1";
        }
        Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + mobile));
        Context context = getContext();
        // Without a context the dialer is skipped, but the event below is still reported.
        if (context != null) {
            context.startActivity(intent);
        }
        // With no data, only the two price-list sources report; any other source type files no
        // event.
        if (data == null) {
            if (sourceType == StatisticUtil.SourceType.OnePriceHouseList) {
                EventReportUtil.event(getContext(), EventReportUtil.EventAction.EventActionPhone, EventReportUtil.Page.PageOnePriceHouseList, "打电话" , 0, 0);
            } else if (sourceType == StatisticUtil.SourceType.BottomPriceHouseList) {
                EventReportUtil.event(getContext(), EventReportUtil.EventAction.EventActionPhone, EventReportUtil.Page.PageBottomPriceHouseList, "打电话", 0, 0);
            }
        } else if ((data instanceof Listing)) {
            Listing listing = (Listing)data;
            // A positive parent id files under the business listing page. For example, parentId 12
            // with id 345 reports (345, 0) there, while parentId 0 goes to the plain listing page.
            if (listing.getParentId() > 0) {
                EventReportUtil.event(getContext(), EventReportUtil.EventAction.EventActionPhone, EventReportUtil.Page.PageBusinessListingDetail, "打电话" , listing.getId(), 0);
            } else {
                EventReportUtil.event(getContext(), EventReportUtil.EventAction.EventActionPhone, EventReportUtil.Page.PageListingDetail, "打电话" , listing.getId(), 0);
            }

        } else if ((data instanceof House)) {
            House house = (House)data;
            // The price-history source is checked before the parent id, so a house from that
            // screen is always filed there with its listing id and house id.
            if (sourceType == StatisticUtil.SourceType.PriceHistory) {
                EventReportUtil.event(getContext(), EventReportUtil.EventAction.EventActionPhone, EventReportUtil.Page.PageHistoryPrice, "打电话", house.getListingId(), house.getId());
            } else {
                if (house.getListingParentId() > 0) {
                    EventReportUtil.event(getContext(), EventReportUtil.EventAction.EventActionPhone, EventReportUtil.Page.PageBusinessHouseDetail, "打电话", house.getListingId(), house.getId());
                } else {
                    EventReportUtil.event(getContext(), EventReportUtil.EventAction.EventActionPhone, EventReportUtil.Page.PageHouseDetail, "打电话", house.getListingId(), house.getId());
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The statistic is logged before the action runs, so it is recorded even when the action
        // files no report.
        if (R.id.consult_layout == id || R.id.header_image_view == id) {
            StatisticUtil.event(getContext(), "im_click", sourceType);
            udeskAction();
        } else if (R.id.mobile_textView == id) {
            StatisticUtil.event(getContext(), "tel_click", sourceType);
            mobileAction(null);
        }
    }

    /**
     * Opens the chat. With a Listing or a House it first attaches a product card; data of any
     * other type opens no chat and reports nothing.
     */
    private void udeskAction()
    {
        if (data == null) {
            UDeskManager.getInstance().chat(null);
            if (sourceType == StatisticUtil.SourceType.OnePriceHouseList) {
                EventReportUtil.event(getContext(), EventReportUtil.EventAction.EventActionIM, EventReportUtil.Page.PageOnePriceHouseList, "在线问" , 0, 0);
            } else if (sourceType == StatisticUtil.SourceType.BottomPriceHouseList) {
                EventReportUtil.event(getContext(), EventReportUtil.EventAction.EventActionIM, EventReportUtil.Page.PageBottomPriceHouseList, "在线问", 0, 0);
            }
        } else if (data instanceof Listing) {
            Listing listing = (Listing)data;
            // The thumbnail is the base photo URL followed by an s_ prefix and the photo name:
            // base B and photo a.jpg give B + s_a.jpg.
            String imageLink = URLManager.sharedInstance().getBasePhotoURL() + "s_"+ listing.getMainPhotoURL();
            UdeskCommodityItem item = new UdeskCommodityItem();
            item.setTitle(listing.getBuildingName());
            // The formatted price text is flattened to a plain string for the card subtitle.
            item.setSubTitle(listing.getFormatPriceText().toString());
            item.setThumbHttpUrl(imageLink);
            item.setCommodityUrl(listing.getLink());
            UDeskManager.getInstance().chat(item);

            if (listing.getParentId() > 0) {
                EventReportUtil.event(getContext(), EventReportUtil.EventAction.EventActionIM, EventReportUtil.Page.PageBusinessListingDetail, "在线问" , listing.getId(), 0);
            } else {
                EventReportUtil.event(getContext(), EventReportUtil.EventAction.EventActionIM, EventReportUtil.Page.PageListingDetail, "在线问" , listing.getId(), 0);
            }
        } else if (data instanceof House) {
            House house = (House)data;
            // Same thumbnail rule as for a Listing, but a House uses its share link as the product
            // link.
            String imageLink = URLManager.sharedInstance().getBasePhotoURL() + "s_"+ house.getMainPhoto();
            UdeskCommodityItem item = new UdeskCommodityItem();
            item.setTitle(house.getBuildingName());
            item.setSubTitle(house.getPriceSpannableString().toString());
            item.setThumbHttpUrl(imageLink);
            item.setCommodityUrl(house.getShareLink());
            UDeskManager.getInstance().chat(item);

            if (sourceType == StatisticUtil.SourceType.PriceHistory) {
                EventReportUtil.event(getContext(), EventReportUtil.EventAction.EventActionIM, EventReportUtil.Page.PageHistoryPrice, "在线问", house.getListingId(), house.getId());
            } else {
                if (house.getListingParentId() > 0) {
                    EventReportUtil.event(getContext(), EventReportUtil.EventAction.EventActionIM, EventReportUtil.Page.PageBusinessHouseDetail, "在线问", house.getListingId(), house.getId());
                } else {
                    EventReportUtil.event(getContext(), EventReportUtil.EventAction.EventActionIM, EventReportUtil.Page.PageHouseDetail, "在线问", house.getListingId(), house.getId());
                }
            }
        }
    }

    /**
     * Only Orange and Red change anything. Default or null leaves the text colour and both
     * backgrounds as they are, so neither one undoes an earlier Orange or Red.
     */
    public void setStyle(ServiceBottomViewStyle style)
    {
        if (style == ServiceBottomViewStyle.ServiceBottomViewStyleOrange) {
            consultTextView.setTextColor(getContext().getColor(R.color.orange));
            consultLayout.setBackground(getContext().getDrawable(R.drawable.take_order_consult_orange));
            mobileLayout.setBackground(getContext().getDrawable(R.drawable.take_order_mobile_orange));
        } else if (style == ServiceBottomViewStyle.ServiceBottomViewStyleRed) {
            consultTextView.setTextColor(getContext().getColor(R.color.red));
            consultLayout.setBackground(getContext().getDrawable(R.drawable.take_order_consult_red));
            mobileLayout.setBackground(getContext().getDrawable(R.drawable.take_order_mobile_red));
        }
    }

    public void showCount(int count)
    {
        // The text is set even when the badge hides, so it is already correct when it shows again:
        // 3 shows 3, while 0 or any negative value sets GONE and frees the space.
        countTextView.setText(String.valueOf(count));
        if (count > 0) {
            countTextView.setVisibility(View.VISIBLE);
        } else {
            countTextView.setVisibility(View.GONE);
        }
    }
}
