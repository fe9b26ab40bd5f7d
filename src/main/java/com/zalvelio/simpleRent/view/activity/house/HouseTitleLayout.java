/*
 * Fills a house detail header from a House: a title line, coloured tag chips, a line naming the
 * person responsible, a three-column stats row, and either a fixed-price panel or a low-price
 * banner. initView caches the child views and wires the click handlers. updateData then writes
 * into those views, so initView has to run first or the fields are still null. Tapping the
 * low-price banner puts the current house into ParamTransfer under "house" and opens
 * PriceHistoryActivity, so updateData should have stored a house before that tap can happen.
 */
package com.zalvelio.simpleRent.view.activity.house;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import co.lujun.androidtagview.TagContainerLayout;

import com.zalvelio.control.DialogHelper;
import com.zalvelio.core.util.RegUtil;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.House;
import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.util.ParamTransfer;
import com.zalvelio.simpleRent.util.StringUtil;
import com.zalvelio.simpleRent.view.activity.history.PriceHistoryActivity;
import com.zalvelio.simpleRent.view.control.BaseLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class HouseTitleLayout extends BaseLinearLayout implements View.OnClickListener {
    /**
     * Last house passed to updateData; it stays null until then and is what onClick hands on.
     */
    public House mHouse;
    public TextView mTitleTextView;
    public TextView mOwnerTextView;
    public LinearLayout onePriceLayout;
    public TextView onePriceTextView;
    public TextView onePriceTotalTextView;
    public TagContainerLayout mTagLayout;
    public TextView mOneTitleTextView;
    public TextView mOneSubTitleTextView;
    public TextView mTwoTitleTextView;
    public TextView mTwoSubTitleTextView;
    public TextView mThreeTitleTextView;
    public TextView mThreeSubTitleTextView;
    public LinearLayout mLowPriceLayout;
    public TextView originalPriceTextview;//单价
    public TextView originalTotalTextview;//总价
    public TextView proprietorTextView;
    public TextView providerTextView;
    public TextView endTimeTextView;

    public HouseTitleLayout(Context context) {
        super(context);
    }

    public HouseTitleLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HouseTitleLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HouseTitleLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int resourceName() {
        // Every id looked up in initView belongs to this layout resource.
        return R.layout.house_title_layout;
    }

    @Override
    public void initView(View rootView, AttributeSet attrs) {

    }

    @Override
    public void initView(View rootView) {
        mTitleTextView = (TextView) rootView.findViewById(R.id.building_name);
        mOwnerTextView = (TextView) rootView.findViewById(R.id.owner_textView);
        mTagLayout = (TagContainerLayout) rootView.findViewById(R.id.tag_layout);
        mOneTitleTextView = (TextView) rootView.findViewById(R.id.title1_textView);
        mOneSubTitleTextView = (TextView) rootView.findViewById(R.id.subtitle1_textView);
        mTwoTitleTextView = (TextView) rootView.findViewById(R.id.title2_textView);
        mTwoSubTitleTextView = (TextView) rootView.findViewById(R.id.subtitle2_textView);
        mThreeTitleTextView = (TextView) rootView.findViewById(R.id.title3_textView);
        mThreeSubTitleTextView = (TextView) rootView.findViewById(R.id.subtitle3_textView);
        mLowPriceLayout = (LinearLayout) rootView.findViewById(R.id.low_price_layout);
        mLowPriceLayout.setOnClickListener(this);
        onePriceLayout =  rootView.findViewById(R.id.one_price_layout);
        onePriceTextView = rootView.findViewById(R.id.one_price_textview);
        onePriceTotalTextView = rootView.findViewById(R.id.one_price_total_textview);
        originalTotalTextview = rootView.findViewById(R.id.original_total_textview);
        // The strike-through flag is OR-ed into the existing paint flags so any flags already set
        // are kept; the original prices appear crossed out beside the fixed price.
        originalTotalTextview.setPaintFlags(originalTotalTextview.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        originalPriceTextview = rootView.findViewById(R.id.original_price_textview);
        originalPriceTextview.setPaintFlags(originalPriceTextview.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        providerTextView = rootView.findViewById(R.id.provider_textView);
        proprietorTextView = rootView.findViewById(R.id.proprietor_textView);
        endTimeTextView = rootView.findViewById(R.id.endTime_textView);
        // The annotation row only opens a fixed explanatory dialog about the fixed price, with a
        // single acknowledge button and no listener.
        rootView.findViewById(R.id.annotation_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.showDialog(getContext(), "一口价说明", "示例平台联合各大知名业主方推出一口价房源功能，一口价由业主方招商人员设置，为节省交易双方时间，一口价即为成交价，您只需确认房源是否满意，即可签约。",
                                                "我知道了", null);
            }
        });
    }

    /**
     * A null house returns at once and leaves whatever the views showed before; otherwise every
     * section below is rewritten from the new house.
     */
    public void updateData(House house, Listing listing) {
        if (house == null) {
            return;
        }
        mHouse = house;
        // 一口价栏
        if (mHouse.isOnePriceHouse()) {
            onePriceLayout.setVisibility(VISIBLE);
            mLowPriceLayout.setVisibility(GONE);
            proprietorTextView.setText(mHouse.getProprietorName());
            providerTextView.setText(mHouse.getYizhaoUserName());
            endTimeTextView.setText(mHouse.getOnePriceEndTimeText());
            onePriceTextView.setText(mHouse.getFormatPriceTextWhite());
            onePriceTotalTextView.setText(mHouse.getFormatTotalPriceTextWhite());
            originalPriceTextview.setText(mHouse.getOriginalUnitPriceText());
            originalTotalTextview.setText(mHouse.getOriginalTotalPriceText());
        } else {
            onePriceLayout.setVisibility(GONE);
            // 显示低价信息
            if(mHouse.getIsBottomPrice() > 0) {
                mLowPriceLayout.setVisibility(VISIBLE);
            }
            else {
                mLowPriceLayout.setVisibility(GONE);
            }
        }
        // For example, area text "120" and building name "Tower A" give "120m² · <floor text> ·
        // Tower A".
        String title = mHouse.getAreaText()
                + "m² · " + House.getFloorText(mHouse.getFloorNo())
                + " · " + mHouse.getBuildingName();
        mTitleTextView.setText(title);

        // Old chips are cleared first so a rebind does not pile onto them; when getTags returns
        // null the container stays empty.
        mTagLayout.removeAllTags();
        List<House.Tag> tags = mHouse.getTags();
        if (tags != null) {
            List<String> tagList = new ArrayList<>();
            List<int[]> tagColorList = new ArrayList<>();
            int[] color;
            for (House.Tag tag : tags) {
                // Tags whose index is zero or negative are left out, and their colours are skipped
                // too, so the name and colour lists stay the same length and order.
                if (tag.getIndex() > 0) {
                    tagList.add(tag.getName());
                    // Each colour entry holds four ints: slots 0 and 3 both take the tag's colour
                    // resource, slot 1 is 0, and slot 2 is the text colour.
                    color = new int[]{getResources().getColor(tag.getColor()), 0,
                                        getResources().getColor(tag.getTextColor()),
                                        getResources().getColor(tag.getColor())};
                    tagColorList.add(color);
                }
            }
            mTagLayout.setTags(tagList, tagColorList);
        }
        // 员工信息
        if (!TextUtils.isEmpty(mHouse.getUidCurrentName())) {
            mOwnerTextView.setText("房源负责人：" + mHouse.getUidCurrentName());
            mOwnerTextView.setVisibility(VISIBLE);
        }
        else {
            mOwnerTextView.setVisibility(GONE);
        }


        // The second column's title is always the total price; only its subtitle depends on the
        // branch below.
        mTwoTitleTextView.setText(mHouse.getTotalPriceSpannableString2());
        // A positive parent listing id selects the type / price / area-or-decoration layout;
        // otherwise the columns show area / unit price / decoration.
        if (mHouse.getListingParentId() > 0) {
            mOneTitleTextView.setText(mHouse.getRentTypeText());
            mOneTitleTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            mOneSubTitleTextView.setText("类型");
            // The subtitle is chosen in priority order: seat rentals get a fixed text, then a
            // numeric seat count gives a per-seat monthly price, else the unit price. A numeric
            // count of zero or less sets nothing and keeps the previous text.
            if(mHouse.isSeat()){
                mTwoSubTitleTextView.setText("1个工位起租");
            } else if (RegUtil.isNumeric(mHouse.getPNumFrom())) {
                int pNum = Integer.parseInt(mHouse.getPNumFrom());
                if(pNum > 0) {
                    // Example: total amount 30000 with PNumFrom "10" gives 3000 formatted with no
                    // decimals, followed by "元/工位/月".
                    mTwoSubTitleTextView.setText(StringUtil.getDigitText(mHouse.getTotalAmount() / pNum, 0)+ "元/工位/月");
                }
            } else {
                mTwoSubTitleTextView.setText(mHouse.getUnitPriceText());
            }
            // Rent type 1 shows the decoration, or "-" when it is empty, with a fixed move-in
            // subtitle.
            if (mHouse.getRentType() == 1) {
                if(TextUtils.isEmpty(mHouse.getDecorationText())){
                    mThreeTitleTextView.setText("-");
                }else{
                    mThreeTitleTextView.setText(mHouse.getDecorationText());
                }
                mThreeTitleTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                // Fake bold is set on the paint as well as the bold typeface.
                mThreeTitleTextView.getPaint().setFakeBoldText(true);
                mThreeSubTitleTextView.setText("拎包入驻");
            }
            else {
                mThreeTitleTextView.setText(mHouse.getAreaSpannableString2());
                mThreeSubTitleTextView.setText(mHouse.getPunmText());
            }
            // A positive project id replaces the "类型" subtitle with the seat estimate; here a zero
            // count prints as "约0个工位", e.g. 8 gives "约8个工位".
            if(mHouse.getProjectId() > 0)
                mOneSubTitleTextView.setText(String.format("约%d个工位", mHouse.getSuitable()));
        } else {
            // The third column is always bolded in this branch because it always carries
            // decoration text.
            mThreeTitleTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            mThreeTitleTextView.getPaint().setFakeBoldText(true);

            mOneTitleTextView.setText(mHouse.getAreaSpannableString2());
            mOneSubTitleTextView.setText(mHouse.getPunmText());
            mTwoSubTitleTextView.setText(String.format("单价 %s", mHouse.getUnitPriceText()));

            if (TextUtils.isEmpty(mHouse.getDecorationText())) {
                mThreeTitleTextView.setText("-");
            } else {
                mThreeTitleTextView.setText(mHouse.getDecorationText());
            }
            mThreeSubTitleTextView.setText("装修");
            if (mHouse.getProjectId() > 0) {
                // A seat count of zero or less shows a dash instead of a number.
                if (mHouse.getSuitable() > 0)
                    mOneSubTitleTextView.setText(String.format("约%d个工位", mHouse.getSuitable()));
                else
                    mOneSubTitleTextView.setText("约 - 个工位");
            }
         }
    }


    @Override
    public void onClick(View v) {
        // mLowPriceLayout is the only view registered with this listener, so the clicked view is
        // not checked. The house is passed through the shared ParamTransfer map, not as an intent
        // extra.
        Context context = getContext();
        if (context != null) {
            ParamTransfer.sharedInstance().put("house", mHouse);
            Intent intent = new Intent(context, PriceHistoryActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * Binding through a generic object does nothing; data arrives only through updateData(House,
     * Listing).
     */
    @Override
    public void updateData(Object data) {

    }
}
