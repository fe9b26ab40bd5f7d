/*
 * Shows House items in the same half-display-width cells as the listing adapter, and reports taps
 * by position to the click listener. The cell name is prefixed by either a fixed label (unit 4) or
 * the area text. The price is the total price when the house has a parent listing. The description
 * is chosen by comparing each house with currentHouse, which must be set before any bind.
 * setLayoutParams remembers each holder's first width, then adds right padding to even cells or
 * shifts odd cells with a margin while keeping the total width.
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
import com.zalvelio.simpleRent.bean.House;
import com.zalvelio.simpleRent.view.buildingdetail.BuildingSurroundBuildingsLayout;

public class RelatedHouseAdapter extends BaseListAdapter<House> {
    private static final String TAG = RelatedBuildingsAdapter.class.getSimpleName();

    private BuildingSurroundBuildingsLayout.OnItemClickListener clickListener;

    public void setClickListener(BuildingSurroundBuildingsLayout.OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.surround_buildings_cell,
                    parent, false);
            // The Holder is created before the width is set. Its fullWidth is still unread at this
            // point and is captured on the first bind, after the width below is applied.
            convertView.setTag(new Holder(convertView));

            // Example: a 1080px display minus 30dp (90px at density 3) gives (1080 - 90) / 2 =
            // 495px.
            int w = (CommonUtil.getDisplaySize(parent.getContext()).x -
                    (int)CommonUtil.dip2Pixel(30, parent.getContext())) / 2;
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
         * Position from the latest bind, read by the click listener so a recycled cell reports its
         * current item.
         */
        private int position;

        // Cell width as set before the first bind, so rebinding starts from it.
        private int fullWidth = -1;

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

        public void updateView(House house, int position) {
            // A null house leaves the cell showing its previous content.
            if (house != null) {
                this.position = position;

                setLayoutParams();

                String nameStr = "";
                // Unit 4 replaces the area text with a fixed label in front of the building name.
                if (house.getUnit() == 4) {
                    nameStr = String.format("工位 · %s", house.getBuildingName());
                } else {
                    nameStr = String.format("%s · %s", house.areaText(), house.getBuildingName());
                }
                name.setText(nameStr);
                // 价格
                CharSequence priceStr;
                // A positive parent id selects the total-price text; zero or negative uses the
                // per-item price.
                if (house.getListingParentId() > 0) {
                    priceStr = house.getHouseTotalPriceForItem();
                } else {
                    priceStr = house.getHousePriceForItem();
                }
                price.setText(priceStr);
                // 描述
                String desStr = getDescriptionString(house);
                description.setText(desStr);
                // 图片
                String imageUrl = house.getHousePhotoUrl(1);
                ImageUtils.showRoundImage(image.getContext(), imageUrl, image, R.drawable.house_default_cell);
            }
        }

        private String getDescriptionString(House house) {
            String desStr;
            // Dereferences currentHouse, so binding before setCurrentHouse throws a
            // NullPointerException.
            if (house.getListingId() == currentHouse.getListingId()) {
                desStr = String.format("最近有%d人预约过", house.getHouseUvDay30());
            } else if (house.getListingId() == currentHouse.getListingParentId()
                    || house.getListingParentId() == currentHouse.getListingId()) {
                // Matches a parent/child link in either direction between this house and the
                // current one.
                desStr = String.format("同大厦·最近有%d人预约过", house.getHouseUvDay30());
            } else {
                desStr = String.format("距离%d米", house.getDistance());
            }
            return desStr;
        }

        protected void setLayoutParams() {
            // Captured once per holder. Odd cells later shrink the width, and this keeps
            // recomputing from the original value.
            if (fullWidth < 0) {
                fullWidth = itemView.getLayoutParams().width;
            }
            // Example: fullWidth 495 and image width 300 give mL = 195.
            int mL = fullWidth - image.getLayoutParams().width;
            // Even cells keep their width and get mL as right padding. With the example numbers,
            // that is 195px, leaving 300px for content.
            if (position % 2 == 0) {
                itemView.setPadding(itemView.getPaddingLeft(), itemView.getPaddingTop(),
                        mL, itemView.getPaddingBottom());
            } else {
                LogUtil.i(TAG, "setLayoutParams mL: " + mL + " position: " + position);
                mL = Math.max(0, mL);
                ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
                margin.leftMargin = mL;
                // The width shrinks by the same margin, so margin plus width stays at fullWidth.
                // For example, 195 + 300 = 495.
                margin.width = fullWidth - mL;
                itemView.setLayoutParams(margin);
            }
        }

    }

    /**
     * The reference house for getDescriptionString; it has no default and must be set before
     * binding.
     */
    private House currentHouse;

    public void setCurrentHouse(House currentHouse) {
        this.currentHouse = currentHouse;
    }
}
