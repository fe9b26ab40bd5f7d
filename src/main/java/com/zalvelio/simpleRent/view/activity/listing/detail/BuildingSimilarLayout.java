/*
 * Shows a grid of related building listings under a title. Every constructor inflates
 * buildings_surround_layout into this frame. When inflation returns a view, it looks up the grid
 * and title and attaches a RelatedBuildingsAdapter with a click listener. updateData(List) fills
 * the adapter and hides the whole section when Valid.isListOk rejects the list. Tapping an item
 * opens BuildingDetailActivity for that Listing.
 */
package com.zalvelio.simpleRent.view.activity.listing.detail;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.zalvelio.control.WrapHeightGridView;
import com.zalvelio.core.datatrans.Data;
import com.zalvelio.core.datatrans.DataWrapper;
import com.zalvelio.core.util.CommonUtil;
import com.zalvelio.core.util.Valid;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.view.activity.listing.detail.adapter.RelatedBuildingsAdapter;

import java.util.List;

public class BuildingSimilarLayout extends BuildingLayoutBase {
    public static final String TAG = BuildingSimilarLayout.class.getSimpleName();
    public WrapHeightGridView mRelatedBuildings;
    public RelatedBuildingsAdapter mAdapter;
    /**
     * 标题
     */
    public TextView titleText;

    public BuildingSimilarLayout(Context context) {
        super(context);
        init();
    }

    public BuildingSimilarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BuildingSimilarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public BuildingSimilarLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void init() {
        View root = CommonUtil.inflateView(getContext(), R.layout.buildings_surround_layout, this, false);
        // initView, and with it the adapter setup, only runs when inflation produced a view.
        if (root != null) {
            this.addView(root);
            initView(root);
        }
    }

    public void initRecyclerView() {

        mAdapter = new RelatedBuildingsAdapter();
        mRelatedBuildings.setAdapter(mAdapter);
        // A tap on a position for which the adapter returns no Listing is ignored. Otherwise the
        // Listing is wrapped in a DataWrapper and attached to the intent through
        // Data.setDataIntent.
        mAdapter.setClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int postion) {
                Listing d = mAdapter.getItem(postion);
                if (d == null) return;
                Context ctx = getContext();
                if (ctx != null) {
                    Intent intent = new Intent(ctx, BuildingDetailActivity.class);
                    Data.setDataIntent(intent, new DataWrapper<Listing>(d));
                    ctx.startActivity(intent);
                }
            }
        });
    }

    /**
     * Left empty, so a single Listing neither changes the section nor replaces the base class's
     * weak reference; content only comes from updateData(List).
     */
    @Override
    public void updateData(Listing data) {

    }

    public void initView(View view) {
        mRelatedBuildings = view.findViewById(R.id.related_building);
        titleText = view.findViewById(R.id.title);
        initRecyclerView();
    }

    /**
     * Relies on initView having run, since it uses the adapter created there; the section's
     * visibility follows the list check before the adapter is refreshed.
     */
    public void updateData(List<Listing> list) {
        setVisibility(Valid.isListOk(list) ? View.VISIBLE : View.GONE);
        mAdapter.setList(list);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Callback type for the adapter's click listener; it receives the tapped position.
     */
    public interface OnItemClickListener {
        void onItemClick(int postion);
    }
}
