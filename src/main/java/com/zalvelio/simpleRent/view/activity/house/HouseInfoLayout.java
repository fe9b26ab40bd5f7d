/*
 * Fills a detail panel of labelled rows with facts about a house and its listing, inflated from
 * house_info_layout. initView must run first, because it binds every row field and wires the help
 * icon. The help icon opens a notice dialog saying the owner provided the data. updateData(House,
 * Listing) chooses row visibility by project and parent-listing ids. It then formats each field:
 * numeric values get units, and blanks become "-" or "面议" (negotiable). Some rows are set only
 * when their value is present, so those rows keep their earlier text otherwise.
 */
package com.zalvelio.simpleRent.view.activity.house;

import app.text.format.util.RangeTextFormatter;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zalvelio.control.DialogHelper;
import com.zalvelio.core.util.RegUtil;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.House;
import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.util.StringUtil;
import com.zalvelio.simpleRent.view.control.BaseLinearLayout;
import com.zalvelio.simpleRent.view.control.HouseItemText;

public class HouseInfoLayout extends BaseLinearLayout implements View.OnClickListener {

    /**
     * Shows the plot rate, not a HouseItemText row.
     */
    public TextView mRateTextView;

    public HouseItemText mNumberTextView;
    public HouseItemText mUpdateTextView;
    public HouseItemText mStyleTextView;
    public HouseItemText mFloorNoTextView;
    public HouseItemText mOrientationTextView;
    public HouseItemText mManageFeeTextView;
    public HouseItemText mAirConditionFeeTextView;
    public HouseItemText mFreePeriodTextView;
    public HouseItemText mMinFreePeriodTextView;
    public HouseItemText mParkingFeeTextView;
    public HouseItemText mParkingInfoTextView;
    public HouseItemText mFloorHeightTextView;
    public HouseItemText mFloorTextView;
    public ImageView mHelpImageView;


    public HouseInfoLayout(Context context) {
        super(context);
    }

    public HouseInfoLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HouseInfoLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HouseInfoLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int resourceName() {
        return R.layout.house_info_layout;
    }

    @Override
    public void initView(View view) {
        mHelpImageView = (ImageView)view.findViewById(R.id.rate_help_textView);
        mRateTextView = (TextView)view.findViewById(R.id.rate_value_textView);

        mNumberTextView = (HouseItemText)view.findViewById(R.id.number_textView);
        mUpdateTextView = (HouseItemText)view.findViewById(R.id.update_textView);
        mStyleTextView = (HouseItemText)view.findViewById(R.id.style_textView);
        mFloorNoTextView = (HouseItemText)view.findViewById(R.id.floor_no_textView);
        mOrientationTextView = (HouseItemText)view.findViewById(R.id.orientation_textView);
        mManageFeeTextView = (HouseItemText)view.findViewById(R.id.manage_fee_textView);
        mAirConditionFeeTextView = (HouseItemText)view.findViewById(R.id.conditioning_textView);
        mParkingFeeTextView = (HouseItemText)view.findViewById(R.id.parking_fee_textView);
        mParkingInfoTextView = (HouseItemText)view.findViewById(R.id.parking_info_textView);
        mFloorHeightTextView = (HouseItemText)view.findViewById(R.id.floor_height_textView);
        mFloorTextView = (HouseItemText)view.findViewById(R.id.floor_textView);
        mFreePeriodTextView = (HouseItemText)view.findViewById(R.id.free_period_textView);
        mMinFreePeriodTextView = (HouseItemText)view.findViewById(R.id.min_free_period_textView);

        mHelpImageView.setOnClickListener(this);
    }

    @Override
    public void initView(View view, AttributeSet attrs) {

    }

    @Override
    public void updateData(Object data) {

    }

    @Override
    public void onClick(View view) {
        if (R.id.rate_help_textView == view.getId()){
            DialogHelper.showDialog(getContext(), "提示", "该信息由业主方提供， 仅供参考，具体请以实际为准", "确定", null);
        }
    }

    /**
     * A null house leaves the house rows untouched. The listing rows still update when listing is
     * non-null.
     */
    public void updateData(House house, Listing listing) {
        if(house != null){
            // A positive project id hides both rent-period rows, though their text is still set
            // further down.
            if(house.getProjectId() > 0){
                mFreePeriodTextView.setVisibility(GONE);
                mMinFreePeriodTextView.setVisibility(GONE);
            }else{
                mFreePeriodTextView.setVisibility(VISIBLE);
                mMinFreePeriodTextView.setVisibility(VISIBLE);
            }

            // A positive parent listing id hides the number and update rows and skips filling
            // them.
            if(house.getListingParentId() > 0){
                mNumberTextView.setVisibility(GONE);
                mUpdateTextView.setVisibility(GONE);
            }else{
                mNumberTextView.setVisibility(VISIBLE);
                mUpdateTextView.setVisibility(VISIBLE);
                // The number is the house id with the prefix YZ for project houses and DDZ
                // otherwise.
                if(house.getProjectId() > 0){
                    mNumberTextView.setSubTitle(RangeTextFormatter.prefix("YZ")
                            .append(String.valueOf(house.getId())).toString());
                }else{
                    mNumberTextView.setSubTitle(RangeTextFormatter.prefix("DDZ")
                            .append(String.valueOf(house.getId())).toString());
                }

                // The update time is shown only when getDisplayUpdated is positive. Otherwise the
                // row shows "-".
                if(house.getDisplayUpdated() > 0){
                    mUpdateTextView.setSubTitle(house.getUpdateTimeString());
                }else{
                    mUpdateTextView.setSubTitle("-");
                }
            }

            // Style, floor number, air conditioning, floor height and floor are set only when
            // non-empty. An empty value keeps the row's previous text.
            if(!TextUtils.isEmpty(house.getStyle())){
                mStyleTextView.setSubTitle(house.getStyle());
            }
            if(!TextUtils.isEmpty(house.getFloorNo())){
                mFloorNoTextView.setSubTitle(House.getFloorText(house.getFloorNo()));
            }
            if(!TextUtils.isEmpty(house.getOrientations())){
                mOrientationTextView.setSubTitle(house.getOrientations());
            }else{
                mOrientationTextView.setSubTitle("-");
            }

            // The management fee has four outcomes: empty gives "-", non-numeric gives the raw
            // text, positive gives the formatted number plus the unit text, and zero or less gives
            // "-" for project houses.
            if(!TextUtils.isEmpty(house.getManageFee())) {
                if (RegUtil.isNumeric(house.getManageFee())) {
                    // The fee is parsed with Double.valueOf only after RegUtil.isNumeric has
                    // passed.
                    if (Double.valueOf(house.getManageFee()).doubleValue() > 0) {
                        mManageFeeTextView.setSubTitle(StringUtil.getDigitText(Double.valueOf(house.getManageFee()).doubleValue(), 0) + house.getManageFeeUnitText());
                    } else {
                        if(house.getProjectId() > 0) {
                            mManageFeeTextView.setSubTitle("-");
                        }else{
                            // For a house without a project, a zero fee is still formatted with
                            // its unit rather than shown as "-".
                            mManageFeeTextView.setSubTitle(StringUtil.getDigitText(Double.valueOf(house.getManageFee()).doubleValue(), 0) + house.getManageFeeUnitText());
                        }
                    }
                } else {
                    mManageFeeTextView.setSubTitle(house.getManageFee());
                }
            }else{
                mManageFeeTextView.setSubTitle("-");
            }
            if(!TextUtils.isEmpty(house.getAirConditioning())) {
                if(RegUtil.isNumeric(house.getAirConditioning())) {
                    // A numeric value gets a per-square-metre monthly unit: "25" becomes "25
                    // 元/m²/月".
                    mAirConditionFeeTextView.setSubTitle(house.getAirConditioning() + " 元/m²/月");
                }else{
                    mAirConditionFeeTextView.setSubTitle(house.getAirConditioning());
                }
            }
            if(!TextUtils.isEmpty(house.getFloorHeight())){
                mFloorHeightTextView.setSubTitle(house.getFloorHeight());
            }
            if(!TextUtils.isEmpty(house.getFloor())){
                mFloorTextView.setSubTitle(String.valueOf(house.getFloor()));
            }
            // A numeric rate gets a percent sign, so "85" becomes "85%". Only the exact string "0"
            // shows "-". Non-numeric text is shown raw, and an empty rate leaves the view as it
            // was.
            if(!TextUtils.isEmpty(house.getPlotRate()) && RegUtil.isNumeric(house.getPlotRate())) {
                if(house.getPlotRate().equals("0")){
                    mRateTextView.setText("-");
                }else {
                    mRateTextView.setText(house.getPlotRate() + "%");
                }
            }else if(!TextUtils.isEmpty(house.getPlotRate())){
                mRateTextView.setText(house.getPlotRate());
            }
            // An empty minimum rent period reads as negotiable. Any other value is shown as given.
            if(TextUtils.isEmpty(house.getMinRentPeriod())) {
                mMinFreePeriodTextView.setSubTitle("面议");
            }else{
                mMinFreePeriodTextView.setSubTitle(house.getMinRentPeriod());
            }

            if(TextUtils.isEmpty(house.getFreePeriod())){
                mFreePeriodTextView.setSubTitle("面议");
            }else{
                // A numeric free period is shown in months: "3" becomes "3个月".
                if(RegUtil.isNumeric(house.getFreePeriod())){
                    mFreePeriodTextView.setSubTitle(house.getFreePeriod() + "个月");
                }else{
                    mFreePeriodTextView.setSubTitle(house.getFreePeriod());
                }
            }
        }

        // Parking rows change only for non-empty values, so empty ones keep their earlier text.
        if(listing != null){
            if(!TextUtils.isEmpty(listing.getParkingFee())){
                mParkingFeeTextView.setSubTitle(listing.getParkingFee());
            }
            if(!TextUtils.isEmpty(listing.getParkingInfo())){
                mParkingInfoTextView.setSubTitle(listing.getParkingInfo());
            }
        }
    }
}
