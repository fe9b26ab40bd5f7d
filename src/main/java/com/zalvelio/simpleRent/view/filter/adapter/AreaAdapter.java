/*
 * Renders CodeName rows as either area or people-count labels, highlighting the row whose code
 * equals the selected code.
 */
package com.zalvelio.simpleRent.view.filter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.adapter.ListAdapter;
import com.zalvelio.simpleRent.bean.CodeName;

public class AreaAdapter extends ListAdapter {
    public int mSelectedCode;
    /**
     * Only 2 picks getAreaText; any other value, not just 1, falls through to getpNumText.
     */
    public int unit = 2 ;//1: people count, 2: area
    public AreaAdapter(Context context) {
        super(context);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            convertView = mInflater.inflate(R.layout.filter_item,null);
        }
        TextView titleTextView = ( TextView)convertView.findViewById(R.id.titleTextView);
        CodeName codeName = (CodeName) mList.get(position);
        if(unit==2){
            titleTextView.setText(codeName.getAreaText());
        }else{
            titleTextView.setText(codeName.getpNumText());
        }

        // Bold and color are set in both branches because a recycled convertView still carries the
        // styling of the row it showed before.
        if(mSelectedCode == codeName.getCode()){
            titleTextView.getPaint().setFakeBoldText(true);
            titleTextView.setTextColor(mContext.getResources().getColor(R.color.water_blue));
        }else{
            titleTextView.getPaint().setFakeBoldText(false);
            titleTextView.setTextColor(mContext.getResources().getColor(R.color.black));
        }
        return convertView;
    }

    /**
     * Only stores the code; the caller must call notifyDataSetChanged, as AreaView.reloadData
     * does, before rows repaint.
     */
    public void setSelectedCode(int mSelectedCode) {
        this.mSelectedCode = mSelectedCode;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public int getUnit() {
        return unit;
    }
}
