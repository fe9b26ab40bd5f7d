/*
 * Adapter for listing favorites that builds ItemHolder rows from the listing layout and tags each
 * row with its position. The mutation methods reshape dataList in memory; only a swipe deletion
 * through onItemDeleted also removes the favorite from FavoriteRepository.
 */
package com.zalvelio.simpleRent.view.mainfragment.favorite;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.calrerel.ddzdb.model.db.FavoriteItem;
import com.calrerel.ddzdb.model.db.FavoriteListing;
import com.zalvelio.core.util.LogUtil;
import com.zalvelio.simpleRent.model.FavoriteRepository;

import java.util.ArrayList;
import java.util.List;

public class RecyclerListAdapter extends FavoriteAdapter<FavoriteListing> {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Type 0 selects the listing layout; the view type argument is not used.
        View v = inflateViewByType(viewGroup, 0);

        ItemHolder holder = new ItemHolder(v);
        v.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder itemHolder, int i) {
        FavoriteListing item = getItemAt(i);
        // Lets updateView hide the divider under the final row.
        boolean isLast = i == getItemCount() - 1;
        ((ItemHolder) itemHolder).mainLayout.setTag(i);
        ((ItemHolder) itemHolder).updateView(item, isLast);
    }

    @Override
    public void onItemMove(int i, int i1) {
    }

    @Override
    public void onItemDeleted(int index) {
        // delete from the repository first
        FavoriteRepository.getInstance().deleteFavorite(getItemAt(index));

        // The item is read for the repository before super removes it from dataList, since
        // afterwards the same index names the following item or none.
        super.onItemDeleted(index);
    }

    @Override
    public void setFavoriteList(List<? extends FavoriteItem> favorites) {
        if (favorites != null) {
            if (dataList == null) {
                // The list is created once, sized to the input, and items are then appended
                // without clearing or notifying.
                dataList = new ArrayList<>(favorites.size());
            }
            for (FavoriteItem item : favorites) {
                dataList.add((FavoriteListing) item);
            }
        }
    }

    @Override
    public void addFavorite(FavoriteItem item) {
        dataList = dataList != null ? dataList : new ArrayList<FavoriteListing>();

        FavoriteListing favorite = (FavoriteListing) item;
        // An entry equal to the new one is taken out, so re-adding it moves it to index 0: adding
        // y to [x, y] gives [y, x].
        dataList.remove(favorite);
        dataList.add(0,favorite);
        LogUtil.d("aaa", " datalsit =" + dataList.size());
        notifyDataSetChanged();
    }

    @Override
    public boolean deleteFavorite(FavoriteItem item) {
        boolean deleted = false;
        if (dataList != null) {
            // True only if the item was found; the refresh runs regardless.
            deleted = dataList.remove(item);
            notifyDataSetChanged();
        }

        return deleted;
    }
}
