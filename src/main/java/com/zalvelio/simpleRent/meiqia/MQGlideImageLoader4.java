package com.zalvelio.simpleRent.meiqia;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.e_2;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.meiqia.meiqiasdk.c.c;

public class MQGlideImageLoader4 extends c {
	@Override
	public void displayImage(Activity activity, final ImageView imageView, String path, int loadingResId, int failResId, int width, int height, final a_2 displayImageListener) {
		// The path is resolved once and captured, so the listener reports the same path that was
		// loaded.
		final String finalPath = getPath(path);
		e_2.a(activity).a(finalPath).a(new RequestOptions().b(loadingResId).d(failResId).a(width, height)).a(new RequestListener<Drawable>() {
			@Override
			public boolean onLoadFailed(GlideException exception, Object model, Target<Drawable> target, boolean isFirstResource) {
				// Returning false leaves the failure to Glide's default handling for the target.
				return false;
			}

			@Override
			public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
				if (displayImageListener != null) {
					displayImageListener.a(imageView, finalPath);
				}
				// Returning false keeps Glide's default handling, so the drawable is still set on
				// the view and the listener only observes.
				return false;
			}
		}).a(imageView);
	}

	@Override
	public void downloadImage(Context context, String path, final b_2 downloadImageListener) {
		final String finalPath = getPath(path);
		e_2.b(context.getApplicationContext()).a(finalPath).a(new SimpleTarget<Drawable>() {
			@Override
			public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
				// A null listener makes the download fire-and-forget; the result is dropped.
				if (downloadImageListener != null) {
					downloadImageListener.a(finalPath, com.meiqia.meiqiasdk.util.o.a(resource));
				}
			}

			@Override
			public void onLoadFailed(Drawable errorDrawable) {
				// A failed load is reported with no path or image.
				if (downloadImageListener != null) {
					downloadImageListener.a();
				}
			}
		});
	}
}
