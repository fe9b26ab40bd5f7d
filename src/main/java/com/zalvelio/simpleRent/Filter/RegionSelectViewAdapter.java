/*
 * Drives a two-level region picker: a left list of top-level regions and a right list of the
 * chosen region's sub-regions, each with a "不限" row at position 0, so row n maps to list element n
 * - 1. Both inner adapters read the shared mLeftSelectedIndex and mRightSelectedIndex, and changes
 * to either index are followed by notifyDataSetChanged so the highlighted rows follow. Clicks
 * arrive through onItemClick, which updates the indices, shows or hides the right ListView and
 * reports the chosen name through mInterface. setRightList, setparent and mInterface must be set
 * before the first click, because onItemClick uses all three.
 */
package com.zalvelio.simpleRent.Filter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calrerel.common.utils.ComUtils;
import com.zalvelio.simpleRent.engine.ConfigEngine;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.Region;

import java.util.ArrayList;
import java.util.List;

public class RegionSelectViewAdapter implements AdapterView.OnItemClickListener {

    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Top-level regions from ConfigEngine; reloadData replaces the whole list rather than editing
     * it, and position i is shown as left row i + 1.
     */
    private List<Region> mFirstLevelList;

    public LeftAdapter mLeftAdapter;
    public RightAdapter mRightAdapter;

    /**
     * Left row index: 0 is the 不限 row, and n (n >= 1) is mFirstLevelList.get(n - 1).
     */
    private int mLeftSelectedIndex;
    /**
     * Right row index, offset the same way against the selected region's sub-regions; a left click
     * resets it to 0.
     */
    private int mRightSelectedIndex;

    public RegionSelectViewAdapter(LayoutInflater inflater, Context context) {
        mInflater = inflater;
        mContext = context;
        mFirstLevelList = ConfigEngine.shareInstance().assembleRegion();

        mLeftAdapter = new LeftAdapter();
        mRightAdapter = new RightAdapter();
    }

    /**
     * Resets both selections before refreshing the list, then picks the left row through
     * setLeftSelectedRegionID(0), which looks up id 0 and adds one to its position.
     */
    public void reloadData() {
        mLeftSelectedIndex = 0;
        mRightSelectedIndex = 0;
        mFirstLevelList = ConfigEngine.shareInstance().assembleRegion();
        mLeftAdapter.notifyDataSetChanged();
        mRightAdapter.notifyDataSetChanged();
        setLeftSelectedRegionID(0);
    }

    /**
     * Builds the label from the two indices: 不限 for left row 0, the top-level name alone for right
     * row 0, and otherwise both names joined, so left row 2 and right row 1 give
     * mFirstLevelList.get(1) and rightList().get(0) as "name-name".
     */
    public String getRegionText() {
        String text = "不限";
        if (mLeftSelectedIndex == 0) {
            text = "不限";
        } else if (mRightSelectedIndex == 0) {
            text = mFirstLevelList.get(mLeftSelectedIndex - 1).getName();
        } else {
            Region region1 = mFirstLevelList.get(mLeftSelectedIndex - 1);
            Region region2 = rightList().get(mRightSelectedIndex - 1);
            text = String.format("%s-%s", region1.getName(), region2.getName());
        }
        return text;
    }

    /**
     * Sub-regions of the selected left region, or a new empty list while the left row is 不限;
     * RightAdapter, getRegionText and getSelectedRegionCode read the right side through here.
     */
    private List<Region> rightList() {
        List<Region> regionList;
        if (mLeftSelectedIndex == 0) {
            regionList = new ArrayList<>();
        } else {
            regionList = mFirstLevelList.get(mLeftSelectedIndex - 1).getSubRegions();
        }
        return regionList;
    }

    // Position of the region with the given id, or 0 if it is not in the list
    private int indexAtList(List<Region> regionList, int regionID) {
        int index;
        int i = 0;
        // Linear scan where the first match wins when ids repeat, and a missing id returns the
        // same 0 as a match at the front.
        for (Region region : regionList) {
            if (region.getId() == regionID) {
                return i;
            }
            i++;
        }
        index = 0;
        return index;
    }

    public void setLeftSelectedIndex(int index) {
        mLeftSelectedIndex = index;
        mLeftAdapter.notifyDataSetChanged();
    }

    public void setRightSelectedIndex(int index) {
        mRightSelectedIndex = index;
        mRightAdapter.notifyDataSetChanged();
    }

    public void setLeftSelectedRegionID(int regionID) {
        // List position p becomes row p + 1 because row 0 is the 不限 row, so with 5 top-level
        // regions the row ends between 1 and 5.
        int index = indexAtList(mFirstLevelList, regionID);
        setLeftSelectedIndex(index + 1);
    }

    /**
     * Like setLeftSelectedRegionID, this adds one to the list position for the "不限" row.
     */
    public void setLeftSelectedRegion(int regionID) {
        int index = indexAtList(mFirstLevelList, regionID);
        setLeftSelectedIndex(index + 1);
    }

    private Region getLeftRegion() {
        // Only valid while mLeftSelectedIndex >= 1; at 0 the get(-1) throws
        // IndexOutOfBoundsException.
        return mFirstLevelList.get(mLeftSelectedIndex - 1);
    }

    public void setRightSelectedRegionID(int regionID) {
        // Id 0 selects the right 不限 row and leaves the left selection alone.
        if (regionID == 0) {
            setRightSelectedIndex(0);
        } else {
            // Needs a left row of 1 or more; the region is found again by its id, its sub-regions
            // are searched, and the result is shifted by one for the 不限 row.
            Region region = getLeftRegion();
            int leftIndex = indexAtList(mFirstLevelList, region.getId());
            region = mFirstLevelList.get(leftIndex);
            int rightIndex = indexAtList(region.getSubRegions(), regionID);
            setRightSelectedIndex(rightIndex + 1);
        }
    }

    public ListView rightListView;

    public void setRightList(ListView listView) {
        rightListView = listView;
    }

    private RegionSelectView parentView;

    public void setparent(RegionSelectView view) {
        parentView = view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Runs before any index changes, for clicks in either list.
        parentView.reloadMetroData();
        // Both ListViews share this listener, so the view id tells them apart, and any id other
        // than leftListView is handled as the right list.
        if (parent.getId() == R.id.leftListView) {
            mLeftSelectedIndex = position;
            // A new top-level choice voids the old sub-region choice, so the right list goes back
            // to its 不限 row.
            mRightSelectedIndex = 0;
            mLeftAdapter.notifyDataSetChanged();
            mRightAdapter.notifyDataSetChanged();
            if (mLeftSelectedIndex == 0) {
                rightListView.setVisibility(View.GONE);
                selectNone();
            } else {
                // last is false here because a sub-region can still be picked, while the 不限
                // branches and the right-list picks report true.
                selectLeftRegion(false);
                rightListView.setVisibility(View.VISIBLE);
            }
        } else {
            mRightSelectedIndex = position;
            mRightAdapter.notifyDataSetChanged();
            if (mRightSelectedIndex == 0) {
                // Choosing 不限 on the right hides the list and reports the top-level region as the
                // final choice.
                rightListView.setVisibility(View.GONE);
                selectLeftRegion(true);
            } else {
                selectRightRegion();
            }
        }
    }

    /**
     * i1 and i2 only choose the branch, and the reported names come from the stored indices, so
     * those must be set first.
     */
    public void loadRegion(int i1, int i2)
    {
        if (i1 == 0)
            selectNone();
        else if (i2 == 0)
            selectLeftRegion(true);
        else
            selectRightRegion();
    }

    private void selectNone() {
        mInterface.selectControlDidSelect("位置", true);
    }

    private void selectLeftRegion(boolean last) {
        // With an empty top-level list nothing is reported.
        if (!ComUtils.isListEmpty(mFirstLevelList)) {
            Region region = mFirstLevelList.get(mLeftSelectedIndex - 1);
            mInterface.selectControlDidSelect(region.name, last);
        }
    }

    private void selectRightRegion() {
        Region region = rightList().get(mRightSelectedIndex - 1);
        mInterface.selectControlDidSelect(region.name, true);
    }

    /**
     * Receives the chosen label and whether the choice is final; onItemClick and loadRegion both
     * call it.
     */
    public FilterSelectInterface mInterface;

    class LeftAdapter extends BaseAdapter {

        private LeftAdapter() {
        }

        @Override
        public int getCount() {
            // One extra row for 不限, so 4 regions give 5 rows.
            return mFirstLevelList.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as given, and its text and colour are reset on every call
            // so it keeps no state from its earlier position.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.filter_left_item, null);
            }
            final TextView titleTextView = (TextView) convertView.findViewById(R.id.titleTextView);
            if (position == 0) {
                titleTextView.setText("不限");
            } else {
                titleTextView.setText(mFirstLevelList.get(position - 1).name);
            }
            if (mLeftSelectedIndex == position) {
                titleTextView.setTextColor(mContext.getResources().getColor(R.color.water_blue));
            } else {
                titleTextView.setTextColor(mContext.getResources().getColor(R.color.black));
            }

            return convertView;
        }
    }

    class RightAdapter extends BaseAdapter {

        private RightAdapter() {
        }

        @Override
        public int getCount() {
            // No rows at all while the left row is 不限 or the region has no sub-regions, so a lone
            // 不限 row never shows; 3 sub-regions give 4 rows.
            if (mLeftSelectedIndex == 0 || ComUtils.isListEmpty(rightList())) {
                return 0;
            }
            return rightList().size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.filter_left_item, null);
            }

            final TextView titleTextView = (TextView) convertView.findViewById(R.id.titleTextView);
            if (position == 0) {
                titleTextView.setText("不限");
            } else {
                titleTextView.setText(rightList().get(position - 1).name);
            }
            convertView.findViewById(R.id.bottomLine);

            if (mRightSelectedIndex == position) {
                titleTextView.setTextColor(mContext.getResources().getColor(R.color.water_blue));
            } else {
                titleTextView.setTextColor(mContext.getResources().getColor(R.color.black));
            }

            return convertView;
        }
    }

    /**
     * Returns the id of the deepest chosen level as a string: null for 不限, the top-level id when
     * the right row is 0, else the sub-region id, e.g. left row 1 and right row 2 give
     * rightList().get(1).id; if a lookup throws, the trace is printed and null is returned.
     */
    public String getSelectedRegionCode() {
        String code = null;
        try {
            if (mLeftSelectedIndex == 0) {
                code = null;
            } else {
                if (mRightSelectedIndex == 0) {
                    code = Integer.toString(mFirstLevelList.get(mLeftSelectedIndex - 1).id);
                } else {
                    code = Integer.toString(rightList().get(mRightSelectedIndex - 1).id);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return code;
    }
}
