/*
 * Fills a listing-favorite row from a FavoriteListing. updateView sets the photo, name, region,
 * distance line and price, and hides the divider on the last row. checkFavorite runs separately
 * and hands the favorite icon to FavoriteFragmentPresenter. showDistanceInfo chooses between a
 * metro-walk line and an update-and-reservations line, each with its own left icon.
 */
package com.zalvelio.simpleRent.view.mainfragment.favorite;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrerel.common.image.ImageLoader;
import com.calrerel.ddzdb.model.db.FavoriteListing;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.model.ModelUtils;
import com.zalvelio.simpleRent.presenter.FavoriteFragmentPresenter;
import com.zalvelio.simpleRent.util.DateUtils;

public class ItemHolder extends RecyclerView.ViewHolder {
    ImageView listingImage;
    /**
     * Receives the row position as its tag from RecyclerListAdapter.
     */
    public ViewGroup mainLayout;
    ImageView favIcon;
    TextView listingName, listingLocation;
    TextView listingDistance;
    TextView listingPrice;
    View split;

    public ItemHolder(View v) {
        super(v);

        listingImage = (ImageView) v.findViewById(R.id.image);
        mainLayout = (ViewGroup) v.findViewById(R.id.listing_item);
        favIcon = (ImageView) v.findViewById(R.id.collect_icon);
        listingName = (TextView) v.findViewById(R.id.name);
        listingLocation = (TextView) v.findViewById(R.id.location);
        listingDistance = (TextView) v.findViewById(R.id.distance);
        listingPrice = (TextView) v.findViewById(R.id.price);
        split = v.findViewById(R.id.split);
    }

    public void updateView(FavoriteListing item, boolean isLast) {
        String urlLarge = ModelUtils.getPhotoBySize(item.mainPhotoURL, 0);
        ImageLoader.loadImage(listingImage.getContext(), urlLarge, listingImage, R.drawable.listing_default_cell);
        listingName.setText(item.buildingName);
        listingLocation.setText(item.regionName);
        showDistanceInfo(listingDistance, item);
        // The price text comes from Listing.getPriceSpannableString, built from the unit price,
        // unit and house count.
        listingPrice.setText(Listing.getPriceSpannableString(item.unitPrice, item.unit,
                item.houseCount,0.7, 0xff9b9b9b));

        int splitViewVisibility = isLast ? View.GONE : View.VISIBLE;
        split.setVisibility(splitViewVisibility);
    }

    public void checkFavorite(FavoriteListing item) {
        FavoriteFragmentPresenter.checkFavorite(item,favIcon);
    }

    protected void showDistanceInfo(TextView textView, FavoriteListing item) {
        int drawableId;
        String text;
        // nearestMetroId > 0 shows the walk to the station: nearestMetroTime 5, line "L1" and station "S" give
        // "步行5分钟到「L1-S站」". Otherwise the update time and reservation count are shown.
        if (item.nearestMetroId > 0) {
            text = String.format("步行%d分钟到「%s-%s站」", item.nearestMetroTime, item.metroLine, item.nearestMetro);
            drawableId = R.drawable.house_metro_icon;
        } else {
            // updateAll is multiplied by 1000 before formatting. The 1000L makes this long
            // arithmetic, so a value such as 3,000,000 times 1000 does not overflow int.
            text = String.format("%s更新 · 最近有%d人预约", DateUtils.getHouseUpdateTimeString(item.updateAll * 1000L), item.uv);
            drawableId = R.drawable.house_update_icon;
        }

        textView.setText(text);
        // The icon goes on the left; the other three positions are cleared.
        textView.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0,0,0);
    }
}
