/*
 * Paged house list. onCreate wires the filter bar and the pull-to-refresh list, then sets the list
 * refreshing, which calls request(1). request sends an OnePriceHouseListReq with the current
 * mFilterParams and page. On success it replaces mList for page 1 or extends it for later pages,
 * then redraws through reloadData. Choosing a filter stores the new map and reloads from page 1.
 * RxBus events refresh the unread chat badge and redraw the rows when a favourite changes; both
 * subscriptions go into the base class's subscriptions and end in onDestroy.
 */
package com.zalvelio.simpleRent.view.activity.house;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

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
import com.zalvelio.simpleRent.engine.UDeskManager;
import com.zalvelio.simpleRent.event.ChatMessageEvent;
import com.zalvelio.simpleRent.event.FavoriteActionEvent;
import com.zalvelio.simpleRent.http.msg.HouseListResp;
import com.zalvelio.simpleRent.http.msg.OnePriceHouseListReq;
import com.zalvelio.simpleRent.http.msg.Request;
import com.zalvelio.simpleRent.http.msg.Response;
import com.zalvelio.simpleRent.okhttp.OkhttpResponse;
import com.zalvelio.simpleRent.okhttp.OkhttpUtil;
import com.zalvelio.simpleRent.util.StatisticUtil;
import com.zalvelio.simpleRent.view.base.BaseFragmentActivity;
import com.zalvelio.simpleRent.view.control.CustomToolbar;
import com.zalvelio.simpleRent.view.control.NavChatRightLayout;
import com.zalvelio.simpleRent.view.control.NoDataLayout;
import com.zalvelio.simpleRent.view.control.ServiceFloatView;
import com.zalvelio.simpleRent.view.filter.FilterInterface;
import com.zalvelio.simpleRent.view.filter.view.FilterView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import rx.Subscription;
import rx.functions.Action1;

/**
 * 一口价房源列表（从写字楼列表的一口价入口进入）。与 HouseListActivity 相同的筛选栏和分页列表，
 * 数据来自 house/onePriceList，每页 10 条。
 */
public class OnePriceHouseListActivity extends BaseFragmentActivity implements
        AdapterView.OnItemClickListener,
        FilterToolLayout.FilterToolLayoutListener, View.OnClickListener,
        FilterInterface {

    public FilterView mFilterView;
    public NoDataLayout mNoDataLayout;
    public PullToRefreshListView mListView;
    public NavChatRightLayout mRightLayout;
    public FilterToolLayout mFilterToolLayout;
    public ServiceFloatView mFloatView;

    /**
     * Replaced wholesale by filterWithParams and sent as the request's info on every page.
     */
    public Map<String, String> mFilterParams = new HashMap<>();
    public List<House> mList = new ArrayList<>();
    /**
     * The last page loaded with err_code 0. The next pull-up asks for mPage + 1, so a failed load
     * is retried at the same page.
     */
    public int mPage = 1;
    /**
     * The call in flight, kept so that a newer request can cancel it.
     */
    public Call mRequestCall;

    public HouseAdapter mAdapter;
    /**
     * Created on the main thread, so its posts run there.
     */
    public Handler mHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_filter_list);
        initToolbar();
        // Needs the toolbar from initToolbar and sets mRightLayout, which reloadCount in initEvent
        // reads, so these calls must keep this order.
        initToolbarView();

        // The tag row of the shared filter-list layout is not used on this page.
        findViewById(R.id.tag_layout).setVisibility(View.GONE);

        mFloatView = findViewById(R.id.tel_floatView);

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
        // Attaches the adapter to the empty list before any data arrives.
        reloadData();

        // At this point the filter view gets the same map instance as mFilterParams.
        mFilterView.setParams(mFilterParams);
        // This refresh is the first load: it triggers onPullDownToRefresh and so request(1).
        mListView.setRefreshing();
        mFloatView.sourceType = StatisticUtil.SourceType.ListHouse;
        mNoDataLayout.sourceType = StatisticUtil.SourceType.ListHouse;

        initEvent();
    }

    private void initToolbarView() {
        CustomToolbar toolbar = getToolbar();
        if (toolbar != null) {
            toolbar.setTitleText("一口价房源");
            toolbar.hiddenBottomLine(true);

            mRightLayout = new NavChatRightLayout(this);
            mRightLayout.sourceType = StatisticUtil.SourceType.ListHouse;
            getToolbar().setCustomRightView(mRightLayout);
            // 一口价列表不提供搜索入口
            mRightLayout.getLeftImageView().setVisibility(View.GONE);
        }
    }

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
        subscriptions.unsubscribe();
        subscriptions.clear();
    }

    private void initListView(PullToRefreshListView listView) {
        // Reaching the end of the list loads the next page; this is turned off once a page comes
        // back short.
        listView.setAutoLoadMoreEnabled(true);
        listView.setPullToRefreshOverScrollEnabled(false);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                request(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                request(mPage + 1);
            }
        });
        listView.setOnItemClickListener(this);
    }

    private void request(final int aPage) {
        // A cancelled call reports nothing through OkhttpCallback, so only the latest request
        // updates the list, even when a filter change overtakes a pull-up.
        if (mRequestCall != null && mRequestCall.isExecuted()) {
            mRequestCall.cancel();
        }

        OnePriceHouseListReq req = new OnePriceHouseListReq();
        req.setP(aPage);
        req.setInfo(mFilterParams);

        mRequestCall = OkhttpUtil.request(req, new OkhttpResponse(HouseListResp.class) {
            @Override
            public void onFailure(Request request, Exception exception, int errorCode) {
                // Stops the refresh spinner on a later turn of the main thread rather than inside
                // the callback.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mListView.onRefreshComplete();
                    }
                }, 0);
                // Every failure shows the same network error toast, whatever its code.
                AlertUtil.showCustomToast(getApplicationContext(), R.string.net_error);
            }

            @Override
            public void onSuccess(final Response response) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A reply with a non-zero err_code leaves the list and mPage unchanged and
                        // only stops the spinner.
                        if (response.getErrCode() == 0) {
                            mPage = aPage;
                            List<House> houseList = ((HouseListResp) response).getHouseList();
                            // 第一页替换列表，之后追加
                            if (aPage == 1) {
                                mList.clear();
                            }
                            // A null or empty page adds nothing but still counts as loaded.
                            // Example: a page of 10 keeps auto-load on, while a page of 7 turns it
                            // off until a later load sets it again.
                            if (Valid.isListOk(houseList)) {
                                mList.addAll(houseList);
                            }
                            // 不足一页即最后一页
                            mListView.setAutoLoadMoreEnabled(houseList != null && houseList.size() >= 10);
                            reloadData();
                            // An empty first page shows the no-data view, whereas a later empty
                            // page keeps the rows already shown.
                            mNoDataLayout.setVisibility(mList.size() > 0 ? View.GONE : View.VISIBLE);
                        }
                        mListView.onRefreshComplete();
                    }
                }, 0);
            }
        });
    }

    private void reloadData() {
        // The adapter is created once; after that it is only handed the same mList again.
        if (mAdapter == null) {
            mAdapter = new HouseAdapter(getApplicationContext());
            mListView.setAdapter(mAdapter);
        }
        mAdapter.setList(mList);
        mAdapter.notifyDataSetChanged();
    }

    private void reloadCount() {
        // Shows the unread message count from UDeskManager on the toolbar's right layout.
        mRightLayout.showCount(UDeskManager.getInstance().unReadMsgCount());
    }

    @Override
    public void filterToolLayoutDidSelectedAt(int index) {
        // Tapping the tab of the open panel closes it; any other tab switches the panel to that
        // tab and shows it.
        if (index == mFilterView.getSelectedIndex() && mFilterView.isShowing()) {
            mFilterView.dismiss();
        } else {
            mFilterView.setSelectedIndex(index);
            mFilterView.show();
        }
    }

    @Override
    public void onClick(View view) {
        // A click on the filter container closes the panel and clears the tab highlight.
        if (R.id.filterContainer == view.getId()) {
            mFilterView.dismiss();
            mFilterToolLayout.resetFocus();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // 下拉刷新列表自带一个头部
        int index = position - mListView.getRefreshableView().getHeaderViewsCount();
        // Example: with one header, position 1 is mList item 0; header and footer positions fall
        // outside the range and are ignored.
        if (index < 0 || index >= mList.size()) {
            return;
        }
        Intent intent = new Intent(this, HouseDetailActivity.class);
        // The house travels to HouseDetailActivity through Data.setDataIntent.
        Data.setDataIntent(intent, new DataWrapper<>(mList.get(index)));
        startActivity(intent);
    }

    @Override
    public void filterWithParams(Map<String, String> params) {
    }

    @Override
    public void filterWithParams(Map<String, String> params, String paramText, boolean isClearFilterName) {
        // A null map keeps the current filters and does not reload.
        if (params == null) {
            return;
        }
        // Stored as given, not copied.
        mFilterParams = params;
        if (paramText != null) {
            mFilterToolLayout.setCurrentText(paramText);
        }
        hideKeyboard();
        // Refreshing calls request(1), so the new filters start again from the first page and
        // replace the list.
        mListView.setRefreshing();
    }

    @Override
    public void filterDismiss() {
        // Closing the panel by other means clears the tab highlight too.
        mFilterToolLayout.resetFocus();
    }
}
