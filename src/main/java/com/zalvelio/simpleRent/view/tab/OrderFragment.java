/*
 * Shows the logged-in user's orders in a tab with pull-down refresh, and shows a tips panel
 * instead when there are no orders or no login data. Every change to the list goes through
 * reloadData, which stores the list, picks the panel state from the current login data and passes
 * the list to the adapter. request fetches the data: it runs when the view is built, each time the
 * tab is shown, on pull-down and after a login event. RxBus events for a posted comment, a login
 * or logout and a forced re-login also end in reloadData. The inherited subscriptions collection
 * holds every bus listener until onDestroy cancels them.
 */
package com.zalvelio.simpleRent.view.tab;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calrerel.common.rxandroid.RxBus;
import com.zalvelio.control.AlertUtil;
import com.zalvelio.core.event.ReLoginEvent;
import com.zalvelio.core.util.CommonUtil;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.adapter.OrderAdapter;
import com.zalvelio.simpleRent.bean.Order;
import com.zalvelio.simpleRent.dao.service.LoginDataService;
import com.zalvelio.simpleRent.engine.CheckLoginManager;
import com.zalvelio.simpleRent.event.LoginLogoutEvent;
import com.zalvelio.simpleRent.event.PostCommentEvent;
import com.zalvelio.simpleRent.http.msg.OrderReq;
import com.zalvelio.simpleRent.http.msg.OrderResp;
import com.zalvelio.simpleRent.http.msg.Request;
import com.zalvelio.simpleRent.http.msg.Response;
import com.zalvelio.simpleRent.okhttp.OkhttpResponse;
import com.zalvelio.simpleRent.okhttp.OkhttpUtil;
import com.zalvelio.simpleRent.view.activity.login.LoginActivity;
import com.zalvelio.simpleRent.view.base.BaseXTabFragment;
import com.zalvelio.simpleRent.view.control.NoDataTipsLayout;

import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class OrderFragment extends BaseXTabFragment {

    public PullToRefreshListView mListView;
    public NoDataTipsLayout noDataTipsLayout;
    /**
     * Last list given to reloadData, which may be null; the posted-comment handler changes its
     * items in place.
     */
    public List<Order> orderList;
    public OrderAdapter orderAdapter;

    /**
     * initView reads this flag only once, so showLeftView() must be called before onCreateView for
     * the back area to appear.
     */
    public boolean showLeftView = false;

    public LinearLayout leftView;
    public LinearLayout statusBarLayout;

    public static final OrderFragment getInstance() {
        return new OrderFragment();
    }

    /**
     * Registers three bus listeners and adds each Subscription to the inherited collection so
     * onDestroy can cancel them. This runs on every initView call, after all view fields are set.
     */
    private void initEvent() {
        final Subscription subscription = RxBus.getInstance()
                .toObservable(PostCommentEvent.class)
                .subscribe(new Action1<PostCommentEvent>() {
                    @Override
                    public void call(PostCommentEvent event) {
                        // Before the first response, or after a logout has cleared the list, there
                        // is nothing to mark.
                        if (orderList == null) return;
                        for (Order order:orderList
                             ) {
                            // Only the first order with a matching id is marked. reloadData then
                            // redraws the same list object, and break ends the scan.
                            if (order.getOrderId() == event.getOrderId()) {
                                order.setIsCommented(1); //已评论
                                reloadData(orderList);
                                break;
                            }
                        }
                    }
                });
        subscriptions.add(subscription);

        final Subscription subscription1 = RxBus.getInstance()
                .toObservable(LoginLogoutEvent.class)
                .subscribe(new Action1<LoginLogoutEvent>() {
                    @Override
                    public void call(LoginLogoutEvent event) {
                        // A login fetches fresh orders. A logout clears the list, and reloadData
                        // then chooses the panel state from whatever login data remains.
                        if (event.getIsLogin()) {
                            request();
                        } else {
                            reloadData(null);
                        }
                    }
                });
        subscriptions.add(subscription1);

        final Subscription subscription2 = RxBus.getInstance()
                .toObservable(ReLoginEvent.class)
                .subscribe(new Action1<ReLoginEvent>() {
                    @Override
                    public void call(ReLoginEvent event) {
                        // 切换到主线程
                        CommonUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                // Passing null lets reloadData choose the panel state from the
                                // login data present at that moment.
                                reloadData(null);
                            }
                        });
                    }
                });
        subscriptions.add(subscription2);
    }

    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
        // Repeats the status-bar sizing from onCreateView, then fetches again so the list is
        // current each time the tab becomes visible.
        initToolbar();
        request();
        CheckLoginManager.sharedInstance().checkLoginIfNeeded();
    }

    private void initToolbar() {
        // The top spacer takes exactly the status bar height. For example, a 24px status bar gives
        // a 24px spacer, and the inherited toolbar is then hidden.
        int statusBarHeight = CommonUtil.getStatusBarHeight(getContext());
        // 状态栏不用遮挡
        ViewGroup.LayoutParams params = statusBarLayout.getLayoutParams();
        params.height = statusBarHeight;
        statusBarLayout.setLayoutParams(params);

        getToolbar().setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_order, container, false);
        initView(view);
        initToolbar();
        return view;
    }

    public void initView(View view) {
        statusBarLayout = (LinearLayout) view.findViewById(R.id.status_layout);

        noDataTipsLayout = (NoDataTipsLayout) view.findViewById(R.id.no_data_layout);
        // Tapping the panel opens the login screen. reloadData shows the panel's button only when
        // there is no login data.
        noDataTipsLayout.setListener(new NoDataTipsLayout.NoDataTipsLayoutListener() {
            @Override
            public void noDataLayoutClick() {
                // 去登录界面
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            }
        });

        leftView = (LinearLayout) view.findViewById(R.id.left_view);
        if (showLeftView) {
            leftView.setVisibility(View.VISIBLE);
        }
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back area closes the host activity.
                getActivity().finish();
            }
        });


        mListView = (PullToRefreshListView) view.findViewById(R.id.listView);
        // Only pull-down is handled: the pull-up callback is empty and auto load-more is off, so
        // each request replaces the whole list.
        mListView.setAutoLoadMoreEnabled(false);//关闭自动加载更多
        mListView.setPullToRefreshOverScrollEnabled(false);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                request();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });

        // Listeners and the first fetch start only here, after every view field is assigned,
        // because their handlers reach mListView and noDataTipsLayout through reloadData.
        initEvent();
        request();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every bus listener, so events posted after destruction no longer reach this
        // fragment's views.
        subscriptions.unsubscribe();
        subscriptions.clear();
    }

    /**
     * Sends an OrderReq with nothing set on it here. Both callbacks end in reloadData, which also
     * stops a pull-down refresh that is still running.
     */
    public void request() {
        OrderReq request = new OrderReq();

        OkhttpUtil.request(request, new OkhttpResponse(OrderResp.class) {
            @Override
            public void onFailure(Request request, Exception e, int errorType) {
                // reloadData(null) empties the list and may show one of the tips states. Hiding
                // the panel afterwards leaves only an empty list and the network-error toast, in
                // either login state.
                reloadData(null);
                AlertUtil.showCustomToast(getContext(), R.string.net_error);
                noDataTipsLayout.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(Response response) {
                OrderResp rsp = (OrderResp) response;
                // reloadData treats a null or empty list as the no-orders case.
                List<Order> orderList = rsp.getOrderList();

                reloadData(orderList);
            }
        });
    }

    /**
     * Panel states: with login data and at least one order, the panel is hidden. With login data
     * and a null or zero-size list, it shows the no-orders text without a button. Without login
     * data, it shows the log-in text with a button, whatever the list holds.
     */
    private void reloadData(List<Order> orderList) {
        this.orderList = orderList;
        if (LoginDataService.getLoginData() != null) {
            if (orderList == null || orderList.size() == 0) {
                noDataTipsLayout.setVisibility(View.VISIBLE);
                // 显示界面
                noDataTipsLayout.showButton(false);
                noDataTipsLayout.setTips("您暂时还没有订单");
            } else {
                noDataTipsLayout.setVisibility(View.GONE);
            }
        } else {

            noDataTipsLayout.setVisibility(View.VISIBLE);
            // 显示界面
            noDataTipsLayout.showButton(true);
            noDataTipsLayout.setTips("登录后可查看订单");
        }

        // The refresh spinner is stopped on every path into this method, so refreshes, failures
        // and bus events all leave the list idle.
        if (mListView.isRefreshing()) {
            ///< 停止下拉刷新
            mListView.onRefreshComplete();
        }

        // The adapter is created and attached once; later calls only swap its list and notify it.
        if (orderAdapter == null) {
            orderAdapter = new OrderAdapter(getContext());
            mListView.setAdapter(orderAdapter);
        }
        orderAdapter.setList(orderList);
        orderAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFragmentHidden() {
        super.onFragmentHidden();
    }

    /**
     * Must be called before onCreateView, because initView reads the flag only there.
     */
    public void showLeftView() {
        showLeftView = true;
    }
}
