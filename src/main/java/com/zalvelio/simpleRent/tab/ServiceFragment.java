/*
 * Builds the service tab, a page of five rows plus a settings button. The rows dial a hotline,
 * open in-app chat, start the look-for-listing and throw-listing screens, and open the gift
 * screen. The chat row is shown only when ExtraConfig enables chat. In that case its unread badge
 * is first set from MeiQia's count and then updated by Integer events from the RxBus, and the
 * subscription is dropped in onDestroyView. The gift row follows ConfigEngine's hasGift, checked
 * on activity creation, on each willAppear and on each city-change broadcast. The hotline
 * statistic object is created on the first call tap and notified on later resumes.
 */
package com.zalvelio.simpleRent.tab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calrerel.common.rxandroid.RxBus;
import rx.android.schedulers.AndroidSchedulers;
import com.zalvelio.core.util.LogUtil;
import com.zalvelio.simpleRent.engine.CityManager;
import com.zalvelio.simpleRent.engine.ConfigEngine;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.configure.ConfigManager;
import com.zalvelio.simpleRent.configure.ExtraConfig;
import com.zalvelio.simpleRent.meiqia.MeiQia;
import com.zalvelio.simpleRent.view.activity.me.GiftActivity;
import com.zalvelio.simpleRent.tab.service.LookForListingActivity;
import com.zalvelio.simpleRent.tab.service.ServiceItemLayout;
import com.zalvelio.simpleRent.tab.service.SettingActivity;
import com.zalvelio.simpleRent.tab.service.ThrowListingActivity;
import com.zalvelio.simpleRent.util.ParamTransfer;
import com.zalvelio.simpleRent.view.buildingdetail.HotLineCallStatistic;
import com.zalvelio.simpleRent.view.control.MqConversationControl;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

public class ServiceFragment extends TabFragment {

    private static final String TAG = ServiceFragment.class.getSimpleName();
    private static final int LOADER_ID = 0;

    private ServiceItemLayout serviceItemLayout1;
    private ServiceItemLayout serviceItemLayout2;
    private ServiceItemLayout serviceItemLayout3;
    private ServiceItemLayout serviceItemLayout4;
    private ServiceItemLayout serviceItemLayout5;

    /**
     * Built lazily on the first hotline tap and reused after that, so it is null until the user
     * has tapped the call row.
     */
    private HotLineCallStatistic statistic;

    /**
     * Assigned only when chat is enabled. It is cleared in onDestroyView so badge updates stop
     * reaching a destroyed view.
     */
    private Subscription unreadSubscription;

    public ServiceFragment() {
        super();
    }

    /**
     * Only city-change broadcasts are handled, and each one re-runs the gift-row check.
     */
    private BroadcastReceiver dynamicReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.zalvelio.simpleRent.cityChange")) {
                reloadGiftLayout();
            }
        }
    };


    public static ServiceFragment getInstance() {
        ServiceFragment fragment = new ServiceFragment();
        return fragment;
    }

    private void registBroadCastReceiver() {
        Context context = this.getActivity();

        // 动态注册一个广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zalvelio.simpleRent.cityChange");
        context.registerReceiver(dynamicReceiver, filter);
    }

    /**
     * The null check covers broadcasts or willAppear calls that arrive before onActivityCreated
     * has found the row.
     */
    private void reloadGiftLayout() {
        boolean hasGift = ConfigEngine.shareInstance().hasGift();

        if (serviceItemLayout5 != null) {
            if (hasGift) {
                serviceItemLayout5.setVisibility(View.VISIBLE);
            } else {
                serviceItemLayout5.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (statistic != null) {
            statistic.hotLineCallFinished();
        }
    }

    @Override
    public void onDestroyView() {
        // Unsubscribing and then nulling the field makes a repeated onDestroyView harmless.
        if (unreadSubscription != null) {
            unreadSubscription.unsubscribe();
            unreadSubscription = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (getActivity() != null) {
            getActivity().unregisterReceiver(dynamicReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.init();
        this.initLoader();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated root is cached in mView and detached from any old parent before it is
        // returned again.
        if (this.mView == null) {
            this.mView = inflater.inflate(R.layout.service, null);
        }

        ViewGroup parent = (ViewGroup) this.mView.getParent();
        if (parent != null) {
            parent.removeView(this.mView);
        }

        this.registBroadCastReceiver();

        return this.mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 初始化视图
        serviceItemLayout1 = (ServiceItemLayout) mView.findViewById(R.id.service_item1);
        serviceItemLayout2 = (ServiceItemLayout) mView.findViewById(R.id.service_item2);
        serviceItemLayout3 = (ServiceItemLayout) mView.findViewById(R.id.service_item3);
        serviceItemLayout4 = (ServiceItemLayout) mView.findViewById(R.id.service_item4);
        serviceItemLayout5 = (ServiceItemLayout) mView.findViewById(R.id.service_item5);

        // hide chat layout if necessary
        serviceItemLayout2.setVisibility(View.GONE);
        ExtraConfig extraConfig = (ExtraConfig) ConfigManager.getInstance().getConfigByClass(ExtraConfig.class);
        if (extraConfig != null && extraConfig.isMqEnabled()) {
        	serviceItemLayout2.setVisibility(View.VISIBLE);
        }

        // All rows and the settings icon send their taps to onClick below, which routes them by
        // view id.
        serviceItemLayout1.setOnClickListener(this);
        serviceItemLayout2.setOnClickListener(this);
        serviceItemLayout3.setOnClickListener(this);
        serviceItemLayout4.setOnClickListener(this);
        serviceItemLayout5.setOnClickListener(this);
        mView.findViewById(R.id.right_img).setOnClickListener(this);

        this.reloadGiftLayout();
        // Runs after row 2 has been found, because the unread observer writes to it.
        this.mqObserveUnreadChatMessage();
    }

    @Override
    public void willAppear() {
        this.reloadGiftLayout();
    }

    private void initLoader() {
    }

    @Override
    public void willDisappear() {
    }

    @Override
    public void onClick(View view) {
        int resId = view.getId();
        LogUtil.i(TAG, "onClick view: " + view);
        switch (resId) {
            case (R.id.service_item1):
                this.telAction();
                break;
            case (R.id.service_item2):
                this.onlineConsultingAction();
                break;
            case (R.id.service_item3):
                this.lookHouseAction();
                break;
            case (R.id.service_item4):
                this.throwHouseAction();
                break;
            case (R.id.service_item5):
                this.giftAction();
                break;
            case (R.id.right_img):
                this.rightAction();
            default:
                break;
        }
    }

    private void telAction() {
        // The statistic is built once. The city id is taken from the selected city at that first
        // tap.
        if (this.statistic == null) {
            this.statistic = new HotLineCallStatistic.Builder().width(this.getActivity())
                    .setCity(CityManager.shareInstance().getSelecteCityId())
                    .setSource(2).build();
        }
        this.statistic.hotLineClick("4000000000");

        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "4000000000"));
        // Tries a direct call first. If ACTION_CALL throws SecurityException, the same tel: URI
        // opens the dialer instead, so the user can place the call by hand.
        try {
            startActivity(intent);
        } catch (SecurityException e) {
            startActivity(new Intent(Intent.ACTION_DIAL, intent.getData()));
        }
    }

    private void onlineConsultingAction() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("source", "service");
        // Records the tap with source "service" before opening the chat screen.
        MobclickAgent.onEvent(getActivity(), "meiqia_btn_click", params);
        MqConversationControl.startMqConversationActivity(getActivity());
    }

    private void lookHouseAction() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("source", "service");
        MobclickAgent.onEvent(this.mContext, "lookfor_listing_click", params);
        // Removes any leftover "filterParamText" entry from ParamTransfer before the screen opens.
        ParamTransfer.sharedInstance().remove("filterParamText");
        Intent intent = new Intent(this.getActivity(), LookForListingActivity.class);
        startActivity(intent);
    }

    private void throwHouseAction() {
        MobclickAgent.onEvent(this.mContext, "throwlisting_btn_click");

        Intent intent = new Intent(this.getActivity(), ThrowListingActivity.class);
        startActivity(intent);
    }

    private void giftAction() {
        Intent intent = new Intent(this.getActivity(), GiftActivity.class);
        startActivity(intent);
    }

    @Override
    public void rightAction() {
        MobclickAgent.onEvent(this.mContext, "setting_btn_click");
        Intent intent = new Intent(this.getActivity(), SettingActivity.class);
        startActivity(intent);
    }

    private void mqObserveUnreadChatMessage() {
        // unread message count
        if (this.isMqEnabled()) {

            this.mqInitUnreadMessages();

            unreadSubscription = RxBus.toObservable()
                    .observeOn(AndroidSchedulers.mainThread())
                    .filter(new Func1<Object, Boolean>() {
                        @Override
                        public Boolean call(Object o) {
                            return (o instanceof Integer);
                        }
                    })
                    .cast(Integer.class)
                    .subscribe(new Action1<Integer>() {
                        @Override
                        public void call(Integer cnt) {
                            LogUtil.i(TAG, "get unread chat message cnt: %d", cnt);
                            serviceItemLayout2.showNumOfMessage(cnt);
                        }
                    });
        }
    }

    private void mqInitUnreadMessages() {
        int cnt = MeiQia.getInstance().getUnreadMessageCnt();
        serviceItemLayout2.showNumOfMessage(cnt);
    }

    /**
     * Returns false when no ExtraConfig is available.
     */
    private boolean isMqEnabled() {
        boolean enabled = false;
        ExtraConfig ec = (ExtraConfig) ConfigManager.getInstance().getConfigByClass(ExtraConfig.class);
        if (ec != null) {
            enabled = ec.isMqEnabled();
        }
        return enabled;
    }
}
