/*
 * Pages through a listing's photos in a ViewPager, one ImageView per page. instantiateItem reuses
 * the view cached for a position or inflates one, then loads the photo's large URL through
 * Universal Image Loader and adds the view to the container. destroyItem clears the view and drops
 * it from the cache. The photo list is taken once at construction. The caller must register the
 * listener from getOnPageChangeListener so the selected index is written back to the listing.
 */
package com.zalvelio.simpleRent.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.bean.Photo;

import java.util.List;

public class ListingPagerAdapter extends PagerAdapter {
    protected static final String TAG = "ListingPagerAdapter";
    public Listing mListing;
    private LayoutInflater mInflater;
    /**
     * Keyed by page position. An entry exists from instantiateItem until destroyItem for that
     * position.
     */
    private SparseArray<ImageView> mSparseArray;
    private List<Photo> mPhotoList;
    View.OnClickListener mClickListener;

    /**
     * The photo list is read here only, so a null list makes getCount throw, and later changes to
     * the listing's photos are not seen.
     */
    public ListingPagerAdapter(Listing listing, View mainView, LayoutInflater inflater, View.OnClickListener clickListener) {
        mListing = listing;
        mInflater = inflater;
        mClickListener = clickListener;
        mSparseArray = new SparseArray<ImageView>();
        mPhotoList = listing.getPhotos();
    }

    @Override
    public int getCount() {
        return mPhotoList.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the ImageView itself as the page key, so identity comparison is
        // enough.
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imgView = mSparseArray.get(position);
        if (imgView == null) { // 如果没有缓存
            View v = mInflater.inflate(R.layout.imageview, null, false);
            imgView = (ImageView) v.findViewById(R.id.img_viewpager_item);
            imgView.setOnClickListener(mClickListener);
            mSparseArray.put(position, imgView); // 缓存view
        }

        // A new view is still a child of its inflated layout, and a cached one may sit in an old
        // container. addView throws IllegalStateException for a child that already has a parent.
        if (imgView.getParent() != null){
            ((ViewGroup) imgView.getParent()).removeView(imgView);
        }
        Photo photo = mPhotoList.get(position);
        String photoUrl = photo.getLargePictureURL();
        // The context comes from the click listener, either a Context or a Fragment's activity.
        // For any other listener type, or a detached fragment, the image is not touched at all.
        Context mContext = null;
        if (mClickListener instanceof Context)
            mContext = (Context) mClickListener;
        else if (mClickListener instanceof Fragment)
            mContext = ((Fragment) mClickListener).getActivity();

        if(mContext != null){
            // RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha. The default cell
            // drawable shows while loading and on failure.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showImageOnFail(R.drawable.listing_default_cell)
                    .showImageOnLoading(R.drawable.listing_default_cell)
                    .build();
            if (photoUrl != null && !photoUrl.isEmpty()) {
                ImageLoader.getInstance().displayImage(photoUrl, new ImageViewAware(imgView), options);
            } else {
                imgView.setImageResource(R.drawable.listing_default_cell);
            }
        }

        container.addView(imgView, 0);

        return imgView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is looked up by position, not taken from object. After removal, a later
        // instantiateItem for this position inflates a fresh view. Clearing the drawable drops the
        // view's bitmap reference.
        ImageView imgView = mSparseArray.get(position);
        imgView.setImageDrawable(null);
        container.removeView(imgView);
        mSparseArray.remove(position);
    }


    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener()
    {
        @Override
        public void onPageSelected(int position)
        {
            // The index is stored on the listing so other code can read which photo is currently
            // shown.
            mListing.setCurrentPhotoIdx(position);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2)
        {

        }

        @Override
        public void onPageScrollStateChanged(int arg0)
        {

        }
    };

    public ViewPager.OnPageChangeListener getOnPageChangeListener()
    {
        return onPageChangeListener;
    }
}
