/*
 * Reusable pin view for listings on the map: one inflated layout whose image and count text are
 * rewritten before each use. Callers set the background and count and then take getView, so each
 * marker must be turned into its bitmap before the next setter changes the shared view.
 */
package com.zalvelio.simpleRent.tab.map;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvelio.simpleRent.R;

public class MapListingMarkControl {
    private static final String TAG = MapListingMarkControl.class.getSimpleName();
    private View mConvertView;
    private LayoutInflater mInflater;
    private Context mContext = null;
    private TextView mTitleTextView;
    private ImageView mImageView;
    /**
     * Keyed by drawable resource id, so each resource is loaded from Resources at most once per
     * control.
     */
    private SparseArray<Drawable> mDrawableArr; //用于缓存图片的Drawable
    public MapListingMarkControl(Context context){
        mContext = context;
        mConvertView = LayoutInflater.from(mContext).inflate(R.layout.map_listing_mark, null);
        mTitleTextView = (TextView) mConvertView.findViewById(R.id.titleView);
        mImageView = (ImageView) mConvertView.findViewById(R.id.imageView);
        mDrawableArr = new SparseArray<Drawable>();
    }

    public TextView getTitleTextView(){
        return mTitleTextView;
    }

    /**
     * 设置图片
     * @param imgId
     */
    public void setBgResources(int imgId){
        // A cache miss loads the drawable and stores it; a hit reuses the same Drawable object.
        Drawable drawable = mDrawableArr.get(imgId);
        if (drawable == null) {
            drawable = mContext.getResources().getDrawable(imgId);
            mDrawableArr.put(imgId, drawable);
        }
        // If the layout gave no imageView, the image is skipped but the drawable is still cached.
        if (mImageView != null) {
            mImageView.setImageDrawable(drawable);
        }
    }

    /**
     * 设置图标上的数字
     * @param count
     */
    public void setCount(int count){
        // The count is shown as a plain decimal, e.g. 12 as "12".
        mTitleTextView.setText(String.valueOf(count));
    }

    /**
     * 获得Marker上的View
     * @return
     */
    public View getView(){
        return mConvertView;
    }

}
