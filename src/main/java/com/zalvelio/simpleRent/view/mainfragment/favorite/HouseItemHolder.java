/*
 * Fills a house-favorite row from a FavoriteHouse. updateView sets the photo, building name and
 * region, then the description and price built by the helper methods, and hides the divider on the
 * last row. The price helper chooses between a per-unit string assembled from House helpers and a
 * total-amount string with its own colour and size spans.
 */
package com.zalvelio.simpleRent.view.mainfragment.favorite;

import androidx.recyclerview.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrerel.common.image.ImageLoader;
import com.calrerel.ddzdb.model.db.FavoriteHouse;
import com.zalvelio.core.util.LogUtil;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.House;
import com.zalvelio.simpleRent.model.ModelUtils;

/**
 * Binds one favorite house row. Price and description are built differently for unit 4.
 */
public class HouseItemHolder extends RecyclerView.ViewHolder {
    private static final String TAG = HouseItemHolder.class.getSimpleName();

    /**
     * Receives the row position as its tag from RecyclerHouseAdapter.
     */
    View mainLayout;
    ImageView houseImage;
    TextView buildingName, buildingLocation;
    TextView houseDescription;
    TextView housePrice;
    View split;

    public HouseItemHolder(View v) {
        super(v);

        houseImage = (ImageView) v.findViewById(R.id.image);
        buildingName = (TextView) v.findViewById(R.id.name);
        buildingLocation = (TextView) v.findViewById(R.id.location);
        houseDescription = (TextView) v.findViewById(R.id.house_description);
        housePrice = (TextView) v.findViewById(R.id.price);
        split = v.findViewById(R.id.split);
        mainLayout = v.findViewById(R.id.listing_item);
    }

    public void updateView(FavoriteHouse item, boolean isLast) {
        // Asks ModelUtils for the photo URL with size argument 0.
        String urlLarge = ModelUtils.getPhotoBySize(item.mainPhotoURL, 0);
        ImageLoader.loadImage(itemView.getContext(), urlLarge, houseImage, R.drawable.listing_default_cell);
        buildingName.setText(item.buildingName);
        buildingLocation.setText(item.regionName);

        houseDescription.setText(getHouseDescription(item));
        housePrice.setText(getHousePrice(item));

        // The last row has no divider below it.
        int splitViewVisibility = isLast ? View.GONE : View.VISIBLE;
        split.setVisibility(splitViewVisibility);
    }

    CharSequence getHousePrice(FavoriteHouse item) {
        // unit 4 shows a total amount. Every other type shows a price per unit.
        return item.unit == 4 ? getTotalPrice(item) : getUnitPrice(item);
    }

    CharSequence getUnitPrice(FavoriteHouse item) {
        SpannableStringBuilder cs = new SpannableStringBuilder();
        CharSequence priceString = House.getPriceString(item.unitPrice,18,0xffff8400,true);
        // Empty parts are skipped, so an empty price leaves no leading space and the result can be
        // just the unit text.
        if (priceString.length()>0) {
            cs.append(priceString);
            cs.append(" ");
        }

        CharSequence unitString = House.getUnitString(item.unit,12,0xff9b9b9b, false,false);
        if (unitString.length()>0) {
            cs.append(unitString);
        }

        LogUtil.i(TAG, "getUnitPrice cs: " + cs);
        return cs;
    }

    CharSequence getTotalPrice(FavoriteHouse item) {
        SpannableStringBuilder cs = new SpannableStringBuilder();
        // A positive amount gives "总价 X 元/月", with the colour span covering X from index 3, where
        // X is the text from getTotalAmountString. Zero or a negative amount gives just that text,
        // without colour.
        if (item.totalAmount>0) {
            cs.append("总价 ");
            int start = cs.length();
            cs.append(House.getTotalAmountString(item.totalAmount));
            cs.setSpan(new ForegroundColorSpan(0xffff8400), start, cs.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            cs.append(" 元/月");
        }
        else{
            cs.append(House.getTotalAmountString(item.totalAmount));
        }

        // Sets every character to 12; the true flag makes the size density-independent pixels.
        cs.setSpan(new AbsoluteSizeSpan(12,true),0,cs.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // For a positive amount, drops the first three characters. Those are exactly "总价 ", leaving
        // "X 元/月" with its spans shifted along.
        if (item.totalAmount>0 && cs.length()>3){
            cs.replace(0,3,"");
        }

        return cs;
    }

    CharSequence getHouseDescription(FavoriteHouse item) {
        SpannableStringBuilder cs = new SpannableStringBuilder();
        // unit 4 is described as 工位 instead of by area.
        if (item.unit == 4) {
            cs.append("工位");
        } else {
            // The same size, 17, is passed for both size arguments of getFormatAreaText.
            int textSize = 17;
            // The cast drops any fraction, so an area of 85.7 is formatted as 85.
            cs.append(House.getFormatAreaText((int) item.area, textSize, textSize,false));
        }

        String floorAndDecoration = House.getFloorAndDecoration(item.floor, item.decoration);
        // The separator is added only when there is floor or decoration text, so a bare area or 工位
        // gets no trailing dot.
        if (!TextUtils.isEmpty(floorAndDecoration)) {
            cs.append(" · ");
            cs.append(floorAndDecoration);
        }

        return cs;
    }
}
