/*
 * Shows description entries two to a row. setEntryList folds the flat list into Entry pairs and
 * hands them to BaseListAdapter, and getView binds each pair into a recycled row with a left and a
 * right cell. With an odd count the last row has only a left entry, and its right cell is hidden
 * but keeps its space. Each bind also splits a 15dp gap between the two cells as inner padding.
 */
package com.zalvelio.simpleRent.view.activity.listing.detail.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvelio.core.util.CommonUtil;
import com.zalvelio.core.util.LogUtil;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.adapter.BaseListAdapter;
import com.zalvelio.simpleRent.bean.DescriptionEntry;

import java.util.ArrayList;
import java.util.List;

public class HouseDescriptionAdapter extends BaseListAdapter<HouseDescriptionAdapter.Entry> {
    public static final String TAG = HouseDescriptionAdapter.class.getSimpleName();

    public HouseDescriptionAdapter() {
        super();
    }

    // groups the entries in pairs, one row per pair
    public void setEntryList(List<DescriptionEntry> list) {
        // A null list leaves the previous rows in place.
        if (list == null) {
            return;
        }

        List<Entry> entryList = new ArrayList<Entry>();

        // i steps once for the left entry and once more for the right, so five entries give rows
        // (0,1), (2,3) and (4) alone; an empty list gives no rows.
        for (int i=0; i<list.size();) {
            Entry entry = new Entry();

            entry.mLeft = list.get(i);
            // Stops after the left entry when nothing remains, leaving mRight null for an odd
            // count.
            if (++i >= list.size()) {
                entryList.add(entry);
                break;
            }

            entry.mRight = list.get(i);
            entryList.add(entry);
            ++i;
        }
        setList(entryList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = CommonUtil.inflateView(parent.getContext(), R.layout.building_description_item);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        LogUtil.i(TAG, "getView position: %d", new Object[]{position});
        holder.setIndex(position);
        holder.setEntry(getItem(position));
        return convertView;
    }

    /**
     * One row of the list: setEntryList always sets mLeft, and sets mRight only when a second item
     * was left to pair.
     */
    public static class Entry {
        public DescriptionEntry mLeft;
        public DescriptionEntry mRight;
    }

    public interface OnItemClickListener {
        public void onItemClick(int index, int listType);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public int index = -1;
        public int listType = -1;

        public View leftLayout;
        public View rightLayout;

        public TextView lTitle;
        public TextView lDescription;

        public TextView rTitle;
        public TextView rDescription;

        public ViewHolder(View view) {
            super(view);
            initView(view);
        }

        private void initView(View view) {
            if (view == null) {
                return;
            }

            leftLayout = view.findViewById(R.id.left_layout);
            rightLayout = view.findViewById(R.id.right_layout);

            lTitle = view.findViewById(R.id.l_title);
            lDescription = view.findViewById(R.id.l_description);

            rTitle = view.findViewById(R.id.r_title);
            rDescription = view.findViewById(R.id.r_description);

        }

        public int getIndex() {
            return index;
        }

        public int getListType() {
            return listType;
        }

        /**
         * mLeft must be non-null, since its key and value are read without a check. A missing
         * right entry makes the right cell INVISIBLE rather than GONE, so it still takes its space
         * in the layout.
         */
        public void setEntry(Entry entry) {
            if (entry == null) {
                return;
            }
            setLayoutParams();
            lTitle.setText(entry.mLeft.key);
            lDescription.setText(entry.mLeft.value);

            if (entry.mRight == null) {
                rightLayout.setVisibility(View.INVISIBLE);
            } else {
                rightLayout.setVisibility(View.VISIBLE);
                rTitle.setText(entry.mRight.key);
                rDescription.setText(entry.mRight.value);
            }
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setListType(int listType) {
            this.listType = listType;
        }

        /**
         * Halves the converted 15dp into the left cell's right padding and the right cell's left
         * padding, keeping the other paddings as they are. If dip2Pixel gives 45, each cell gets
         * 22 pixels, because integer division drops the remainder.
         */
        public void setLayoutParams() {
            Context context = rightLayout.getContext();
            int margin = (int) CommonUtil.dip2Pixel(15f, context);
            margin /= 2;
            leftLayout.setPadding(leftLayout.getPaddingLeft(), leftLayout.getPaddingTop(),
                    margin, leftLayout.getPaddingBottom());

            rightLayout.setPadding(margin, rightLayout.getPaddingTop(),
                    rightLayout.getPaddingRight(), rightLayout.getPaddingBottom());
        }
    }
}
