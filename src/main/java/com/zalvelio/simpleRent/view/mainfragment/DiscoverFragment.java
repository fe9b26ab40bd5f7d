/*
 * Drives the Discover tab. It loads the home page for the selected city through HomePageFileCache
 * and pushes the result into the cover, sort and recommend layouts, while a load status decides
 * whether the scroll view accepts touches. A global city-change broadcast only sets a flag, which
 * onResume or onFragmentShown apply. A local service-change broadcast reloads at once. RxBus
 * subscriptions route banner clicks, listing clicks and wheel-picker choices back here, and the
 * wheel picker borrowed from the host activity is shown or hidden with an animation. onCreate must
 * run before onCreateView, and onViewCreated starts the first load.
 */
package com.zalvelio.simpleRent.view.mainfragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.appcompat.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.calrerel.common.rxandroid.RxBus;
import com.calrerel.common.utils.SdkUtils;
import com.zalvelio.core.datatrans.Data;
import com.zalvelio.core.datatrans.DataWrapper;
import com.zalvelio.core.util.CommonUtil;
import com.zalvelio.core.util.LogUtil;
import com.zalvelio.core.util.device.DeviceUtil;
import com.zalvelio.simpleRent.engine.CityManager;
import com.zalvelio.simpleRent.MainActivityEx;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.BuildingInfoBase;
import com.zalvelio.simpleRent.bean.City;
import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.discover.HomePageFileCache;
import com.zalvelio.simpleRent.http.msg.HomePageResp;
import com.zalvelio.simpleRent.tab.discovery.DiscoveryListingActivity;
import com.zalvelio.simpleRent.util.ScreenUtil;
import com.zalvelio.simpleRent.view.buildingdetail.BuildingDetailControl;
import com.zalvelio.simpleRent.view.common.FixedScrollView;
import com.zalvelio.simpleRent.view.common.WebActivity;
import com.zalvelio.simpleRent.view.event.SearchSpecificEvent;
import com.zalvelio.simpleRent.view.mainfragment.discover.CoverLayout;
import com.zalvelio.simpleRent.view.mainfragment.discover.DiscoverToolbar;
import com.zalvelio.simpleRent.view.mainfragment.discover.DiscoverWebActivity;
import com.zalvelio.simpleRent.view.mainfragment.discover.RecommendHouseLayout;
import com.zalvelio.simpleRent.view.mainfragment.discover.SortLayout;
import com.zalvelio.simpleRent.view.mainfragment.discover.WheelPickLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Properties;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

/**
 * Tab fragment that also handles clicks from the choose texts, the search button and the "more"
 * row inside its layout.
 */
public class DiscoverFragment extends BaseTabFragment implements View.OnClickListener
{
    private static final String TAG = DiscoverFragment.class.getSimpleName();
    private static final int ACTION_BAR_BACKGROUND_COLOR = R.color.standard_nav_color;
    private static final int ACTION_BAR_BACKGROUND_TRANSPARENT = R.color.transparent;
    /**
     * Last non-null home page response; assigned only in the retrieval callback, just before it is
     * pushed to the layouts.
     */
    private HomePageResp homePage;

    /**
     * Integer codes stored in loadStatus; the scroll view's touch listener reads them to block
     * scrolling while a load is pending or has failed.
     */
    private static class LoadingStatus
    {
        public static final int STATUS_INVALID = -1;
        public static final int STATUS_LOADING = 0;
        public static final int STATUS_LOAD_SUCCEED = 1;
        public static final int STATUS_LOAD_FAILED = 2;
    }

    /**
     * Codes returned by getItemTypeCode for a banner's type string; onH5ItemClick opens a screen
     * only for TYPE_H5 and TYPE_THEME_LISTING.
     */
    private static class HomePageItemType
    {
        public static final int TYPE_INVALID = -1;
        public static final int TYPE_H5 = 0;
        public static final int TYPE_THEME_LISTING = 1;
        public static final int TYPE_HOT_LISTING = 2;
    }

    /**
     * Starts as STATUS_INVALID, so touches pass through to the scroll view until the first
     * requestData marks it loading.
     */
    private int loadStatus = LoadingStatus.STATUS_INVALID;
    private int loadCnt = 0;
    private static final int MAX_LOAD_CNT = 3;
    /**
     * Set by the city-change receiver and cleared by ifCityChanged; a change that arrives while
     * the tab is hidden is applied on the next resume or show.
     */
    private boolean cityChanged = false;
    /**
     * Registered with the activity for the global city-change action and unregistered in
     * onDestroy.
     */
    private BroadcastReceiver receiver;
    /**
     * Registered through LocalBroadcastManager for "action_change_service"; it must be
     * unregistered through the same manager, as onDestroy does.
     */
    private BroadcastReceiver localBroadcastReceiver;

    private DiscoverToolbar toolbar;
    private CoverLayout coverLayout;
    private SortLayout sortLayout;
    private RecommendHouseLayout recommendLayout;
    private FixedScrollView scrollView;

    /**
     * Created in onCreate and cleared in onDestroy, so onDestroy relies on onCreate having run.
     */
    private CompositeSubscription subscriptions;

    /**
     * Duration of the wheel picker's enter and exit animations, in milliseconds.
     */
    private static final int ANIMATION_INTER = 200; //ms

    /**
     * Builds a fresh fragment with no arguments bundle; all state comes from CityManager and the
     * host activity.
     */
    public static DiscoverFragment getInstance() {
        DiscoverFragment discoverFragment = new DiscoverFragment();
        return discoverFragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregistering needs the activity as context; if the fragment is already detached, both
        // unregister calls are skipped.
        if (getActivity() != null)
        {
            if (receiver != null)
            {
                getActivity().unregisterReceiver(receiver);
            }

            if (localBroadcastReceiver != null)
            {
                LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(localBroadcastReceiver);
            }
        }

        // Unsubscribes all three RxBus subscriptions added in initEventObserve.
        subscriptions.clear();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

    }

    @Override
    public void onPause() {
        // Forwards the pause to coverLayout; the null check covers a pause that comes before the
        // view exists.
        super.onPause();
        if (coverLayout != null)
        {
            coverLayout.onPause();
        }

    }

    @Override
    public void onResume() {
        // Besides resuming coverLayout, applies any city change that arrived while the fragment
        // was in the background.
        super.onResume();
        LogUtil.i(TAG, "onResume");
        if (coverLayout != null)
        {
            coverLayout.onResume();
        }

        ifCityChanged();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The composite must exist before initEventObserve adds to it. Registering receivers uses
        // getActivity, so the fragment must already be attached.
        super.onCreate(savedInstanceState);
        subscriptions = new CompositeSubscription();
        hiddenActionbar(true);
        initBroadcastReceiver();
        initEventObserve();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without the container as parent, so the root view is not attached here; the
        // fragment manager attaches the returned view.
        View view = inflater.inflate(R.layout.discover_fragment, null);
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load starts only after initView has found coverLayout and sortLayout, because
        // loadingData calls both of them.
        requestData();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id)
        {
            // Both choose texts scroll to the top and open the picker: type 1 for the area text
            // and type 0 for the location text.
            case R.id.location_choose_text:
            case R.id.area_choose_text:
                LogUtil.i(TAG, "smoothScrollTo top");
                scrollView.smoothScrollTo(0, 0);
                showWheelPickView(id == R.id.area_choose_text ? 1 : 0);
                break;

            case R.id.search_layout:
                // Hides the picker and folds the choose layout before sending the search, so the
                // list screen is not opened with the picker still showing.
                showWheelPickView(false);
                coverLayout.foldChooseLayout();
                onSearchSpecific();
                break;

            case R.id.more_layout:
            {
                // Sends whatever codes a new ChooseCode holds, so this path ignores the picker's
                // current selection. Null or empty codes become "0" in convertCodeToMap. Nothing
                // is sent when RxBus has no observers.
                HashMap<String, String> params = convertCodeToMap(new WheelPickLayout.ChooseCode());
                if (RxBus.hasObservers())
                {
                    // HM 首页查看更多
                    MobclickAgent.onEvent(getActivity(), "find_lookmore_click");
                    RxBus.send(new SearchSpecificEvent(params));
                }
                break;
            }

            default:
                break;
        }
    }

    /**
     * Finds the child views and wires clicks. The cover layout learns the picker height from the
     * activity's WheelPickLayout, and setCoverLayoutHeight must run after sortLayout is found
     * because it reads the sort tab height.
     */
    private void initView(View view){
        scrollView = (FixedScrollView) view.findViewById(R.id.scroll_view);
        toolbar = (DiscoverToolbar)view.findViewById(R.id.tool_bar);
        coverLayout = (CoverLayout)view.findViewById(R.id.cover_layout);
        view.findViewById(R.id.more_layout).setOnClickListener(this);
        coverLayout.setOnClickListener(this);
        coverLayout.setWheelPickerHeight(getWheelPickLayout().getWheelHeight());
        coverLayout.setFm(getFragmentManager());
        sortLayout = (SortLayout)view.findViewById(R.id.sort_layout);
        recommendLayout = (RecommendHouseLayout)view.findViewById(R.id.recommend_layout);

        initToolbarView();
        initScrollView();
        setCoverLayoutHeight();

    }

    /**
     * Fetches the picker from the host, which must be a MainActivityEx, once and caches it in
     * wheelPickView. Other methods read wheelPickView directly, so they see it only after initView
     * has called this.
     */
    private WheelPickLayout getWheelPickLayout()
    {
        return wheelPickView != null ? wheelPickView : (wheelPickView = ((MainActivityEx)getActivity()).getWheelPickLayout());
    }

    private void initScrollView() {
        // Each scroll updates the toolbar color. Scrolling down (t greater than oldt) also folds
        // the choose layout and hides the picker.
        scrollView.setOnDetailScrollChangedListener(new FixedScrollView.OnDetailScrollChangeListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                onScrollYChanged(t, oldt);
                if (t > oldt)
                {
                    coverLayout.foldChooseLayout();
                    showWheelPickView(false);
                }
            }
        });

        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touch, so the user cannot scroll while loading or
                // after a failure. In the invalid and succeeded states the scroll view handles
                // touches normally.
                return LoadingStatus.STATUS_LOAD_FAILED == loadStatus ||
                        (loadStatus == LoadingStatus.STATUS_LOADING);
            }
        });
    }

    /**
     * Background resource last applied to the toolbar; it starts at 0, so the first scroll event
     * always applies a color.
     */
    private int oldRes;

    /**
     * Threshold is the choose layout's top minus the toolbar height. Example: top 900 and toolbar
     * 150 give the nav color from t = 750 and transparent below it. The toolbar is touched only
     * when the color actually changes.
     */
    private void onScrollYChanged(int t, int oldt){
       int res = t >= (getCoverLayoutHeight() - toolbar.getHeight()) ?
               R.color.standard_nav_color : R.color.transparent;
        if (res != oldRes)
        {
            oldRes = res;
            toolbar.setBackgroundResource(res);
        }
    }

    /**
     * Sizes the toolbar and shows the selected city's name; with no selected city the toolbar text
     * is left as inflated.
     */
    private void initToolbarView(){
        setActionBarHeight();
        City city = CityManager.shareInstance().getSelectedCity();
        if (city != null && toolbar != null)
        {
            toolbar.setCityText(city.getName());
        }
    }

    private void onCityChanged() {
        LogUtil.i(TAG, "onChangeCity");
        cityChanged = true;
    }

    /**
     * On KitKat and later, the toolbar grows by the status bar height and gets equal top padding,
     * so it covers the status bar area while its content starts below it. Example: 56 + 24 gives a
     * height of 80 with top padding 24.
     */
    private void setActionBarHeight() {
        if (SdkUtils.hasKitKat()) {
            int statusHeight = CommonUtil.getStatusBarHeight(getActivity());
            ViewGroup.LayoutParams lp = toolbar.getLayoutParams();
            LogUtil.i(TAG, "get status bar height: " + statusHeight + " actionbar height: " + lp.height);
            lp.height += statusHeight;
            toolbar.setLayoutParams(lp);
            toolbar.setPadding(toolbar.getPaddingLeft(), statusHeight, toolbar.getPaddingRight(), toolbar.getPaddingBottom());
        }
    }

    /**
     * Returns 0 on KitKat and later, where setActionBarHeight already added the status bar to the
     * toolbar; on older versions it returns the measured height.
     */
    private int getStatusBarHeight() {
        int statusHeight;
        if (SdkUtils.hasKitKat()) {
            statusHeight = 0;
        } else {
            statusHeight = CommonUtil.getStatusBarHeight(getActivity());
        }
        return statusHeight;
    }

    /**
     * Uses the top of the choose layout inside the cover, or 0 before the cover is found.
     */
    private int getCoverLayoutHeight() {
        int height = coverLayout != null ? coverLayout.getChooseLayoutTop() : 0;
        return height;
    }

    /**
     * Cover height is the display height minus the app status bar, minus the navigation bar on
     * Flyme, minus the sort tab and main tab heights, minus the notch. Example: 1920 - 72 = 1848,
     * then minus 120 + 150 = 270 gives 1578, then minus an 80 notch gives 1498. The bottom value
     * passed on excludes the notch.
     */
    private void setCoverLayoutHeight() {
        if (getActivity() == null) {
            return;
        }

        int height = CommonUtil.getDisplaySize(getActivity()).y - CommonUtil.getAppStatusBarHeight(getActivity());
        if (DeviceUtil.isFlyme())
        {
            height -= CommonUtil.getNavigationBarHeight(getActivity());
        }

        int bottom = sortLayout.getTabHeight() + getActivity().getResources().
                getDimensionPixelSize(R.dimen.main_tab_height);
        int cLayoutHeight = (height - (bottom));

        if (ScreenUtil.hasNotchScreen(getActivity())) //适配
        {
            cLayoutHeight -= ScreenUtil.getNotchHeight(getActivity());
        }

        LogUtil.i(TAG, "setCoverLayoutHeight dh: %d tabHeight: %d mainTabHeight: %d",
                new Object[]{height, sortLayout.getTabHeight(), getActivity().getResources().
                        getDimensionPixelSize(R.dimen.main_tab_height)});

        ViewGroup.LayoutParams lp = CommonUtil.generateViewLayoutParams(coverLayout, ViewGroup.LayoutParams.MATCH_PARENT, cLayoutHeight);
        coverLayout.setLayoutParams(lp);
        coverLayout.setBottomHeight(bottom);
    }

    private void initBroadcastReceiver() {
        // Each receiver is created and registered only if it is still null, so a repeated call
        // does not register twice.
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equals("com.zalvelio.simpleRent.cityChange")) {
                        // Only sortLayout reacts at once; everything else waits for ifCityChanged
                        // through the flag.
                        onCityChanged();
                        sortLayout.onCityChanged();
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.zalvelio.simpleRent.cityChange");
            getActivity().registerReceiver(receiver, filter);
        }

        if (localBroadcastReceiver == null)
        {
            localBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();

                    if (action != null && action.equals("action_change_service"))
                    {
                        LogUtil.i(TAG, "LocalBroadcastReceive action");
                        // Unlike a city change, a service change reloads right away, whether the
                        // tab is visible or not.
                        requestData();
                    }
                }
            };
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(localBroadcastReceiver,
                    new IntentFilter("action_change_service"));
        }
    }

    private void initData(){

    }

    /**
     * Marks loading, which blocks scroll touches, then asks the file cache for the selected city's
     * page sized by the activity display. The listener is attached before retrieve, so a result
     * delivered during retrieve is not missed. On success the view scrolls to the top and the
     * toolbar is reset to transparent.
     */
    private void requestData(){
        LogUtil.i(TAG, "requestData");
        loadingData();
        int cityId = CityManager.shareInstance().getSelecteCityId();
        HomePageFileCache fileCache = new HomePageFileCache.Builder().
                width(getActivity()).setCityId(cityId).
                build();
        fileCache.setOnHomePageRetrievedListener(new HomePageFileCache.OnHomePageRetrievedListener() {
            @Override
            public void onHomePageRetrieved(HomePageResp resp) {
                LogUtil.i(TAG, "requestData onHomePageRetrieved resp: " + resp);
                if (null == resp)
                {
                    // A null response is the only failure signal here; it triggers the failed
                    // state and the retry dialog.
                    loadingDataFailed();
                }
                else
                {
                    loadingDataSuccess();
                    homePage = resp;
                    updateData(homePage);
                    scrollView.scrollTo(0, 0);
                    toolbar.setBackgroundResource(R.color.transparent);
                }
            }
        });

        fileCache.retrieve();
    }

    /**
     * Puts the fragment and both layouts in the loading state; the cover and sort layouts show
     * their own loading UI.
     */
    private void loadingData(){
        loadStatus = LoadingStatus.STATUS_LOADING;
        coverLayout.loadingData();
        sortLayout.loadingData();
    }

    /**
     * Moves to the succeeded state, which lets scroll touches through again.
     */
    private void loadingDataSuccess(){
        loadStatus = LoadingStatus.STATUS_LOAD_SUCCEED;
        coverLayout.loadingSuccess();
        sortLayout.loadingSuccess();
    }

    /**
     * Moves to the failed state, which keeps scroll touches blocked, and offers a retry through
     * the dialog.
     */
    private void loadingDataFailed(){
        loadStatus = LoadingStatus.STATUS_LOAD_FAILED;
        coverLayout.loadingFailed();
        sortLayout.loadingFailed();
        showAlertDialog();
    }

    /**
     * Not shown when detached or hidden. Cancel only dismisses the dialog, leaving touches
     * blocked. OK calls requestData again, so retries repeat as long as the user accepts.
     */
    protected void showAlertDialog()
    {
        if (getActivity() == null || isHidden())
        {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialog);
        builder.setMessage(getActivity().getResources().getString(R.string.home_page_loading_failed));
        builder.setNegativeButton(getActivity().getResources().getString(R.string.cancel), null);
        builder.setPositiveButton(getActivity().getResources().getString(R.string.ok), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                requestData();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void initEventObserve() {
        // Each subscription takes one object type from the shared stream of RxBus.toObservable() and handles it
        // on the main thread. This one is tied to the lifecycle binding, the other two end at
        // DESTROY.
        Subscription subscription1 = RxBus.toObservable().
                compose(this.<Object>bindToLifecycle()).
                observeOn(AndroidSchedulers.mainThread()).
                filter(new Func1<Object, Boolean>() {
                    @Override
                    public Boolean call(Object o) {
                        return o instanceof HomePageResp.BannerItem;
                    }
                }).
                cast(HomePageResp.BannerItem.class).
                subscribe(new Action1<HomePageResp.BannerItem>() {
                    @Override
                    public void call(HomePageResp.BannerItem bannerItem) {
                        onBannerItemClick(bannerItem);
                    }
                });
        // Adding each subscription to the composite lets onDestroy end it as well as the lifecycle
        // binding.
        subscriptions.add(subscription1);

        Subscription subscription2 = RxBus.toObservable().
                compose(this.<Object>bindUntilEvent(com.trello.rxlifecycle.android.FragmentEvent.DESTROY)).
                observeOn(AndroidSchedulers.mainThread()).
                filter(new Func1<Object, Boolean>() {
                    @Override
                    public Boolean call(Object o) {
                        return o instanceof BuildingInfoBase;
                    }
                }).
                cast(BuildingInfoBase.class).
                subscribe(new Action1<BuildingInfoBase>() {
                    @Override
                    public void call(BuildingInfoBase info) {
                        onListingItemClick(info);
                    }
                });
        subscriptions.add(subscription2);

        Subscription subscription3 = RxBus.toObservable().
                compose(this.<Object>bindUntilEvent(com.trello.rxlifecycle.android.FragmentEvent.DESTROY)).
                observeOn(AndroidSchedulers.mainThread()).
                filter(new Func1<Object, Boolean>() {
                    @Override
                    public Boolean call(Object o) {
                        return o instanceof WheelPickLayout.ChooseCode;
                    }
                }).
                cast(WheelPickLayout.ChooseCode.class).
                subscribe(new Action1<WheelPickLayout.ChooseCode>() {
                    @Override
                    public void call(WheelPickLayout.ChooseCode chooseCode) {
                        onWheelPickerClick(chooseCode);
                    }
                });
        subscriptions.add(subscription3);
    }

    /**
     * The same response goes to all three layouts; each one extracts its own section.
     */
    private void updateData(HomePageResp homePage) {
        coverLayout.updateData(homePage);
        sortLayout.updateData(homePage);
        recommendLayout.updateData(homePage);
    }

    /**
     * While the picker is visible, a banner tap only closes the picker and folds the choose
     * layout. The banner opens on the next tap.
     */
    private void onBannerItemClick(HomePageResp.BannerItem bannerItem) {
        LogUtil.i(TAG, "onBannerItemClick item: " + bannerItem);
        if (wheelPickView != null && wheelPickView.getVisibility() == View.VISIBLE)
        {
            showWheelPickView(false);
            coverLayout.foldChooseLayout();
        }
        else
        {
            onH5ItemClick(bannerItem);
        }
    }

    /**
     * Shows the picker, then switches it to the given pick type. It does nothing until
     * wheelPickView has been cached.
     */
    private void showWheelPickView(int layoutType) {
        if (wheelPickView != null)
        {
            WheelPickLayout layout = wheelPickView;
            showWheelPickView(true);
            layout.setPickType(layoutType);
        }
    }

    /**
     * Animates only when the current visibility differs from the requested one, so a repeated show
     * or hide is a no-op. On show the layout turns visible when the animation starts so the enter
     * animation can be seen. On hide it stays visible until the end and is then set to GONE.
     */
    private void showWheelPickView(final boolean show){
        final WheelPickLayout layout = wheelPickView;
        if (layout != null &&
                (show ? (layout.getVisibility() != View.VISIBLE) : (layout.getVisibility() == View.VISIBLE)))
        {
            LogUtil.i(TAG, "showWheelPickView with animation show: " + show);
            Animation animation = show ? AnimationUtils.loadAnimation(getActivity(), R.anim.rent_status_check_enter) :
                    AnimationUtils.loadAnimation(getActivity(), R.anim.rent_status_check_exit);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    if (show)
                    {
                        layout.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    int visibility = show ? View.VISIBLE : View.GONE;
                    layout.setVisibility(visibility);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            animation.setDuration(ANIMATION_INTER);
            layout.startAnimation(animation);
        }
    }

    /**
     * Null items from the bus are ignored; others open the building detail screen.
     */
    private void onListingItemClick(BuildingInfoBase info) {
        LogUtil.i(TAG, "onListingItemClick info: " + info);
        if(info != null){
            onHotListingItemClick(info);
        }
    }

    /**
     * Copies the picker's choice into the cover layout; it is ignored if the code is null or the
     * view is not built yet.
     */
    private void onWheelPickerClick(WheelPickLayout.ChooseCode code) {
        LogUtil.i(TAG, "onWheelPickerClick code: " + code);
        if (code != null && coverLayout != null)
        {
            coverLayout.setChooseData(code);
        }
    }

    /**
     * Reads the picker's current choice. The analytics event gets the three code parameters, and
     * the "refresh" key is added only after that call. The search event is sent only when RxBus
     * has observers.
     */
    private void onSearchSpecific() {
        if (wheelPickView != null)
        {
            LogUtil.i(TAG, "onSearchSpecific");
            WheelPickLayout.ChooseCode code = wheelPickView.getChooseCode();
            HashMap<String, String> params = convertCodeToMap(code);
            if (params != null && !params.isEmpty() && RxBus.hasObservers())
            {
                // HM 首页搜索条件按钮
                MobclickAgent.onEvent(getActivity(), "find_search_click", params);
                params.put("refresh", "refresh");
                RxBus.send(new SearchSpecificEvent(params));
            }
        }
    }

    /**
     * Returns null for a null code, otherwise always three entries, with "0" for any null or empty
     * code. Example: region "12", subRegion "" and area null give region=12, subRegion=0,
     * indexArea=0.
     */
    private HashMap<String, String> convertCodeToMap(WheelPickLayout.ChooseCode code) {
        if (code == null)
        {
            return null;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("indexArea", code.areaCode != null &&
                !code.areaCode.isEmpty() ? code.areaCode : "0");
        params.put("subRegion", code.subRegionCode != null &&
                !code.subRegionCode.isEmpty() ? code.subRegionCode : "0");
        params.put("region", code.regionCode != null &&
                !code.regionCode.isEmpty() ? code.regionCode : "0");
        return params;
    }

    /**
     * Exact, case-sensitive match, so "H5" or a null name yields TYPE_INVALID.
     */
    public int getItemTypeCode(String name) {
        if (name != null) {
            if (name.equals("themeListing")) {
                return HomePageItemType.TYPE_THEME_LISTING;
            }else if (name.equals("h5")) {
                return HomePageItemType.TYPE_H5;
            }else if (name.equals("hotListing")){
                return HomePageItemType.TYPE_HOT_LISTING;
            }
        }

        return HomePageItemType.TYPE_INVALID;
    }

    /**
     * H5 banners open the web screen with title, subtitle, picture and URL, and the transparent
     * flag is set when getTransparent() is above 0. Title and URL are sent both inside the wrapped
     * data and as plain extras. Theme banners open the listing screen with the raw args JSON. Any
     * other type opens nothing, but the click is still logged through analyzeUploadData.
     */
    private void onH5ItemClick(HomePageResp.BannerItem item){
        if (item != null)
        {
            // HM 首页Banner
            MobclickAgent.onEvent(getActivity(), "find_banner_click");
            int type = getItemTypeCode(item.getType());
            //TYPE_H5
            if (type == HomePageItemType.TYPE_H5)
            {
                Intent intent = new Intent(getActivity(), DiscoverWebActivity.class);
                WebActivity.WebExtraData extraData = new WebActivity.WebExtraData();
                extraData.subtitle = item.getSubtitle();
                extraData.pic = item.getPic();
                extraData.actionBarTransparent = item.getTransparent() > 0 ? true : false;
                extraData.title = item.getTitle();
                // A banner without args opens the web screen with a null URL.
                extraData.url = item.getArgs() != null ? item.getArgs().getUrl() : null;
                Data.setDataIntent(intent, new DataWrapper<>(extraData));
                intent.putExtra("web_title", extraData.title);
                intent.putExtra("web_url", extraData.url);
                getActivity().startActivity(intent);
            }
            else if (HomePageItemType.TYPE_THEME_LISTING == type)
            {
                Intent intent = new Intent(getActivity(), DiscoveryListingActivity.class);
                DiscoveryListingActivity.ExtraData extraData = new DiscoveryListingActivity.ExtraData();
                extraData.setJsonObject(item.getArgsJson());
                extraData.setTitle(item.getTitle());
                Data.setDataIntent(intent, new DataWrapper<>(extraData));
                getActivity().startActivity(intent);
            }
            analyzeUploadData(item.getTitle());
        }
    }

    /**
     * Logs a view with source "find", then opens the detail screen wrapped in a new Listing and
     * logs the title.
     */
    private void onHotListingItemClick(BuildingInfoBase hotListingInfo){
        Properties props = new Properties();
        props.setProperty("viewSource", "find");
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("viewSource", "find");
        // HM 房源查看
        MobclickAgent.onEvent(mContext, "ViewListing", paramsMap);

        // 去掉图片地址中 "_" 及其之前的部分
        Listing listing = new Listing();
        String photoUrl = hotListingInfo.getMainPhotoURL();
        if(photoUrl.contains("_")) {
            hotListingInfo.setMainPhotoURL(photoUrl.substring(photoUrl.indexOf("_") + 1, photoUrl.length()));
        }

        listing.setBaseInfo(hotListingInfo);
        BuildingDetailControl.startBuildingDetailActivity(getActivity(), listing);
        analyzeUploadData(hotListingInfo.getTitle());
    }

    /**
     * A null title is reported as "NoTitle", so every click event carries a title parameter.
     */
    private void analyzeUploadData(String title){
        String titlePara = (title == null ? "NoTitle" : title);
        Properties props = new Properties();
        props.setProperty("title", titlePara);
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("title", titlePara);
        // HM 发现banner和热租房源点击量
        MobclickAgent.onEvent(getActivity(), "find_item_click", paramsMap);
    }

    @Override
    public void onFragmentShown() {
        // Tells the cover it is visible again, then applies any city change that arrived while the
        // tab was hidden.
        super.onFragmentShown();

        if (coverLayout != null)
        {
            coverLayout.onFragmentShown(true);
        }

        ifCityChanged();
    }

    @Override
    public void onFragmentHidden() {
        super.onFragmentHidden();
        if (coverLayout != null)
        {
            coverLayout.onFragmentShown(false);
        }
    }

    /**
     * Clearing the flag first means any number of city broadcasts while hidden lead to a single
     * refresh. Every existing view is reset for the new city: the picker is hidden, the choose
     * layout folded and the scroll moved to the top. The closing requestData blocks touches until
     * the new page arrives.
     */
    private void ifCityChanged()
    {
        if (cityChanged)
        {
            cityChanged = false;
            City city = CityManager.shareInstance().getSelectedCity();
            if (city != null && toolbar != null)
            {
                toolbar.setCityText(city.getName());
            }

            if (wheelPickView != null)
            {
                wheelPickView.onCityChanged();
            }

            if (coverLayout != null)
            {
                coverLayout.onCityChanged();
                showWheelPickView(false);
                coverLayout.foldChooseLayout();
            }

            if (sortLayout != null)
            {
                sortLayout.onCityChanged();
            }

            if (recommendLayout != null)
            {
                recommendLayout.onCityChanged();
            }

            if (scrollView != null)
            {
                scrollView.smoothScrollTo(0, 0);
            }

            requestData();
        }
    }

}
