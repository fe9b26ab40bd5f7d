/*
 * Supplies a ViewPager with one page per Photo, inflating a banner cell for each page, choosing
 * how to load and scale its image by photo type, and adding the page to the container. getCount
 * and instantiateItem read the list given to setList directly. destroyItem removes the same
 * LinearLayout that instantiateItem returned, which is why isViewFromObject compares the two by
 * identity. A tap on any page goes to the single listener without a position.
 */
package com.zalvelio.simpleRent.view.activity.listing.detail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.calrerel.common.image.ImageUtils;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.Photo;

import java.util.ArrayList;
import java.util.List;

public class DetailPhotoAdapter extends PagerAdapter implements View.OnClickListener {
    public Context mContext;
    public List<Photo> mList = new ArrayList<Photo>();
    public DetailPhotoAdapter.DetailPhotoOnClickListener listener;

    public DetailPhotoAdapter(Context context) {
        this.mContext = context;
    }


    @Override
    public int getCount() {
        // A null list from setList counts as zero pages rather than failing.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page object is the inflated root itself, so this cast and removal match what
        // instantiateItem returned.
        container.removeView((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Photo photo = mList.get(position);

        // Inflated with no parent so the root comes back as is; it is attached by the addView call
        // below.
        LinearLayout linearLayout = (LinearLayout)
                LayoutInflater.from(container.getContext()).inflate
                        (R.layout.banner_cell, null);

        ImageView imageView = linearLayout.findViewById(R.id.imageView);
        LinearLayout coverLayout = linearLayout.findViewById(R.id.cover_layout);

        // This background stays for type 2, type 3 and any other type; only plans replace it with
        // white.
        imageView.setBackgroundColor(mContext.getResources().getColor(R.color.fp_color24));

        // photo types: 1 plan, 2 picture, 3 video
        if (photo.getPhotoType() == 1) {
            // Plans show the cover layout and are scaled CENTER_INSIDE on white, so the whole
            // drawing fits without cropping.
            coverLayout.setVisibility(View.VISIBLE);
            String url = Photo.getPlanPictureURL(photo.getRealPictureURL(), 2);
            imageView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            ImageUtils.showPlanImageCenterInside(mContext, url, imageView, R.drawable.default_bg);
        } else if (photo.getPhotoType() == 2) {
            coverLayout.setVisibility(View.GONE);
            String url = photo.getPictureURL(2);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageUtils.showImage(mContext, url, imageView, R.drawable.default_bg);
        } else if (photo.getPhotoType() == 3) {
            coverLayout.setVisibility(View.GONE);
            String url = Photo.getVideoPictureURL(photo.getRealPictureURL(), 2);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageUtils.showImage(mContext, url, imageView, R.drawable.default_bg);
        } else {
            // Any unknown type falls back to the same loading as type 2.
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            coverLayout.setVisibility(View.GONE);
            String url = photo.getPictureURL(2);
            ImageUtils.showImage(mContext, url, imageView, R.drawable.default_bg);
        }


        container.addView(linearLayout);

        // Every page shares this adapter as its click handler, so onClick cannot tell which photo
        // was tapped.
        linearLayout.setOnClickListener(DetailPhotoAdapter.this);

        return linearLayout;
    }


    @Override
    public void onClick(View v) {

        if (listener != null) {
            listener.OnClickClick();
        }
    }

    /**
     * Stores the given list itself; the pager only picks up a new count after
     * notifyDataSetChanged.
     */
    public void setList(List<Photo> list) {
        this.mList = list;
    }

    public void setListener(DetailPhotoAdapter.DetailPhotoOnClickListener listener) {
        this.listener = listener;
    }


    public interface DetailPhotoOnClickListener {
        void OnClickClick();
    }


}
