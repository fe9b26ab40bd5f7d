/*
 * Builds the grid's children from a BaseAdapter, reusing existing children by position and hiding
 * any surplus, and rebuilds whenever the adapter reports a change. Every constructor creates one
 * DataSetObserver, and setAdapter moves it from the old adapter to the new one. No children are
 * built until the adapter calls notifyDataSetChanged after setAdapter.
 */
package com.zalvelio.simpleRent.view.activity.listing.detail;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridLayout;

public class BuildingAroundGirdLayout extends GridLayout {
    public DataSetObserver mObserver;
    public BaseAdapter mAdapter;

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

    public void init(AttributeSet attributeSet) {
        initObserver();
    }

    public void initObserver() {
        // The observer is created once per instance, so the same object can be unregistered from
        // an old adapter and registered on a new one.
        mObserver = new DataSetObserver(){
            @Override
            public void onChanged() {
                super.onChanged();
                onDataSetChanged();
            }
        };
    }

    public void onDataSetChanged() {
        if (mAdapter == null){
            return;
        }

        // Children are reused by index: with 3 existing children and a count of 5, positions 0–2
        // pass their child to getView and are made visible, while positions 3–4 pass null and the
        // returned views are appended.
        for (int i = 0; i < mAdapter.getCount(); i++){
            View oldChild = getChildAt(i);
            View newChild = mAdapter.getView(i, oldChild, BuildingAroundGirdLayout.this);
            // When a child exists, the view returned by getView is discarded and the existing
            // child stays, so an adapter must update the passed view rather than return a
            // different one.
            if (oldChild == null){
                addView(newChild);
            }else {
                oldChild.setVisibility(VISIBLE);
            }
        }

        // hide children left over from a larger data set
        if (getChildCount() > mAdapter.getCount()){
            // Surplus children are set GONE, not removed, so they can be reused if the count grows
            // again; e.g. 5 children and a count of 2 hide positions 2–4.
            for (int i = mAdapter.getCount(); i < getChildCount(); i++){
                getChildAt(i).setVisibility(GONE);
            }
        }
    }

    public void setAdapter(BaseAdapter adapter) {
        if (mAdapter != null){
            mAdapter.unregisterDataSetObserver(mObserver);;
        }
        mAdapter = adapter;
        // Registering builds no children; the grid fills only when the adapter next notifies a
        // change.
        mAdapter.registerDataSetObserver(mObserver);
    }
}
