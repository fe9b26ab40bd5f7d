/*
 * Shows a paged, pull-to-refresh list of one house's past prices. onCreate takes the House handed
 * over through ParamTransfer, sets up the list, header, empty view and service bar, then loads
 * page 1. request fetches one page of 20, and its success callback merges the rows into mList,
 * records mPage and calls reloadData, which hands mList to the adapter and toggles the empty view.
 * mPage and mList are shared by the pull listeners and the network callbacks, so a pull-up asks
 * for the page after the last one that loaded successfully.
 */
package com.zalvelio.simpleRent.view.activity.history;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalvelio.control.AlertUtil;
import com.zalvelio.core.util.Valid;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.House;
import com.zalvelio.simpleRent.engine.UDeskManager;
import com.zalvelio.simpleRent.http.msg.HouseHistoryPriceListReq;
import com.zalvelio.simpleRent.http.msg.HouseHistoryPriceListResp;
import com.zalvelio.simpleRent.http.msg.Request;
import com.zalvelio.simpleRent.http.msg.Response;
import com.zalvelio.simpleRent.okhttp.OkhttpResponse;
import com.zalvelio.simpleRent.okhttp.OkhttpUtil;
import com.zalvelio.simpleRent.util.ParamTransfer;
import com.zalvelio.simpleRent.util.StatisticUtil;
import com.zalvelio.simpleRent.view.base.BaseFragmentActivity;
import com.zalvelio.simpleRent.view.control.CustomToolbar;
import com.zalvelio.simpleRent.view.control.ServiceBottomView;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史价格
 */
public class PriceHistoryActivity extends BaseFragmentActivity {
    public PullToRefreshListView mListView;
    public TextView mEmptyView;
    public PriceHistoryAdapter mAdapter;

    /**
     * Every page loaded so far. The adapter is given this same list, so clearing or appending here
     * changes what it shows once notified.
     */
    public List<House> mList = new ArrayList<>();
    /**
     * Last page that loaded successfully. Only the success callback updates it, so a failed
     * pull-up requests the same next page again.
     */
    public int mPage = 1;
    public ServiceBottomView mBottomLayout;

    public House mHouse;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_price_history);

        // The house is taken only when the key is present; otherwise mHouse stays null, and
        // request reads its id.
        if (!ParamTransfer.sharedInstance().isNull("house")) {
            mHouse = (House) ParamTransfer.sharedInstance().pop("house");
        }

        mEmptyView = (TextView) findViewById(R.id.empty_view);
        mEmptyView.setText("暂无数据");
        mBottomLayout = (ServiceBottomView) findViewById(R.id.service_layout);
        mBottomLayout.sourceType = StatisticUtil.SourceType.PriceHistory;

        mListView = (PullToRefreshListView) findViewById(R.id.list_view);
        // Load-more starts off; the success callback turns it on only when a page comes back full.
        mListView.setAutoLoadMoreEnabled(false);
        mListView.setPullToRefreshOverScrollEnabled(false);

        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts at page 1, and on success that clears the accumulated list.
                request(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Asks for the page after the last successful one; for example, after pages 1 and
                // 2 have loaded it requests page 3.
                request(mPage + 1);
            }
        });

        initToolbar();
        CustomToolbar toolbar = getToolbar();
        if (toolbar != null) {
            toolbar.setTitleText("历史价格");
        }

        // The header is added here, before reloadData first sets the adapter.
        View headerView = getLayoutInflater().inflate(R.layout.price_history_header_view, null);
        mListView.getRefreshableView().addHeaderView(headerView);

        // Shows the unread message count and the house on the service bar before any price data
        // arrives.
        reloadCount();

        StatisticUtil.event(this, "house_price_history_view");

        request(1);
    }

    private void request(final int page) {
        HouseHistoryPriceListReq req = new HouseHistoryPriceListReq();
        req.setP(page);
        // The page size of 20 must match the 20 that onSuccess uses to decide whether more pages
        // may exist.
        req.setLimit(20);
        req.setHouseId(String.valueOf(mHouse.getId()));
        OkhttpUtil.request(req, new OkhttpResponse(HouseHistoryPriceListResp.class) {
            @Override
            public void onFailure(Request request, Exception exception, int errCode) {
                // The pull indicator is completed on failure too, so it does not stay in its
                // refreshing state.
                mListView.onRefreshComplete();
                AlertUtil.showCustomToast(getApplicationContext(), R.string.net_error);
            }

            @Override
            public void onSuccess(Response response) {
                HouseHistoryPriceListResp res = (HouseHistoryPriceListResp) response;
                if (res.getErrCode() == 0) {
                    // Page 1 or lower replaces the list and later pages append, so a pull-down
                    // resets the history.
                    if (page <= 1) {
                        mList.clear();
                    }
                    mPage = page;

                    List<House> list = res.getList();
                    if (Valid.isListOk(list)) {
                        mList.addAll(list);
                    }
                    // A full page suggests more may follow, so load-more is enabled; a short page,
                    // such as 7 rows, or an empty one disables it.
                    if (Valid.isListOk(list)) {
                        if (list.size() < 20) {
                            mListView.setAutoLoadMoreEnabled(false);
                        } else {
                            mListView.setAutoLoadMoreEnabled(true);
                        }
                    } else {
                        mListView.setAutoLoadMoreEnabled(false);
                    }
                    // Runs even when the page is empty, so the empty view can appear.
                    reloadData();

                } else {
                    // On a server error, mList and mPage are left unchanged and only the message
                    // is shown.
                    AlertUtil.showCustomToast(getApplicationContext(), response.getErrMsg());
                }
                mListView.onRefreshComplete();
            }
        });
    }

    /**
     * Creates the adapter on first data, then rebinds mList and refreshes. The empty view shows
     * only when mList has no items after the merge.
     */
    private void reloadData() {
        if (mAdapter == null) {
            mAdapter = new PriceHistoryAdapter(this);
            mListView.setAdapter(mAdapter);
        }
        mAdapter.setList(mList);
        mAdapter.notifyDataSetChanged();

        if (Valid.isListOk(mList)) {
            mEmptyView.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
        }

        mBottomLayout.updateData(mHouse);
    }

    private void reloadCount() {
        int count = UDeskManager.getInstance().unReadMsgCount();
        mBottomLayout.showCount(count);
        mBottomLayout.updateData(mHouse);
    }

    @Override
    public String[] databaseList() {
        return super.databaseList();
    }
}
