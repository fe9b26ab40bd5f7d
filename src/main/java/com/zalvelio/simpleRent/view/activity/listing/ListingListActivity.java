/*
 * Shows a paged, pull-to-refresh list of building or shared-office listings, filtered by a string
 * map that is sent with every request. onCreate reads the list type and optional JSON filters from
 * the intent, then builds the toolbar, views and event subscriptions in that order. Filter widgets
 * and pulling down both end in request(1); pulling up calls request(mPage + 1). Each response is
 * posted to mHandler, which replaces or extends mList and refreshes the shared adapter. RxBus
 * subscriptions refresh the unread-chat badge and the list rows, and onDestroy unsubscribes them.
 */
package com.zalvelio.simpleRent.view.activity.listing;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calrerel.common.rxandroid.RxBus;
import com.calrerel.common.utils.JsonUtils;
import com.zalvelio.control.AlertUtil;
import com.zalvelio.control.FilterToolLayout;
import com.zalvelio.core.datatrans.Data;
import com.zalvelio.core.datatrans.DataWrapper;
import com.zalvelio.core.util.Valid;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.adapter.ListingAdapter;
import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.engine.UDeskManager;
import com.zalvelio.simpleRent.event.ChatMessageEvent;
import com.zalvelio.simpleRent.event.FavoriteActionEvent;
import com.zalvelio.simpleRent.http.msg.ListingListReq;
import com.zalvelio.simpleRent.http.msg.ListingListResp;
import com.zalvelio.simpleRent.http.msg.Request;
import com.zalvelio.simpleRent.http.msg.Response;
import com.zalvelio.simpleRent.okhttp.OkhttpResponse;
import com.zalvelio.simpleRent.okhttp.OkhttpUtil;
import com.zalvelio.simpleRent.util.JSONUtil;
import com.zalvelio.simpleRent.util.StatisticUtil;
import com.zalvelio.simpleRent.view.activity.listing.detail.BuildingDetailActivity;
import com.zalvelio.simpleRent.view.activity.search.SearchActivity;
import com.zalvelio.simpleRent.view.base.BaseFragmentActivity;
import com.zalvelio.simpleRent.view.control.CustomToolbar;
import com.zalvelio.simpleRent.view.control.NavChatRightLayout;
import com.zalvelio.simpleRent.view.control.NoDataLayout;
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

/**
 * 房源列表
 */
public class ListingListActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener, View.OnClickListener, FilterInterface, FilterToolLayout.FilterToolLayoutListener {

	/**
	 * Intent extra read as an int in onCreate; when it is absent, listingType stays 1.
	 */
	public static final String LIST_TYPE = "listingType";
	/**
	 * Intent extra holding the filters as JSON; it replaces mFilterParams only if it parses to a
	 * non-empty map, and parse errors are swallowed, leaving the empty map.
	 */
	public static final String LIST_PARAM = "params";

	public PullToRefreshListView mListView;

	public ListingAdapter mAdapter;

	/**
	 * Sent as the request info on every page load; filterWithParams replaces the whole map
	 * reference rather than merging into it.
	 */
	public Map<String, String> mFilterParams = new HashMap<>();
	/**
	 * Last page loaded successfully; it changes only on a zero error code, so a failed load-more
	 * asks for the same next page again.
	 */
	public int mPage = 1;
	/**
	 * The same list instance the adapter receives through setList; it is cleared only when page 1
	 * succeeds.
	 */
	public List<Listing> mList = new ArrayList<>();
	/**
	 * Most recent call, which request cancels before it starts another.
	 */
	public Call mRequestCall;
	public FilterView mFilterView;
	public FilterToolLayout mFilterToolLayout;

	/**
	 * service view
	 */
	public ServiceFloatView mFloatView;
	public NoDataLayout mNoDataLayout;

	public NavChatRightLayout mRightLayout;

	/**
	 * Also picks the title, the analytics page names, the filter unit and the statistics source
	 * type.
	 */
	public int listingType = 1; // 1: building  2: joint office

	/**
	 * Created with the activity, so posted runnables run on the thread that built it, where the
	 * list views are touched.
	 */
	public Handler mHandler = new Handler();

	public String keyword;

	/**
	 * A page shorter than 10 items is treated as the last one: for example, 7 results turn auto
	 * load-more off, while 10 turn it back on.
	 */
	private void hiddenLoadMore(List<?> activitys) {
		if (activitys == null || activitys.size() < 10) {
			mListView.setAutoLoadMoreEnabled(false);
		} else {
			mListView.setAutoLoadMoreEnabled(true);
		}
	}

	/**
	 * dismiss filter
	 */
	@Override
	public void filterDismiss() {
		mFilterToolLayout.resetFocus();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// The container is the backdrop around the open filter panel, so tapping it closes the
		// panel and clears the tab focus.
		if (R.id.filterContainer == id) {
			mFilterView.dismiss();
			mFilterToolLayout.resetFocus();
		} else if (R.id.left_imageView == id) {
			Intent intent = new Intent(this, SearchActivity.class);
			// The search screen gets the enum's ordinal plus the current list type.
			intent.putExtra("type", SearchActivity.SearchType.Listing.ordinal());
			intent.putExtra("listingType", listingType);
			startActivity(intent);
		}
	}

	public void initBefore() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filter_list);
		Intent data = getIntent();
		if (data != null) {
			if (data.hasExtra(LIST_TYPE)) {
				listingType = data.getIntExtra(LIST_TYPE, 1);
			}
			if (data.hasExtra(LIST_PARAM)) {
				String json = data.getStringExtra(LIST_PARAM);
				try {
					if (Valid.isStringOk(json)) {
						Map<String, String> info = JSONUtil.getMapForJson(json);
						if (Valid.isMapOk(info)) {
							mFilterParams = info;
							mFilterParams.toString();
						}
					}
				} catch (Exception e) {
				}
			}
		}
		// Order matters: initToolbarView creates mRightLayout, which initView and initEvent
		// (through reloadCount) use directly.
		initToolbar();
		initToolbarView();
		initBefore();
		initView();
		initEvent();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Subscriptions is inherited; both RxBus subscriptions from initEvent are released here.
		subscriptions.unsubscribe();
		subscriptions.clear();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the pull-to-refresh header, so data rows are offset by one: position 3
		// opens mList.get(2).
		if (position > 0) {
			Intent intent;
			intent = new Intent(this, BuildingDetailActivity.class);
			Listing listing = mList.get(position - 1);
			String text = mFilterView.getText();
			// Filter text and params are forwarded only when both are present, which lets the
			// detail screen reuse the active filter.
			if (text != null && !TextUtils.isEmpty(text)) {
				if (mFilterParams != null && mFilterParams.size() > 0) {
					intent.putExtra("filter_text", text);
					intent.putExtra("filter_params", JsonUtils.toJsonString(mFilterParams));
				}
			}

			DataWrapper<Listing> wrapper = new DataWrapper<>(listing);
			Data.setDataIntent(intent, wrapper);
			startActivity(intent);
		}
	}

	public void onLoadMore() {
		request(mPage + 1);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Analytics page names follow listingType: 2 maps to "BusinessList" and anything else to
		// "BuildingList", paired with onResume.
		if (this.listingType == 2) {
			MobclickAgent.onPageEnd("BusinessList");
		} else {
			MobclickAgent.onPageEnd("BuildingList");
		}
	}

	public void onRefresh() {
		request(1);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (this.listingType == 2) {
			MobclickAgent.onPageStart("BusinessList");
		} else {
			MobclickAgent.onPageStart("BuildingList");
		}
	}

	private void initEvent() {

		reloadCount();

		// Any chat message event re-reads the unread count into the toolbar badge.
		Subscription subscription = RxBus.getInstance().toObservable(ChatMessageEvent.class).subscribe(new Action1<ChatMessageEvent>() {
			@Override
			public void call(ChatMessageEvent chatMessageEvent) {
				reloadCount();
			}
		});

		subscriptions.add(subscription);


		// Favorite changes only redraw rows; the list is not reloaded from the server.
		Subscription subscription2 = RxBus.getInstance().toObservable(FavoriteActionEvent.class).subscribe(new Action1<FavoriteActionEvent>() {
			@Override
			public void call(FavoriteActionEvent favoriteActionEvent) {
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
			}
		});

		subscriptions.add(subscription2);

	}

	/**
	 * Maps type 2 to unit 1 and every other type to 2; the result configures both filter widgets.
	 */
	private int getUnit(int listingType) {
		if (listingType == 2) {
			return 1;
		} else {
			return 2;
		}
	}

	private void initListView(PullToRefreshListView listView) {
		if (listView == null) {
			return;
		}
		// Starts enabled; after each successful load, hiddenLoadMore switches it on or off.
		listView.setAutoLoadMoreEnabled(true);
		listView.setPullToRefreshOverScrollEnabled(false);
		// The two-way listener keeps pull-down (first page) separate from pull-up (next page).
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
	}

	private void initView() {

		int unit = getUnit(listingType);

		mFilterToolLayout = (FilterToolLayout) findViewById(R.id.filterControl);
		this.mFilterToolLayout.setListener(this);
		mFilterToolLayout.setUnit(unit);

		mFloatView = (ServiceFloatView) findViewById(R.id.tel_floatView);
		mNoDataLayout = (NoDataLayout) findViewById(R.id.no_data_layout);

		mFilterView = (FilterView) findViewById(R.id.filterContainer);
		this.mFilterView.setShowMetro(true);
		this.mFilterView.setFilterToolView(mFilterToolLayout);
		mFilterView.setOnClickListener(this);

		mFilterView.setFilterInterface(this);
		mListView = (PullToRefreshListView) findViewById(R.id.listView);

		initListView(mListView);
		// The adapter has to exist before setRefreshing starts the first request that fills mList.
		reloadData();


		this.mFilterView.setParams(mFilterParams);
		// Shows the refresh state programmatically, which calls onPullDownToRefresh and so issues
		// request(1).
		mListView.setRefreshing();

		// Shared-office lists also load business filter options and give the filter view its unit;
		// the source types tag later statistics.
		if (this.listingType == 2) {
			mFilterView.reloadBusiness();
			mFilterView.setUnit(unit);
			mRightLayout.sourceType = StatisticUtil.SourceType.ListBusiness;
			mFloatView.sourceType = StatisticUtil.SourceType.ListBusiness;
			mNoDataLayout.sourceType = StatisticUtil.SourceType.ListBusiness;
		} else {
			mRightLayout.sourceType = StatisticUtil.SourceType.ListListing;
			mFloatView.sourceType = StatisticUtil.SourceType.ListListing;
			mNoDataLayout.sourceType = StatisticUtil.SourceType.ListListing;
		}

		this.reloadData();
	}

	/**
	 * 清空筛选条件
	 */
	public void clearFilterParams() {
		// Empties the map in place and resets both filter widgets; it does not start a new request
		// itself.
		mFilterParams.clear();
		mFilterToolLayout.resetData();
		mFilterToolLayout.checkText();
		mFilterView.resetData();
	}

	@Override
	public void filterWithParams(Map<String, String> params) {
	}

	@Override
	public void filterWithParams(Map<String, String> params, String text, boolean shouldScroll) {
		// Null params are ignored; otherwise the new map replaces the old one and a refresh
		// reloads from page 1.
		if (params != null) {
			mFilterParams = params;
			if (text != null) {
				mFilterToolLayout.setCurrentText(text);
			}
			hideKeyboard();
			if (mListView != null) {
				mListView.setRefreshing();
			}
		}
	}

	@Override
	public void filterToolLayoutDidSelectedAt(int index) {
		// Tapping the active tab toggles the panel; tapping another tab switches to it and shows
		// it.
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

	public void initToolbarView() {
		CustomToolbar toolbar = getToolbar();
		if (toolbar != null) {
			if (this.listingType == 2) {
				toolbar.setTitleText("联合办公");
			} else {
				toolbar.setTitleText("找楼盘");
			}
			toolbar.hiddenBottomLine(true);
			mRightLayout = new NavChatRightLayout(this);
			this.getToolbar().setCustomRightView(mRightLayout);
			mRightLayout.getLeftImageView().setOnClickListener(this);
		}
	}

	private void reloadNoData() {
		// The empty-state layout appears exactly when mList is empty, including after a successful
		// page 1 with no results.
		if (mList.size() > 0) {
			mNoDataLayout.setVisibility(View.GONE);
		} else {
			mNoDataLayout.setVisibility(View.VISIBLE);
		}
	}

	private void reloadCount() {
		// The unread count comes from the UDesk manager singleton.
		int count = UDeskManager.getInstance().unReadMsgCount();
		mRightLayout.showCount(count);
	}

	private void reloadData() {
		// The adapter is created once, with the application context; later calls only push the
		// list and the flag and redraw.
		if (mAdapter == null) {
			mAdapter = new ListingAdapter(this.getApplicationContext());
			mListView.setAdapter(mAdapter);
		}
		if (showFilterHouseCount()) {
			mAdapter.setShowHouseCount(true);
		} else {
			mAdapter.setShowHouseCount(false);
		}

		mAdapter.setList(mList);

		mAdapter.notifyDataSetChanged();
	}

	private boolean showFilterHouseCount() {
		// True when the map holds any of these keys, whatever its value: a map with only
		// "areaFrom" gives true, and an empty map gives false.
		return this.mFilterParams.containsKey("indexUnitPrice") || mFilterParams.containsKey("IndexTotalAmount") || mFilterParams.containsKey("totalAmountTo") ||
				mFilterParams.containsKey("totalAmountFrom") || mFilterParams.containsKey("indexUnitPrice") || mFilterParams.containsKey("pnumFrom") ||
				mFilterParams.containsKey("pnumIndex") || mFilterParams.containsKey("priceTo") || mFilterParams.containsKey("areaTo") ||
				mFilterParams.containsKey("areaFrom") || mFilterParams.containsKey("pricefrom") || mFilterParams.containsKey("unitPrice") ||
				mFilterParams.containsKey("indexarea") || mFilterParams.containsKey("decoration");
	}

	private void request(final int page) {

		// Only a call that has already been executed is cancelled, so a late response from an
		// older filter or page does not mix into the list.
		if (mRequestCall != null && mRequestCall.isExecuted()) {
			mRequestCall.cancel();
		}

		ListingListReq listingReq = new ListingListReq();

		listingReq.setInfo(mFilterParams);

		if (!TextUtils.isEmpty(keyword)) {
			listingReq.setKw(keyword);
		}
		// The type is sent as a string only when positive; the keyword is sent only when
		// non-empty.
		if (this.listingType > 0) {
			listingReq.setListingType(String.valueOf(listingType)); // 1: building  2: joint office
		}
		listingReq.setP(page);

		mRequestCall = OkhttpUtil.request(listingReq, new OkhttpResponse(ListingListResp.class) {
			@Override
			public void onFailure(Request request, Exception e, int errorCode) {
				// Failure keeps mList and mPage as they are; it only stops the refresh indicator
				// on the handler's thread and shows a network toast.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mListView.onRefreshComplete();
					}
				}, 0);

				AlertUtil.showCustomToast(getApplicationContext(), R.string.net_error);
			}

			@Override
			public void onSuccess(Response response) {

				final int code = response.getErrCode();

				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Zero means success: page 1 replaces the list and later pages append, so
						// after page 2, pulling up requests 3 and adds its items. Other codes
						// leave the data untouched.
						if (code == 0) {
							mPage = page;
							List<Listing> list = ((ListingListResp) response).getListings();

							if (page == 1) {
								mList.clear();
							}

							if (Valid.isListOk(list)) {
								mList.addAll(list);
							}
							// Decided from the returned page alone, not the accumulated list.
							hiddenLoadMore(list);
							reloadData();
							reloadNoData();
						}
						// The refresh indicator stops whether or not the error code was zero.
						mListView.onRefreshComplete();
					}
				}, 0);


			}
		});

	}
}
