/*
 * Lays out building description entries two per row in a list adapter. setEntryList pairs
 * consecutive DescriptionEntry items into Entry objects and installs them in the base list.
 * getView reuses a ViewHolder from the view tag and binds the pair, hiding the right column when
 * the row holds only one entry.
 */
package com.zalvelio.simpleRent.view.buildingdetail.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvelio.core.util.CommonUtil;
import com.zalvelio.core.util.LogUtil;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.adapter.BaseListAdapter;
import com.zalvelio.simpleRent.bean.DescriptionEntry;
import com.zalvelio.simpleRent.bean.Listing;

import java.util.ArrayList;
import java.util.List;

public class HouseDescriptionAdapter extends BaseListAdapter<HouseDescriptionAdapter.Entry> {
    final private static String TAG;

    static {
        TAG = HouseDescriptionAdapter.class.getSimpleName();
    }

    /**
     * Walks the input two at a time: five entries become three rows, and the third row holds entry
     * five in mLeft with mRight null. A null list keeps the current rows; an empty list installs
     * an empty row list.
     */
    public void setEntryList(List<DescriptionEntry> entryList) {
        if (entryList != null) {
            List<HouseDescriptionAdapter.Entry> list = new ArrayList<>();
            int index = 0;
            while (index < entryList.size()) {
                HouseDescriptionAdapter.Entry entry = new HouseDescriptionAdapter.Entry();
                entry.mLeft = entryList.get(index++);
                if (index >= entryList.size()) {
                    list.add(entry);
                    break;
                }

                entry.mRight = entryList.get(index++);
                list.add(entry);
            }

            setList(list);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = CommonUtil.inflateView(parent.getContext(), R.layout.building_description_item);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        LogUtil.i(TAG, "getView position: %d", position);
        vh.setIndex(position);
        vh.setEntry(this.getItem(position));
        return convertView;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private View leftLayout;
        private View rightLayout;
        private TextView lTitle;
        private TextView lDescription;
        private TextView rTitle;
        private TextView rDescription;
        private int index = -1;
        private int listType = -1;

        public ViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View view) {
            if (view != null) {
                leftLayout = view.findViewById(R.id.left_layout);
                rightLayout = view.findViewById(R.id.right_layout);
                lTitle = (TextView) view.findViewById(R.id.l_title);
                lDescription = (TextView) view.findViewById(R.id.l_description);
                rTitle = (TextView) view.findViewById(R.id.r_title);
                rDescription = (TextView) view.findViewById(R.id.r_description);
            }
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }

        public void setListType(int type) {
            this.listType = type;
        }

        public int getListType() {
            return listType;
        }

        /**
         * Padding is reapplied on each bind before the text is set, and it overwrites only the
         * inner side of each column.
         */
        public void setEntry(HouseDescriptionAdapter.Entry entry) {
            if (entry != null) {
                setLayoutParams();
                lTitle.setText(entry.mLeft.key);
                lDescription.setText(entry.mLeft.value);
                if (entry.mRight == null) {
                    // INVISIBLE rather than GONE, so the right column still takes its space in the
                    // row layout.
                    rightLayout.setVisibility(View.INVISIBLE);
                } else {
                    rightLayout.setVisibility(View.VISIBLE);
                    rTitle.setText(entry.mRight.key);
                    rDescription.setText(entry.mRight.value);
                }
            }
        }

        /**
         * Gives each column half of a 15dp gutter on its inner side. The cast runs before the
         * division: if dip2Pixel returns 45.5, the cast gives 45 and integer division gives 22
         * pixels per side, 44 in total.
         */
        public void setLayoutParams() {
            int padding = (int) CommonUtil.dip2Pixel(15f, rightLayout.getContext()) / 2;
            leftLayout.setPadding(leftLayout.getPaddingLeft(), leftLayout.getPaddingTop(), padding, leftLayout.getPaddingBottom());
            rightLayout.setPadding(padding, rightLayout.getPaddingTop(), rightLayout.getPaddingRight(), rightLayout.getPaddingBottom());
        }
    }

    /**
     * One row. mLeft is always set when the row is built by setEntryList. mRight is null only for
     * the last row of an input with an odd count.
     */
    public static class Entry {
        DescriptionEntry mLeft;
        DescriptionEntry mRight;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, int listType);
    }
}
