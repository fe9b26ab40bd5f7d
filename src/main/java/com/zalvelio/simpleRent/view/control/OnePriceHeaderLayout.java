/*
 * Clickable list header: the whole view is one tap target that logs the houseList_onePrice_click
 * statistic and opens OnePriceHouseListActivity. It keeps no state and its data hooks are empty,
 * so its content comes only from one_price_header_layout.
 */
package com.zalvelio.simpleRent.view.control;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.util.StatisticUtil;
import com.zalvelio.simpleRent.view.activity.house.OnePriceHouseListActivity;

public class OnePriceHeaderLayout extends BaseLinearLayout {


    public OnePriceHeaderLayout(Context context) {
        super(context);
    }

    public OnePriceHeaderLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public OnePriceHeaderLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public OnePriceHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int resourceName() {
        return R.layout.one_price_header_layout;
    }

    @Override
    public void initView(View view) {
        // The listener is set on this layout itself, not on a child, so a tap anywhere in the
        // header triggers it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticUtil.event(getContext(), "houseList_onePrice_click");
                Intent intent = new Intent(getContext(), OnePriceHouseListActivity.class);
                // activity_type 0 is handed to the list screen as given.
                intent.putExtra("activity_type", 0);
                getContext().startActivity(intent);
            }
        });
    }

    @Override
    public void initView(View view, AttributeSet attrs) {

    }

    @Override
    public void updateData(Object data) {

    }
}
