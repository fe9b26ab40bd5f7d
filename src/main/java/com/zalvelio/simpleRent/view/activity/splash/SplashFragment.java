/*
 * Shows a splash advertisement and counts down before handing control back to SplashActivity.
 * Glide loads the image once both the entry and the image view exist, so showAd runs from
 * onViewCreated and from setAdEntry. A successful load marks the ad loaded and starts a ring
 * countdown. When the countdown ends, by running out or by a tap on the ring, startAndFinish is
 * called. A tap on the loaded ad pauses the countdown and opens the advertisement.
 */
package com.zalvelio.simpleRent.view.activity.splash;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.calrerel.common.utils.ComUtils;
import com.calrerel.commonui.view.CURingProgress;
import com.zalvelio.core.util.LogUtil;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.AdvertisementEntry;
import com.zalvelio.simpleRent.view.activity.SplashActivity;
import com.zalvelio.simpleRent.view.base.BaseFragment;

public class SplashFragment extends BaseFragment implements View.OnClickListener, Animator.AnimatorListener {

    public static final String TAG = "SplashFragment";
    public static final long AD_TIME = 3000;
    public ImageView adImage;
    /**
     * Set only after Glide delivers the image; taps on the image do nothing until then.
     */
    public boolean isAdLoaded;
    public AdvertisementEntry adEntry;
    public CURingProgress progress;
    /**
     * Null until a load succeeds, and set back to null in onDestroy.
     */
    public ValueAnimator va;
    public ViewGroup ringLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_splash, container, false);
        initView(v);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // If setAdEntry ran before the view existed, the load starts here; otherwise adEntry is
        // still null and nothing happens.
        showAd();
    }

    public void initView(View v) {
        adImage = (ImageView) v.findViewById(R.id.image);
        progress = (CURingProgress) v.findViewById(R.id.ring);
        progress.setHoleColor(getActivity().getResources().getColor(R.color.white_30));
        progress.setRingWidth(ComUtils.dip2Pixel(getActivity(), 3.0F));
        progress.setRingBackgroundColor(getActivity().getResources().getColor(R.color.black_50));
        progress.setRingForegroundColor(getActivity().getResources().getColor(R.color.white));
        adImage.setOnClickListener(this);

        ringLayout = (ViewGroup) v.findViewById(R.id.ring_layout);
        ringLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image:
                if (isAdLoaded && adEntry != null) {
                    // Pausing keeps the countdown from ending and calling startAndFinish while the
                    // advertisement opens.
                    va.pause();
                    ((SplashActivity)getActivity()).jumpToAdvertisement(adEntry);
                }
                break;

            case R.id.ring_layout:
                // cancel() makes the animator call onAnimationCancel and then onAnimationEnd, so
                // this skips the rest of the countdown.
                va.cancel();
                break;
        }
    }

    public boolean isAdLoaded() {
        return isAdLoaded;
    }

    public void loadSucceed() {
        isAdLoaded = true;
        // showTime is in seconds: 5 becomes a 5000 ms countdown, and the long literal keeps the
        // multiply in long arithmetic.
        startCountDown(adEntry.showTime * 1000L);
    }

    private void startCountDown(long duration) {
        ringLayout.setVisibility(View.VISIBLE);
        va = ValueAnimator.ofInt(0, 100);
        va.setDuration(duration);
        // A null interpolator gives linear timing, so the ring fills evenly: in a 3000 ms
        // countdown, 1500 ms in shows 50 of 100.
        va.setInterpolator(null);
        LogUtil.i(TAG, "startCountDown duration: " + duration);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();

                progress.setProgress(value);
            }
        });
        va.addListener(this);
        va.start();
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The animation can end after the activity is gone, so the handoff happens only while the
        // activity is alive.
        if (getActivity() != null && !ComUtils.isActivityDestroyed(getActivity())) {
            LogUtil.i(TAG, "onAnimationEnd");
            ((SplashActivity) getActivity()).startAndFinish();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    public void setAdEntry(AdvertisementEntry adEntry) {
        this.adEntry = adEntry;
        // Starts the load now if the view exists; otherwise onViewCreated starts it.
        showAd();
    }

    public void showAd() {
        if(adEntry != null && adImage != null){
            RequestManager requestManager = Glide.with(getActivity());
            // Both branches use the same crop and differ only in decoding the URL as an animated
            // GIF or a plain drawable.
            RequestOptions options = RequestOptions.centerCropTransform();
            if(adEntry.isGif()){
                requestManager.asGif()
                        .load(adEntry.getDownloadUrl())
                        .apply(options)
                        .listener(new GifDrawableListener())
                        .into(adImage);
            } else {
                requestManager.asDrawable()
                        .load(adEntry.getDownloadUrl())
                        .apply(options)
                        .listener(new DrawableListener())
                        .into(adImage);
            }
        }
    }

    public class GifDrawableListener implements RequestListener<GifDrawable> {

        private GifDrawableListener() {
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
            // A failed load leaves the ad unloaded and starts no countdown; false lets Glide
            // handle the failure as usual.
            return false;
        }

        @Override
        public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
            // Returning false still lets Glide put the image into adImage.
            loadSucceed();
            return false;
        }
    }

    public class DrawableListener implements RequestListener<Drawable> {

        private DrawableListener() {
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            loadSucceed();
            return false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (va != null) {
            // Listeners are removed before end(), so ending the animator here does not call
            // startAndFinish.
            va.removeAllListeners();
            va.removeAllUpdateListeners();
            va.end();
            va = null;
        }
    }

}
