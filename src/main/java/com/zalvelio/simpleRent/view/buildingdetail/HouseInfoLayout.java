/*
 * Builds a list of child views from a BaseAdapter inside a LinearLayout, with no recycling or
 * scrolling, and reports clicks on those children as item indexes. setAdapter registers the
 * DataSetObserver created in init. Each adapter notifyDataSetChanged then runs onDataSetChanged,
 * which rebinds existing children, appends new ones or hides surplus ones so the visible child
 * count matches the adapter count. Children created there carry their index as a view tag and use
 * this layout as their click listener, so onClick can pass the index to the OnItemClickListener.
 */
package com.zalvelio.simpleRent.view.buildingdetail;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.zalvelio.core.util.LogUtil;
import com.zalvelio.simpleRent.R;

public class HouseInfoLayout extends LinearLayout implements View.OnClickListener {
    private static final String TAG = HouseInfoLayout.class.getSimpleName();
    protected BaseAdapter adapter;
    private OnItemClickListener listener;
    protected DataSetObserver observer;

    public HouseInfoLayout(Context context) {
        super(context);
        init();
    }

    public HouseInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HouseInfoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();

    }

    public HouseInfoLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Every constructor calls this, so the observer exists before setAdapter can register it.
     */
    protected void init() {
        observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                onDataSetChanged();
            }
        };
    }

    public void setAdapter(BaseAdapter adapter) {
        // Unregistering the previous adapter stops its later change notifications from rebuilding
        // this layout's children. Registering does not build any views itself; children appear
        // only after the new adapter notifies a change.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        this.adapter.registerDataSetObserver(observer);
    }

    /**
     * Returns 0 while no adapter is set.
     */
    public int getCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Only children added by onDataSetChanged carry this tag, so clicks from any other view
        // are ignored.
        Object value = v.getTag(R.id.house_info_item_index);
        if (value != null) {
            int index = (int) value;
            if (listener != null) {
                listener.onItemClick(index);
            }
        }
    }

    protected void onDataSetChanged() {
        if (adapter != null) {
            int viewCount = getChildCount();
            int dataCount = getCount();
            LogUtil.i(TAG, "data set changed child count: %d data count: %d", viewCount, dataCount);

            // Example: 3 children and 5 items rebind children 0 to 2 and create children for items
            // 3 and 4. With 5 children and 2 items, children 0 and 1 are rebound and children 2 to
            // 4 are hidden.
            if (viewCount <= dataCount) {
                for (int index = 0; index < viewCount; index++) {
                    View view = getChildAt(index);
                    if (View.GONE == view.getVisibility()) {
                        view.setVisibility(VISIBLE);
                    }
                    // The returned view is ignored, so the adapter must bind its data into the
                    // view it is given for an existing child to update.
                    adapter.getView(index, view, this);
                }
                for (int index = viewCount; index < dataCount; index++) {
                    View view = adapter.getView(index, null, this);
                    // A child keeps this tag for its lifetime, and hidden children are reused at
                    // the same index, so the tag stays correct.
                    view.setTag(R.id.house_info_item_index, index);
                    view.setOnClickListener(this);
                    ViewGroup.LayoutParams params = view.getLayoutParams();
                    // Without params, a new child fills the width and wraps its content height.
                    if (params == null) {
                        params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                    addView(view, index, params);
                }
            } else {
                for (int index = 0; index < dataCount; index++) {
                    View view = getChildAt(index);
                    adapter.getView(index, view, this);
                    view.setVisibility(View.VISIBLE);
                }

                for (int index = dataCount; index < viewCount; index++) {
                    // Surplus children are hidden rather than removed, so a later, longer data set
                    // can reuse them.
                    getChildAt(index).setVisibility(View.GONE);
                }
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int index);
    }
}
