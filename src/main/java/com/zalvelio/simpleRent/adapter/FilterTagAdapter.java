/*
 * Shows each item of the inherited list as a filter tag, casting it to CodeName and putting its
 * name into a filter_tag_cell row. Rows are reused: each new view stores a Holder with its text
 * view in the view tag. That Holder is read back when the list passes in a recycled view.
 */
package com.zalvelio.simpleRent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.CodeName;

import java.util.HashMap;

public class FilterTagAdapter extends BaseListAdapter {
    public Context mContext = null;
    public HashMap<String, String> tagMap = new HashMap<String, String>();

    public FilterTagAdapter(Context context) {
        super();
        mContext = context;
    }

    public void setTagMap(HashMap<String, String> tags) {
        tagMap = tags;
    }

    public class Holder {
        public TextView textView;

        public Holder(View convertView) {
            textView = (TextView) convertView.findViewById(R.id.textview);
        }

    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Holder holder = null;
        if (view == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            view = layoutInflater.inflate(R.layout.filter_tag_cell, parent, false);
            holder = new Holder(view);
            view.setTag(holder);
        }
        else {
            // A recycled view carries the Holder set when it was inflated, so the findViewById
            // lookup is skipped.
            holder = (Holder)view.getTag();
        }


        // Each item in the list must be a CodeName, or this cast throws.
        CodeName tag = (CodeName)mList.get(position);

        holder.textView.setText(tag.getName());

        return view;
    }
}
