/*
 * Binds Listing items into buildings_surround_cell rows for a list of nearby buildings. getView
 * builds a Holder only for a newly inflated row, and at that moment it fixes the holder's width as
 * the display width minus 45dp. Every bind goes through updateView, which fills the name, price,
 * description and image, and then sizes the image from that width. Row clicks send the holder's
 * last-bound position to clickListener. curListingId decides which description form a row shows.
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
import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.view.activity.listing.detail.BuildingSimilarLayout;

public class RelatedBuildingsAdapter extends BaseListAdapter<Listing> {
    public static final String TAG = RelatedBuildingsAdapter.class.getSimpleName();
    public BuildingSimilarLayout.OnItemClickListener clickListener;
    public long curListingId;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.buildings_surround_cell, parent, false);
            holder = new Holder(convertView);
            // The width is measured once, when the row is created, so a recycled row keeps the
            // display width from that moment.
            Display defaultDisplay = ((WindowManager) parent.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // For example, a 1080 px display with dip2Pixel(45) returning 135 gives a width of
            // 945.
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
        public int width;
        public Holder(View view) {
            itemView = view;
            image = itemView.findViewById(R.id.image);
            name = itemView.findViewById(R.id.name);
            price = itemView.findViewById(R.id.price);
            description = itemView.findViewById(R.id.description);
            // The listener reads the position field at click time, so a recycled holder reports
            // the position it was most recently bound to.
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
            View one_price_imageView = itemView.findViewById(R.id.one_price_imageView);
            View lowest_price_imageView = itemView.findViewById(R.id.lowest_price_imageView);
            // The price badges are hidden once at creation and never shown in this adapter.
            one_price_imageView.setVisibility(View.GONE);
            lowest_price_imageView.setVisibility(View.GONE);
        }

        public void setLayoutParams(){
            // The image is half the row width at a 16:10 ratio; a width of 945 gives imgW = 472
            // and a height of 472 * 10 / 16.0 = 295.
            int imgW = (int)(width/2.0);
            ViewGroup.LayoutParams linearParams = image.getLayoutParams();
            linearParams.height = (int)(imgW * 10 / 16.0); // 初始化控件的高度
            image.setLayoutParams(linearParams);
        }

        public void updateView(Listing data, int position){
            // Null data returns early, so the row keeps its old content and its old click
            // position.
            if(data == null){
                return;
            }
            this.position = position;
            name.setText(data.getBuildingName());
            CharSequence formatPriceTextWithUnitColor9B = data.getFormatPriceTextWithUnitColor9B();
            price.setText(formatPriceTextWithUnitColor9B);
            String descriptionString;
            // The row matching curListingId shows the 30-day booking count, and every other row
            // shows its distance in meters.
            if(data.getId() == curListingId){
                descriptionString = String.format("近30天内有%d人预约过", data.getListingUvDay30());
            }else{
                descriptionString = String.format("距离 %d 米", data.getDistance());
            }
            description.setText(descriptionString);
            String mainPhotoUrl = data.getMainPhotoUrl(1);
            ImageUtils.showImage(image.getContext(), mainPhotoUrl, image, R.drawable.default_bg);
            setLayoutParams();
        }
    }

    /**
     * Only rows bound after this call see the new id; existing rows change once they are rebound.
     */
    public void setCurListingId(long curListingId) {
        this.curListingId = curListingId;
    }
}
