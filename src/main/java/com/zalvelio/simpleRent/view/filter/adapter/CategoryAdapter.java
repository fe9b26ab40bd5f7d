/*
 * Lists CodeName names in a left-hand column, marking the row at selectIndex with bold blue text
 * on a distinct background.
 */
package com.zalvelio.simpleRent.view.filter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.adapter.ListAdapter;
import com.zalvelio.simpleRent.bean.CodeName;

public class CategoryAdapter extends ListAdapter {
    /**
     * A list position, not a code, unlike the other adapters here; it starts at 0, so the first
     * row shows as selected until changed.
     */
    public int selectIndex;
    public CategoryAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            convertView = mInflater.inflate(R.layout.filter_left_item,null);
        }
        TextView titleTextView = (TextView) convertView.findViewById(R.id.titleTextView);

        // Text style and background are reset in both branches so recycled rows do not keep
        // another row's selection look.
        if(selectIndex == position){
            titleTextView.getPaint().setFakeBoldText(true);
            titleTextView.setTextColor(mContext.getResources().getColor(R.color.water_blue));
            titleTextView.setBackgroundColor(mContext.getResources().getColor(R.color.fp_color24));
        }else{
            titleTextView.getPaint().setFakeBoldText(false);
            titleTextView.setTextColor(mContext.getResources().getColor(R.color.black));
            titleTextView.setBackgroundColor(mContext.getResources().getColor(R.color.fp_color29));
        }
        titleTextView.setText(((CodeName)mList.get(position)).getName());
        return convertView;
    }

    /**
     * Assignment only; rows repaint after notifyDataSetChanged.
     */
    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    public int getSelectIndex() {
        return selectIndex;
    }
}
