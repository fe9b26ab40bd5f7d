/*
 * Renders Listing items from the base adapter's mList as small rows in a list view. Each row's
 * ListingHolder is kept in the row's tag for recycling. On each bind the divider is hidden on the
 * last row, the listing is bound, and the collect icon is updated through
 * FavoriteFragmentPresenter.
 */
package com.zalvelio.simpleRent.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.presenter.FavoriteFragmentPresenter;

import java.util.ArrayList;
import java.util.List;

public class SmallHouseAdapter extends BaseListAdapter<Listing>
{
    protected static final String TAG = "SmallHouseAdapter";

    protected boolean isSmallType = true;
    protected boolean isFilterResult = false;
    protected int unit = -1;
    private List<Long> idList;
    public SmallHouseAdapter()
    {
        this.isSmallType = true;
    }
    public void setUnit(int unit) {
        this.unit = unit;
    }

    public void setIsFilterResult(boolean isFilter)
    {
        isFilterResult = isFilter;
    }
    public boolean isSmallType()
    {
        return isSmallType;
    }

    public void setSmallType(boolean b)
    {
        this.isSmallType = b;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ListingHolder holder = null;
        // A holder is created only when a row is inflated and takes the unit current at that
        // moment. A later setUnit does not reach holders of rows already built.
        if (convertView == null)
        {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listing_small_item, parent, false);

            holder = new ListingHolder(convertView);
            holder.setUnit(unit);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ListingHolder) convertView.getTag();
        }

        Listing listing = mList.get(position);
        // With 5 items, positions 0 to 3 show the divider and position 4 hides it.
        boolean isNotLast = (position != getCount() - 1);
        holder.showSplit(isNotLast);
        holder.updateView(listing);
        // Runs on every bind, recycled rows included, so the collect icon is recomputed for the
        // listing now shown.
        FavoriteFragmentPresenter.checkFavorite(listing,holder.icon);
        return convertView;
    }

    public void setFavList(ArrayList<Long> idList) {
        this.idList=idList;
    }

}
