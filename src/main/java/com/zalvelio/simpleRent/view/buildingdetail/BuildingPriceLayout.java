/*
 * Inflates building_price_layout into this frame at construction and passes the root to initView,
 * which sets nothing up. Data handling is inherited unchanged, so updateData only records the
 * listing weakly.
 */
package com.zalvelio.simpleRent.view.buildingdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zalvelio.core.util.CommonUtil;
import com.zalvelio.simpleRent.R;

public class BuildingPriceLayout extends BuildingLayoutBase{

    public BuildingPriceLayout(Context context) {
        super(context);
        init();
    }

    public BuildingPriceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BuildingPriceLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public BuildingPriceLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    protected void init(){
        // Inflated without attaching, then added explicitly. A null inflation leaves the frame
        // empty and skips initView.
        View view = CommonUtil.inflateView(getContext(), R.layout.building_price_layout, this, false);
        if(view != null){
            addView(view);
            initView(view);
        }
    }

    private void initView(View room){

    }
}
