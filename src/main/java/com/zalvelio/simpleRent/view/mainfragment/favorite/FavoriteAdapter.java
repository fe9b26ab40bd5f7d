/*
 * Shared base for the two favorite-list adapters, holding the row click listener, position-based
 * deletion and layout inflation by row kind. The list-mutation methods do nothing here;
 * RecyclerListAdapter and RecyclerHouseAdapter override them. onClick reads a clicked row's tag to
 * get its position, and onItemDeleted removes the row from dataList and animates the removal.
 */
package com.zalvelio.simpleRent.view.mainfragment.favorite;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calrerel.ddzdb.model.db.FavoriteItem;
import com.zalvelio.core.util.LogUtil;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.view.adapter.BaseRecyclerAdapter;

import java.util.List;

public class FavoriteAdapter<T> extends BaseRecyclerAdapter<RecyclerView.ViewHolder, T> implements View.OnClickListener, ItemTouchHelperAdapter {
    private static final String TAG = FavoriteAdapter.class.getSimpleName();

    /**
     * Null until setOnItemClickListener runs; clicks are ignored while it is null.
     */
    protected OnItemClickListener mOnItemClickListener = null;

    public List<T> getList() {
        return dataList;
    }

    interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        mOnItemClickListener = clickListener;
    }

    public void setFavoriteList(List<? extends FavoriteItem> favorites) {}

    public void addFavorite(FavoriteItem favorite) {}

    public boolean deleteFavorite(FavoriteItem item) {
        return false;
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // The clicked view must carry an Integer tag holding its position, or the cast fails.
            mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    @Override
    public void onItemMove(int i, int i1) {

    }

    @Override
    public void onItemDeleted(int index) {
        LogUtil.i(TAG, "onItemDeleted position: " + index);
        // Removes the item before notifying, so RecyclerView sees a list that is already one
        // shorter.
        dataList.remove(index);
        notifyItemRemoved(index);
    }

    // type 0: listing item, type 1: house item
    View inflateViewByType(ViewGroup viewGroup, int type) {
        // Stays null for any type other than 0 or 1.
        View v = null;
        if (type == 0) {
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.favorite_list_item, viewGroup, false);
        } else if (type == 1) {
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.favorite_house_item, viewGroup, false);
        }
        return v;
    }
}
