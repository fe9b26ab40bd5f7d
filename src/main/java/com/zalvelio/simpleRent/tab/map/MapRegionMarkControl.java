/*
 * Reusable region marker view: one inflated layout whose title and count texts are rewritten for
 * each region, with the region background set on first use. MapMark sets the title and count and
 * then captures getView as a bitmap.
 */
package com.zalvelio.simpleRent.tab.map;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvelio.simpleRent.R;

public class MapRegionMarkControl {
    private Context mContext;
    private View mConvertView;
    private TextView mTitleTextView;
    private TextView mSubTitleTextView;
    private ImageView mImageView;

    public MapRegionMarkControl(Context context){
        mContext = context;
        mConvertView = LayoutInflater.from(mContext).inflate(R.layout.map_region, null);
        mTitleTextView = (TextView) mConvertView.findViewById(R.id.titleTextView);
        mSubTitleTextView = (TextView) mConvertView.findViewById(R.id.subTitleTextView);
        mImageView = (ImageView) mConvertView.findViewById(R.id.imageView1);
    }

    public void setTitle(String title){
        // A null title leaves the previous region's title on the shared view.
        if (title != null){
            mTitleTextView.setText(title);
        }
    }

    public void setCount(int count){
        mSubTitleTextView.setText(String.valueOf(count));
    }

    public View getView(){
        // The background drawable is loaded only on the first getView; later calls reuse the one
        // already on the ImageView.
        if (mImageView.getDrawable() == null){
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.map_region);
            mImageView.setImageDrawable(drawable);
        }
        return mConvertView;
    }
}
