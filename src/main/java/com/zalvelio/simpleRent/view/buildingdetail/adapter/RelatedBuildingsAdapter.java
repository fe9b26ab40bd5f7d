/*
 * Shows a list of Listing items as cells whose width is set to half of the display width minus
 * 30dp. getView inflates each new cell once, stores a Holder in its tag, and rebinds that Holder
 * for every position. The Holder records the bound position for its click callback. It shifts odd
 * positions right with a left margin. It chooses between a 30-day booking count and a distance
 * line by comparing each listing with curListingId.
 */
package com.zalvelio.simpleRent.view.buildingdetail.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrerel.common.image.ImageUtils;
import com.zalvelio.core.util.CommonUtil;
import com.zalvelio.core.util.LogUtil;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.adapter.BaseListAdapter;
import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.view.buildingdetail.BuildingSurroundBuildingsLayout;

public class RelatedBuildingsAdapter extends BaseListAdapter<Listing> {
    private static final String TAG = RelatedBuildingsAdapter.class.getSimpleName();

    /**
     * Receives the adapter position of a tapped cell; while it is null, taps do nothing.
     */
    private BuildingSurroundBuildingsLayout.OnItemClickListener clickListener;

    public void setClickListener(BuildingSurroundBuildingsLayout.OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Compared with each bound listing's id to choose its description text; it stays 0 until set.
     */
    private long curListingId;

    public void setCurListingId(long curListingId) {
        this.curListingId = curListingId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only freshly inflated cells get a Holder and a computed width; recycled views keep both
        // from their first creation.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.surround_buildings_cell, parent, false);
            convertView.setTag(new Holder(convertView));

            // Example: a 1080px display and 30dp at density 3 (90px) give (1080 - 90) / 2 = 495px
            // per cell.
            int w = (CommonUtil.getDisplaySize(parent.getContext()).x - (int)CommonUtil.dip2Pixel(30, parent.getContext())) / 2;
            ViewGroup.LayoutParams lP = convertView.getLayoutParams();
            lP.width = w;
            convertView.setLayoutParams(lP);
        }

        Holder holder = (Holder) convertView.getTag();
        holder.updateView(getItem(position), position);

        return convertView;
    }

    private class Holder {
        private View itemView;
        // 图片
        private ImageView image;
        // 楼盘名字
        private TextView name;
        // 价格
        private TextView price;
        // 描述
        private TextView description;

        /**
         * Position from the latest bind, read by the click listener so a recycled cell reports the
         * item it now shows.
         */
        private int position;

        public Holder(View view) {
            itemView = view;
            image = (ImageView) view.findViewById(R.id.image);
            name = (TextView) view.findViewById(R.id.name);
            price = (TextView) view.findViewById(R.id.price);
            description = (TextView) view.findViewById(R.id.description);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(position);
                    }
                }
            });
        }

        public void updateView(Listing listing, int position) {
            // A null item leaves the cell showing whatever it was last bound to.
            if (listing != null) {
                this.position = position;

                setLayoutParams();

                name.setText(listing.getBuildingName());
                CharSequence priceStr = listing.getFormatPriceTextWithUnitColor9B();
                price.setText(priceStr);

                String desStr = "";
                // The listing matching curListingId shows its 30-day booking count; all others
                // show their distance in metres.
                if (listing.getListingId() == curListingId) {
                    desStr = String.format("近30天内有%d人预约过", listing.getListingUvDay30());
                } else {
                    desStr = String.format("距离 %d 米", listing.getDistance());
                }
                description.setText(desStr);


                String imageUrl = listing.getMainPhotoUrl(1);
                ImageUtils.showRoundImage(image.getContext(), imageUrl, image, R.drawable.house_default_cell);
            }
        }

        /**
         * Only odd positions are changed: the left margin becomes cell width minus image width.
         * For example, 495 - 300 gives a 195px margin. The value is clamped to 0 when the image is
         * wider than the cell.
         */
        protected void setLayoutParams() {
            if (position % 2 != 0) {
                int mL = itemView.getLayoutParams().width - image.getLayoutParams().width;
                LogUtil.i(TAG, "setLayoutParams mL: " + mL + " position: " + position);
                mL = Math.max(0, mL);
                ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
                margin.leftMargin = mL;
                itemView.setLayoutParams(margin);
            }
        }

    }
}
