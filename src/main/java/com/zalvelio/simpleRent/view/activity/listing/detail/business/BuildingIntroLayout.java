/*
 * Shows a listing's description entries in a HeightGridLayout, two entries per row. The
 * BaseLinearLayout base uses resourceName to pick building_intro_grid, and initView(View) finds
 * the grid in it. updateData pairs the entries into Entry rows and hands them to an IntroAdapter,
 * which is created on the first call and reused afterwards.
 */
package com.zalvelio.simpleRent.view.activity.listing.detail.business;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

import androidx.annotation.Nullable;

import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.DescriptionEntry;
import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.view.control.BaseLinearLayout;
import com.zalvelio.simpleRent.view.control.HeightGridLayout;

import java.util.ArrayList;
import java.util.List;

public class BuildingIntroLayout extends BaseLinearLayout {
    public HeightGridLayout mBuildingGridLayout;
    public IntroAdapter mIntroAdapter;

    public BuildingIntroLayout(Context context) {
        super(context);
    }

    public BuildingIntroLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BuildingIntroLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BuildingIntroLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int resourceName() {
        return R.layout.building_intro_grid;
    }

    @Override
    public void initView(View rootView) {
        mBuildingGridLayout = (HeightGridLayout)rootView.findViewById(R.id.build_grid_view);
    }

    @Override
    public void initView(View rootView, AttributeSet attrs) {

    }

    @Override
    public void updateData(Object data) {
        // Null data is ignored, and the grid keeps whatever it showed before.
        if (data == null)
            return;
        // The data must be a Listing; any other type throws ClassCastException.
        Listing  mListing = (Listing)data;
        List<DescriptionEntry> descriptionEntryList = mListing.getDescriptionEntries();
        List<Entry> entries=new ArrayList<Entry>();
        // A null entry list leaves entries empty, so the grid is cleared.
        if (descriptionEntryList!=null)
        {
            // pair the entries two per row: left and right
            for (int i=0;i<descriptionEntryList.size();)
            {
                Entry entry=new Entry();
                entry.left=descriptionEntryList.get(i++);
                // For an odd count the last row has only a left entry. With 5 entries the rows are
                // (0,1), (2,3) and (4,none), and the break ends the loop.
                if ((i)>=descriptionEntryList.size())
                {
                    entries.add(entry);
                    break;
                }
                entry.right=descriptionEntryList.get(i++);
                entries.add(entry);
            }
        }
        // The adapter is attached lazily because the grid only exists after initView; later calls
        // only replace its list.
        if (mIntroAdapter==null)
        {
            mIntroAdapter=new IntroAdapter(getContext());
            mBuildingGridLayout.setAdapter(mIntroAdapter);
        }
        mIntroAdapter.setList(entries);
        mIntroAdapter.notifyDataSetChanged();
    }

    private void setDynamicHeight(GridView gridView) {
        ListAdapter gridViewAdapter = gridView.getAdapter();
        if (gridViewAdapter == null) {
            return;
        }

        int totalHeight = 0;
        int items = gridViewAdapter.getCount();

        int verticalSpacing=gridView.getVerticalSpacing();

        for (int i = 0; i < items; i ++)
        {
            View temp = gridViewAdapter.getView(i, null, gridView);
            temp.measure(0, 0);
            int height=temp.getMeasuredHeight();
            String.format("%d-%d", i,height);
            totalHeight += (height+verticalSpacing);
        }

        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = totalHeight;
        gridView.setLayoutParams(params);
    }



    /**
     * One grid row. right is null when the entry count is odd, and IntroAdapter shows a null side
     * as blank text.
     */
    public static class Entry
    {
        public DescriptionEntry left;
        public DescriptionEntry right;
    }
}
