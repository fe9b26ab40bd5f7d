/*
 * Loads an image from a URL and builds a reflected copy of it for an ImageView. Callers configure
 * an instance with the nested Builder and call reflection(). The image loader fetches the bitmap,
 * caching it on disk and in memory. The private reflection(Bitmap) then resizes it to the
 * configured width and top height and draws the reflection on a computation thread. On the main
 * thread the result is set on the target view and handed to the listener. The view is held only
 * weakly, so a view collected in the meantime is skipped while the listener is still called.
 */
package com.zalvelio.simpleRent.buildingdetail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalvelio.core.util.LogUtil;
import com.zalvelio.simpleRent.util.BitmapUtil;

import java.lang.ref.WeakReference;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ImageReflection {
    private static final String TAG = ImageReflection.class.getSimpleName();

    private static final int DEFAULT_IMAGE_HEIGHT = 1000;

    /**
     * Weak, so a pending load does not keep the view alive; it is null when the builder was given
     * no target.
     */
    private WeakReference<ImageView> targetImage;
    private String imageUrl;
    private Context context;
    private OnReflectionListener listener;

    /**
     * height goes to BitmapUtil.doReflection, while width and topHeight size the image before
     * that; each stays 0 if its builder setter was not called.
     */
    private int height;
    private int width;
    private int topHeight;

    /**
     * Called on the main thread with the reflected bitmap, right after the target view, if still
     * alive, has been given it.
     */
    public interface OnReflectionListener {

        void onReflectionSucceed(Bitmap bitmap);

    }

    /**
     * Private, so instances come only from Builder.build, which copies the builder's current
     * values here.
     */
    private ImageReflection(Builder builder) {
        this.height = builder.height;
        this.width = builder.width;
        this.topHeight = builder.topHeight;
        this.context = builder.context;
        this.targetImage = builder.targetImage;
        this.imageUrl = builder.imageUrl;
        this.listener = builder.listener;
    }

    /**
     * Returns at once; the work finishes in the loader callback. A failed load is only logged and
     * a cancelled one does nothing, so neither the view nor the listener hears of either.
     */
    public void reflection() {
        // ARGB_8888 keeps full colour and alpha in the decoded bitmap.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();

        ImageLoader.getInstance().loadImage(imageUrl, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                LogUtil.i(TAG, "loading image failed");
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                reflection(loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    /**
     * A null bitmap from the loader is ignored and nothing further happens.
     */
    private void reflection(Bitmap source) {
        if (source != null) {
            LogUtil.i(TAG, "reflection image height: %d width: %d",
                    source.getHeight(), source.getWidth());
            // Resize and build the reflection off the main thread, then show it on the main thread
            Observable.just(source)
                    .subscribeOn(Schedulers.computation())
                    .map(new Func1<Bitmap, Bitmap>() {
                        @Override
                        public Bitmap call(Bitmap bitmap) {
                            // result stays null when the input is null or resizing fails; that
                            // null travels to onNext, which then does nothing.
                            Bitmap result = null;
                            if (bitmap != null) {
                                Bitmap resizeBitmap = BitmapUtil.resizeImage(
                                        bitmap, width, topHeight);
                                // The source bitmap is recycled on both branches, and the resized
                                // copy is recycled once the reflection has been drawn from it.
                                if (resizeBitmap == null) {
                                    bitmap.recycle();
                                } else {
                                    result = BitmapUtil.doReflection(context, resizeBitmap, height);
                                    resizeBitmap.recycle();
                                    bitmap.recycle();
                                }
                            }
                            return result;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Bitmap>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Errors from resizing or reflecting are only printed; the view and
                            // listener are left untouched.
                            e.printStackTrace();
                        }

                        @Override
                        public void onNext(Bitmap bitmap) {
                            if (bitmap != null) {
                                // The reference is checked now because the view may have been
                                // collected while the image loaded.
                                if ( targetImage != null && targetImage.get() != null) {
                                    // Needs the context from with(), whose resources give the
                                    // drawable its density.
                                    targetImage.get().setImageDrawable(
                                            new BitmapDrawable(context.getResources(), bitmap));
                                }
                                if ( listener != null) {
                                    listener.onReflectionSucceed(bitmap);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Every setter returns the builder for chaining. build copies the current values, so one
     * builder can produce several instances with different settings.
     */
    public static class Builder {

        private WeakReference<ImageView> targetImage;
        private String imageUrl;
        private Context context;
        private int height;
        private int width;
        private int topHeight;
        private OnReflectionListener listener;

        public Builder with(Context context) {
            this.context = context;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        /**
         * Height the source is resized to before reflecting, separate from the height passed to
         * doReflection.
         */
        public Builder setTopViewHeight(int height){
            this.topHeight = height;
            return this;
        }

        /**
         * A null view still yields a non-null reference whose get() is null, a case onNext checks.
         */
        public Builder setTargetImageView(ImageView target) {
            this.targetImage = new WeakReference<>(target);
            return this;
        }

        public Builder setReflectionListener(OnReflectionListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setImageUrl(String url) {
            this.imageUrl = url;
            return this;
        }

        public ImageReflection build() {
            return new ImageReflection(this);
        }
    }

}
