/*
 * Holds a RecyclerView adapter's data list for subclasses, which supply view holders and binding.
 * It counts the items, reads them by index, and removes one with a removal notice.
 */
package com.zalvelio.simpleRent.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class BaseRecyclerAdapter<T extends RecyclerView.ViewHolder, R>  extends RecyclerView.Adapter<T> {
    public List<R> dataList;

    @Override
    public T onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull T holder, int position) {
    }

    @Override
    public int getItemCount() {
        return dataList != null ? dataList.size() : 0;
    }

    public List<T> getList() {
        return (List<T>)dataList;
    }

    public R getItemAt(int index) {
        return dataList.get(index);
    }

    public void setDataList(List<R> list) {
        dataList = list;
    }

    public void onItemDeleted(int position) {
        dataList.remove(position);
        // Notifying after the removal keeps the RecyclerView's positions in step with dataList.
        notifyItemRemoved(position);
    }

    public void reloadList() {
        // Only clears the list, so getItemCount then returns 0; no change is notified here.
        dataList = null;
    }

}
