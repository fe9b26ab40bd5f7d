/*
 * Pages a list of Home.Banner items in a ViewPager, with one inflated banner_cell per page whose
 * picture is loaded through ImageUtils. The caller fills the list with setList and registers a
 * BannerOnClickListener. Every page routes taps to the adapter's onClick, which forwards them to
 * that listener. Because getItemPosition reports every page as gone, notifyDataSetChanged rebuilds
 * all pages from the current list.
 */
package com.zalvelio.simpleRent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.request.RequestOptions;
import com.calrerel.common.image.ImageUtils;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.Home;

import java.util.ArrayList;
import java.util.List;

public class BannerAdapter extends PagerAdapter implements View.OnClickListener {
    public Context mContext = null;
    public BannerOnClickListener clickListener = null;
    /**
     * setList replaces this reference rather than copying it; getCount treats null as zero pages.
     */
    public List<Home.Banner> mList = new ArrayList<>();

    public BannerAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by their own view, because instantiateItem returns the inflated layout
        // itself as the key object.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Home.Banner banner = mList.get(position);
        LayoutInflater layoutInflater = LayoutInflater.from(container.getContext());
        // Inflated without a parent and then added to the container by hand, which instantiateItem
        // must do before returning the key.
        LinearLayout linearLayout = (LinearLayout) layoutInflater.inflate(R.layout.banner_cell, null);
        ImageView imageView = linearLayout.findViewById(R.id.imageView);
        ImageUtils.showImage(mContext, banner.getPicUrl(), imageView, RequestOptions.centerInsideTransform());
        container.addView(linearLayout);

        // The adapter is the listener for every page, and onClick passes only the adapter on, not
        // the tapped position or view.
        linearLayout.setOnClickListener(this);

        return linearLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout)object);
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.OnClickClick(this);
        }
    }

    public BannerOnClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(BannerOnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setList(List<Home.Banner> list) {
        mList = list;
    }


    public interface BannerOnClickListener {
        void OnClickClick(BannerAdapter adapter);
    }

}
