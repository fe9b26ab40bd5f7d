/*
 * Drives a two-level region picker. LeftAdapter lists the first-level regions built from the
 * config, and RightAdapter lists the sub-regions of the left row at mLeftSelectedIndex. One
 * OnItemClickListener serves both lists and tells them apart by the left list's view id. It
 * updates the two shared indices, refreshes the adapters and reports the picked region through
 * RegionAdapterInterface. getSelectedRegionCode turns the current pair of indices into a code
 * string.
 */
package com.zalvelio.simpleRent.tab.service;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvelio.simpleRent.engine.ConfigEngine;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.Region;

import java.util.ArrayList;
import java.util.List;

public class RegionAdapter implements AdapterView.OnItemClickListener {
    /**
     * 功能： 区域选择器 左右两级列表
     */

    private LayoutInflater mInflater ;

    public LeftAdapter mLeftAdapter ;
    public RightAdapter mRightAdapter ;
    /**
     * Must be assigned before any row click, since both select paths call it without a null check.
     */
    public RegionAdapterInterface mInterface ;

    private Context mContext;
    private List<Region> mFirstLevelList ;
    private int mLeftSelectedIndex ;        // 左列表选中下标 整个Popup只有两列表
    private int mRightSelectedIndex ;        // 右列表选中下标 整个Popup只有两列表

    /**
     * Loads the first-level list lazily when it is null. After construction it holds the
     * constructor's list, which is empty rather than null when the config yields none.
     */
    public List<Region> getmFirstLevelList() {
        if(mFirstLevelList==null){
            mFirstLevelList = ConfigEngine.shareInstance().assembleRegion();
        }
        return mFirstLevelList;
    }

    public int getmLeftSelectedIndex() {
        return mLeftSelectedIndex;
    }

    /**
     * The setters only store the index. The lists redraw with it only after the caller notifies
     * the adapters.
     */
    public void setmLeftSelectedIndex(int mLeftSelectedIndex) {
        this.mLeftSelectedIndex = mLeftSelectedIndex;
    }

    public int getmRightSelectedIndex() {
        return mRightSelectedIndex;
    }

    public void setmRightSelectedIndex(int mRightSelectedIndex) {
        this.mRightSelectedIndex = mRightSelectedIndex;
    }

    /**
     * Shows first-level regions. getItem and getItemId return placeholders, so row data is always
     * read from mFirstLevelList by position.
     */
    public class LeftAdapter extends BaseAdapter {

        private LeftAdapter() {
        }

        @Override
        public int getCount() {
            return mFirstLevelList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Both color branches are set on every call, because a recycled row may still carry
            // the highlight from its earlier position.
            if(view == null){
                view = mInflater.inflate(R.layout.filter_left_item , null);
            }
            TextView titleView = (TextView)view.findViewById(R.id.titleTextView);
            Region firstLevel = mFirstLevelList.get(i);
            titleView.setText(firstLevel.name);
            if(mLeftSelectedIndex == i) {
                titleView.setTextColor(mContext.getResources().getColor(R.color.water_blue));
                view.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            }
            else {
                titleView.setTextColor(mContext.getResources().getColor(R.color.black));
                view.setBackgroundColor(mContext.getResources().getColor(R.color.fp_view_bg));
            }
            return view;
        }
    }

    /**
     * Reuses LeftAdapter's item and id methods but counts and draws from rightList(). That list is
     * recomputed on every call, so it follows the current left selection.
     */
    public class RightAdapter extends LeftAdapter{

        private RightAdapter() {
            super();
        }

        @Override
        public int getCount() {
            return rightList().size();
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if(view == null){
                view = mInflater.inflate(R.layout.filter_item , null);
            }
            TextView titleView = (TextView)view.findViewById(R.id.titleTextView);
            Region region = rightList().get(i);
            titleView.setText(region.name);
            View bottomLine = view.findViewById(R.id.bottomLine);
            // The selected row gets water_blue text and underline; the other rows get black text
            // and a faint line.
            if(mRightSelectedIndex == i) {
                titleView.setTextColor(mContext.getResources().getColor(R.color.water_blue));
                bottomLine.setBackgroundColor(mContext.getResources().getColor(R.color.water_blue));
            }else {
                titleView.setTextColor(mContext.getResources().getColor(R.color.black));
                bottomLine.setBackgroundColor(mContext.getResources().getColor(R.color.black_transparent_20));
            }

            return view;
        }
    }

    /**
     * The inner adapters have private constructors, so only code inside this class can create
     * them; this constructor makes one of each.
     */
    public RegionAdapter(LayoutInflater inflater , Context context) {
        this.mInflater = inflater;
        this.mContext = context;
        if(mFirstLevelList==null){
            mFirstLevelList = ConfigEngine.shareInstance().assembleRegion();
        }
        if(mFirstLevelList ==null){
            mFirstLevelList = new ArrayList<>();
        }
        mLeftAdapter = new LeftAdapter();
        mRightAdapter  = new RightAdapter();
    }

    /**
     * Precondition: when the first-level list is not empty, mLeftSelectedIndex must lie within it.
     */
    private List<Region> rightList() {
        List<Region> list = new ArrayList<Region>();
        if(mFirstLevelList != null && !mFirstLevelList.isEmpty()) {
            list = mFirstLevelList.get(mLeftSelectedIndex).getSubRegions();
        }
        return list;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (adapterView.getId() == R.id.leftListView) {
            // For example, tapping left row 2 sets left to 2 and right to 0, redraws both lists so
            // the right one shows row 2's sub-regions, and reports row 2 with false. Any list
            // whose id is not leftListView is treated as the right list.
            mLeftSelectedIndex = position ;
            mRightSelectedIndex = 0;
            mLeftAdapter.notifyDataSetChanged();
            mRightAdapter.notifyDataSetChanged();
            selectLeftRegion(false);
        } else {
            mRightSelectedIndex = position ;
            mRightAdapter.notifyDataSetChanged();
            selectRightRegion();
        }

    }

    /**
     * 功能： 回调左列表选中的区域
     */
    private void selectLeftRegion(boolean autoSelect){
        Region firstRegion = mFirstLevelList.get(mLeftSelectedIndex);
        mInterface.selectControlDidSelect(firstRegion, autoSelect);
    }

    /**
     * 功能： 回调右列表选中的区域
     */
    private void selectRightRegion(){
        // Requires mRightSelectedIndex to be within the current right list. A null entry is
        // skipped without a callback.
        Region selectRegion = rightList().get(mRightSelectedIndex);
        if (selectRegion != null ) {
            mInterface.selectControlDidSelect(selectRegion,true);
        }
    }


    /**
     * Returns the right row at mRightSelectedIndex. An empty right list makes get throw
     * IndexOutOfBoundsException.
     */
    public Region getRightRegion(){
        Region selectRegion = rightList().get(mRightSelectedIndex);
        return selectRegion;
    }
    /**
     * 功能： 获取区域code
     * 左列表选中第0项时返回null
     */
    public String getSelectedRegionCode(){
        String regionCode;
        int districtCode;
        // Position 0 in each list adds no narrower choice. Other positions give the id of the row
        // shown there: left 3 with right 0 returns the id of first-level item 3, and right 2
        // returns the id of item 2 of the current right list. A null sub-region gives "0".
        if (mLeftSelectedIndex != 0) {
            if (mRightSelectedIndex == 0) {
                districtCode = mFirstLevelList.get(mLeftSelectedIndex).id;
                regionCode = Integer.toString(districtCode);
            } else {
                Region rightRegion = rightList().get(mRightSelectedIndex);
                if (rightRegion != null){
                    districtCode = rightRegion.id;
                    regionCode = Integer.toString(districtCode);
                }else {
                    regionCode = "0";
                }
            }
        } else{
            regionCode = null ;
        }
        return regionCode;
    }

    /**
     * 功能： 区域选择器 回调
     */
    public interface RegionAdapterInterface{

        void didCancelSelect();

        /**
         * In this class the flag is false for left-list picks and true for right-list picks.
         */
        void selectControlDidSelect(Region region , boolean isSpaialGroup);
    }
}
