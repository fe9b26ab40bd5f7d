/*
 * Shows Tree nodes by name in a region list, marking the node whose id equals selectIndex. Two
 * flags shape the look: center sets the text alignment and second switches the color scheme used
 * for selected and unselected rows. getSelectObject maps the stored id back to its node.
 */
package com.zalvelio.simpleRent.view.filter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.adapter.ListAdapter;
import com.zalvelio.simpleRent.bean.Tree;

import java.util.List;

public class RegionAdapter extends ListAdapter {
    /**
     * Compared with Tree.getId(), so it is a node id rather than a list position.
     */
    public int selectIndex;

    public boolean center;

    /**
     * When true, selected rows get a white background and unselected ones fp_color24; when false,
     * only unselected rows get an explicit white background.
     */
    public boolean second;


    public RegionAdapter(Context context) {
        super(context);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.filter_left_item, null);
        }
        TextView titleTextView = (TextView) convertView.findViewById(R.id.titleTextView);
        Tree tree = (Tree) mList.get(position);


        // Alignment is set on every call so recycled views do not keep the previous setting.
        if (center) {
            titleTextView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        } else {
            titleTextView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        }

        if (selectIndex == tree.getId()) {
            titleTextView.getPaint().setFakeBoldText(true);
            selectColor(titleTextView, true);
        } else {
            titleTextView.getPaint().setFakeBoldText(false);
            selectColor(titleTextView, false);
        }
        titleTextView.setText(tree.getName());
        return convertView;
    }

    private void selectColor(TextView textView, boolean select) {
        if (select) {
            textView.setTextColor(mContext.getResources().getColor(R.color.water_blue));
            if (second) {
                textView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            }
        } else {
            textView.setTextColor(mContext.getResources().getColor(R.color.black));
            if (second) {
                textView.setBackgroundColor(mContext.getResources().getColor(R.color.fp_color24));
            } else {
                textView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            }
        }

    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    public boolean isSecond() {
        return second;
    }

    public void setSecond(boolean second) {
        this.second = second;
    }

    /**
     * Linear scan returning the first node whose id equals selectIndex; a negative selectIndex
     * always yields null, e.g. -1 returns null even if a node has id -1, and so do a null or empty
     * list and no match.
     */
    public Tree getSelectObject() {
        if (this.getList() != null) {
            List list = this.getList();
            if (list != null) {
                for (Tree node : (List<Tree>) list) {
                    if (this.selectIndex == node.getId() && node.getId() >= 0) {
                        return node;
                    }
                }
            }
        }
        return null;
    }
}
