/*
 * Pages through photos using one ImageView per photo, all inflated in the constructor and each
 * showing a shared default bitmap. A page's view is added to the container when instantiated and
 * removed when destroyed. The bitmap stored in a view's tag is recycled on destroy unless it is
 * the shared default, and the view is then reset to the default. On instantiate, a tag holding an
 * already recycled bitmap is also replaced with the default. The views are built only once, so
 * their number matches the list's size at construction.
 */
package com.zalvelio.simpleRent.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import androidx.viewpager.widget.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.Photo;
import com.zalvelio.simpleRent.util.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

public class ImageViewPagerAdapter extends PagerAdapter {

	private static final String TAG = "ImageViewPagerAdapter";
	/**
	 * A null list in the constructor becomes an empty one, so the page count is 0.
	 */
	private List<Photo> mPhotos = new ArrayList<Photo>();
	private List<ImageView> mViews = new ArrayList<ImageView>();
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Shared placeholder that every view starts with; this class never recycles it.
	 */
	private Bitmap mCacheBmp;
	private DisplayMetrics dm;

	public ImageViewPagerAdapter(List<Photo> list, Context context,
			DisplayMetrics dm) {
		mContext = context;
		mPhotos = list != null ? list : new ArrayList<Photo>();
		mCacheBmp = BitmapUtil.decodeDefaultBmp();
		this.dm = dm;
		initViews();
	}

	@Override
	public int getCount() {
		return mPhotos.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view's tag holds the bitmap it shows; it is recycled only when it is non-null, not
		// the shared default, and not already recycled.
		ImageView imageView = mViews.get(position);
		Bitmap bitmap = (Bitmap) imageView.getTag();
		if (bitmap != mCacheBmp
				&& !((bitmap == null) ? true : bitmap.isRecycled())) {
			// 释放Bitmap资源
			bitmap.recycle();

			// 设置缓存图片
			imageView.setImageBitmap(mCacheBmp);
			imageView.setTag(mCacheBmp);
		}
		container.removeView(imageView);

	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = mViews.get(position);
		// Index 0 puts the page at the bottom of the container's child order.
		container.addView(imageView, 0);

		Bitmap bitmap = (Bitmap) imageView.getTag();
		if (bitmap != null && bitmap != mCacheBmp) {
			if (bitmap.isRecycled()) {
				// 设置缓存图片
				imageView.setImageBitmap(mCacheBmp);
				imageView.setTag(mCacheBmp);
			}
		}

		mPhotos.get(position);
		return mViews.get(position);
	}

	/**
	 * Views are inflated without a parent and their tags are left unset, so until someone tags a
	 * bitmap, destroyItem finds null and recycles nothing.
	 */
	private void initViews() {
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		for (int i = 0; i < mPhotos.size(); i++) {
			ImageView imageView = (ImageView) mInflater.inflate(
					R.layout.imageview, null, false);
			imageView.setImageBitmap(mCacheBmp);
			mViews.add(imageView);
		}

	}

}
