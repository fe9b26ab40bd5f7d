/*
 * Adapts the MQImageLoader base class to Glide 4, first passing every path through the inherited
 * getPath. displayImage loads an image into an ImageView with a placeholder, an error drawable and
 * a size override, and tells the listener about successes only. downloadImage loads into a bare
 * target and gives the caller either a Bitmap or, on failure, the path alone.
 */
package com.zalvelio.simpleRent.meiqia;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.meiqia.meiqiasdk.imageloader.MQImageLoader;

public class MQGlideImageLoader4 extends MQImageLoader {
	@Override
	public void displayImage(Activity activity, final ImageView imageView, String path, int loadingResId, int failResId, int width, int height, final MQDisplayImageListener displayImageListener) {
		final String finalPath = getPath(path);
		Glide.with(activity).load(finalPath).apply(new RequestOptions().placeholder(loadingResId).error(failResId).override(width, height)).listener(new RequestListener<Drawable>() {
			@Override
			public boolean onLoadFailed(GlideException exception, Object model, Target<Drawable> target, boolean isFirstResource) {
				// Returning false lets Glide go on and show the failResId drawable; the display
				// listener is never told about failures.
				return false;
			}

			@Override
			public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
				if (displayImageListener != null) {
					displayImageListener.onSuccess(imageView, finalPath);
				}
				// Returning false leaves Glide to set the drawable on imageView itself, so the
				// listener is only notified and does not have to display anything.
				return false;
			}
		}).into(imageView);
	}

	@Override
	public void downloadImage(Context context, String path, final MQDownloadImageListener downloadImageListener) {
		final String finalPath = getPath(path);
		// Using the application context ties the request to the application's lifecycle rather
		// than to any single screen, so the download is not cut short when that screen goes away.
		Glide.with(context.getApplicationContext()).load(finalPath).into(new SimpleTarget<Drawable>() {
			@Override
			public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
				if (downloadImageListener != null) {
					// The listener expects a Bitmap, so the loaded drawable is converted before it
					// is passed on.
					downloadImageListener.onSuccess(finalPath, com.meiqia.meiqiasdk.util.MQUtils.drawableToBitmap(resource));
				}
			}

			@Override
			public void onLoadFailed(Drawable errorDrawable) {
				// A failed load is reported with the path only.
				if (downloadImageListener != null) {
					downloadImageListener.onFailed(finalPath);
				}
			}
		});
	}
}
