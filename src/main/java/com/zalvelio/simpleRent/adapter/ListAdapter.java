/*
 * Raw-typed BaseListAdapter that adds a context, an inflater and one shared click listener for
 * subclasses.
 */
package com.zalvelio.simpleRent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.util.List;

/**
 * Untyped list adapter: subclasses cast the items of mList themselves in getView and use the
 * context and inflater kept here.
 */
public abstract class ListAdapter extends BaseListAdapter {
    public Context mContext;
    public LayoutInflater mInflater;
    public View.OnClickListener mOnClickListener;

    /**
     * Leaves context and inflater unset; subclasses using this constructor set both themselves.
     */
    public ListAdapter() {
        super();
    }

    public ListAdapter(Context context) {
        super();
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public ListAdapter(List list, LayoutInflater inflater, View.OnClickListener onClickListener) {
        super();
        // Replaces the empty list made by BaseListAdapter with the caller's list, by reference.
        // The context is taken from the inflater, so the inflater must be non-null.
        mList = list;
        mInflater = inflater;
        mContext = inflater.getContext();
        mOnClickListener = onClickListener;
    }
}
