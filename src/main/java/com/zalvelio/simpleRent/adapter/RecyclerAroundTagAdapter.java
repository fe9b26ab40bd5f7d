/*
 * Shows a list of surrounding-facility tags, each row with a title, a count line and an icon
 * chosen by the row's 1-based position. Spacer views appear only before the first row and after
 * the last. When a location is set, every bind starts a request on the tag, and the callback
 * redraws the row. A per-bind token makes sure only the latest bind's callback takes effect. Row
 * taps are reported to Umeng analytics and then passed to an optional listener by index. The list
 * and location come from the constructor or setters, which do not notify the adapter.
 */
package com.zalvelio.simpleRent.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.zalvelio.listingDetail.Place;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.RentApplication;
import com.zalvelio.simpleRent.bean.AroundTag;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 周边配套adapter
 */
public class RecyclerAroundTagAdapter extends RecyclerView.Adapter<RecyclerAroundTagAdapter.ViewHolder> {

    /**
     * Optional receiver of the bound position of a tapped row.
     */
    private AdapterItemListener listener;

    public interface AdapterItemListener {
        void clickAtItemIndex(int position);
    }

    public void setListener(AdapterItemListener listener) {
        this.listener = listener;
    }

    private LatLng latLng = null;
    /**
     * Starts empty so the no-argument constructor yields zero items until setList is called.
     */
    private List<AroundTag> list = new ArrayList<AroundTag>();

    public RecyclerAroundTagAdapter() {

    }

    /**
     * The list is kept by reference, so the caller's later changes become visible only after the
     * adapter is notified.
     */
    public RecyclerAroundTagAdapter(LatLng latLng, List<AroundTag> mList) {
        this.latLng = latLng;
        this.list = mList;
    }

    public List<AroundTag> getList() {
        return list;
    }

    /**
     * Affects only binds made after this call, since nothing is refreshed here.
     */
    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.around_tag_cell, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // Child views are looked up once per holder and reused by every later bind.
        holder.rootView = (LinearLayout) view.findViewById(R.id.root_layout);
        holder.textView = (TextView) view.findViewById(R.id.title_textview);
        holder.imageView = (ImageView) view.findViewById(R.id.tag_icon);
        holder.subTextView = (TextView) view.findViewById(R.id.sub_textview);
        holder.leftSpace = view.findViewById(R.id.left_space);
        holder.rightSpace = view.findViewById(R.id.right_space);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final AroundTag data = list.get(position);
        holder.textView.setText(data.getTitle());
        final int size = list.size();
        holder.display(data, position, size);
        // Each bind gets a new object, and the callback compares by identity. A recycled holder
        // therefore ignores responses meant for its earlier position.
        final Object bindToken = new Object();
        holder.bindToken = bindToken;

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context mContext = RentApplication.getInstance().getApplicationContext();
                if(mContext != null){
                    // The click event is reported with the application context before the listener runs, even
                    // when no listener is set.
                    MobclickAgent.onEvent(mContext,"surrounding_supporting_click");
                }
                if (listener != null) {
                    // The index given is the position captured when the row was bound.
                    listener.clickAtItemIndex(position);
                }
            }
        });

        // Without a location no request is made, and the row shows the tag's current total only.
        // With one, every bind issues a request, and the callback redraws this holder with the
        // bind-time position and size if the holder has not been rebound since.
        if (latLng != null) {
            data.request(latLng, 0, new AroundTag.AroundTagListener() {
                @Override
                public void didRequestFinish(AroundTag aroundTag, List<Place> places, List<Place> place2) {
                    // The returned place lists are not used; only the tag's data is redisplayed.
                    if (holder.bindToken == bindToken) {
                        holder.display(aroundTag, position, size);
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setList(List<AroundTag> list) {
        this.list = list;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout rootView;
        private TextView textView;
        private TextView subTextView;
        private ImageView imageView;
        private View leftSpace;
        private View rightSpace;
        /**
         * Identity of the most recent bind, checked by request callbacks.
         */
        private Object bindToken;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Position 0 of 3 shows the left spacer only, and position 2 shows the right one only.
         * With a single item, size 1 equals 0 + 1, so both spacers show.
         */
        public void display(AroundTag aroundTag, int position, int size) {
            textView.setText(aroundTag.getTitle());
            subTextView.setText(AroundTag.getFormatTitle(itemView.getContext(), position + 1, aroundTag.getTotal()));
            imageView.setImageResource(AroundTag.getIcon(position + 1));
            if (position == 0) {
                leftSpace.setVisibility(View.VISIBLE);
            } else {
                leftSpace.setVisibility(View.GONE);
            }
            if (size == position + 1) {
                rightSpace.setVisibility(View.VISIBLE);
            } else {
                rightSpace.setVisibility(View.GONE);
            }

        }

    }
}
