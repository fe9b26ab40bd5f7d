/*
 * Builds the service tab: entries for the hotline, online consulting, commission, listing
 * submission and gift packs, plus a toolbar with a settings button, all routed through onClick to
 * an activity launch or a phone dial. Online consulting appears only when ExtraConfig enables Mq,
 * and its unread badge is seeded from MeiQia, then kept current by Integer events from RxBus. The
 * gift entry follows ConfigEngine.hasGift at creation and after each city-change broadcast.
 * subscriptions, made in onCreate, and the receiver, registered in onCreateView, are both released
 * in onDestroy.
 */
package com.zalvelio.simpleRent.view.mainfragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calrerel.common.rxandroid.RxBus;
import com.zalvelio.core.util.CommonUtil;
import com.zalvelio.core.util.LogUtil;
import com.zalvelio.listingDetail.Book;
import com.zalvelio.listingDetail.BookManager;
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
import com.zalvelio.simpleRent.view.buildingdetail.Statistic;
import com.zalvelio.simpleRent.view.control.MqConversationControl;
import com.zalvelio.simpleRent.view.widget.CustomToolbar;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.umeng.analytics.MobclickAgent;

import pub.devrel.easypermissions.AfterPermissionGranted;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class ServiceFragment extends BaseTabFragment implements View.OnClickListener {
    private static final String TAG = ServiceFragment.class.getSimpleName();
    /**
     * Request code tied to requestTelPermission through its AfterPermissionGranted annotation.
     */
    private static final int PERMISSION_TEL = 1;
    /**
     * Holds Rx subscriptions from onCreate to onDestroy; it has to exist before onCreateView adds
     * to it.
     */
    private CompositeSubscription subscriptions;

    private View toolbarView;
    private ServiceItemLayout onlineConsultLayout;
    private View giftLayout;
    private BroadcastReceiver receiver;
    /**
     * Built on the first dial and reused for every later one.
     */
    private Statistic statistic;

    public static ServiceFragment getInstance() {
        return new ServiceFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hiddenActionbar(false);
        subscriptions = new CompositeSubscription();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtil.i(TAG, "onHiddenChanged hidden: " + hidden);
    }

    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
        initToolbarView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.service_fragment, null);
        if (view != null) {
            // initData and the Mq observer run after initView because they write to giftLayout and
            // onlineConsultLayout.
            initToolbarView();
            initView(view);
            initBroadcastReceiver();
            initData();
            mqObserveUnreadChatMessage();
        }
        return view;
    }

    @Override
    public void onResume() {
    	super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null)
            getActivity().unregisterReceiver(receiver);
        // Clearing unsubscribes everything that was added; the RxBus stream is also bound to
        // DESTROY, so either step ends it.
        subscriptions.clear();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onClick(View v) {
        LogUtil.i(TAG, "onClick view: " + v);
        switch (v.getId()) {
            case R.id.right_img:
                onSettingClicked();
                break;
            case R.id.hot_line_layout:
                requestTelPermission();
                break;
            case R.id.online_consult_layout:
                onOnlineConsultClicked();
                break;
            case R.id.commission_layout:
                onCommissionClicked();
                break;
            case R.id.commit_building_layout:
                onPutOnBuildingClicked();
                break;
            case R.id.gift_packs_layout:
                onGitPackClicked();
                break;
            default:
                break;
        }
    }

    private void initView(View view) {
        view.findViewById(R.id.hot_line_layout).setOnClickListener(this);
        onlineConsultLayout = (ServiceItemLayout) view.findViewById(R.id.online_consult_layout);
        onlineConsultLayout.setOnClickListener(this);
        // Hidden by default and shown only when ExtraConfig exists and reports Mq enabled, the
        // same test isMqEnabled makes.
        onlineConsultLayout.setVisibility(View.GONE);
        ExtraConfig extraConfig = (ExtraConfig) ConfigManager.getInstance().getConfigByClass(ExtraConfig.class);
        if(extraConfig!=null&&extraConfig.isMqEnabled()){
            onlineConsultLayout.setVisibility(View.VISIBLE);
        }
        view.findViewById(R.id.commission_layout).setOnClickListener(this);
        view.findViewById(R.id.commit_building_layout).setOnClickListener(this);
        giftLayout = view.findViewById(R.id.gift_packs_layout);
        giftLayout.setOnClickListener(this);
    }

    private void initData() {
        updateGiftLayout();
        // The unread badge is seeded here even when Mq is disabled, although the entry is hidden
        // then.
        mqInitUnreadMessages();
    }

    private void initBroadcastReceiver() {
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    // Only city changes are registered, and all they do is refresh the gift
                    // entry's visibility.
                    if (action.equals("com.zalvelio.simpleRent.cityChange")) {
                        updateGiftLayout();
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.zalvelio.simpleRent.cityChange");
            getActivity().registerReceiver(receiver, filter);
        }
    }

    private void initToolbarView() {
        LogUtil.i(TAG, "initToolbarView");
        // Inflated once; the settings listener is attached only if inflation returned a view, and
        // the view is installed only when the host has a toolbar.
        if (toolbarView == null) {
            toolbarView = CommonUtil.inflateView(getActivity(), R.layout.service_fragment_toolbar);
            if (toolbarView != null)
                toolbarView.findViewById(R.id.right_img).setOnClickListener(this);
        }
        CustomToolbar toolbar = getToolbar();
        if (toolbar != null)
            toolbar.setCustomView(toolbarView);
    }

    private void onSettingClicked() {
        MobclickAgent.onEvent(getActivity(), "setting_btn_click");
        startActivity(new Intent(getActivity(), SettingActivity.class));
    }

    @AfterPermissionGranted(PERMISSION_TEL)
    private void requestTelPermission() {
        // Passing null makes jumpToDial fall back to its default number.
        jumpToDial(null);
    }

    protected void jumpToDial(String tel) {
        // Null or empty numbers fall back to the fixed hotline. ACTION_DIAL only opens the dialer
        // with the number filled in: no call is placed and no call permission is needed.
        if (TextUtils.isEmpty(tel))
            tel = "4000000000";
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
        // The Statistic keeps the hotline event id, and each dial records the number actually
        // used, e.g. the fallback number when tel was empty.
        if (statistic == null) {
            statistic = Statistic.with(getActivity()).eventId("click_hot_line_tab_service").build();
        }
        statistic.hotLineClick(tel);
    }

    private void onOnlineConsultClicked() {
        // A one-off statistic is built and uploaded before the chat screen opens.
        Statistic.with(getActivity()).eventId("click_meiqia_tab_service").build().upload();
        MqConversationControl.startMqConversationActivity(getActivity());

    }

    private void onCommissionClicked() {
        Statistic.with(getActivity()).eventId("click_commission_tab_service").build().upload();
        Intent intent = new Intent(getActivity(), LookForListingActivity.class);
        // The book from BookManager is tagged with the commission success event and sent under the
        // key "book"; putExtra compiling here means Book is Serializable or Parcelable.
        Book book = BookManager.sharedInstance().obtainBook(2);
        book.setEventId("commission_success_tab_service");
        intent.putExtra("book", book);
        startActivity(intent);
    }

    private void onPutOnBuildingClicked() {
        MobclickAgent.onEvent(getActivity(), "throwlisting_btn_click");
        startActivity(new Intent(getActivity(), ThrowListingActivity.class));
    }

    private void onGitPackClicked() {
        startActivity(new Intent(getActivity(), GiftActivity.class));
    }

    private void updateGiftLayout() {
        // Called at creation and on each city change, so the entry follows the current city's
        // config.
        if (ConfigEngine.shareInstance().hasGift())
            giftLayout.setVisibility(View.VISIBLE);
        else
            giftLayout.setVisibility(View.GONE);
    }


    private void mqObserveUnreadChatMessage() {
        // Nothing is observed when Mq is disabled. Otherwise the badge is seeded, then every
        // Integer on the RxBus is taken as the new unread count and other event types are filtered
        // out. Delivery moves to the main thread because it updates a view. E.g. posting 3 shows 3
        // on the badge.
        if (isMqEnabled()) {
            mqInitUnreadMessages();
            Subscription mqObserveSubscription = RxBus.toObservable().compose(this.<Object>bindUntilEvent(FragmentEvent.DESTROY))
                    .observeOn(AndroidSchedulers.mainThread())
                    .filter(new Func1<Object, Boolean>() {
                        @Override
                        public Boolean call(Object o) {
                            return o instanceof Integer;
                        }
                    })
                    .cast(Integer.class)
                    .subscribe(new Action1<Integer>() {
                        @Override
                        public void call(Integer integer) {
                            LogUtil.i(TAG, "get unread chat message cnt: %d", integer);
                            onlineConsultLayout.showNumOfMessage(integer);
                        }
                    });
            subscriptions.add(mqObserveSubscription);
        }
    }

    private void mqInitUnreadMessages() {
        // Reads the current unread count synchronously from the MeiQia singleton and shows it on
        // the badge.
        int mqUnreadMessageCnt = MeiQia.getInstance().getUnreadMessageCnt();
        onlineConsultLayout.showNumOfMessage(mqUnreadMessageCnt);
    }

    private boolean isMqEnabled() {
        // A missing ExtraConfig counts as disabled.
        ExtraConfig extraConfig = (ExtraConfig) ConfigManager.getInstance().getConfigByClass(ExtraConfig.class);
        return extraConfig != null && extraConfig.isMqEnabled();
    }
}
