/*
 * Shows tags for places around a building in a grid and opens the map screen, either for the whole
 * listing from show_map or for a single tag. updateData records the listing in the base class,
 * gives its coordinates and tags to AroundTagAdapter, and also keeps a strong reference in
 * aListing for the show_map path. The tag path reads the weakly held copy through getData.
 * setOnClickListener is overridden so that an outside listener is stored and called after the
 * internal handling.
 */
package com.zalvelio.simpleRent.view.buildingdetail;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.zalvelio.core.datatrans.Data;
import com.zalvelio.core.datatrans.DataWrapper;
import com.zalvelio.core.util.CommonUtil;
import com.zalvelio.core.util.LogUtil;
import com.zalvelio.simpleRent.MapActivity;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.adapter.AroundTagAdapter;
import com.zalvelio.simpleRent.bean.AroundTag;
import com.zalvelio.simpleRent.bean.Listing;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

//周边的tag
public class BuildingSurroundTrafficLayout extends BuildingLayoutBase implements View.OnClickListener {
    private static final String TAG = BuildingSurroundTrafficLayout.class.getSimpleName();

    private BuildingAroundGirdLayout mGridLayout;
    private AroundTagAdapter adapter;
    /**
     * The outside listener, called after the switch for every click this view handles, whatever
     * the id.
     */
    private View.OnClickListener listener;
    /**
     * Strong reference used by the show_map click. Until a non-null listing arrives, the map
     * intent wraps null.
     */
    private Listing aListing;
    public BuildingSurroundTrafficLayout(Context context) {
        super(context);
        init();
    }

    public BuildingSurroundTrafficLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BuildingSurroundTrafficLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public BuildingSurroundTrafficLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    @Override
    public void onClick(View v) {
        // Only show_map has internal handling here, and the outside listener is forwarded the
        // click in every case.
        int id = v.getId();
        LogUtil.i(TAG, "click view: " + v);
        switch (id){
            case R.id.show_map:
                Context context = getContext();
                MobclickAgent.onEvent(getContext(), "listing_detail_location_section_click");
                if(context != null){
                    Intent intent = new Intent(context, MapActivity.class);
                    Data.setDataIntent(intent, new DataWrapper(aListing));
                    context.startActivity(intent);
                }
                break;
        }

        if(listener != null){
            listener.onClick(v);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        listener = l;
    }

    private void init(){
        // initView looks views up from this frame, so the inflated layout has to be added before
        // it runs.
        View traffic = CommonUtil.inflateView(getContext(), R.layout.building_surround_traffic_layout, this, false);
        addView(traffic);
        initView();
    }

    @Override
    public void updateData(final Listing aListing) {
        super.updateData(aListing);
        if(aListing != null){
            LogUtil.i("AroundTagAdapter", "updateData");
            // Coordinates and tags are both set before the single refresh.
            adapter.setLatLng(aListing.getLatLng());
            adapter.setAroundTags(aListing.getAroundTags());
            adapter.notifyDataSetChanged();
            // Saved for show_map clicks, which read this field rather than the weak reference.
            this.aListing = aListing;
        }
    }

    private void initView(){
        mGridLayout = (BuildingAroundGirdLayout) findViewById(R.id.around_grid);
        adapter = new AroundTagAdapter();
        mGridLayout.setAdapter(adapter);
        adapter.setListener(new AroundTagAdapter.AdapterItemListener(){
            @Override
            public void clickAtItemIndex(int index) {
                List<AroundTag> aroundTags = adapter.getList();
                Context context = getContext();
                if(com.calrerel.common.utils.ComUtils.isIndexOk(aroundTags, index)){
                    AroundTag aroundTag = aroundTags.get(index);
                    if(aroundTag != null && !com.calrerel.common.utils.ComUtils.isListEmpty(aroundTag.getPlaces())){
                        Listing listing = getData();
                        if(context != null && listing != null){
                            listing.getAroundTags();
                            Intent intent = new Intent(context, MapActivity.class);
                            // getData is read again here, so it goes through the weak reference
                            // rather than the listing that was null-checked just above.
                            Data.setDataIntent(intent, new DataWrapper(getData()));
                            intent.putExtra("listing_index", index);
                            context.startActivity(intent);
                        }
                    }
                }
            }
        });
        findViewById(R.id.show_map).setOnClickListener(this);
    }


}
