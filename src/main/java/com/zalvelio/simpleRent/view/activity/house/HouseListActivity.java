/*
 * Shows a paged, pull-to-refresh list of houses fetched from the server and filtered by
 * mFilterParams. That map comes from a JSON intent extra, from the filter panel through
 * filterWithParams, or from the two tag toggles. A refresh asks for page 1 and a pull-up asks for
 * mPage + 1. Each response is posted to mHandler, where it either replaces or extends mList and
 * then updates the adapter and the empty-state layout. The offset and yzOffset cursors from each
 * response are sent back with the next page request. RxBus subscriptions keep the unread chat
 * badge and favorite marks current until onDestroy unsubscribes them.
 */
package com.zalvelio.simpleRent.view.activity.house;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calrerel.common.rxandroid.RxBus;
import com.zalvelio.control.AlertUtil;
import com.zalvelio.control.FilterToolLayout;
import com.zalvelio.core.datatrans.Data;
import com.zalvelio.core.datatrans.DataWrapper;
import com.zalvelio.core.util.Valid;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.adapter.HouseAdapter;
import com.zalvelio.simpleRent.bean.House;
import com.zalvelio.simpleRent.engine.ListActivityStackManager;
import com.zalvelio.simpleRent.engine.UDeskManager;
import com.zalvelio.simpleRent.event.ChatMessageEvent;
import com.zalvelio.simpleRent.event.FavoriteActionEvent;
import com.zalvelio.simpleRent.http.msg.HouseListReq;
import com.zalvelio.simpleRent.http.msg.HouseListResp;
import com.zalvelio.simpleRent.http.msg.Request;
import com.zalvelio.simpleRent.http.msg.Response;
import com.zalvelio.simpleRent.okhttp.OkhttpResponse;
import com.zalvelio.simpleRent.okhttp.OkhttpUtil;
import com.zalvelio.simpleRent.util.JSONUtil;
import com.zalvelio.simpleRent.util.StatisticUtil;
import com.zalvelio.simpleRent.view.activity.search.SearchActivity;
import com.zalvelio.simpleRent.view.base.BaseFragmentActivity;
import com.zalvelio.simpleRent.view.control.CustomToolbar;
import com.zalvelio.simpleRent.view.control.NavChatRightLayout;
import com.zalvelio.simpleRent.view.control.NoDataLayout;
import com.zalvelio.simpleRent.view.control.OnePriceHeaderLayout;
import com.zalvelio.simpleRent.view.control.ServiceFloatView;
import com.zalvelio.simpleRent.view.filter.FilterInterface;
import com.zalvelio.simpleRent.view.filter.view.FilterView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import rx.Subscription;
import rx.functions.Action1;

public class HouseListActivity extends BaseFragmentActivity implements
        AdapterView.OnItemClickListener,
        FilterToolLayout.FilterToolLayoutListener, View.OnClickListener,
        FilterInterface {
    /**
     * Intent extra key; its value is a JSON string that onCreate parses into mFilterParams.
     */
    public static final String LIST_PARAM = "params";
    /**
     * Records which tag toggles are on; only the keys are checked. It lets filterWithParams re-add
     * the tag flags after the filter panel replaces mFilterParams.
     */
    public Map<String, String> mTagMap = new HashMap<>();

    public TextView mTagVRTextView;
    public TextView mTagProprietorTextView;
    public FilterView mFilterView;
    public NoDataLayout mNoDataLayout;
    public PullToRefreshListView mListView;
    public NavChatRightLayout mRightLayout;
    public FilterToolLayout mFilterToolLayout;
    public ServiceFloatView mFloatView;
    public OnePriceHeaderLayout listHeaderView;

    /**
     * Sent as the info field of every request. It is replaced as a whole by the intent extra and
     * by filterWithParams, and edited in place by the tag toggles.
     */
    public Map<String, String> mFilterParams = new HashMap<>();
    public List<House> mList = new ArrayList<>();
    /**
     * Last page applied successfully; it only advances on errCode 0, so a failed load-more retries
     * the same next page.
     */
    public int mPage = 1;
    public boolean requesting;
    /**
     * Call currently in flight; request cancels it before starting another so a stale response
     * cannot overwrite newer results.
     */
    public Call mRequestCall;

    public HouseAdapter mAdapter;
    public Handler mHandler = new Handler();

    /**
     * Server-side cursor returned with each page and echoed in the next request; it is reset to 0
     * whenever page 1 is requested.
     */
    public int offset;
    public int yzOffset;

    /**
     * Search keyword; it is added to the request as kw only when non-empty.
     */
    public String keyword;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_filter_list);
        initToolbar();
        initToolbarView();

        // Hook for subclasses, run before the intent parameters are read and the views are bound.
        initBefore();

        // 读取参数
        Intent intent = getIntent();
        // Both branches hide the tag row; when the extra is present, its JSON replaces the default
        // empty filter map.
        if (intent != null && intent.hasExtra(LIST_PARAM)) {
            String params = intent.getStringExtra(LIST_PARAM);
            mFilterParams = JSONUtil.getMapForJson(params);
            findViewById(R.id.tag_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.tag_layout).setVisibility(View.GONE);
        }

        mFloatView = findViewById(R.id.tel_floatView);

        // 添加TAG
        mTagVRTextView = findViewById(R.id.vr_text);
        mTagProprietorTextView = findViewById(R.id.proprietor_type_text);
        mTagVRTextView.setOnClickListener(this);
        mTagProprietorTextView.setOnClickListener(this);

        mFilterToolLayout = findViewById(R.id.filterControl);
        mFilterToolLayout.setListener(this);

        mFilterView = findViewById(R.id.filterContainer);
        mFilterView.setShowMetro(true);
        mFilterView.setOnClickListener(this);
        mFilterView.setFilterInterface(this);
        mFilterView.setFilterToolView(mFilterToolLayout);

        mNoDataLayout = findViewById(R.id.no_data_layout);

        mListView = findViewById(R.id.listView);
        initListView(mListView);
        // Installs the adapter with the still-empty list before any network result, so later
        // reloadData calls only swap data.
        reloadData();

        mFilterView.setParams(mFilterParams);
        // Starts the first load through the refresh callback; the filter panel already holds
        // mFilterParams at this point.
        mListView.setRefreshing();
        mFloatView.sourceType = StatisticUtil.SourceType.ListHouse;
        mNoDataLayout.sourceType = StatisticUtil.SourceType.ListHouse;

        initEvent();

        // A ListingHouseListActivity instance skips the stack push and the click statistic.
        // onDestroy still pops for every class.
        if(!getClass().getSimpleName().equals("ListingHouseListActivity")){
            ListActivityStackManager.sharedInstance()
                    .push(ListActivityStackManager.ListActivityStackType.ListActivityStackHouseList);

            StatisticUtil.event(this, "houseList_click");
        }
    }
    /**
     * Empty here; subclasses can override it to prepare state before onCreate reads the intent.
     */
    public void initBefore() {
    }

    @Override
    public void filterWithParams(Map<String, String> params, String paramText,
                                 boolean isClearFilterName) {
        if (params == null) {
            return;
        }
        mFilterParams = params;
        if (mTagMap.containsKey("proprietorTypeFlg")) {
            mFilterParams.put("proprietorTypeFlg", "3");
        }
        if (mTagMap.containsKey("houseVrFlg")) {
            mFilterParams.put("houseVrFlg", "1");
        }

        if (paramText != null) {
            mFilterToolLayout.setCurrentText(paramText);
        }

        hideKeyboard();
        if (mListView != null) {
            mListView.setRefreshing();
        }
    }

    /**
     * Needs mRightLayout, which initToolbarView creates, because reloadCount writes the badge
     * immediately and on every chat event.
     */
    private void initEvent() {

        reloadCount();

        Subscription subscription = RxBus.getInstance()
                .toObservable(ChatMessageEvent.class)
                .subscribe(new Action1<ChatMessageEvent>() {
                    @Override
                    public void call(ChatMessageEvent event) {
                        reloadCount();
                    }
                });
        // Collected in the inherited subscriptions container so that onDestroy can release every
        // bus listener at once.
        subscriptions.add(subscription);

        Subscription subscription1 = RxBus.getInstance()
                .toObservable(FavoriteActionEvent.class)
                .subscribe(new Action1<FavoriteActionEvent>() {
                    @Override
                    public void call(FavoriteActionEvent event) {
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
        subscriptions.add(subscription1);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribes before clearing so that no bus event reaches this activity after it is
        // destroyed; the pop matches the push made in onCreate.
        subscriptions.unsubscribe();
        subscriptions.clear();

        ListActivityStackManager.sharedInstance().pop();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page timing is keyed by getPageName, so a subclass that overrides the name is tracked
        // separately.
        MobclickAgent.onPageEnd(getPageName());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getPageName());
    }

    private void initToolbarView() {
        CustomToolbar toolbar = getToolbar();
        if (toolbar != null) {
            toolbar.setTitleText("写字楼");
            toolbar.hiddenBottomLine(true);

            // Chat entry on the right of the toolbar; its left image is routed through onClick to
            // open search.
            mRightLayout = new NavChatRightLayout(this);
            mRightLayout.sourceType = StatisticUtil.SourceType.ListHouse;
            getToolbar().setCustomRightView(mRightLayout);
            mRightLayout.getLeftImageView().setOnClickListener(this);
        }
    }

    public String getPageName() {
        return "HouseList";
    }

    private void initListView(PullToRefreshListView listView) {
        if (listView == null) {
            return;
        }
        // Auto load-more fires the pull-up callback near the end of the list; hiddenLoadMore
        // switches it off once a short page arrives.
        listView.setAutoLoadMoreEnabled(true);
        listView.setPullToRefreshOverScrollEnabled(false);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                onRefresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                onLoadMore();
            }
        });
        listView.setOnItemClickListener(this);

        // This header is an extra leading row, so onItemClick subtracts 2 from the position when
        // it exists and 1 otherwise.
        listHeaderView = new OnePriceHeaderLayout(this);
        listView.getRefreshableView().addHeaderView(listHeaderView);
    }

    /**
     * Treats a page with fewer than 10 items as the last one. For example, a page of 7 turns auto
     * load-more off, and a page of 10 keeps it on.
     */
    private void hiddenLoadMore(List<?> result) {
        if (result.size() < 10) {
            mListView.setAutoLoadMoreEnabled(false);
        } else {
            mListView.setAutoLoadMoreEnabled(true);
        }
    }

    private void request(final int aPage) {
        // Cursors must be zeroed before getHouseListReq reads them, otherwise a refresh would
        // continue from the old position.
        if (aPage <= 1) {
            offset = 0;
            yzOffset = 0;
        }

        if (mRequestCall != null && mRequestCall.isExecuted()) {
            mRequestCall.cancel();
        }

        mRequestCall = OkhttpUtil.request(getHouseListReq(aPage),
                new OkhttpResponse(HouseListResp.class) {
                    @Override
                    public void onFailure(Request request, Exception exception, int errorCode) {
                        // Network callbacks hand their UI work to mHandler, which was created with
                        // the activity, so the list is touched on that handler's thread.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mListView.onRefreshComplete();
                            }
                        }, 0);
                        AlertUtil.showCustomToast(
                                getApplicationContext(),
                                R.string.net_error);
                    }

                    @Override
                    public void onSuccess(Response response) {
                        final int code = response.getErrCode();

                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // A non-zero errCode leaves mList, mPage and the cursors
                                // unchanged, but the refresh indicator is still stopped below.
                                if (code == 0) {
                                    mPage = aPage;
                                    HouseListResp houseResp = (HouseListResp) response;

                                    offset = houseResp.getOffset();
                                    yzOffset = houseResp.getYzOffset();

                                    List<House> houseList = houseResp.getHouseList();
                                    // Page 1 replaces the list and later pages append to it. For
                                    // example, 10 items plus a second page of 10 gives 20.
                                    if (aPage == 1) {
                                        mList.clear();
                                    }
                                    if (Valid.isListOk(houseList)) {
                                        mList.addAll(houseList);
                                    }

                                    // Runs even when the returned list fails Valid.isListOk; the
                                    // adapter and the empty view are then redrawn from mList.
                                    hiddenLoadMore(houseList);
                                    reloadData();
                                    reloadNoData();
                                }
                                mListView.onRefreshComplete();
                            }
                        }, 0);
                    }
                });

    }

    public void onRefresh() {
        request(1);
    }

    public void onLoadMore() {
        // For example, with mPage 3 this requests page 4. mPage becomes 4 only after a successful
        // response.
        int page = mPage + 1;
        request(page);
    }

    /**
     * Builds the request from the current cursors, the requested page, the shared filter map and
     * the optional keyword.
     */
    public HouseListReq getHouseListReq(int page) {
        HouseListReq houseListReq = new HouseListReq();
        houseListReq.setOffset(offset);
        houseListReq.setYzOffset(yzOffset);
        houseListReq.setP(page);
        houseListReq.setInfo(mFilterParams);
        if(!TextUtils.isEmpty(keyword)) {
            houseListReq.setKw(keyword);
        }
        return houseListReq;
    }

    private void reloadData() {
        // The adapter is created once, on the first call; later calls hand it the same mList and
        // notify it.
        if (mAdapter == null) {
            mAdapter = new HouseAdapter(getApplicationContext());
            mListView.setAdapter(mAdapter);
        }
        mAdapter.setList(mList);
        mAdapter.notifyDataSetChanged();
    }

    private void reloadNoData() {
        // The empty-state layout appears only when no house has been loaded.
        if (mList.size() > 0) {
            mNoDataLayout.setVisibility(View.GONE);
        } else {
            mNoDataLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void filterToolLayoutDidSelectedAt(int index) {
        // Tapping the tab that is already selected toggles the panel; tapping a different tab
        // switches the panel to it and shows it.
        if (index == mFilterView.getSelectedIndex()) {
            if (mFilterView.isShowing()) {
                mFilterView.dismiss();
            } else {
                mFilterView.setSelectedIndex(index);
                mFilterView.show();
            }
        } else {
            mFilterView.setSelectedIndex(index);
            mFilterView.show();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The filter container acts as a backdrop: a tap on it closes the panel and clears the
        // tool bar's focus.
        if (R.id.filterContainer == id) {
            mFilterView.dismiss();
            mFilterToolLayout.resetFocus();
        } else if (R.id.left_imageView == id) {
            Intent intent = new Intent(this, SearchActivity.class);
            intent.putExtra("type",
                    SearchActivity.SearchType.House.ordinal());
            startActivity(intent);
        } else if (R.id.vr_text == id) {
            // Tag taps are ignored while a load is running, so a toggle never overlaps a request
            // still in flight.
            if (mListView.isRefreshing()) {
                return;
            } else {
                // The VR tag adds houseVrFlg=1. The filter map and mTagMap are always changed
                // together so that filterWithParams can restore the flag.
                if (mTagMap.containsKey("houseVrFlg")) {
                    mTagVRTextView.setTextColor(getResources().getColor(
                            R.color.fp_color4));
                    mTagVRTextView.setBackground(getResources().getDrawable(
                            R.drawable.tag_bg_normal_selector));
                    mFilterParams.remove("houseVrFlg");
                    mTagMap.remove("houseVrFlg");
                } else {
                    mTagVRTextView.setTextColor(getResources().getColor(
                            R.color.fp_color1));
                    mTagVRTextView.setBackground(getResources().getDrawable(
                            R.drawable.tag_bg_hl_selector));
                    mFilterParams.put("houseVrFlg", "1");
                    mTagMap.put("houseVrFlg", "houseVrFlg");
                }
                mListView.setRefreshing();
            }
        } else if (R.id.proprietor_type_text == id) {

            if (mListView.isRefreshing()) {
                return;
            } else {
                // The owner-type tag adds proprietorTypeFlg=3 and follows the same pairing as the
                // VR tag, followed by a refresh.
                if (mTagMap.containsKey("proprietorTypeFlg")) {
                    mFilterParams.remove("proprietorTypeFlg");
                    mTagMap.remove("proprietorTypeFlg");
                    mTagProprietorTextView.setTextColor(getResources()
                            .getColor(R.color.fp_color12));
                    mTagProprietorTextView
                            .setBackground(getResources().getDrawable(
                                    R.drawable.tag_bg_normal_selector));
                } else {
                    mTagProprietorTextView.setTextColor(getResources()
                            .getColor(R.color.fp_color7));
                    mTagProprietorTextView
                            .setBackground(getResources().getDrawable(
                                    R.drawable.tag_bg_hl_selector));
                    mFilterParams.put("proprietorTypeFlg", "3");
                    mTagMap.put("proprietorTypeFlg", "proprietorTypeFlg");
                }
                mListView.setRefreshing();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position,
                            long l) {
        Intent intent = new Intent(this, HouseDetailActivity.class);
        House house;
        // Converts the list position to an index in mList by skipping the leading rows. For
        // example, the first house, at position 2, is mList.get(0).
        if(listHeaderView != null) {
            house = mList.get(position - 2);
        } else {
            house = mList.get(position - 1);
        }
        DataWrapper<House> dataWrapper = new DataWrapper<>(house);
        // The selected house travels to HouseDetailActivity wrapped in a DataWrapper attached to
        // the intent.
        Data.setDataIntent(intent, dataWrapper);
        startActivity(intent);
    }

    private void reloadCount() {
        // Copies the current unread chat count into the toolbar badge.
        int count = UDeskManager.getInstance().unReadMsgCount();
        mRightLayout.showCount(count);
    }

    @Override
    public void filterDismiss() {
        mFilterToolLayout.resetFocus();
    }

    @Override
    public void filterWithParams(Map<String, String> params) {

    }

    /**
     * 清除筛选参数
     */
    public void clearFilterParams() {
        // Resets the map and the filter controls only; it does not clear mTagMap and does not
        // start a reload.
        mFilterParams.clear();
        mFilterToolLayout.resetData();
        mFilterToolLayout.checkText();
        mFilterView.resetData();
    }

}
