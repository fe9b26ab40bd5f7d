/*
 * Shows each CodeName's plain name and highlights the row whose code matches mSelectedCode in bold
 * blue.
 */
package com.zalvelio.simpleRent.view.filter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.adapter.ListAdapter;
import com.zalvelio.simpleRent.bean.CodeName;

public class DecorationAdapter extends ListAdapter {
    /**
     * Defaults to 0, so a row with code 0, if the list has one, is highlighted before any
     * selection is made.
     */
    public int mSelectedCode;
    public DecorationAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            convertView = mInflater.inflate(R.layout.filter_item,null);
        }
        TextView titleTextView = ( TextView)convertView.findViewById(R.id.titleTextView);
        CodeName codeName = (CodeName) mList.get(position);
        titleTextView.setText(codeName.getName());

        // Both branches set bold and color because convertView may come back styled for a
        // different row.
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
     * Does not refresh the list; notifyDataSetChanged is needed afterwards.
     */
    public void setSelectedCode(int mSelectedCode) {
        this.mSelectedCode = mSelectedCode;
    }
}
