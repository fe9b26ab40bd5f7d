/*
 * Adapts a list of FavoriteListing entries for a RecyclerView that mixes two row kinds: listing
 * rows and interval rows that show a timestamp title. The view type chosen per position picks both
 * the layout and the holder class. Clicks go to one shared onClick, which reads an int position
 * from the clicked view's tag and forwards it to the registered listener.
 */
package com.zalvelio.simpleRent.view.favorite;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrerel.ddzdb.model.db.FavoriteListing;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.view.adapter.BaseRecyclerAdapter;
import com.zalvelio.simpleRent.view.mainfragment.favorite.ItemHolder;

import java.util.List;

public class RecentlyBrowsedAdapter extends BaseRecyclerAdapter<ItemHolder, FavoriteListing> implements View.OnClickListener {

    /**
     * View type codes returned by getItemViewType and used by onCreateViewHolder and
     * inflateViewByType.
     */
    static final int TYPE_ITEM = 0;
    static final int TYPE_INTERVAL = 1;

    /**
     * Returns the adapter's own backing list from the base class, so the fragment can look up the
     * entry at a clicked position.
     */
    public List<FavoriteListing> getList() {
        return dataList;
    }

    interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    private OnItemClickListener mOnItemClickListener = null;


    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemHolder holder;
        View view;
        // Listing rows get this adapter as their click listener and a BrowsedItemHolder, and any
        // other view type gets an IntervalHolder.
        if (viewType == TYPE_ITEM) {
            view = inflateViewByType(parent, viewType);
            view.setOnClickListener(this);
            holder = new BrowsedItemHolder(view);
        } else {
            holder = new IntervalHolder(inflateViewByType(parent, viewType));
            inflateViewByType(parent, viewType).setOnClickListener(this);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        // isLast is true only for the final position, for example position 4 when there are 5
        // items, and the holder receives it in updateView.
        boolean isLast = false;
        if (position == getItemCount() - 1) {
            isLast = true;
        }

        // mainLayout can be null, so the position tag is set only when the holder has one.
        if (holder.mainLayout != null)
            holder.mainLayout.setTag(position);

        holder.updateView(getItemAt(position), isLast);
        // checkFavorite runs for every row, interval rows included, with the same entry passed to
        // updateView.
        holder.checkFavorite(getItemAt(position));

    }

    @Override
    public int getItemViewType(int position) {
        FavoriteListing item = getItemAt(position);
        // entries with a listing id are listings, the rest are interval headers
        if (item.listingId > 0)
            return TYPE_ITEM;
        return TYPE_INTERVAL;

    }

    View inflateViewByType(ViewGroup parent, int type) {
        // TYPE_ITEM maps to the listing row layout and every other type to the interval layout.
        // attachToRoot is false, so the RecyclerView adds the view itself while the parent's
        // layout params still apply.
        int id = type == TYPE_ITEM ? R.layout.favorite_list_item : R.layout.recently_browsed_interval;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(id, parent, false);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // The tag must hold an Integer position, which the cast unboxes.
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    /**
     * 设置item的监听事件
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }


    private static class IntervalHolder extends ItemHolder {

        TextView timeStamp;

        public IntervalHolder(View view) {
            super(view);
            timeStamp = (TextView) view.findViewById(R.id.time_stamp);
        }

        @Override
        public void updateView(FavoriteListing data, boolean isLast) {
            // Interval rows show only the entry's timeStampTitle and ignore isLast.
            timeStamp.setText(data.timeStampTitle);
        }

    }


    /**
     * Adds nothing to ItemHolder, so listing rows use its updateView and checkFavorite unchanged.
     */
    private static class BrowsedItemHolder extends ItemHolder {

        public BrowsedItemHolder(View view) {
            super(view);
        }
    }
}
