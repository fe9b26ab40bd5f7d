/*
 * Shows a downloaded advertisement image or GIF on the splash screen and runs a ring countdown
 * once it has loaded. When the countdown ends, the host SplashActivity moves on. The entry and the
 * image view arrive in either order, so both setAdEntry and onViewCreated try showAd, and only the
 * call that finds both present starts the Glide load. A successful load sets isAdLoaded and starts
 * the countdown. Tapping the image pauses the countdown and opens the advertisement, and tapping
 * the ring cancels the countdown, which ends the splash early.
 */
package com.zalvelio.simpleRent.view.splash;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.calrerel.common.util.UiUtil;
import com.calrerel.commonui.view.CURingProgress;
import com.zalvelio.core.util.LogUtil;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.SplashActivity;
import com.zalvelio.simpleRent.bean.AdvertisementEntry;
import com.zalvelio.simpleRent.view.buildingdetail.Statistic;
import com.zalvelio.simpleRent.view.common.BaseFragment;

public class SplashFragment extends BaseFragment implements Animator.AnimatorListener,
                                                            View.OnClickListener {

  private static final String TAG = "SplashFragment";

  private static final long AD_TIME = 3000;

  /**显示广告页的倒计时*/
  private CURingProgress progress;

  /**
   * Holds showTime in seconds, plus the download URL and GIF flag that decide how showAd loads the
   * image.
   */
  private AdvertisementEntry adEntry;

  /**广告图*/
  private ImageView adImage;

  /**动画*/
  private ValueAnimator countdownAnimator;

  /**广告是否加载成功*/
  private boolean isAdLoaded;

  /**包含环形进度条的布局*/
  private ViewGroup ringLayout;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_splash, container, false);
    initView(view);
    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    showAd();
  }

  /**
   * Calling this before the view exists only stores the entry; onViewCreated then performs the
   * load.
   */
  public void setAdEntry(AdvertisementEntry adEntry) {
    this.adEntry = adEntry;
    showAd();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Listeners are removed before end() because end() fires onAnimationEnd, which would otherwise
    // call startAndFinish on the activity while the fragment is being destroyed.
    if (null != countdownAnimator) {
      countdownAnimator.removeAllListeners();
      countdownAnimator.removeAllUpdateListeners();
      countdownAnimator.end();
      countdownAnimator = null;
    }
  }

  protected void showAd() {
    // Returns without loading while the entry or the image view is still missing.
    if (adEntry != null && adImage != null) {
      RequestManager requestManager = Glide.with(getActivity());
      RequestOptions requestOptions = RequestOptions.centerCropTransform();
      LogUtil.i(TAG, "showAd downloadUrl: " + adEntry.getDownloadUrl());
      // GIFs need asGif so Glide decodes them as animated drawables; both branches centre-crop
      // into adImage and report back through a listener.
      if (adEntry.isGif()) {
        requestManager.asGif().load(adEntry.getDownloadUrl()).apply(requestOptions)
        .listener(new GifDrawableListener())
        .into(adImage);
      } else {
        requestManager.asDrawable().load(adEntry.getDownloadUrl()).apply(requestOptions)
        .listener(new DrawableListener())
        .into(adImage);
      }
    }
  }

  /**
   * Called from either Glide listener on success; a failed load never reaches here, so isAdLoaded
   * stays false and no countdown starts.
   */
  protected void loadSucceed() {
    LogUtil.i(TAG, "loadSucceed showTime: " + adEntry.showTime);
    isAdLoaded = true;
    // The long literal keeps the multiplication in long arithmetic; for example, a showTime of 3
    // gives a 3000 ms countdown.
    startCountDown(adEntry.showTime * 1000L);
  }

  /**
   * Lets the host check whether the advertisement actually appeared.
   */
  public boolean isAdLoaded() {
    return isAdLoaded;
  }

  protected void initView(View view) {
    adImage = (ImageView) view.findViewById(R.id.image);
    progress = (CURingProgress)view.findViewById(R.id.ring);
    progress.setHoleColor(getActivity().getResources().getColor(R.color.white_30));
    progress.setRingWidth(UiUtil.dip2px(getActivity(), 3.0F));
    progress.setRingBackgroundColor(getActivity().getResources().getColor(R.color.black_50));
    progress.setRingForegroundColor(getActivity().getResources().getColor(R.color.white));
    adImage.setOnClickListener(this);

    ringLayout = (ViewGroup) view.findViewById(R.id.ring_layout);
    ringLayout.setOnClickListener(this);
  }

  @Override
  public void onAnimationStart(Animator animator) {
  }

  @Override
  public void onAnimationEnd(Animator animator) {
    // The animator can finish after the fragment has detached or the activity has been destroyed,
    // so navigation is skipped in those cases. The host activity must be a SplashActivity.
    if (getActivity() != null && !UiUtil.isActivityDestroyed(getActivity())) {
      LogUtil.i(TAG, "onAnimationEnd");
      ((SplashActivity)getActivity()).startAndFinish();
    }
  }

  @Override
  public void onAnimationCancel(Animator animator) {
  }

  @Override
  public void onAnimationRepeat(Animator animator) {
  }

  private void startCountDown(long duration) {
    ringLayout.setVisibility(View.VISIBLE);
    // Animates a percentage from 0 to 100 over the ad's display time.
    countdownAnimator = ValueAnimator.ofInt(0, 100);
    countdownAnimator.setDuration(duration);
    // A null interpolator makes ValueAnimator interpolate linearly, so the ring fills at a
    // constant rate: with 3000 ms, it shows 50 at 1500 ms.
    countdownAnimator.setInterpolator(null);
    LogUtil.i(TAG, "startCountDown duration: " + duration);
    countdownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        int value = (Integer) animation.getAnimatedValue();
        progress.setProgress(value);
      }
    });

    // Registering this fragment routes the animator's end event to onAnimationEnd, which finishes
    // the splash.
    countdownAnimator.addListener(this);
    countdownAnimator.start();
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.image:
        // isAdLoaded is only set after startCountDown has created the animator, so the pause call
        // has an animator to act on.
        if (isAdLoaded && adEntry != null) {
          countdownAnimator.pause();
          ((SplashActivity)getActivity()).jumpToAdvertisement(adEntry);
        }
        break;
      case R.id.ring_layout:
        Statistic.with(getActivity()).eventId("click_advertisement_ignore").build().upload();
        // Cancelling a running animator also fires onAnimationEnd, so skipping ends the splash
        // through the same path as a finished countdown.
        countdownAnimator.cancel();
        break;
    }
  }

  private class DrawableListener implements RequestListener<Drawable> {

    @Override
    public boolean onLoadFailed(GlideException exception, Object model, Target<Drawable> target,
                                boolean first) {
      // Returning false lets Glide handle the failure as usual; the countdown never starts.
      return false;
    }

    @Override
    public boolean onResourceReady(Drawable drawable, Object model,
                                   Target<Drawable> target, DataSource dataSource, boolean first) {
      loadSucceed();
      // Returning false lets Glide still put the drawable into adImage.
      return false;
    }
  }

  private class GifDrawableListener implements RequestListener<GifDrawable> {

    @Override
    public boolean onLoadFailed(GlideException exception, Object model, Target<GifDrawable> target,
                                boolean first) {
      return false;
    }

    @Override
    public boolean onResourceReady(GifDrawable resource, Object model,
                                   Target<GifDrawable> target, DataSource dataSource, boolean first) {
      // Same success path as the static image listener.
      loadSucceed();
      return false;
    }
  }
}
