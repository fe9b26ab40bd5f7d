/*
 * Binds BuildingIntroLayout.Entry rows into building_intro_grid_item views, each showing a key and
 * value on the left and on the right. A newly inflated view caches its four TextViews in a Holder
 * stored as its tag, and a recycled view reuses that Holder. The list and the inflater are
 * inherited from ListAdapter.
 */
package com.zalvelio.simpleRent.view.activity.listing.detail.business;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.adapter.ListAdapter;

public class IntroAdapter extends ListAdapter {
    public IntroAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;

        if (convertView == null) {
            // Inflating with a null root means the item root's layout attributes from XML are not
            // applied here.
            convertView = mInflater.inflate(R.layout.building_intro_grid_item, null);
            holder = new Holder();
            holder.titleLeftView = (TextView) convertView.findViewById(R.id.title_left_textView);
            holder.subTitleLeftView = (TextView) convertView.findViewById(R.id.subtitle_left_textView);
            holder.titleRightView = (TextView) convertView.findViewById(R.id.title_right_textView);
            holder.subTitleRightView = (TextView) convertView.findViewById(R.id.subtitle_right_textView);

            convertView.setTag(holder);
        } else {
            holder = (Holder)convertView.getTag();
        }

        // Items must be Entry objects, as built by BuildingIntroLayout.updateData; other types
        // throw ClassCastException.
        BuildingIntroLayout.Entry entry = (BuildingIntroLayout.Entry) mList.get(position);

        // All four texts are cleared first, so a recycled view does not keep the previous row's
        // text on a null side, such as the right side of the last row for an odd entry count.
        holder.titleLeftView.setText("");
        holder.subTitleLeftView.setText("");
        holder.titleRightView.setText("");
        holder.subTitleRightView.setText("");

        if (entry.left != null) {
            holder.titleLeftView.setText(entry.left.key);
            holder.subTitleLeftView.setText(entry.left.value);
        }
        if (entry.right != null) {
            holder.titleRightView.setText(entry.right.key);
            holder.subTitleRightView.setText(entry.right.value);
        }

        return convertView;
    }

    public static  class Holder {
        public TextView titleLeftView;
        public TextView subTitleLeftView;
        public TextView titleRightView;
        public TextView subTitleRightView;
    }
}
