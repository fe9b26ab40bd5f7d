/*
 * A pager adapter that makes one ImageFragment per Photo. Each fragment loads its photo with Glide
 * into a zoomable PhotoView while a progress bar shows. getItem hands each fragment the shared tap
 * listener and the number of photos that have a real picture URL. A fragment keeps that number
 * across state restores and shows a default picture instead of loading when it is zero or the URL
 * is empty. Glide reports to the fragment, which posts progress-bar and image changes through a
 * MyTarget holding both views.
 */
package com.zalvelio.control;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.legacy.app.FragmentStatePagerAdapter;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.zalvelio.core.util.LogUtil;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.Photo;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class ImagePageAdapter extends FragmentStatePagerAdapter {
    private static final String TAG = ImagePageAdapter.class.getSimpleName();

    private LayoutInflater mInflater;
    /**
     * The list must be set before the pager asks for the count or an item. The one-argument
     * constructor leaves it null.
     */
    public List<Photo> mList;
    public OnClickListener listener;
    private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
    private Context mContext;

    public ImagePageAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * A null list is ignored and the previous one is kept.
     */
    public void setmList(List<Photo> mList) {
        if (mList != null) {
            this.mList = mList;
        }
    }

    public ImagePageAdapter(Context context, FragmentManager fm, List<Photo> list) {
        super(fm);
        mInflater = LayoutInflater.from(context);
        mList = list;
        mContext = context;
    }

    /**
     * A new fragment is built on each call. The listener is copied at that moment, so a listener
     * set later does not reach fragments that already exist.
     */
    @Override
    public Fragment getItem(int position) {
        LogUtil.i(TAG, "getItem position: " + position);
        ImageFragment fragment = ImageFragment.newInstance(mList.get(position));
        fragment.listener = listener;
        fragment.setSize(getPhotoSize());
        return fragment;
    }

    /**
     * Counts the photos whose real picture URL is non-null. Three photos with one null URL give 2.
     * The whole list is walked on every getItem.
     */
    public int getPhotoSize(){
        int count = 0;
        for(Photo p : mList){
            count =  p.getRealPictureURL() == null ? count : count + 1;
        }
        return count;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    public interface OnClickListener {
        void onTapClick(View view);

        void onDoubleTapClick(View view);
    }

    public static class ImageFragment extends Fragment implements RequestListener<Bitmap> {
        Photo photo;
        MyTarget target;
        RequestOptions options;
        public OnClickListener listener;
        public int size ;

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }

        /**
         * The Photo is passed as a Serializable argument under "photo", so a fragment the manager
         * recreates can read it again in onCreate.
         */
        static ImageFragment newInstance(Photo photo) {
            final ImageFragment f = new ImageFragment();
            final Bundle args = new Bundle();
            args.putSerializable("photo", photo);
            f.setArguments(args);
            return f;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            LogUtil.i(TAG, "onCreate sIns: " + savedInstanceState);
            photo = (Photo) getArguments().getSerializable("photo");
            if (savedInstanceState != null) {
                // size is restored from saved state because only getItem sets it, and getItem does
                // not run for a recreated fragment.
                size = savedInstanceState.getInt("size");
            }
            // One MyTarget per fragment instance, reused by each onCreateView.
            if (target == null) {
                target = new MyTarget();
            }
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putInt("size", size);
        }

        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> glideTarget, boolean isFirstResource) {
            // Hides the progress bar. The image is not changed, so the view keeps what it showed.
            // submit() reports on a loader thread, so the view is changed on the main thread.
            target.getProgressBar().post(new Runnable() {
                @Override
                public void run() {
                    target.onLoadingFailed(null, null, null);
                }
            });
            // Returning false lets Glide still pass the failure on to its own target.
            return false;
        }

        @Override
        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> glideTarget, DataSource dataSource, boolean isFirstResource) {
            // Hides the progress bar and puts the bitmap on the PhotoView directly, on the main
            // thread.
            target.getImageView().post(new Runnable() {
                @Override
                public void run() {
                    target.onLoadingComplete(null, null, resource);
                    target.getImageView().setImageBitmap(resource);
                }
            });
            // Returning true keeps Glide from handing the bitmap to its target, since the posted
            // runnable has already shown it.
            return true;
        }

        /**
         * Built once per fragment and reused: fit-centre scaling, automatic disk caching, and the
         * placeholder and fallback drawables.
         */
        private RequestOptions getOptions() {
            if (options == null) {
                options = RequestOptions.fitCenterTransform().
                        diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).
                        placeholder(R.drawable.default_big_house).
                        fallback(R.drawable.pic_show);
            }
            return options;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.item_pager_image, container, false);
            PhotoView imageView = (PhotoView) view.findViewById(com.zalvelio.core.R.id.image);
            final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.loading);
            imageView.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    if (listener != null) {
                        listener.onTapClick(imageView);
                    }
                    return false;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    if (listener != null) {
                        listener.onDoubleTapClick(imageView);
                    }
                    return false;
                }

                @Override
                public boolean onDoubleTapEvent(MotionEvent event) {
                    return true;
                }
            });

            String url = null;
            // Type 1 photos use getPlanPictureURL on the real URL with argument 3. Every other
            // type uses the HD URL.
            if (photo.getPhotoType() == 1) {
                if (photo != null) {
                    url = Photo.getPlanPictureURL(photo.getRealPictureURL(), 3);
                }
            } else {
                if (photo != null) {
                    url = photo.getHDPictureURL();
                }
            }

            // With no counted photos or an empty URL, the default picture is shown and no load or
            // progress-bar change happens.
            if (size ==0 || TextUtils.isEmpty(url)){
                imageView.setImageResource(R.drawable.default_big_house);
                return view;
            }

            // Both views must be on the target before onLoadingStarted shows the bar and before
            // the load, whose callbacks use them.
            target.setImageView(imageView);
            target.setProgressBar(progressBar);
            target.onLoadingStarted(null, null);

            // submit() loads into a future that is not tied to the view, so the listener callbacks
            // are the only way the bitmap reaches the PhotoView.
            Glide.with(ImageFragment.this).asBitmap().load(url).apply(getOptions()).listener(ImageFragment.this).submit();

            return view;
        }
    }
}
