/*
 * Renders each past price record as a row in a vertical timeline. getView reuses rows through a
 * Holder stored in the view's tag. It hides the top line layout on the first row and the bottom
 * line layout on the last row, then lets Holder.display fill the row from the House item. The rows
 * come from mList, which the activity sets through setList.
 */
package com.zalvelio.simpleRent.view.activity.history;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvelio.common.util.DateFormatterUtil;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.adapter.ListAdapter;
import com.zalvelio.simpleRent.bean.House;
import com.zalvelio.simpleRent.bean.User;

public class PriceHistoryAdapter extends ListAdapter {
    public PriceHistoryAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        House item = (House) mList.get(position);

        Holder holder = null;
        View view = null;
        if (convertView == null) {
            view = mInflater.inflate(R.layout.price_history_item, parent, false);
            holder = new Holder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (Holder) view.getTag();
        }

        // Both layouts are reset to visible first, because a recycled row may have been the first
        // or last row before.
        holder.topLayout.setVisibility(View.VISIBLE);
        holder.bottomLayout.setVisibility(View.VISIBLE);
        // With a single item, position 0 is also the last position, so both layouts end up hidden.
        if (position == 0) {
            holder.topLayout.setVisibility(View.INVISIBLE);
        }

        if (position == mList.size() - 1) {
            holder.bottomLayout.setVisibility(View.INVISIBLE);
        }

        holder.display(item);

        return view;
    }

    /**
     * 卡片上内容
     */
    public class Holder {
        /**
         * These layouts are toggled by getView for each position.
         */
        public LinearLayout topLayout;
        public LinearLayout bottomLayout;

        public ImageView stateImageView;
        public ImageView lowPriceImageView;
        public TextView totalPriceTv;
        public TextView unitPriceTv;
        public TextView timeTv;
        public TextView userTv;

        /**
         * Looks up the child views once per inflated row, so reused rows skip the findViewById
         * calls.
         */
        public Holder(View view) {
            topLayout = (LinearLayout)view.findViewById(R.id.top_line_layout);
            bottomLayout = (LinearLayout)view.findViewById(R.id.bottom_line_layout);

            stateImageView = (ImageView) view.findViewById(R.id.state_imageview);
            lowPriceImageView = (ImageView) view.findViewById(R.id.low_price_imageview);
            totalPriceTv = (TextView) view.findViewById(R.id.total_price_tv);
            unitPriceTv = (TextView) view.findViewById(R.id.unit_price_tv);
            timeTv = (TextView) view.findViewById(R.id.time_tv);
            userTv = (TextView) view.findViewById(R.id.user_tv);
        }

        public void display(House item) {
            // Any positive flag shows the low-price badge. INVISIBLE keeps the badge's layout
            // space when it is hidden.
            if (item.getIsBottomPrice() > 0) {
                lowPriceImageView.setVisibility(View.VISIBLE);
            } else {
                lowPriceImageView.setVisibility(View.INVISIBLE);
            }

            User user = item.getUser();
            if (user != null) {
                // The adviser's real name is inserted into the attribution line; without a user, a
                // dash is shown instead.
                userTv.setText(String.format("此价格由【服务顾问·%s】提供", user.getRealName()));
            } else {
                userTv.setText("-");
            }

            String stotalPrice = item.getFormatTotalPriceText().toString();
            String sunitPrice = item.getFormatPriceText().toString();

            // All spaces are stripped from both formatted prices before display; for example, "5
            // 元" shows as "5元".
            String stotalPricenospace = stotalPrice.replaceAll(" ","");
            String sunitPricenospace = sunitPrice.replaceAll(" ","");
            totalPriceTv.setText(stotalPricenospace);
            unitPriceTv.setText(sunitPricenospace);


            String time = DateFormatterUtil.timeStringStyle5(item.getCreated());
            timeTv.setText(time);
        }
    }
}
