/*
 * Adapter for house favorites that creates HouseItemHolder rows and keeps dataList in step with
 * the favorites store. A swipe deletion goes through the repository first, while setFavoriteList,
 * addFavorite and deleteFavorite change only the in-memory list.
 */
package com.zalvelio.simpleRent.view.mainfragment.favorite;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.calrerel.ddzdb.model.db.FavoriteHouse;
import com.calrerel.ddzdb.model.db.FavoriteItem;
import com.zalvelio.simpleRent.model.FavoriteRepository;

import java.util.ArrayList;
import java.util.List;

public class RecyclerHouseAdapter extends FavoriteAdapter<FavoriteHouse> {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // Always the house layout, whatever view type is passed.
        View v = inflateViewByType(viewGroup, 1);

        HouseItemHolder holder = new HouseItemHolder(v);
        // Root clicks go to FavoriteAdapter.onClick.
        v.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        FavoriteHouse item = getItemAt(position);
        boolean isLast = position == getItemCount() - 1;
        ((HouseItemHolder)viewHolder).mainLayout.setTag(position);
        ((HouseItemHolder)viewHolder).updateView(item, isLast);
    }

    @Override
    public void onItemMove(int i, int i1) {
    }

    @Override
    public void onItemDeleted(int index) {
        // delete from the repository first
        FavoriteRepository.getInstance().deleteFavorite(getItemAt(index));

        // Runs after the repository delete above, because once the item is removed the same index
        // names the following item.
        super.onItemDeleted(index);
    }

    @Override
    public void setFavoriteList(List<? extends FavoriteItem> favorites) {
        if (favorites != null) {
            if (dataList == null) {
                dataList = new ArrayList<>(favorites.size());
            }

            for (FavoriteItem item : favorites) {
                // Appends after existing items. Each entry must be a FavoriteHouse or the cast
                // throws, and no change notification is sent here.
                dataList.add((FavoriteHouse) item);
            }
        }
    }

    @Override
    public void addFavorite(FavoriteItem item) {
        dataList = dataList != null ? dataList : new ArrayList<FavoriteHouse>();

        FavoriteHouse favorite = (FavoriteHouse) item;
        // Removing first moves an equal entry to the top instead of duplicating it: [a, b] plus b
        // gives [b, a].
        dataList.remove(favorite);
        dataList.add(0,favorite);

        notifyDataSetChanged();
    }

    @Override
    public boolean deleteFavorite(FavoriteItem item) {
        boolean deleted = false;
        if (dataList != null) {
            // remove returns false when the item is absent, and the list is refreshed either way.
            deleted = dataList.remove(item);
            notifyDataSetChanged();
        }

        return deleted;
    }
}
