/*
 * Generic BaseAdapter whose count, items and ids come straight from the public mList. getItemId is
 * just the position, so ids change when rows move.
 */
package com.zalvelio.simpleRent.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base adapter for ListView rows that holds the data list. Subclasses only build the row in
 * getView; the list itself is shared with the caller through setList.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    public List<T> mList = new ArrayList<>();

    public BaseListAdapter() {
    }

    /**
     * Keeps the caller's list by reference. A null list shows no rows.
     */
    public void setList(List<T> list) {
        // Changes to the list show only after notifyDataSetChanged, which this method does not
        // call.
        mList = list;
    }

    public List<T> getList() {
        return mList;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
