/*
 * Hosts the app's four bottom tabs in one activity. It switches between fragments tagged by their
 * tab view id and tells each fragment when it is hidden or shown again. onCreate sets up the views
 * and the subscription container, records the install time, picks a tab, registers the RxBus
 * listeners, then shows the privacy dialog. Once that dialog is accepted, or when it is not
 * needed, initSDK starts the SDKs, push registration and a city location lookup. A confirmed city
 * switch broadcasts a CityActionEvent back to the listener from initEvent.
 */
package com.zalvelio.simpleRent;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.calrerel.common.rxandroid.RxBus;
import com.calrerel.common.utils.JsonUtils;
import com.zalvelio.core.util.Uuid;
import com.mob.MobSDK;
import com.mob.pushsdk.MobPush;
import com.mob.pushsdk.MobPushCallback;
import com.mob.pushsdk.MobPushCustomMessage;
import com.mob.pushsdk.MobPushNotifyMessage;
import com.mob.pushsdk.MobPushReceiver;
import com.zalvelio.control.AlertUtil;
import com.zalvelio.core.configure.CoreConfigure;
import com.zalvelio.core.event.ReLoginEvent;
import com.zalvelio.core.util.CommonUtil;
import com.zalvelio.core.util.LogUtil;
import com.zalvelio.simpleRent.bean.City;
import com.zalvelio.simpleRent.bean.PushEvent;
import com.zalvelio.simpleRent.dao.service.LoginDataService;
import com.zalvelio.simpleRent.engine.AppStoreCommentManager;
import com.zalvelio.simpleRent.engine.CityManager;
import com.zalvelio.simpleRent.engine.ConfigEngine;
import com.zalvelio.simpleRent.engine.ConfigManager;
import com.zalvelio.simpleRent.engine.HotSearchManager;
import com.zalvelio.simpleRent.engine.PushTokenManager;
import com.zalvelio.simpleRent.engine.UDeskManager;
import com.zalvelio.simpleRent.event.CityActionEvent;
import com.zalvelio.simpleRent.http.msg.CityLocationReq;
import com.zalvelio.simpleRent.http.msg.CityLocationResp;
import com.zalvelio.simpleRent.http.msg.Request;
import com.zalvelio.simpleRent.http.msg.Response;
import com.zalvelio.simpleRent.okhttp.OkhttpResponse;
import com.zalvelio.simpleRent.okhttp.OkhttpUtil;
import com.zalvelio.simpleRent.util.SharedPreferencesUtils;
import com.zalvelio.simpleRent.view.base.BaseFragmentActivity;
import com.zalvelio.simpleRent.view.base.BaseXTabFragment;
import com.zalvelio.simpleRent.view.dialog.LogoDialog;
import com.zalvelio.simpleRent.view.dialog.PrivacyPolicyDialog;
import com.zalvelio.simpleRent.view.tab.HomeFragment;
import com.zalvelio.simpleRent.view.tab.MapFragment;
import com.zalvelio.simpleRent.view.tab.MeFragment;
import com.zalvelio.simpleRent.view.tab.OrderFragment;
import com.zalvelio.simpleRent.view.tab.order.OrderActivity;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * Home Activity
 */
public class MainActivityEx extends BaseFragmentActivity implements View.OnClickListener, DialogInterface.OnDismissListener {
    public static final String TAG = MainActivityEx.class.getSimpleName();
    public boolean finished;
    public Handler handler;
    public int currentFragmentId;
    public BaseXTabFragment currentFragment;
    public View tabLayout;
    private MobPushReceiver pushReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Dropping the saved fragment state stops the support fragment manager from recreating
            // tab fragments itself, so onShowFragment stays the only place that adds them.
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSwipeBackEnable(false);
        initToolbar();
        initView();
        initData();
        // A stored value of 0 means no install time yet, so this is written only on the first
        // launch. showCommentDialog below then sees a 0-day gap on that first day.
        if (SharedPreferencesUtils.getLongParam(this, "KEY_INSTALL_TIME")==0){
            SharedPreferencesUtils.setParam(this,"KEY_INSTALL_TIME",System.currentTimeMillis());
        }
        if (savedInstanceState == null) {
            onShowFragment(R.id.home_layout);
        } else {
            Extra extra = savedInstanceState.getParcelable("extra");
            // Falls back to the home tab when no Extra was saved or its currentTab is still the
            // default of -1.
            if ((extra != null) && extra.currentTab > 0) {
                onShowFragment(extra.currentTab);
            } else {
                onShowFragment(R.id.home_layout);
            }
        }
        // Installed after the first tab is shown, so it covers crashes from the rest of setup
        // onward.
        Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(this));
        // register observer
        initEvent();
        showPrivacyDialog();
        showCommentDialog();
    }

    /**
     * Truncates both instants to local midnight before dividing by 86,400,000 ms, so it counts
     * calendar-day boundaries, not elapsed 24-hour periods. For example, 23:00 one day to 01:00
     * the next gives 1. The absolute value makes the argument order irrelevant.
     */
    private long daysBetween(long start, long end) {
        Date startDate = new Date(start);
        Date endDate = new Date(end);
        Calendar cal = Calendar.getInstance();
        cal.setTime(startDate);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        long time1 = cal.getTimeInMillis();
        cal.setTime(endDate);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        long time2 = cal.getTimeInMillis();
        long between_days = (time2 - time1) / (1000 * 3600 * 24);
        return Math.abs(between_days);
    }

    /**
     * Shows the rating prompt at most once per calendar day. It needs three things: the app was
     * installed on an earlier day, the prompt was last shown on a different day, and the user has
     * not chosen to rate yet.
     */
    private void showCommentDialog() {

        long installTime = SharedPreferencesUtils.getLongParam(this, "KEY_INSTALL_TIME");
        long currentTime = System.currentTimeMillis();
        // Returns 0 when the prompt has never been shown, which daysBetween treats as a day long
        // past, so that condition passes.
        long lastShowTime = SharedPreferencesUtils.getLongParam(this, "KEY_LAST_SHOW_SCORE_TIME");
        boolean isScore = SharedPreferencesUtils.getBooleanParam(this, "KEY_SCORE_APP");

        if (daysBetween(installTime, currentTime) > 0 && daysBetween(currentTime, lastShowTime) > 0 && !isScore) {
            // The show time is written before the dialog appears, so a second onCreate on the same
            // day will not show it again, whatever the user picks.
            SharedPreferencesUtils.setParam(this, "KEY_LAST_SHOW_SCORE_TIME", System.currentTimeMillis());
            LogoDialog dialog = new LogoDialog(this);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnDismissListener(this);
            dialog.setListener(new LogoDialog.Listener() {
                @Override
                public void doneAction() {
                    // Only the rate button sets this flag, which stops all future prompts. Picking
                    // the later button leaves it unset, so the prompt can return on another day.
                    SharedPreferencesUtils.setParam(MainActivityEx.this, "KEY_SCORE_APP", true);
                    scoreInMarketApp();
                }

                @Override
                public void cancelAction() {

                }
            });
            dialog.setTitle("喜欢“点点租”吗？");
            dialog.setContent("欢迎在应用商店给我评分。");
            dialog.setDoneButtonTitle("去评价");
            dialog.setCancelButtonTitle("以后");
            dialog.show();
        }
    }


    /**
     * 展示用户隐私弹窗
     */
    private void showPrivacyDialog() {
        // The default of true means a missing key shows the dialog. Any stored value other than
        // Boolean true skips it and starts the SDKs straight away.
        Object object = SharedPreferencesUtils.getParam(MainActivityEx.this, "PrivacyKey", true);
        if ((object instanceof Boolean) && (Boolean) object == true) {
            PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(MainActivityEx.this);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnDismissListener(this);
            dialog.setListener(new PrivacyPolicyDialog.Listener() {
                @Override
                public void privacyDoneAction() {
                    // The SDKs start only after the user accepts the privacy policy. If the dialog
                    // is dismissed another way, initSDK is not called here.
                    initSDK();
                }
            });
            dialog.show();
        } else {
            initSDK();
        }
    }

    @Override
    public void onBackPressed() {
        if (finished) {
            moveTaskToBack(true);
        } else {
            confirmExit();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to whichever tab fragment onShowFragment made current.
        currentFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the RxBus listeners from initEvent so they no longer call into this destroyed
        // activity.
        subscriptions.unsubscribe();
        subscriptions.clear();
        UDeskManager.getInstance().onTerminate();
        if (pushReceiver != null) {
            // The receiver is an anonymous inner class that holds this activity, so it is removed
            // here and its field cleared.
            MobPush.removePushReceiver(pushReceiver);
            pushReceiver = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        LogUtil.i(TAG, "onClick view: " + v);
        // Only the four tab views registered in initView switch fragments; any other view is
        // ignored.
        switch (v.getId()) {
            case R.id.home_layout:
            case R.id.map_layout:
            case R.id.order_layout:
            case R.id.service_layout:
                onShowFragment(v);
                break;
            default:
                break;
        }
    }

    private void initEvent() {
        Subscription citySubscription = RxBus.getInstance()
                .toObservable(CityActionEvent.class)
                .subscribe(new Action1<CityActionEvent>() {
                    @Override
                    public void call(CityActionEvent cityActionEvent) {
                        // Fires after requestCityConfig saves a new city, so hot search keywords
                        // are fetched again for it.
                        HotSearchManager.sharedInstance().fetchHotKeywords(null);
                    }
                });
        subscriptions.add(citySubscription);

        Subscription loginSubscription = RxBus.getInstance()
                .toObservable(ReLoginEvent.class)
                .subscribe(new Action1<ReLoginEvent>() {
                    @Override
                    public void call(ReLoginEvent reLoginEvent) {
                        // The event may arrive on any thread, so the login data is deleted on the
                        // UI thread.
                        CommonUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                LoginDataService.deleteLoginData();
                            }
                        });
                    }
                });
        subscriptions.add(loginSubscription);
    }

    private void initData() {
        // Left null so setFragmentShown creates the Handler lazily on first use.
        handler = null;
        subscriptions = new CompositeSubscription();
    }

    /**
     * Runs only after privacy consent (see showPrivacyDialog). The privacy grants to MobSDK,
     * SDKInitializer and LocationClient are made before initPush, SDKInitializer.initialize and
     * the location request that depend on them.
     */
    private void initSDK() {
        registerWX();
        // Stores the device id from getDDZId in the shared core configuration for later requests.
        CoreConfigure.getInstance().setUuid(getDDZId());
        ConfigManager.getInstance().getCommonHttpParams();
        UMConfigure.init(this.getApplicationContext(), UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_PUSH_SECRET");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);
        MobSDK.submitPolicyGrantResult(true, null);
        initPush();
        SDKInitializer.setAgreePrivacy(this.getApplicationContext(),true);
        LocationClient.setAgreePrivacy(true);
        if (SDKInitializer.getAgreePrivacy()){
            SDKInitializer.initialize(this.getApplicationContext());
        }
        locationRequest();
        UDeskManager.getInstance().checkPush(true);
    }

    public void registerWX() {
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        api.registerApp("YOUR_WX_APP_ID");
    }

    private void initView() {
        findViewById(R.id.home_layout).setOnClickListener(this);
        findViewById(R.id.map_layout).setOnClickListener(this);
        findViewById(R.id.order_layout).setOnClickListener(this);
        findViewById(R.id.service_layout).setOnClickListener(this);
        tabLayout = findViewById(R.id.bottom_layout);
    }

    private void onShowFragment(View view) {
        onShowFragment(view.getId());
    }

    /**
     * Each tab fragment is found by its view id written as a decimal string tag. Reselecting the
     * current tab does nothing. currentFragmentId starts at 0, so the first call always goes
     * ahead.
     */
    private void onShowFragment(int id) {
        if (id == currentFragmentId) {
            return;
        }
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        String tag = String.format("%d", id);
        String cTag = String.format("%d", currentFragmentId);
        BaseXTabFragment fragment = (BaseXTabFragment) getSupportFragmentManager().findFragmentByTag(tag);
        BaseXTabFragment cFragment = (BaseXTabFragment) getSupportFragmentManager().findFragmentByTag(cTag);
        // Moves the selected state in the bottom bar from the old tab view to the new one.
        View currentView = tabLayout.findViewById(currentFragmentId);
        if (currentView != null) {
            currentView.setSelected(false);
        }
        View selectedView = tabLayout.findViewById(id);
        if (selectedView != null) {
            selectedView.setSelected(true);
        }
        // A fragment is created only when no fragment with this tag is in the fragment manager
        // yet.
        if (fragment == null) {
            switch (id) {
                case R.id.home_layout:
                    fragment = HomeFragment.getInstance();
                    break;
                case R.id.map_layout:
                    fragment = MapFragment.getInstance();
                    break;
                case R.id.order_layout:
                    fragment = OrderFragment.getInstance();
                    break;
                case R.id.service_layout:
                    fragment = MeFragment.getInstance();
                    break;
            }
        }
        if (cFragment != null) {
            transaction.hide(cFragment);
            // The hidden fragment gets onFragmentHidden. A re-shown fragment gets onFragmentShown.
            // A newly added fragment gets neither callback from here.
            setFragmentShown(cFragment, false);
        }
        if (fragment != null) {
            if (fragment.isAdded()) {
                transaction.show(fragment);
                setFragmentShown(fragment, true);
            } else {
                // Added under the same tag it is later looked up by, so the next visit to this tab
                // finds it and shows it instead of adding another.
                transaction.add(R.id.frame_layout, fragment, tag);
            }
        }
        transaction.commit();
        // Updated after commit so the next call hides this fragment and onActivityResult reaches
        // it.
        currentFragmentId = id;
        currentFragment = fragment;
    }

    /**
     * Posts the callback to the Handler, so it runs on a later turn of the loop instead of while
     * the transaction is being built. The synchronized block guards the lazy creation of the
     * Handler.
     */
    private void setFragmentShown(final BaseXTabFragment fragment, final boolean shown) {
        synchronized (this) {
            if (handler == null) {
                handler = new Handler();
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (shown) {
                        fragment.onFragmentShown();
                    } else {
                        fragment.onFragmentHidden();
                    }
                }
            });
        }
    }

    public String getDDZId() {
        // Uses the application context, so the id lookup keeps no reference to this activity.
        return Uuid.getUuid(this.getApplicationContext());
    }

    public boolean confirmExit() {
        // Arms the two-press exit. The delayed runnable disarms it after 2000 ms, so a later back
        // press shows the hint again. The method always returns true.
        finished = true;
        AlertUtil.makeCustomText(this, "再按一次返回键退出", Toast.LENGTH_SHORT).show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finished = false;
            }
        }, 2000);
        return true;
    }

    private void initPush() {
        MobPush.getRegistrationId(new MobPushCallback<String>() {
            @SuppressLint("LongLogTag")
            @Override
            public void onCallback(final String regId) {
                // The registration id callback may arrive off the main thread, so UDesk setup and
                // the push token upload run on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UDeskManager.getInstance().init(regId);
                        PushTokenManager.sharedInstance().updatePushToken(regId);
                    }
                });
            }
        });
        MobPush.initMobPush();
        MobPush.getTags();
        // The receiver is kept in a field so onDestroy can unregister the same instance.
        MobPush.addPushReceiver(pushReceiver = new MobPushReceiver() {
            @Override
            public void onCustomMessageReceive(Context context, MobPushCustomMessage customMessage) {

            }

            @Override
            public void onNotifyMessageReceive(Context context, MobPushNotifyMessage notifyMessage) {

            }

            @Override
            public void onNotifyMessageOpenedReceive(Context context, MobPushNotifyMessage notifyMessage) {
                HashMap<String, String> extras = notifyMessage.getExtrasMap();
                // Only notifications with an "event" extra are handled. Its JSON is parsed into a
                // PushEvent.
                if (extras != null && extras.get("event") != null) {
                    PushEvent event = JsonUtils.toObject(extras.get("event"), PushEvent.class);
                    // Type 101 opens OrderActivity; any other type opens a UDesk chat.
                    if (event.getType() == 101) {
                        gotoOrderActivity();
                    } else {
                        UDeskManager.getInstance().chat(null);
                    }
                }
            }

            @Override
            public void onTagsCallback(Context context, String[] strings, int type, int error) {

            }

            @Override
            public void onAliasCallback(Context context, String s, int type, int error) {

            }
        });
    }

    private void gotoOrderActivity() {
        Intent intent = new Intent(this, OrderActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.startActivity(intent);
    }

    /**
     * Parcelable holder for the tab to restore. The single int is written and read in the same
     * order, and currentTab defaults to -1.
     */
    public static final class Extra implements Parcelable {
        public int currentTab = -1;

        public static final Creator<Extra> CREATOR = new Creator<Extra>() {
            public Extra createFromParcel(Parcel source) {
                return new Extra(source);
            }

            public Extra[] newArray(int size) {
                return new Extra[size];
            }
        };

        @Override
        public int describeContents() {
            // Returns 0 because the parcel holds only an int and no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(currentTab);
        }

        public Extra(Parcel source) {
            this.currentTab = source.readInt();
        }

        public Extra() {
        }
    }

    /**
     * Asks the server which city the device is in and records it as the location city. When it
     * differs by id from the selected city and has a name, it asks the user whether to switch.
     * Failures are ignored.
     */
    private void locationRequest(){
        CityLocationReq req = new CityLocationReq();
        OkhttpUtil.request(req, new OkhttpResponse(CityLocationResp.class) {
            @Override
            public void onSuccess(Response response) {
                if (response.getErrCode() == 0){
                    final City city = ((CityLocationResp) response).getCity();
                    CityManager.shareInstance().setLocationCity(city);
                    final City selectCity = CityManager.shareInstance().getSelectedCity();
                    // Cities are compared by id, so a located city with the same id as the
                    // selected one causes no prompt.
                    if (city != null && selectCity != null && city.getName() != null &&
                            city.getId() != selectCity.getId()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivityEx.this,
                                R.style.AppCompatAlertDialog);
                        builder.setTitle("提示");
                        builder.setMessage(String.format("定位显示您在“%s市”，切换到%s", city.getName(), city.getName()));
                        builder.setNegativeButton(getResources().getString(R.string.cancel), null);
                        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The selected city is not saved here; that happens only after its
                                // config loads in requestCityConfig.
                                requestCityConfig(city);
                            }
                        });
                        Dialog dialog = builder.create();
                        dialog.show();
                    }
                }
            }

            @Override
            public void onFailure(Request request, Exception e, int errCode) {

            }
        });
    }

    /**
     * Loads the config for the city's id before committing to it. On success it saves the city as
     * current and broadcasts CityActionEvent, which refreshes hot keywords through initEvent. On
     * failure it only closes the progress indicator, so the previous city stays selected.
     */
    private void requestCityConfig(final City city) {
        showProgress("切换中...");
        ConfigEngine.shareInstance().checkNewVersion(new Request.RequestListener() {
            @Override
            public void requestListenerDidSucc() {
                cancelProgress("切换成功");
                CityManager.shareInstance().saveCurrentCity(city);
                RxBus.send(new CityActionEvent());
            }

            @Override
            public void requestListenerDidFailed() {
                cancelProgress("切换失败");
            }
        }, city.getId());
    }

    /**
     * 跳转到应用市场
     */
    @Override
    public void scoreInMarketApp(){
        try {
            AppStoreCommentManager.openAppMarket(this, getPackageName());
        } catch (Exception e) {
            showCustomToastCenter("找不到应用市场App");
        }

    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }
}
