/*
 * Card for the building or business center that a house belongs to. initView binds the child views
 * and makes the title row clickable. updateData(Object, House, Context) stores the Listing in the
 * inherited data field and fills the card: it uses business-center labels when the house has a
 * parent listing and building labels otherwise. onClick reads the stored data to open
 * BuildingDetailActivity with that Listing, and a tap while data is null does nothing.
 */
package com.zalvelio.simpleRent.view.activity.house;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.calrerel.common.image.ImageUtils;
import com.zalvelio.core.datatrans.Data;
import com.zalvelio.core.datatrans.DataWrapper;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.House;
import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.bean.Photo;
import com.zalvelio.simpleRent.view.activity.listing.detail.BuildingDetailActivity;
import com.zalvelio.simpleRent.view.control.BaseLinearLayout;
import com.zalvelio.simpleRent.view.control.HouseItemText;

public class BuildingInfoLayout extends BaseLinearLayout implements View.OnClickListener {
    public ImageView mImageView;
    public TextView mTitleTextView;
    public TextView mArrowTextView;
    public TextView mBuildingNameTextView;
    public HouseItemText mOneHouseItemText;
    public HouseItemText mTwoHouseItemText;
    public HouseItemText mThreeHouseItemText;
    public HouseItemText mFourHouseItemText;
    public HouseItemText mFiveHouseItemText;
    public HouseItemText mSixHouseItemText;
    public View mDetailView;

    @Override
    public int resourceName() {
        return R.layout.house_building_info_layout;
    }


    public BuildingInfoLayout(Context context) {
        super(context);
    }

    public BuildingInfoLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BuildingInfoLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BuildingInfoLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void initView(View rootView, AttributeSet attrs) {

    }

    /**
     * Binds five item rows. The title row is the only click target this class registers.
     */
    @Override
    public void initView(View rootView) {
        mImageView = (ImageView) rootView.findViewById(R.id.imageView);
        mTitleTextView = (TextView) rootView.findViewById(R.id.title_textView);
        mArrowTextView = (TextView) rootView.findViewById(R.id.arrow_textView);
        mDetailView = rootView.findViewById(R.id.arrow_layout);
        mBuildingNameTextView = (TextView) rootView.findViewById(R.id.building_textView);
        mOneHouseItemText = (HouseItemText) rootView.findViewById(R.id.house_item1);
        mTwoHouseItemText = (HouseItemText) rootView.findViewById(R.id.house_item2);
        mThreeHouseItemText = (HouseItemText) rootView.findViewById(R.id.house_item3);
        mFourHouseItemText = (HouseItemText) rootView.findViewById(R.id.house_item4);
        mFiveHouseItemText = (HouseItemText) rootView.findViewById(R.id.house_item5);
        rootView.findViewById(R.id.top_title_layout).setOnClickListener(this);
    }

    @Override
    public void updateData(Object dataObj) {

    }

    @Override
    public void onClick(View v) {
        // Only the title row reacts, and only once a listing has been stored.
        if (R.id.top_title_layout == v.getId()) {
            if (data == null) {
                return;
            }
            Context context = getContext();
            if (context != null) {
                // The stored data is cast to Listing, wrapped, and attached to the intent through
                // Data.setDataIntent for the detail screen.
                Listing listing = (Listing) data;
                Intent intent = new Intent(context, BuildingDetailActivity.class);
                DataWrapper<Listing> wrapper = new DataWrapper<>(listing);
                Data.setDataIntent(intent, wrapper);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Returns "-" unless both ends of the Pnum range are non-empty. Equal ends give one
     * approximate value, for example from "10" to "10" gives 约10个, while "10" and "20" give
     * 10~20个.
     */
    private String getPnumText(Listing buildingData) {
        String text = "-";
        if (!TextUtils.isEmpty(buildingData.getPnumFrom()) && !TextUtils.isEmpty(buildingData.getPnumTo())) {
            text = buildingData.getPnumFrom().equals(buildingData.getPnumTo()) ?
                    String.format("约%s个", buildingData.getPnumFrom()) :
                    String.format("%s~%s个", buildingData.getPnumFrom(), buildingData.getPnumTo());
        }
        return text;
    }

    public void updateData(Object obj, House house, Context context) {
        // A null listing or context leaves the card and the stored data unchanged.
        if (obj == null) {
            return;
        }
        if (context == null) {
            return;
        }

        // Stored before rendering, so onClick can open the detail screen even when house is null
        // and nothing below is drawn.
        data = obj;
        Listing listing = (Listing)obj;

        if (house != null) {
            // Whether the house has a project id above zero is passed as a flag to
            // Photo.getPictureURLBySize, so it affects the photo URL chosen.
            String url = Photo.getPictureURLBySize(listing.getMainPhotoURL(), 1, house.getProjectId() > 0);
            ImageUtils.showImage(context, url, mImageView, R.drawable.default_bg);

            mBuildingNameTextView.setText(listing.getBuildingName());
            mOneHouseItemText.getSubTitleTextView().setTextColor(getResources().getColor(R.color.fp_color30));

            // A positive parent id switches to business-center mode: rows one to three are
            // relabelled and rows four and five are hidden.
            if (house.getListingParentId() > 0) {
                mTitleTextView.setText("所属商务中心");
                mArrowTextView.setText("商务中心详情");
                mOneHouseItemText.setTitle("起租价格：");
                mTwoHouseItemText.setTitle("可租工位：");
                mThreeHouseItemText.setTitle("可选户型：");
                mFourHouseItemText.setVisibility(GONE);
                mFiveHouseItemText.setVisibility(GONE);

                // The starting price shows only when the unit price is positive; otherwise a dash.
                if (listing.getUnitPrice() > 0) {
                    mOneHouseItemText.setSubTitle(listing.getPriceString() + "元/月 起");
                } else {
                    mOneHouseItemText.setSubTitle("-");
                }
                // The seat range comes from getPnumText, so it falls back to "-" when either end
                // is missing.
                mTwoHouseItemText.setSubTitle(String.format("%s", getPnumText(listing)));
                mThreeHouseItemText.setSubTitle(String.format("%d套", listing.getHouseCount()));
            } else {
                // In building mode the row titles keep whatever they already had, and rows two to
                // four keep their previous text when the matching listing field is empty.
                mTitleTextView.setText("所属大厦");

                if (listing.getAvgPrice() > 0) {
                    mOneHouseItemText.setSubTitle(listing.getAvgPriceText());
                } else {
                    mOneHouseItemText.setSubTitle("-");
                }
                if (!TextUtils.isEmpty(listing.getCompleted())) {
                    mTwoHouseItemText.setSubTitle(listing.getCompleted());
                }
                if (!TextUtils.isEmpty(listing.getParkingInfo())) {
                    mThreeHouseItemText.setSubTitle(listing.getParkingInfo());
                }
                if (!TextUtils.isEmpty(listing.getManageInfo())) {
                    mFourHouseItemText.setSubTitle(listing.getManageInfo());
                }
                // The house count is always written, with 套 appended.
                mFiveHouseItemText.setSubTitle(listing.getHouseCount() + "套");
            }
        }
    }


}
