/*
 * Binds a list of sign records into reusable list rows, each showing an agent's rank, name, deal
 * and viewing counts, building history and avatar. getView inflates or recycles a row, hands the
 * record to the ViewHolder's display method, and wires the contact icon to the listener set
 * through setListener, which receives the record's user info. Rows are read from BaseListAdapter's
 * mList, and each item is cast to SignInfo.SignData, so only that type may be put in the list.
 */
package com.zalvelio.simpleRent.view.activity.listing.detail.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalvelio.control.CircleImageView;
import com.zalvelio.core.util.CommonUtil;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.adapter.BaseListAdapter;
import com.zalvelio.simpleRent.bean.SignInfo;
import com.zalvelio.simpleRent.bean.User;

public class ConsultationAdapter extends BaseListAdapter {
    public Context mContext;
    /**
     * Optional callback for contact taps; it is read at click time, so setting it after rows are
     * bound still takes effect.
     */
    public ConsultationAdapter.ConsulationListener listener;

    public ConsultationAdapter(Context context) {
        super();
        this.mContext = context;
    }

    public ConsultationAdapter.ConsulationListener getListener() {
        return listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ConsultationAdapter.ViewHolder holder = null;
        // A new row is inflated once and its holder is stored as the view tag; recycled rows reuse
        // that tag, so findViewById runs only on inflation.
        if (convertView == null) {
            convertView = CommonUtil.inflateView(parent.getContext(),
                    R.layout.user_item_layout, parent, false);
            holder = new ConsultationAdapter.ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ConsultationAdapter.ViewHolder) convertView.getTag();
        }

        // The cast throws ClassCastException if mList holds anything other than SignInfo.SignData.
        final SignInfo.SignData signData = (SignInfo.SignData) mList.get(position);

        holder.display(mContext, signData);
        // A fresh click listener is set on every bind, so a recycled row reports the record at its
        // current position rather than the one it was first built for.
        holder.contactImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.consulationClickAt(signData.getUserInfo());
                }
            }
        });

        // the last item shows no divider
        if (position == mList.size() - 1) {
            holder.linearLayout.setVisibility(View.GONE);
        } else {
            // Visibility must be restored here, because a recycled row may have been the last row
            // earlier and still have its divider hidden.
            holder.linearLayout.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    public void setListener(ConsulationListener listener) {
        this.listener = listener;
    }

    /**
     * Caches the row's child views, looked up once by id in the constructor so each bind only sets
     * values.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView headerImageView;//头像
        public ImageView contactImageView;
        public TextView titleTextView;//标题
        public TextView subTitleTextView;//子标题
        public TextView addressTextView;//地址
        public LinearLayout linearLayout;//分割线

        public ViewHolder(View itemView) {
            super(itemView);

            headerImageView = itemView.findViewById(R.id.header_image);
            titleTextView = itemView.findViewById(R.id.title_textview);
            subTitleTextView = itemView.findViewById(R.id.subtitle_textview);
            addressTextView = itemView.findViewById(R.id.content_textview);
            contactImageView = itemView.findViewById(R.id.contact_imageview);
            linearLayout = itemView.findViewById(R.id.consult_line_cell);

        }

        /**
         * Fills the cached views from one record; its user info must be non-null, since rank, name
         * and avatar are read from it without a check. Each counter goes through %s, so a null
         * count prints as the text null.
         */
        public void display(Context context, SignInfo.SignData data) {
            SignInfo.UserInfo userInfo = data.getUserInfo();

            titleTextView.setText(String.format("%s · %s", userInfo.getRankText(),
                    userInfo.getRealName()));

            subTitleTextView.setText(String.format("成交%s单，带看%s次，维护着%s套房源",
                    data.getOrderTotal(), data.getSignTotal(), data.getHouseCount()));

            addressTextView.setText(String.format("带看过该大厦%s次，%s带看过%s",
                    data.getSignBuilding(), data.getCreatedTxt(), data.getHouseAreaTxt()));

            // The avatar path gets an s_ prefix before User.getHeadURL builds the address handed
            // to the image loader.
            String avatar_url = "s_" + userInfo.getAvatarURL();
            // Images are cached in memory and on disk and decoded as RGB_565, two bytes per pixel,
            // while the default header drawable shows until loading finishes.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheOnDisk(true)
                    .cacheInMemory(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showImageOnLoading((context.getResources()).getDrawable(R.drawable.default_header))
                    .build();

            ImageLoader.getInstance().displayImage(User.getHeadURL(avatar_url), headerImageView, options);
        }
    }

    /**
     * Implemented by the owner of the list to react when a row's contact icon is tapped.
     */
    public interface ConsulationListener {
        void consulationClickAt(SignInfo.UserInfo userInfo);
    }
}
