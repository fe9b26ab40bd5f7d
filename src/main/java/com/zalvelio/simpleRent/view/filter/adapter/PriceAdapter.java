package com.zalvelio.simpleRent.view.filter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.adapter.ListAdapter;
import com.zalvelio.simpleRent.bean.CodeName;

/**
 * Renders CodeName rows as price labels via getPriceText(unit) and highlights the row whose code
 * equals mSelectedIndex.
 */
public class PriceAdapter extends ListAdapter {
    /**
     * Despite the name, compared with each item's code, not its position in the list.
     */
    public int mSelectedIndex;
    /**
     * Passed to getPriceText on every getView call; stays 0 until setUnit is called.
     */
    public int unit;
    public PriceAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            convertView = mInflater.inflate(R.layout.filter_item,null);
        }
        TextView titleTextView = ( TextView)convertView.findViewById(R.id.titleTextView);
        CodeName codeName = (CodeName) mList.get(position);
        titleTextView.setText(codeName.getPriceText(unit));

        // Both branches restyle the view because recycled convertViews keep earlier bold and color
        // settings.
        if(mSelectedIndex == codeName.getCode()){
            titleTextView.getPaint().setFakeBoldText(true);
            titleTextView.setTextColor(mContext.getResources().getColor(R.color.water_blue));
        }else{
            titleTextView.getPaint().setFakeBoldText(false);
            titleTextView.setTextColor(mContext.getResources().getColor(R.color.black));
        }
        return convertView;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public int getUnit() {
        return unit;
    }

    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    /**
     * Stores only; call notifyDataSetChanged for the rows to reflect the new choice.
     */
    public void setSelectedIndex(int mSelectedIndex) {
        this.mSelectedIndex = mSelectedIndex;
    }
}
