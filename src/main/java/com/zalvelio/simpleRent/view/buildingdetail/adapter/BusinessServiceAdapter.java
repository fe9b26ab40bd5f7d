/*
 * Fills one list row per DescriptionEntry. The row title shows the entry key, and a
 * ServiceIconView is shown and given the entry only when the entry has a value list. getView
 * inflates a row once, keeps a Holder in its tag, and rebinds that holder each time the row is
 * reused.
 */
package com.zalvelio.simpleRent.view.buildingdetail.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.adapter.BaseListAdapter;
import com.zalvelio.simpleRent.bean.DescriptionEntry;
import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.view.buildingdetail.ServiceIconView;

public class BusinessServiceAdapter extends BaseListAdapter<DescriptionEntry> {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.business_service_item, parent, false);
            convertView.setTag(new Holder(convertView));
        }
        Holder holder = (Holder) convertView.getTag();
        holder.updateView(getItem(position));
        return convertView;
    }

    private static class Holder {
        private TextView mTitle;
        private ServiceIconView mServiceIcon;

        public Holder(View convertView) {
            mTitle = (TextView) convertView.findViewById(R.id.title);
            mServiceIcon = (ServiceIconView) convertView.findViewById(R.id.service_icon);
        }

        /**
         * A null entry leaves the recycled row showing whatever it was last bound to.
         */
        public void updateView(DescriptionEntry entry) {
            if (entry != null) {
                mTitle.setText(entry.key);
                if (entry.hasValueList()) {
                    mServiceIcon.setVisibility(View.VISIBLE);
                    mServiceIcon.setEntry(entry);
                } else {
                    // GONE rather than INVISIBLE, so a row without values takes no space for the
                    // icon.
                    mServiceIcon.setVisibility(View.GONE);
                }
            }
        }
    }
}
