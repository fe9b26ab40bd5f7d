/*
 * Binds House items into the same buildings_surround_cell layout used for related buildings, with
 * the same holder, width and click pattern. The title's prefix depends on the house's unit, and
 * the price text depends on whether the house has a parent listing. Each bind also switches the
 * one-price and lowest-price badges. setCurrentHouse stores a house in currentHouse, which the
 * binding code shown here does not read.
 */
package com.zalvelio.simpleRent.view.activity.listing.detail.adapter;

import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrerel.common.image.ImageUtils;
import com.zalvelio.core.util.CommonUtil;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.adapter.BaseListAdapter;
import com.zalvelio.simpleRent.bean.House;
import com.zalvelio.simpleRent.view.activity.listing.detail.BuildingSimilarLayout;

public class RelatedHouseAdapter extends BaseListAdapter<House> {
    public static final String TAG = RelatedBuildingsAdapter.class.getSimpleName();
    public BuildingSimilarLayout.OnItemClickListener clickListener;
    public House currentHouse;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.buildings_surround_cell, parent, false);
            holder = new Holder(convertView);
            // As in the buildings adapter, the width is fixed when the row is inflated: the
            // display width minus 45dp.
            Display defaultDisplay = ((WindowManager) parent.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            holder.width = (int) (defaultDisplay.getWidth() - CommonUtil.dip2Pixel(45, parent.getContext()));
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.updateView(getItem(position), position);
        return convertView;
    }

    public void setClickListener(BuildingSimilarLayout.OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public class Holder{
        public int position;
        public View itemView;
        public ImageView image;
        public TextView name;
        public TextView price;
        public TextView description;
        public ImageView onePriceImageView;
        public ImageView lowestPriceImageView;
        public int width;
        public Holder(View view) {
            itemView = view;
            image = itemView.findViewById(R.id.image);
            name = itemView.findViewById(R.id.name);
            price = itemView.findViewById(R.id.price);
            description = itemView.findViewById(R.id.description);

            onePriceImageView = itemView.findViewById(R.id.one_price_imageView);
            lowestPriceImageView = itemView.findViewById(R.id.lowest_price_imageView);

            // Clicks report the position field set in updateView, not the position captured when
            // the row was created.
            itemView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (clickListener != null) {
                                clickListener.onItemClick(position);
                            }
                        }
                    }
            );
        }

        public void setLayoutParams(){
            // The height is half the width times 10/16, so a width of 945 gives a height of 295.
            int imgW = (int)(width/2.0);
            ViewGroup.LayoutParams linearParams = image.getLayoutParams();
            //初始化控件的高度
            linearParams.height = (int)(imgW * 10 / 16.0);
            image.setLayoutParams(linearParams);
        }

        public void updateView(House data, int position){
            // Null data leaves the row's earlier content and its click position in place.
            if(data == null){
                return;
            }
            this.position = position;
            String titleText;
            // Unit value 4 replaces the area prefix with a fixed label, and all other units prefix
            // the title with areaText.
            if(data.getUnit() == 4){
                titleText = String.format("工位 · %s", data.getBuildingName());
            }else{
                titleText = String.format("%s · %s", data.areaText(), data.getBuildingName());
            }
            name.setText(titleText);
            CharSequence priceText;
            // A positive parent listing id selects the total-price text, and otherwise the regular
            // item price is used.
            if(data.getListingParentId() > 0){
                priceText = data.getHouseTotalPriceForItem();
            }else{
                priceText = data.getHousePriceForItem();
            }
            price.setText(priceText);
            String descriptionText = String.format("最近30天有%d人关注", data.getHouseUvDay30());
            description.setText(descriptionText);
            String housePhotoUrl = data.getHousePhotoUrl(1);
            ImageUtils.showImage(image.getContext(), housePhotoUrl, image, R.drawable.default_bg);
            setLayoutParams();
            // Both badges are set in every branch because a recycled row may still show a badge
            // from its previous house; a one-price house wins over a bottom-price one.
            if(data.isOnePriceHouse()){
                onePriceImageView.setVisibility(View.VISIBLE);
                lowestPriceImageView.setVisibility(View.GONE);
            } else if(data.getIsBottomPrice() > 0){
                onePriceImageView.setVisibility(View.GONE);
                lowestPriceImageView.setVisibility(View.VISIBLE);
            }else{
                onePriceImageView.setVisibility(View.GONE);
                lowestPriceImageView.setVisibility(View.GONE);
            }
        }
    }


    public void setCurrentHouse(House house) {
        this.currentHouse = house;
    }
}
