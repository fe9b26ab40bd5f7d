/*
 * Inflates one reusable marker layout, a count label above a coloured arrow, and restyles it in
 * place for each listing marker that is drawn. Callers set the background and the count text, then
 * take getView() to snapshot it. Because the same view is reused, each snapshot must be taken
 * before the next restyle.
 */
package com.zalvelio.simpleRent.view.activity.map;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvelio.simpleRent.R;

public class MapListingMarkControl {

	public static final String TAG = "MapListingMarkControl";
	public Context mContext = null;
	public SparseArray<Drawable> mDrawableArr;
	public ImageView mArrowImageView;
	public TextView mTitleTextView;
	public LayoutInflater mInflater;
	public View mConvertView;
	
	public MapListingMarkControl(Context context) {
		mContext = context;
		mConvertView = LayoutInflater.from(context).inflate(R.layout.map_listing_mark, null);
		mArrowImageView = (ImageView)mConvertView.findViewById(R.id.arrow_imageview);
		mTitleTextView = (TextView) mConvertView.findViewById(R.id.titleView);
		mDrawableArr = new SparseArray<Drawable>();
	}
	
	public TextView getTitleTextView(){
		return mTitleTextView;
	}
	
	public View getView(){
		return mConvertView;
	}
	
	/**
	 * Label backgrounds are cached by resource id in mDrawableArr, so repeated markers reuse the
	 * loaded drawable. The arrow gets the matching bottom piece for blue, gray or red. Any other
	 * id leaves the arrow's previous background in place.
	 */
	public void setBgResources(int resid){
		Drawable drawable = mDrawableArr.get(resid);
		if(drawable == null){
			drawable = mContext.getResources().getDrawable(resid);
			mDrawableArr.put(resid, drawable);
		}
		mTitleTextView.setBackground(drawable);
		if(R.drawable.map_bubble_blue==resid)
			mArrowImageView.setBackground(mContext.getResources().getDrawable(R.drawable.map_bubble_blue_bottom));
		else if(R.drawable.map_bubble_gray == resid)
			mArrowImageView.setBackground(mContext.getResources().getDrawable(R.drawable.map_bubble_gray_bottom));
		else if(R.drawable.map_bubble_red == resid)
			mArrowImageView.setBackground(mContext.getResources().getDrawable(R.drawable.map_bubble_red_bottom));
	}
	
	public void setCountText(String text){
		// String.valueOf turns a null text into the literal word null on the label.
		mTitleTextView.setText(String.valueOf(text));
	}
}
