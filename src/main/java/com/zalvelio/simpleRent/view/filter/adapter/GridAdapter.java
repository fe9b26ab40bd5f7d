/*
 * Fills grid cells with each CodeName's getFullName(unit, factor) text and marks the cell whose
 * code equals codeName as selected and bold.
 */
package com.zalvelio.simpleRent.view.filter.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.adapter.ListAdapter;
import com.zalvelio.simpleRent.bean.CodeName;

public class GridAdapter extends ListAdapter {

    /**
     * unit and factor are passed to getFullName unchanged; changing them repaints nothing until
     * notifyDataSetChanged is called.
     */
    public String unit = "";
    public float factor = 1.0f;
    /**
     * Holds the selected item's code, not a name; -1 by default.
     */
    public int codeName = -1;
    public GridAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            convertView = mInflater.inflate(R.layout.filter_house_action_item,null);
        }

        CodeName item = (CodeName) mList.get(position);
        TextView textView = (TextView) convertView.findViewById(R.id.textview);
        String name = item.getFullName(unit,factor);
        textView.setText(name);
        if(item.getCode() == codeName){
            // setSelected lets any selected-state selector on the TextView apply, while the
            // typeface is switched explicitly alongside it.
            textView.setSelected(true);
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }else{
            textView.setSelected(false);
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }


        return convertView;
    }

    /**
     * Unlike setUnit and setFactor, this setter redraws at once through notifyDataSetChanged.
     */
    public void setCodeName(int codeName) {
        this.codeName = codeName;
        notifyDataSetChanged();
    }

    public int getCodeName() {
        return codeName;
    }


    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setFactor(float factor) {
        this.factor = factor;
    }

    public float getFactor() {
        return factor;
    }

    public String getUnit() {
        return unit;
    }

}
