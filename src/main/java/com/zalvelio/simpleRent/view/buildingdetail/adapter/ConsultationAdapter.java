/*
 * Lists advisers for a building. Each row shows an adviser's rank and name, counts of closed
 * deals, viewings and maintained listings, how often and when they viewed this building, and a
 * round avatar loaded through Universal Image Loader. getView reuses rows through a ViewHolder
 * kept in the view tag, calls display to fill the row, then wires the contact icon to the
 * registered ConsulationListener. The listener field is read at click time, so it can be set or
 * replaced after rows already exist.
 */
package com.zalvelio.simpleRent.view.buildingdetail.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalvelio.control.CircleImageView;
import com.zalvelio.core.util.CommonUtil;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.adapter.BaseListAdapter;
import com.zalvelio.simpleRent.bean.SignInfo;
import com.zalvelio.simpleRent.bean.User;

public class ConsultationAdapter extends BaseListAdapter {

    private Context mContext;
    private ConsulationListener listener;

    public ConsulationListener getListener() {
        return listener;
    }

    public void setListener(ConsulationListener listener) {
        this.listener = listener;
    }

    public interface ConsulationListener {
        void consulationClickAt(SignInfo.UserInfo userInfo);

        void consulationClickPlan(String plan);
    }

    /**
     * The context is kept only so display can reach resources for the avatar placeholder.
     */
    public ConsultationAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder vh;
        if (view == null) {
            view = CommonUtil.inflateView(parent.getContext(), R.layout.adviser_item_layout, parent, false);
            vh = new ViewHolder(view);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        // Items are cast to SignInfo.SignData, so the base adapter's list must hold only that
        // type, or binding throws ClassCastException.
        final SignInfo.SignData vo = (SignInfo.SignData) mList.get(position);
        vh.display(mContext, vo);

        // A new listener is attached on every bind, so a recycled row reports the user of the item
        // it shows now, not the item it was created for.
        vh.contactImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.consulationClickAt(vo.getUserInfo());
                }
            }
        });
        return view;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView headerImageView;
        private TextView titleTextView;
        private TextView subTitleTextView;
        private TextView addressTextView;
        private ImageView contactImageView;

        public ViewHolder(View itemView) {
            super(itemView);
            headerImageView = (CircleImageView) itemView.findViewById(R.id.header_image);
            titleTextView = (TextView) itemView.findViewById(R.id.title_textview);
            subTitleTextView = (TextView) itemView.findViewById(R.id.subtitle_textview);
            addressTextView = (TextView) itemView.findViewById(R.id.content_textview);
            contactImageView = (ImageView) itemView.findViewById(R.id.contact_imageview);
        }

        public void display(Context context, SignInfo.SignData vo) {
            SignInfo.UserInfo userInfo = vo.getUserInfo();
            String titleValue = String.format("%s · %s", userInfo.getRankText(), userInfo.getRealName());
            titleTextView.setText(titleValue);
            subTitleTextView.setText(String.format("成交%s单，带看%s次，维护着%s套房源", vo.getOrderTotal(), vo.getSignTotal(), vo.getHouseCount()));
            addressTextView.setText(String.format("带看过该大厦%s次，%s带看过%s", vo.getSignBuilding(), vo.getCreatedTxt(), vo.getHouseAreaTxt()));

            // The avatar field gets the "s_" prefix before User.getHeadURL builds the address that
            // is loaded.
            String avatarKey = "s_" + userInfo.getAvatarURL();
            // Caches both on disk and in memory, and decodes as RGB_565, which uses two bytes per
            // pixel instead of four for ARGB_8888. It shows default_header while the image loads.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheOnDisk(true)
                    .cacheInMemory(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showImageOnLoading(context.getResources().getDrawable(R.drawable.default_header)).build();
            ImageLoader.getInstance().displayImage(User.getHeadURL(avatarKey), headerImageView, options);
        }
    }
}
