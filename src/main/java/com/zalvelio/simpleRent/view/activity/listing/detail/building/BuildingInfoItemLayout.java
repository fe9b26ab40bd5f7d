/*
 * A LinearLayout that builds its children from a BaseAdapter, without a ListView's scrolling or
 * recycling. Each constructor runs init, which creates a DataSetObserver. setAdapter registers
 * that observer, so every notifyDataSetChanged on the adapter calls onDataSetChanged. That method
 * rebinds the existing children, appends new ones, or hides the surplus ones. Appended children
 * carry their position as a view tag, and onClick turns that tag into an index for the
 * OnItemClickListener.
 */
package com.zalvelio.simpleRent.view.activity.listing.detail.building;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.DataSetObserver;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.zalvelio.core.util.LogUtil;
import com.zalvelio.simpleRent.R;

public class BuildingInfoItemLayout extends LinearLayout implements View.OnClickListener{
    public static final String TAG = BuildingInfoItemLayout.class.getSimpleName();
    public BaseAdapter adapter;
    public DataSetObserver observer;
    public OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int index);
    }

    public BuildingInfoItemLayout(Context context) {
        super(context);
        init();
    }

    public BuildingInfoItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BuildingInfoItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BuildingInfoItemLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Returns 0 while no adapter has been set.
     */
    public int getCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    /**
     * Every constructor calls this, so the observer exists before setAdapter tries to register it.
     */
    public void init() {
        observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                onDataSetChanged();
            }
        };
    }

    @Override
    public void onClick(View v) {
        // Only children created in onDataSetChanged's append loop carry this tag, so a click on
        // any other view has a null tag and is ignored.
        Object obj = v.getTag(R.id.house_info_item_index);
        if (obj != null) {
            int index = (int) obj;
            if (null != listener) {
                listener.onItemClick(index);
            }
        }
    }

    public void onDataSetChanged() {
        if (adapter == null) {
            return;
        }
        int childCount = getChildCount();
        int dataCount = getCount();
        LogUtil.i(TAG,"data set changed child count: %d data count: %d", childCount, dataCount);
        // Grow case. The existing children are rebound and the missing ones are appended. For
        // example, with 2 children and 5 items, positions 0 and 1 are rebound and positions 2 to 4
        // are created.
        if (childCount <= dataCount) {

            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                // Children hidden by an earlier shrink become visible again when the data grows
                // back.
                if (View.GONE == child.getVisibility()) {
                    child.setVisibility(View.VISIBLE);
                }
                // The returned view is discarded, so the adapter must fill the convertView it is
                // given in place.
                adapter.getView(i, child, BuildingInfoItemLayout.this);
            }

            for (int i = childCount; i < dataCount; i++) {
                View child = adapter.getView(i, null, BuildingInfoItemLayout.this);
                // The tag never changes later, so it stays valid because a child always sits at
                // the position it was created for.
                child.setTag(R.id.house_info_item_index, i);
                child.setOnClickListener(this);
                ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
                // Adapter views with no params get full width and wrapped height.
                if (layoutParams == null) {
                    layoutParams = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                addView(child, i, layoutParams);
            }
        } else {
            // Shrink case. Surplus children are hidden with GONE rather than removed, so a later
            // grow can reuse them. For example, with 5 children and 2 items, positions 0 and 1 are
            // rebound and children 2 to 4 are hidden.
            for (int i = 0; i < dataCount; i++) {
                View child = getChildAt(i);
                adapter.getView(i, child, BuildingInfoItemLayout.this);
                child.setVisibility(View.VISIBLE);
            }

            for (int i = dataCount; i < childCount; i++) {
                View child = getChildAt(i);
                child.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The observer moves from the old adapter to the new one, so the old adapter's changes stop
     * reaching this layout. No children are built here; they appear on the adapter's next
     * notifyDataSetChanged.
     */
    public void setAdapter(BaseAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        this.adapter.registerDataSetObserver(observer);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
