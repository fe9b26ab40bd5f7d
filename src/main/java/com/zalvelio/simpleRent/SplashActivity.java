/*
 * Shows the launch splash and decides which screen comes next. A launch that isn't the task root
 * finishes at once, and a launch with a URI scheme or with no selected city goes straight to the
 * next screen. Otherwise a SplashFragment is shown while an advertisement is requested under a 3
 * second timer. An empty reply moves on at once, an ad is handed to the fragment, and on timeout
 * the splash moves on unless the fragment reports its ad as loaded. The next screen is the city
 * chooser when no city is selected, otherwise the main screen, with an ad page stacked on top when
 * an ad entry is given.
 */
package com.zalvelio.simpleRent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.calrerel.common.utils.ComUtils;
import com.zalvelio.core.datatrans.Data;
import com.zalvelio.core.datatrans.DataWrapper;
import com.zalvelio.core.util.LogUtil;
import com.zalvelio.simpleRent.engine.CityManager;
import com.zalvelio.simpleRent.bean.AdvertisementEntry;
import com.zalvelio.simpleRent.bean.City;
import com.zalvelio.simpleRent.http.AdvertisementRequest;
import com.zalvelio.simpleRent.http.AdvertisementResponse;
import com.zalvelio.simpleRent.okhttp.OkhttpUtil;
import com.zalvelio.simpleRent.okhttp.OnRequestSuccess;
import com.zalvelio.simpleRent.okhttp.PostRequest;
import com.zalvelio.simpleRent.view.buildingdetail.Statistic;
import com.zalvelio.simpleRent.view.common.WebActivity;
import com.zalvelio.simpleRent.view.splash.AdvertisementActivity;
import com.zalvelio.simpleRent.view.splash.SplashFragment;

public class SplashActivity extends Activity {

  private static final String TAG = SplashActivity.class.getSimpleName();

  private static final int ID_WAIT = 0x01;
  private static final int ID_SUCCEED = 0x02;
  private static final int ID_NO_AD = 0x03;
  /**
   * Milliseconds to wait for the ad before waitTimeOut decides whether to move on.
   */
  private static final long AD_WAIT_TIME = 3000;

  public void startAndFinish() {
    shouldStartCityChooseActivity(null);
    finish();
  }

  private SplashFragment fragment;
  private Advertisement advertisement = new Advertisement();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // 不是任务栈根Activity时直接结束，防止Activity多次创建。

    setContentView(R.layout.activity_splash);
    if (!isTaskRoot()) {
      finish();

    } else if (getIntent().getScheme() != null) {
      shouldStartCityChooseActivity(null);
      finish();

    } else {
      if (CityManager.shareInstance().getSelectedCity() != null) {
        fragment = new SplashFragment();
        getFragmentManager().beginTransaction()
            .replace(R.id.frame_layout, fragment)
            .commit();
        // The ad is requested only in this branch, so fragment is non-null whenever the ad
        // messages are handled.
        advertisement.request();
      } else {
        shouldStartCityChooseActivity(null);
        finish();
      }
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Drops any pending ID_WAIT or ID_NO_AD message so that neither one starts a screen after the
    // splash is gone.
    advertisement.handler.removeCallbacksAndMessages(null);
    getWindow().setBackgroundDrawable(null);
  }

  /**
   * Picks CityActivity, flagged from_splash, when no city is selected, and MainActivityEx
   * otherwise. With an ad entry, both are started as one stack with the ad page on top, so leaving
   * the ad returns to the chosen screen.
   */
  private void shouldStartCityChooseActivity(AdvertisementEntry entry) {
    City city = CityManager.shareInstance().getSelectedCity();
    Intent intent1 = null;
    if (entry != null) {
      WebActivity.WebExtraData extraData = new WebActivity.WebExtraData();
      extraData.url = entry.url;
      intent1 = new Intent(this, AdvertisementActivity.class);
      Data.setDataIntent(intent1, new DataWrapper<>(extraData));
    }

    Intent intent2;
    if (city == null) {
      intent2 = new Intent(this, CityActivity.class);
      intent2.putExtra("from_splash", true);
    } else {
      intent2 = new Intent(this, MainActivityEx.class);
    }

    if (intent1 == null) {
      startActivity(intent2);
    } else {
      startActivities(new Intent[] {intent2, intent1});
    }
  }

  public void jumpToAdvertisement(AdvertisementEntry entry) {
    LogUtil.i(TAG, "jumpToAdvertisement");
    Statistic.with(this)
        .eventId("click_advertisement").build()
        .upload();
    shouldStartCityChooseActivity(entry);
    finish();
  }

  private void waitTimeOut() {
    // If the ad has loaded by the timeout, the splash stays up.
    if (!fragment.isAdLoaded()) {
      startAndFinish();
    }
  }

  private class Advertisement implements Handler.Callback, OnRequestSuccess<AdvertisementResponse> {

    private Handler handler = new Handler(this);

    public void request() {
      // The timeout is armed before the request, so a reply that never arrives still lets the
      // splash move on.
      handler.sendEmptyMessageDelayed(ID_WAIT, AD_WAIT_TIME);
      AdvertisementRequest request = new AdvertisementRequest();
      OkhttpUtil.<AdvertisementResponse>withPost(SplashActivity.this)
          .setRequest(request).setSendFailure(false)
          .cast(AdvertisementResponse.class)
          .setOnRequestSuccess(this).request();
    }

    @Override
    public void onRequestSuccess(AdvertisementResponse response) {
      AdvertisementEntry entry = response.getAdvertisement();
      // A missing entry or an empty src counts as no ad. Both branches check that the activity is
      // still alive, because the reply can arrive after it is destroyed.
      if (entry == null || TextUtils.isEmpty(entry.src)) {
        if (!ComUtils.isActivityDestroyed(SplashActivity.this)) {
          handler.sendEmptyMessage(ID_NO_AD);
        }
      } else {
        if (!ComUtils.isActivityDestroyed(SplashActivity.this)) {
          fragment.setAdEntry(entry);
        }
      }
    }

    @Override
    public boolean handleMessage(Message msg) {
      boolean done = true;
      switch (msg.what) {
        case ID_WAIT:
          waitTimeOut();
          break;

        case ID_NO_AD:
          // With no ad, the pending timeout is cancelled so startAndFinish runs only once here.
          handler.removeMessages(ID_WAIT);
          startAndFinish();
          break;

        default:
          // Returning false for any other code lets the Handler process the message itself.
          done = false;
          break;
      }
      return done;
    }
  }
}
