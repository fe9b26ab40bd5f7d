/*
 * Inflates a region marker view with a title, a count subtitle and an icon, which MapMark fills
 * and snapshots into a bitmap. The icon is loaded on the first getView() and kept for later calls.
 */
package com.zalvelio.simpleRent.view.activity.map;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvelio.simpleRent.R;

public class MapRegionMarkControl {

	public Context mContext;
	public View mConvertView;
	public TextView mTitleTextView, mSubTitleTextView;
	public ImageView mImageView;
	
	public MapRegionMarkControl(Context context) {
		mContext = context;
		mConvertView = LayoutInflater.from(mContext).inflate(R.layout.map_region, null);
		mTitleTextView = (TextView)mConvertView.findViewById(R.id.titleTextView);
		mSubTitleTextView = (TextView)mConvertView.findViewById(R.id.subTitleTextView);
		mImageView = (ImageView)mConvertView.findViewById(R.id.imageView1);
	}
	
	public View getView(){
		if(mImageView.getDrawable() == null){
			Drawable drawable = mContext.getResources().getDrawable(R.drawable.map_region);
			mImageView.setImageDrawable(drawable);
		}
		return mConvertView;
	}
	
	public void setCount(int count){
		mSubTitleTextView.setText(String.valueOf(count));
	}
	
	public void setTitle(String title){
		// A null title leaves the previous text in place, so a reused view can still show the last
		// region's name.
		if(title != null)
			mTitleTextView.setText(title);
	}
}
