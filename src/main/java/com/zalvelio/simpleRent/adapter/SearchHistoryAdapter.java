/*
 * Binds each String in mList to the textview of search_history_item. It keeps no holder, so
 * findViewById runs on every bind, recycled rows included.
 */
package com.zalvelio.simpleRent.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvelio.simpleRent.R;

/**
 * One text row per keyword, used for the search history and the auto-complete suggestions.
 */
public class SearchHistoryAdapter extends BaseListAdapter<String> {

    public SearchHistoryAdapter() {
        super();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated from the parent's context, so the adapter needs no Context of its own.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_history_item, parent, false);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.textview);
        textView.setText(mList.get(position));
        return convertView;
    }
}
