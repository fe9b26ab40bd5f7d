/*
 * Supplies tab-title cells to a list widget from a list of strings. getView inflates a cell only
 * when no recycled view is passed in, keeps a ViewHolder in the view's tag and rebinds the text
 * and position on every call. The holder also tracks a selected flag, which callers change through
 * setSelected and which drives the underline and the TextView's selected state.
 */
package com.zalvelio.simpleRent.view.mainfragment.discover.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvelio.core.util.CommonUtil;
import com.zalvelio.simpleRent.R;

import java.util.List;

public class TitleTabAdapter extends BaseAdapter {
    private static final String TAG = TitleTabAdapter.class.getSimpleName();

    /**
     * Null until setTitleList runs; getCount then reports 0, so no cells are requested.
     */
    private List<String> titleList;
    public void setTitleList(List<String> list){
        this.titleList = list;
    }

    @Override
    public int getCount() {
        return titleList != null ? titleList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return titleList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            Context context = viewGroup.getContext();
            convertView = CommonUtil.inflateView(context, R.layout.title_tab_cell);

            ViewHolder holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        // Works for new and recycled views alike, because the new-view branch stores the holder in
        // the tag first.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.setText(titleList.get(i));
        holder.setIndex(i);

        return convertView;
    }

    public static class ViewHolder {
        public TextView textView;
        public View underLine;
        public boolean selected;

        /**
         * -1 until getView binds the holder to a position.
         */
        public int index=-1;
        public ViewHolder(View v) {
            this.textView = (TextView) v.findViewById(R.id.text);
            this.underLine = v.findViewById(R.id.under_line);
        }

        public void setIndex(int index){
            this.index = index;
        }

        public void setText(String s) {
            this.textView.setText(s);
        }

        public void setSelected(boolean b) {
            // Acts only on a real change. A new holder starts unselected, so setSelected(false)
            // leaves the underline as the layout inflated it, while setSelected(true) shows the
            // underline and marks the text selected.
            if (b != selected && textView != null) {
                selected = b;
                if (selected) {
                    underLine.setVisibility(View.VISIBLE);
                } else {
                    underLine.setVisibility(View.GONE);
                }
                this.textView.setSelected(b);
            }
        }

    }
}
