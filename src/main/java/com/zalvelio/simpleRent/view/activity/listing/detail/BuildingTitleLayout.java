/*
 * Fills the summary block of a building detail page from a Listing: the building name, an
 * update-time line, the map info section and one of two price panels. updateData chooses the panel
 * with isBusiness. Business listings get the business panel, with an optional seat-price row, an
 * optional row for non-seat units, and the minimum price, area and unit count. Other listings get
 * the ordinary panel with price, area and unit count. All view lookups happen in initView(View),
 * so updateData depends on it having run first.
 */
package com.zalvelio.simpleRent.view.activity.listing.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.House;
import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.view.control.BaseLinearLayout;
import com.zalvelio.simpleRent.view.control.MapInfoLayout;

public class BuildingTitleLayout extends BaseLinearLayout implements View.OnClickListener {
    public static final String TAG = BuildingTitleLayout.class.getSimpleName();
    /**
     * 更新时间
     */
    public TextView mUpdateTextView;
    /**
     * 标题
     */
    public TextView mTitleTextView;
    /**
     * 租金
     */
    public TextView mPriceTextView;
    /**
     * 面积
     */
    public TextView mAreaTextView;
    /**
     * 房间
     */
    public TextView mHouseCountTextView;
    /**
     * 地图位置
     */
    public MapInfoLayout mMapInfoLayout;
    /**
     * 工位价格
     */
    public TextView mBusinessWorkPriceTextView;
    /**
     * 商务价格
     */
    public TextView mBusinessPriceTextView;
    /**
     * 商务面积
     */
    public TextView mBusinessAreaTextView;
    /**
     * 商务房间数
     */
    public TextView mBusinessHouseCountTextView;
    /**
     * 工位的
     */
    public LinearLayout mSeatLayout;
    /**
     * 租房的
     */
    public LinearLayout mListingLayout;
    /**
     * 商务楼
     */
    public LinearLayout mBusinessLayout;
    /**
     * 有多张租的
     */
    public LinearLayout mUnionLayout;


    public BuildingTitleLayout(Context context) {
        super(context);
    }

    public BuildingTitleLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BuildingTitleLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BuildingTitleLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Left empty; the views are looked up in initView(View) instead.
     */
    @Override
    public void initView(View view, AttributeSet attrs) {

    }

    /**
     * Layout resource this section reports; initView(View) looks up its ids in the inflated view.
     */
    @Override
    public int resourceName() {
        return R.layout.building_abstract_layout;
    }

    @Override
    public void initView(View view) {
        mMapInfoLayout = view.findViewById(R.id.map_info_layout);
        mTitleTextView = view.findViewById(R.id.title_textView);
        mUpdateTextView = view.findViewById(R.id.update_textView);
        mSeatLayout = view.findViewById(R.id.seat_layout);
        mListingLayout = view.findViewById(R.id.listing_layout);
        mBusinessLayout = view.findViewById(R.id.business_layout);
        mPriceTextView = view.findViewById(R.id.price_layout);
        mAreaTextView = view.findViewById(R.id.area_layout);
        mHouseCountTextView = view.findViewById(R.id.count_layout);
        mBusinessWorkPriceTextView = view.findViewById(R.id.work_price_textView);
        mBusinessPriceTextView = view.findViewById(R.id.business_price_textView);
        mBusinessAreaTextView = view.findViewById(R.id.area_textView);
        mBusinessHouseCountTextView = view.findViewById(R.id.house_textView);
        mUnionLayout = view.findViewById(R.id.union_layout);

    }

    @Override
    public void updateData(Object data) {
        // A null argument returns at once, leaving the previous data and every view unchanged.
        if (data == null) return;
        this.data = data;
        Listing d = (Listing) data;
        // The map section receives the same Listing and fills itself from it.
        mMapInfoLayout.updateData(d);

        mTitleTextView.setText(d.getBuildingName());
        // Prefixes the listing's formatted update time with a fixed label.
        mUpdateTextView.setText(String.format("更新时间: %s", d.getUpdateTimeString()));
        if (d.isBusiness()) {
            mListingLayout.setVisibility(View.GONE);
            mBusinessLayout.setVisibility(View.VISIBLE);
            // The seat row only appears when getMinSeatHouse returns a house, and then shows that
            // house's unit price in the listing's custom price format.
            House seatHouse = d.getMinSeatHouse();
            if (seatHouse != null) {

                mBusinessWorkPriceTextView.setText(d.getCustomFormatPriceText(seatHouse.getUnitPrice()));
                mSeatLayout.setVisibility(View.VISIBLE);
            } else {
                mSeatLayout.setVisibility(View.GONE);
            }
            // The row for units that are not seats is shown only when their count is above zero.
            if (d.getNoSeathouseCount() > 0) {
                mUnionLayout.setVisibility(View.VISIBLE);
            } else {
                mUnionLayout.setVisibility(View.GONE);
            }
            // These three fields are set whether or not the seat and union rows are visible.
            mBusinessPriceTextView.setText(d.getCustomFormatPriceText(d.getMinPrice()));
            mBusinessAreaTextView.setText(d.getFormatAreaText());
            mBusinessHouseCountTextView.setText(d.getFormatHouseCountText());
        } else {
            mListingLayout.setVisibility(View.VISIBLE);
            mBusinessLayout.setVisibility(View.GONE);
            mPriceTextView.setText(d.getFormatPriceSpan());
            mAreaTextView.setText(d.getFormatAreaText());
            mHouseCountTextView.setText(d.getFormatHouseCountText());
        }

    }

    /**
     * Empty: any click delivered here has no effect.
     */
    @Override
    public void onClick(View view) {

    }
}
