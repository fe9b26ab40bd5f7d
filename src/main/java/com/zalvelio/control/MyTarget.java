/*
 * Holds the progress bar and image view for one image load and implements Universal Image Loader's
 * listener. Starting shows the bar, completion or failure hides it, and cancelling does nothing.
 * The progress bar must be set before any of these run, since they use it without a null check.
 * Callers also invoke the methods directly, passing nulls for the unused arguments.
 */
package com.zalvelio.control;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class MyTarget implements ImageLoadingListener {
    private ProgressBar mProgressBar;
    private ImageView mImageView;

    public ProgressBar getProgressBar() {
        return mProgressBar;
    }

    public void setProgressBar(ProgressBar mProgressBar) {
        this.mProgressBar = mProgressBar;
    }

    public ImageView getImageView() {
        return mImageView;
    }

    public void setImageView(ImageView mImageView) {
        this.mImageView = mImageView;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }
}
