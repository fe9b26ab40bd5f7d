/*
 * Generic RecyclerView adapter base that holds a list of items and reports its size; creating and
 * binding holders is left to subclasses, since the base returns no holder and binds nothing.
 */
package com.zalvelio.simpleRent.view.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

/**
 * 说明：Recyclerview adapter 基类
 */
public class BaseRecyclerAdapter<T extends RecyclerView.ViewHolder,R> extends RecyclerView.Adapter<T> {

    public void setDataList(List<R> dataList) {
        this.dataList = dataList;
    }

    protected List<R> dataList;

    @Override
    public T onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(T holder, int position) {
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return dataList != null ? dataList.size() : 0;
    }

    public R getItemAt(int position) {
        // Needs a list to be set and a position below getItemCount().
        return dataList.get(position);
    }


    public void reloadList() {
        // Dropping the list makes getItemCount() report 0 until setDataList is called again.
        dataList = null;

    }
}
