/*
 * Holds the area ranges for the rental filter, with an extra unrestricted row at position 0 ahead
 * of the sorted keys of ConfigEngine's area map. A click or setSelectArea stores the position,
 * repaints the highlight and reports the chosen label through mInterface. A click also calls
 * mClearInterface.clearArea first. Both listeners are used without null checks, so they must be
 * assigned before any selection.
 */
package com.zalvelio.simpleRent.Filter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvelio.simpleRent.engine.ConfigEngine;
import com.zalvelio.simpleRent.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class AreaSelectAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private LayoutInflater mInflater;
    private ArrayList<String> mList;
    /**
     * Adapter position of the highlighted row. 0 is the unrestricted row, i > 0 maps to mList[i -
     * 1], and -1 (set by reloadData) means none.
     */
    private int mSelectedIndex;
    private Context mContext;
    public FilterSelectInterface mInterface;
    public ClearSelectInterface mClearInterface;
    HashMap<String,String> mInfo;
    public void setmClearInterface(ClearSelectInterface mClearInterface) {
        this.mClearInterface = mClearInterface;
    }

    public AreaSelectAdapter(LayoutInflater mInflater,Context context) {
        this.mInflater = mInflater;
        this.mContext = context;
        reloadData();
    }
    /**
     * Resets the selection and refills the same mList from the config map, sorting the keys in
     * String natural order so each key keeps a fixed row.
     */
    public void reloadData(){
        mSelectedIndex =-1;
        mInfo = ConfigEngine.shareInstance().getAreaInfo();
        if (mList == null){
            mList = new ArrayList<>();
        }
        mList.clear();
        Object[] keys = mInfo.keySet().toArray();
        Arrays.sort(keys);
        for (Object obj:keys) {
            String key = (String) obj;
            mList.add(key);

        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Adds one row for the unrestricted entry. The constructor's reloadData creates mList, so
        // the zero branch does not arise after construction.
        return mList!=null?mList.size()+1:0;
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
        if (view == null)
            view = mInflater.inflate(R.layout.filter_item,null);

        TextView titleTextView = (TextView) view.findViewById(R.id.titleTextView);
        if (i == 0){
            titleTextView.setText("不限");
        }else{
            titleTextView.setText(getTextAtIndex(i - 1));
        }

        view.findViewById(R.id.bottomLine);
        if (mSelectedIndex == i){
            titleTextView.setTextColor(mContext.getResources().getColor(R.color.water_blue));
        }else{
            titleTextView.setTextColor(mContext.getResources().getColor(R.color.black));
        }

        return view;
    }

    public void setSelectedIndex(int selectedIndex) {
        mSelectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    /**
     * Reads the map value as comma-separated bounds. For a middle key, "50,70" gives "50~70m²".
     * The last sorted key uses only its first bound plus an open-ended suffix. Every other key
     * needs both parts, or strings[1] throws.
     */
    private String getTextAtIndex(int index){
        String temp = mInfo.get(mList.get(index));
        String[] strings = temp.split(",");
        StringBuilder sb = new StringBuilder(strings[0]);
        if (mList.size() == index + 1){
            sb.append("m²以上");
        }else {
            sb.append("~");
            sb.append(strings[1]);
            sb.append("m²");
        }
        return sb.toString();
    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        mSelectedIndex = i;
        notifyDataSetChanged();
        // The old area selection is cleared before the new label is reported.
        mClearInterface.clearArea();
        if (mSelectedIndex == 0){
            mInterface.selectControlDidSelect("面积",true);
        }else{
            String str = getTextAtIndex(mSelectedIndex - 1);
            mInterface.selectControlDidSelect(str,true);
        }
    }


    /**
     * Returns the map key of the chosen range, or null when nothing or the unrestricted row is
     * selected.
     */
    public String getSelectedAreaCode() {
        if (mSelectedIndex <= 0) return null;
        else return mList.get(mSelectedIndex - 1);
    }

    public String getSelectedAreaText(){
        if (mSelectedIndex <= 0)return "不限";
        else return getTextAtIndex(mSelectedIndex - 1);

    }
    /**
     * Reports like a click but never calls clearArea. The index is an adapter position, so 0 is
     * the unrestricted row.
     */
    public void setSelectArea(int index) {
        setSelectedIndex(index);
        if (index == 0){
            mInterface.selectControlDidSelect("面积",true);
        }else{
            String str = getTextAtIndex(index - 1);
            mInterface.selectControlDidSelect(str,true);
        }
    }

    interface ClearSelectInterface{
        void clearArea();
    }
}
