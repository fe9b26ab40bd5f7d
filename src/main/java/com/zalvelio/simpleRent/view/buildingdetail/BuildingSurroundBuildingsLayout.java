/*
 * Shows buildings similar to a listing in a grid and opens the detail screen for the one tapped.
 * init inflates the layout and wires a RelatedBuildingsAdapter into the grid. updateData(Listing)
 * takes the listing's similar list and hands it to updateData(List), which sets visibility and
 * refreshes the adapter. The Listing override does not call super, so this section never records
 * the listing in the base class.
 */
package com.zalvelio.simpleRent.view.buildingdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.zalvelio.core.util.CommonUtil;
import com.zalvelio.core.util.Valid;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.view.buildingdetail.adapter.RelatedBuildingsAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/*周边楼盘信息*/
public class BuildingSurroundBuildingsLayout extends BuildingLayoutBase{
    private static final String TAG = BuildingSurroundBuildingsLayout.class.getSimpleName();
    protected BuildingAroundGirdLayout mRelatedBuildings;
    protected RelatedBuildingsAdapter mAdapter;
    protected TextView titleText;

    public BuildingSurroundBuildingsLayout(Context context) {
        super(context);
        init();
    }

    public BuildingSurroundBuildingsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BuildingSurroundBuildingsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public BuildingSurroundBuildingsLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    protected void init(){
        // A null inflation skips initView, which leaves mAdapter and the grid null.
        View room = CommonUtil.inflateView(getContext(), R.layout.surround_buildings_layout, this, false);
        if(room != null){
            addView(room);
            initView(room);
        }
    }

    protected void initView(View root){
        mRelatedBuildings = (BuildingAroundGirdLayout) root.findViewById(R.id.related_building);
        titleText = (TextView) root.findViewById(R.id.title);
        initRecyclerView();
    }

    protected void initRecyclerView(){
        mAdapter = new RelatedBuildingsAdapter();
        mRelatedBuildings.setAdapter(mAdapter);
        // Resolves the tapped position through the adapter. A null item is ignored, and the
        // analytics event is logged before navigating.
        mAdapter.setClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Listing listing = mAdapter.getItem(position);
                if(listing != null){
                    MobclickAgent.onEvent(getContext(), "surrounding_listing_click");
                    //跳转楼盘详情
                    BuildingDetailControl.startBuildingDetailActivity(getContext(), listing);
                }
            }
        });
    }
    @Override
    public void updateData(Listing listing) {
        // A null listing leaves the current grid and visibility unchanged.
        if(listing != null) {
            List<Listing> similarList = listing.getSimilarListing();
            updateData(similarList);
        }
    }

    public void updateData(List<Listing> similarBuildings){
        // The section is hidden whenever Valid.isListOk rejects the list, but the adapter still
        // receives that list and is refreshed.
        int vis = Valid.isListOk(similarBuildings) ? View.VISIBLE : View.GONE;
        setVisibility(vis);
        mAdapter.setList(similarBuildings);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Callback the adapter's click listener implements, carrying the adapter position that was
     * tapped.
     */
    public interface OnItemClickListener{
        void onItemClick(int position);
    }
}
