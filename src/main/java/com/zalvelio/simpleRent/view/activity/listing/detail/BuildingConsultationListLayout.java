/*
 * Shows agents' viewing records for a Listing and opens an agent chat when a record is tapped.
 * updateData(Listing) stores the listing and, when it has sign info, writes the 30-day and total
 * viewing counts into the subtitle and hands the records to a ConsultationAdapter inside a
 * HeightListView. The card registers itself as that adapter's listener, so a tap runs deskAction,
 * which starts a UDesk chat carrying the listing as a commodity item and reports an IM event.
 */
package com.zalvelio.simpleRent.view.activity.listing.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.udesk.model.UdeskCommodityItem;

import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.bean.SignInfo;
import com.zalvelio.simpleRent.engine.UDeskManager;
import com.zalvelio.simpleRent.engine.URLManager;
import com.zalvelio.simpleRent.util.EventReportUtil;
import com.zalvelio.simpleRent.util.StatisticUtil;
import com.zalvelio.simpleRent.view.activity.listing.detail.adapter.ConsultationAdapter;
import com.zalvelio.simpleRent.view.control.BaseLinearLayout;
import com.zalvelio.simpleRent.view.control.HeightListView;

import java.util.List;

public class BuildingConsultationListLayout extends BaseLinearLayout implements ConsultationAdapter.ConsulationListener {
    public HeightListView mListView;
    public TextView titleTextView;
    public TextView subTitleTextView;

    public ConsultationAdapter mAdapter;

    public BuildingConsultationListLayout(Context context) {
        super(context);
    }

    public BuildingConsultationListLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BuildingConsultationListLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BuildingConsultationListLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void initView(View view, AttributeSet attrs) {

    }

    @Override
    public int resourceName() {
        return R.layout.building_consultation_list_layout;
    }

    @Override
    public void initView(View view) {
        mListView = view.findViewById(R.id.listview);
        titleTextView = view.findViewById(R.id.consultation_title_textview);
        subTitleTextView = view.findViewById(R.id.consultation_subtitle_textview);
        // The guard creates the adapter and binds it to the list only once, so later calls reuse
        // it.
        if (mAdapter == null){
            mAdapter = new ConsultationAdapter(getContext());
            mListView.setAdapter(mAdapter);
        }
        mAdapter.notifyDataSetChanged();
        // This routes row taps into consulationClickAt; a later setListener call replaces this
        // view as the listener.
        mAdapter.setListener(this);
    }

    @Override
    public void updateData(Object data) {
        if (data == null) {
            return;
        }
        this.data = data;
    }

    public void updateData(Listing listing) {
        if (listing == null) {
            return;
        }
        data = listing;
        // Without sign info, the card keeps its previous visibility and records.
        if (listing.getSignInfo() != null){
            reloadData(listing.getSignInfo(), listing.getProjectId());
        }
    }

    private void reloadData(SignInfo signInfo, int projectId){
        if (signInfo != null){
            subTitleTextView.setText(String.format("近30天带看%s次，总带看%s次", signInfo.getThirty(),signInfo.getTotal()));
            List<SignInfo.SignData> list = signInfo.getDataList();
            // A positive project id hides the card whatever the records are, and the adapter is
            // not updated. With projectId 0, 3 records show the card and an empty list hides it. A
            // null list leaves visibility and adapter unchanged.
            if (projectId > 0){
                setVisibility(GONE);
            }else {
                if (list != null){
                    if (list.size() > 0){
                        setVisibility(VISIBLE);
                    }else {
                        setVisibility(GONE);
                    }
                    mAdapter.setList(list);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Once another listener is set, taps go there instead of to this view's deskAction.
     */
    public void setListener(ConsultationAdapter.ConsulationListener listener){
        if (mAdapter != null){
            mAdapter.setListener(listener);
        }
    }

    @Override
    public void consulationClickAt(SignInfo.UserInfo userInfo) {
        deskAction();
    }

    private void deskAction(){
        StatisticUtil.event(getContext(), "im_click", StatisticUtil.SourceType.DetailListing);
        if (data == null){
            return;
        }
        // The cast expects data stored as a Listing, either through updateData(Listing) or a
        // Listing passed to updateData(Object).
        Listing mListing = (Listing) data;
        // The thumbnail URL is the base photo URL, then an "s_" prefix, then the listing's main
        // photo path.
        String thumbHttpUrl = URLManager.sharedInstance().getBasePhotoURL() + "s_" + mListing.getMainPhotoURL();
        UdeskCommodityItem newGoods = new UdeskCommodityItem();
        newGoods.setTitle(mListing.getBuildingName());
        newGoods.setSubTitle(mListing.getFormatPriceText().toString());
        newGoods.setThumbHttpUrl(thumbHttpUrl);
        newGoods.setCommodityUrl(mListing.getLink());
        UDeskManager.getInstance().chat(newGoods);
        // As on the booking card, a positive parent id reports the business listing page; the
        // house id is 0 because this card has no house.
        if (mListing.getParentId() > 0) {
            EventReportUtil.event(getContext(),
                    EventReportUtil.EventAction.EventActionIM,
                    EventReportUtil.Page.PageBusinessListingDetail,
                    "咨询经纪人", mListing.getId(), 0L);
        } else {
            EventReportUtil.event(getContext(),
                    EventReportUtil.EventAction.EventActionIM,
                    EventReportUtil.Page.PageListingDetail,
                    "咨询经纪人", mListing.getId(), 0L);
        }
    }
}
