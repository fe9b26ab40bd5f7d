/*
 * Decides what follows app launch, and keeps the launch screen up while an advertisement is
 * fetched. onCreate closes any instance that is not its task root, sends scheme launches and users
 * with no selected city straight to MainActivityEx, and otherwise shows SplashFragment and starts
 * the Advertisement request. Advertisement posts a delayed ID_WAIT and handles the reply: no ad or
 * no image posts ID_NO_AD, which leaves at once, while an ad entry goes to the fragment. Leaving
 * runs shouldStartCityChooseActivity and then finish, and onDestroy drops pending messages so none
 * fire afterwards.
 */
package com.zalvelio.simpleRent.view.activity;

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
import com.zalvelio.simpleRent.MainActivityEx;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.AdvertisementEntry;
import com.zalvelio.simpleRent.bean.City;
import com.zalvelio.simpleRent.engine.CityManager;
import com.zalvelio.simpleRent.http.msg.AdvertisementReq;
import com.zalvelio.simpleRent.http.msg.AdvertisementResp;
import com.zalvelio.simpleRent.okhttp.OkhttpUtil;
import com.zalvelio.simpleRent.okhttp.OnRequestSuccess;
import com.zalvelio.simpleRent.okhttp.PostRequest;
import com.zalvelio.simpleRent.view.activity.splash.AdvertisementActivity;
import com.zalvelio.simpleRent.view.activity.splash.SplashFragment;
import com.zalvelio.simpleRent.view.activity.splash.web.WebForSplashActivity;

public class SplashActivity extends Activity {
    /**
     * 3000 ms: the delay of ID_WAIT, counted from the start of the request, before the fragment's
     * load state is checked.
     */
    public static final long AD_WAIT_TIME = 3 * 1000;//广告持续时间3s
    public static final String TAG = SplashActivity.class.getSimpleName();

    /**
     * Message codes for Advertisement.handler: ID_WAIT marks the end of the wait time, and
     * ID_NO_AD reports there is nothing to show.
     */
    public static final int ID_WAIT = 1;
    public static final int ID_SUCCEED = 2;
    public static final int ID_NO_AD = 3;

    /**
     * Assigned only on the path that also starts the request, so it is set whenever ID_WAIT fires.
     */
    public SplashFragment fragment;


    public Advertisement advertisement = new Advertisement();

    /**
     * 跳转主界面，有广告时再跳转广告页
     */
    private void shouldStartCityChooseActivity(AdvertisementEntry advertisement) {
        CityManager.shareInstance().getSelectedCity();

        /**
         * 广告
         */
        Intent intentAd = null;
        // With an entry, the ad URL is wrapped as WebExtraData and attached to an
        // AdvertisementActivity intent through Data.setDataIntent.
        if (advertisement != null) {
            /**
             * web页面跳转数据
             */
            WebForSplashActivity.WebExtraData extraData = new WebForSplashActivity.WebExtraData();
            extraData.url = advertisement.url;

            intentAd = new Intent(this, AdvertisementActivity.class);
            Data.setDataIntent(intentAd, new DataWrapper<>(extraData));
        }

        /**
         * 主界面
         */
        Intent intent = new Intent(this, MainActivityEx.class);
        // Passing both intents to startActivities opens the main screen and puts the ad screen on
        // top of it in one step.
        if (intentAd == null) {
            startActivity(intent);
        } else {
            startActivities(new Intent[]{intent, intentAd});
            //先跳转主界面，再跳转广告，则finish位于广告界面，可以广告回退至首页
        }


    }

    /**
     * fragment显示广告时间到，检查是否加载完成
     */
    private void waitTimeOut() {
        // When the ad is already loaded this returns without leaving, so the splash stays on
        // screen for the fragment.
        if (!fragment.isAdLoaded()) {//广告请求没有完成，则直接进入主界面
            startAndFinish();
        }
    }

    public class Advertisement implements Handler.Callback, OnRequestSuccess<AdvertisementResp> {
        /**
         * Handler(Callback) binds to the looper of the thread that constructs the activity and
         * routes every message to handleMessage below.
         */
        public Handler handler = new Handler(this);

        private Advertisement() {
        }

        @Override
        public boolean handleMessage(Message msg) {
            boolean isHandle = true;
            switch (msg.what) {
                case ID_WAIT://显示广告时间
                    waitTimeOut();
                    break;
                case ID_NO_AD://广告加载失败，直接进入主界面
                    handler.removeMessages(ID_WAIT);//不等3s，直接进入主界面
                    startAndFinish();
                    break;
                default:
                    isHandle = false;
                    break;
            }
            // Returning false for unknown codes lets Handler fall back to its own handleMessage.
            return isHandle;
        }

        public void request() {
            // Posted before the request so the wait runs even if no reply comes; only a success
            // callback is registered, so after a failed request ID_WAIT is the only way out.
            handler.sendEmptyMessageDelayed(ID_WAIT, AD_WAIT_TIME);

            AdvertisementReq advertisementReq = new AdvertisementReq();
            OkhttpUtil.withPost(SplashActivity.this)
                    .setRequest(advertisementReq)
                    .setSendFailure(false)
                    .cast(AdvertisementResp.class)
                    .setOnRequestSuccess(this)
                    .request();
        }

        @Override
        public void onRequestSuccess(AdvertisementResp resp) {
            AdvertisementEntry entry = resp.getAdvertisement();
            // A missing entry or an empty src both count as having no ad.
            if (entry == null || TextUtils.isEmpty(entry.src)) {
                // Goes through the handler so that ID_NO_AD also cancels the pending ID_WAIT
                // before leaving. An answer that arrives after the activity is gone sends nothing.
                if (!ComUtils.isActivityDestroyed(SplashActivity.this)) {
                    handler.sendEmptyMessage(ID_NO_AD);//没有广告或广告图
                }
            } else {
                // Handing the entry to the fragment is skipped once the activity is destroyed, as
                // in the branch above.
                if (!ComUtils.isActivityDestroyed(SplashActivity.this)) {
                    fragment.setAdEntry(entry);
                }
            }
        }
    }

    /**
     * Exit without an ad: opens only MainActivityEx, then closes the splash so back does not
     * return to it.
     */
    public void startAndFinish() {
        shouldStartCityChooseActivity(null);
        finish();
    }

    /**
     * Exit with an ad: opens the main screen with AdvertisementActivity for this entry on top,
     * then closes the splash.
     */
    public void jumpToAdvertisement(AdvertisementEntry advertisement) {
        LogUtil.i(TAG, "jumpToAdvertisement");
        shouldStartCityChooseActivity(advertisement);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Only the root of its task goes on; any other instance closes without opening anything.
        if (!isTaskRoot()) { // 不是任务根 Activity 时直接关闭
            finish();
            return;
        }

        Intent intent = getIntent();
        if (null != intent.getScheme()) {//通过 scheme 启动时直接进入主界面
            shouldStartCityChooseActivity(null);
            finish();
            return;
        }

        /**
         * 已选择城市时显示广告页，否则直接进入主界面
         */
        City city = CityManager.shareInstance().getSelectedCity();
        if (city != null) {
            // The fragment is added before request() so setAdEntry and isAdLoaded have a target
            // when the reply or ID_WAIT arrives.
            fragment = new SplashFragment();
            getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.frame_layout, fragment)
                    .commit();

            advertisement.request();
        } else {
            startAndFinish();
        }
    }

    @Override
    public void onDestroy() {
        // With a null token, removeCallbacksAndMessages clears every queued ID_WAIT and ID_NO_AD,
        // so neither can start the main screen again after the activity is gone.
        advertisement.handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        // Remove the window background drawable when this activity is destroyed
        getWindow().setBackgroundDrawable(null);
    }

}
