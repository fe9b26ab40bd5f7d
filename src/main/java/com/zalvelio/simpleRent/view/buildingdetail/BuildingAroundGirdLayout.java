/*
 * Builds a GridLayout's children from a BaseAdapter and rebuilds them whenever the adapter reports
 * a change. Existing children are reused by index, new ones are appended, and surplus children are
 * hidden rather than removed.
 */
package com.zalvelio.simpleRent.view.buildingdetail;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridLayout;

/**
 * 周边信息布局
 *
 */
public class BuildingAroundGirdLayout extends GridLayout {
    protected BaseAdapter mAdapter;

    protected DataSetObserver mObserver;

    public BuildingAroundGirdLayout(Context context) {
        super(context);
        init(null);
    }

    public BuildingAroundGirdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public BuildingAroundGirdLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public BuildingAroundGirdLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    protected void init(AttributeSet attrs) {
        // attrs is not read; only the observer is created.
        initObserver();
    }

    protected void initObserver() {
        mObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                onDataSetChanged();
            }
        };
    }

    public void setAdapter(BaseAdapter adpt) {
        // Unregisters from the previous adapter so that adapter no longer drives this grid.
        // Registering does not draw anything; children appear on the next data-set change.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adpt;
        mAdapter.registerDataSetObserver(mObserver);
    }

    protected void onDataSetChanged() {
        if (mAdapter != null) {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                View v = getChildAt(i);
                // The existing child is passed as convertView, but a returned view is only added
                // when no child exists at that index, so the adapter must update convertView in
                // place.
                View nv = mAdapter.getView(i, v, this);
                if (v == null) {
                    addView(nv);
                } else {
                    v.setVisibility(VISIBLE);
                }
            }
            //隐藏多余的子view
            if (getChildCount() > mAdapter.getCount()) {
                for (int i = mAdapter.getCount(); i < getChildCount(); i++) {
                    View v = getChildAt(i);
                    v.setVisibility(GONE);
                }
            }
        }
    }
}
