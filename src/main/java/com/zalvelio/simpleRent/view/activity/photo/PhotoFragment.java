/*
 * Displays one photo in a zoomable PhotoView inside the gallery pager. getInstance stores the
 * Photo in the fragment arguments, onCreate reads it back, and onCreateView loads the picture
 * through Universal Image Loader. A progress view is shown while the picture loads. A confirmed
 * single tap closes the hosting activity with a fade-out.
 */
package com.zalvelio.simpleRent.view.activity.photo;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.Photo;

import uk.co.senab.photoview.PhotoView;

public class PhotoFragment extends Fragment{

    /**
     * Argument key under which getInstance stores the Photo and onCreate reads it.
     */
    public static final String PHOTO = "fragment_photo";

    public Photo mPhoto;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Relies on the fragment having been made by getInstance; a fragment built any other way
        // has no arguments here.
        mPhoto = bundle.getParcelable(PHOTO);
    }

    /**
     * Keeps the Photo in the arguments Bundle rather than a field, so a fragment recreated by the
     * FragmentManager still finds its photo.
     */
    public static PhotoFragment getInstance(Photo photo) {
        PhotoFragment photoFragment = new PhotoFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(PHOTO, photo);
        photoFragment.setArguments(bundle);

        return photoFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photo_preview, container, false);
        PhotoView photoView = (PhotoView) view.findViewById(R.id.photo_view);
        final ImageView progressView = (ImageView) view.findViewById(R.id.progress);
        // Caches in memory and on disk. RGB_565 stores 2 bytes per pixel instead of the 4 of
        // ARGB_8888, which halves bitmap memory. The same placeholder is shown while loading and
        // after a failure.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.default_large)
                .showImageOnFail(R.drawable.default_large).build();

        String defaultUrl = mPhoto.getHDPictureURL();
        String url;
        // Photos of type 1 derive their URL from the real picture URL through getPlanPictureURL
        // with argument 3. All other types use the HD URL as is.
        if (mPhoto.getPhotoType() == 1) {
            String planUrl = mPhoto.getRealPictureURL();
            url = Photo.getPlanPictureURL(planUrl, 3);
        } else {
            url = defaultUrl;
        }
        ImageLoader.getInstance().displayImage(url,
                new ImageViewAware(photoView), options, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        // Shown when loading starts. Each of the three ending callbacks (failed,
                        // complete, cancelled) hides it again, so it does not stay on screen after
                        // any outcome.
                        progressView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {
                        progressView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                        progressView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingCancelled(String arg0, View arg1) {
                        progressView.setVisibility(View.GONE);
                    }

                });

        // onSingleTapConfirmed fires only for a tap that did not turn into a double tap, so a
        // double tap does not close the gallery.
        photoView.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    // The exit transition must be set before onBackPressed finishes the activity
                    // so that it applies to this close.
                    activity.overridePendingTransition(0, R.anim.close_alpha_exit);
                    activity.onBackPressed();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return true;
            }

        });

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Asks the VM to reclaim memory once the page's fragment is gone, since full-size bitmaps
        // are large.
        System.gc();
    }
}
