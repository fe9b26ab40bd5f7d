/*
 * Shows the rental listing tab: a pull-to-refresh list of listings driven by a filter bar, with a
 * toolbar for the city, search, recently browsed and a switch between picture and list style.
 * Filter choices are stored in mFilterParams and refresh() puts the list into its refreshing
 * state. The pull listeners call request(page), which merges the response into mList and pushes it
 * into the adapter chosen by isSmallPicListMode. When the results are empty, a no-data view with
 * recommended listings and a phone form for a commission request is placed over the content. A
 * city-change broadcast resets the filters and the list, and the next onFragmentShown reloads
 * them.
 */
package com.zalvelio.simpleRent.view.mainfragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.WrapperListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calrerel.common.rxandroid.RxBus;
import com.zalvelio.common.util.StringUtil;
import com.zalvelio.control.AlertUtil;
import com.zalvelio.control.FilterToolLayout;
import com.zalvelio.core.datatrans.Data;
import com.zalvelio.core.datatrans.DataWrapper;
import com.zalvelio.core.util.LogUtil;
import com.zalvelio.core.util.Valid;
import com.zalvelio.listingDetail.Book;
import com.zalvelio.listingDetail.BookManager;
import com.zalvelio.simpleRent.engine.CityManager;
import com.zalvelio.simpleRent.engine.ConfigEngine;
import com.zalvelio.simpleRent.Filter.FilterAdapter;
import com.zalvelio.simpleRent.Filter.FilterInterface;
import com.zalvelio.simpleRent.Filter.FilterView;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.adapter.ListingAdapter;
import com.zalvelio.simpleRent.adapter.SmallHouseAdapter;
import com.zalvelio.simpleRent.bean.City;
import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.event.FavoriteActionEvent;
import com.zalvelio.simpleRent.http.msg.ListingFilterReq;
import com.zalvelio.simpleRent.http.msg.ListingFilterRsp;
import com.zalvelio.simpleRent.http.msg.LookListingReq;
import com.zalvelio.simpleRent.http.msg.LookListingResp;
import com.zalvelio.simpleRent.http.msg.Request;
import com.zalvelio.simpleRent.http.msg.Response;
import com.zalvelio.simpleRent.okhttp.OkhttpResponse;
import com.zalvelio.simpleRent.okhttp.OkhttpUtil;
import com.zalvelio.simpleRent.tab.listing.ListingSearchActivity;
import com.zalvelio.simpleRent.util.ParamTransfer;
import com.zalvelio.simpleRent.view.buildingdetail.BuildingDetailActivity;
import com.zalvelio.simpleRent.view.buildingdetail.Statistic;
import com.zalvelio.simpleRent.view.favorite.RecentlyBrowsedActivity;
import com.zalvelio.simpleRent.view.mainfragment.search.SearchToolbar;
import com.zalvelio.simpleRent.view.widget.CustomProgressDialog;
import com.zalvelio.simpleRent.view.widget.CustomToolbar;
import com.trello.rxlifecycle.android.FragmentEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class ListingFragment extends BaseTabFragment
		implements View.OnClickListener,
		AdapterView.OnItemClickListener, FilterToolLayout.FilterToolLayoutListener, FilterAdapter.FilterAdapterListener,
		FilterInterface,
		SearchToolbar.SearchListener {

	private static final String TAG = ListingFragment.class.getSimpleName();

	/**
	 * Request codes for the recently browsed and building detail screens; onActivityResult handles
	 * both the same way and looks only at the result code.
	 */
	private static final int REQUEST_FAV = 1;
	private static final int REQUEST_LIST = 2;

	private PullToRefreshListView listView;
	private List<Listing> mList = new ArrayList<>();
	/**
	 * Last page that loaded successfully for the selected city; pull-up asks for currentPage + 1,
	 * while pull-down always asks for page 1.
	 */
	private int currentPage;
	/**
	 * True shows the picture style through SmallHouseAdapter, false shows ListingAdapter; the
	 * toolbar right image flips it.
	 */
	private boolean isSmallPicListMode = true;
	/**
	 * refresh() replaces this reference with the caller's map, so later clear() calls empty that
	 * same map.
	 */
	private Map<String, String> mFilterParams = new HashMap<>();  // 当前选择筛选条件

	private FilterView mFilterView;
	private FilterToolLayout mFilterToolLayout;
	private View mContentView;

	private String mLatestRequestUniqueId;
	private ListingAdapter mListingAdapter;
	private SmallHouseAdapter mSmallHouseAdapter;
	private FilterAdapter mHouseAdapter;

	/**
	 * Held true only while setSpecificFilterParams syncs the filter view, so filterWithParams
	 * skips its analytics and refresh during that window.
	 */
	private boolean isFromSearch;   //是否是从search页面返回
	private Handler mHandler = new Handler();

	private TextView mCityTextView;
	private ImageView mRightImageView;
	private String mMobile;
	private View searchBarView;
	private CompositeSubscription subscriptions;

	public static ListingFragment getInstance()
	{
		return new ListingFragment();
	}

	//no data view layout
	private ViewGroup mBottomView;
	private ViewGroup noDataHeaderView;
	private View toolbarView;
	private ListView mRecommendListView;
	private List<Listing> mRecommendListing;
	private String mRecommendRemind;
	private EditText mobileEditText;
	private CustomProgressDialog progressDialog;
	private LinearLayout ll_input;
	private RelativeLayout rl_success;
	private LinearLayout mHistoryLayout;
	private LinearLayout header_info,header_info_ll;
	private TextView requireDescription;
	private TextView tv_info;
	private View bottom_line;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		hiddenActionbar(false);
		init();
		// The composite must exist before onCreateView runs registerEvent, which adds its
		// subscription to it.
		subscriptions = new CompositeSubscription();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mView = inflater.inflate(R.layout.listing_fragment, container, false);
		initToolbarView();
		// The receiver and the bus subscription are set up here, and onDestroy undoes both.
		registerBroadCastReceiver();
		registerEvent();
		return mView;
	}

	@Override
	public void onDestroy() {
		if (getActivity() != null) {
			// The receiver is unregistered only while an activity is still attached.
			getActivity().unregisterReceiver(dynamicReceiver);
		}

		super.onDestroy();
		// The favorite subscription is also bound to the DESTROY event, so clearing the composite
		// here ends it a second way.
		subscriptions.clear();
	}

	private void initToolbarView() {
		LogUtil.i(TAG, "initToolbarView");
		// The toolbar view is inflated once and reused on every show, so the click listeners set
		// in onActivityCreated stay attached to it.
		if (toolbarView == null) {
			toolbarView = LayoutInflater.from(getActivity()).inflate(R.layout.listing_tab_search_bar, null);
		}

		hiddenActionbar(false);
		CustomToolbar toolbar = getToolbar();
		if (toolbar != null) {
			toolbar.setCustomView(toolbarView);
		}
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
		// cityChanged is set by the city-change receiver. Pending params in ParamTransfer replace
		// the cleared filters before the refresh, and the flag is reset so the next show does not
		// reload again.
		if (cityChanged) {
			mFilterParams.clear();
			if (!ParamTransfer.sharedInstance().isNull("params")) {
				mFilterParams = (Map<String, String>) ParamTransfer.sharedInstance().pop("params");
			}
			refresh(mFilterParams);
			reloadCurrentCity();
			cityChanged = false;
		}
	}

	private void registerEvent() {
		// Keeps only FavoriteActionEvent objects from the bus and delivers them on the main
		// thread.
		Subscription subscription = RxBus.toObservable().compose(this.<Object>bindUntilEvent(FragmentEvent.DESTROY))
				.filter(new Func1<Object, Boolean>() {
					@Override
					public Boolean call(Object o) {
						return o instanceof FavoriteActionEvent;
					}
				})
				.cast(FavoriteActionEvent.class)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<FavoriteActionEvent>() {
					@Override
					public void call(FavoriteActionEvent event) {
						onFavoriteActionEvent(event);
					}
				});

		subscriptions.add(subscription);
	}

	void onFavoriteActionEvent(FavoriteActionEvent event) {
		// Only the adapter for the current mode is notified; the other one gets fresh data when
		// the mode switches and a reload sets its list.
		if (isSmallPicListMode) {
			getSmallHouseAdapter().notifyDataSetChanged();
		}
		else {
			getListingAdapter().notifyDataSetChanged();
		}
	}

	private void registerBroadCastReceiver() {
		Context context = getActivity();
		IntentFilter dynamic_filter = new IntentFilter();
		dynamic_filter.addAction("com.zalvelio.simpleRent.cityChange");
		context.registerReceiver(dynamicReceiver, dynamic_filter);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mCityTextView = (TextView) toolbarView.findViewById(R.id.city_textview);
		mRightImageView = (ImageView) toolbarView.findViewById(R.id.right_img);
		mFilterView = (FilterView) mView.findViewById(R.id.filterContainer);
		mFilterToolLayout = (FilterToolLayout) mView.findViewById(R.id.filterControl);
		mFilterToolLayout.setListener(this);
		mContentView = (RelativeLayout) mView.findViewById(R.id.content_layout);
		listView = (PullToRefreshListView) mView.findViewById(R.id.list_view);
		initListView(listView);

		mRightImageView.setImageResource(R.drawable.nav_icon_view_photo);
		mFilterView.mInterface = this;

		//add on click listener
		toolbarView.findViewById(R.id.left_layout).setOnClickListener(this);
		toolbarView.findViewById(R.id.right_img).setOnClickListener(this);
		toolbarView.findViewById(R.id.mid_layout).setOnClickListener(this);
		toolbarView.findViewById(R.id.cancel_layout).setOnClickListener(this);

		// load list data
		reloadData();

		// Params left by another screen in ParamTransfer are popped once, so the first load uses
		// them and later reads find nothing.
		if (!ParamTransfer.sharedInstance().isNull("params")) {
			mFilterParams = (Map<String, String>) ParamTransfer.sharedInstance().pop("params");
		}

		// Sets the list refreshing with the filters now in mFilterParams; the network call itself
		// is made in request(), which the pull listeners call.
		listView.setRefreshing(true);
		reloadCurrentCity();
	}

	public void willAppear() {
		LogUtil.i(TAG, "willAppear");
		reloadCurrentCity();
	}

	public void willDisappear() {
	}
	
	public boolean shouldShowNoDataView() {
		// Besides answering, this tells the filter tool layout whether the list is empty, so
		// calling it changes that view.
		mFilterToolLayout.isNodata(mList.size()<=0?true:false);
		return mList.size()<=0;
	}

	public int belowView() {
		return R.id.filterContainer;
	}

	/**
	 * 无更多数据的时候隐藏加载更多
	 * @param list
	 */
	private void hiddenLoadMore(List<?> list){
		// Pages are treated as 10 items: 20 items keeps auto load-more on, while 23 or 0 turns it
		// off because a short page means nothing more to fetch.
		if(list.size()%10 == 0 && list.size() != 0){
			listView.setAutoLoadMoreEnabled(true);
		}else{
			listView.setAutoLoadMoreEnabled(false);
		}
	}

	private FilterAdapter getHouseAdapter() {
		if (mHouseAdapter == null) {
			mHouseAdapter = new FilterAdapter(mContext);
			mHouseAdapter.setListener(this);
		}
		return mHouseAdapter;
	}

	private SmallHouseAdapter getSmallHouseAdapter() {
		// Created on first use, and the same instance serves both the main list and the
		// recommendation list.
		return mSmallHouseAdapter == null ? (mSmallHouseAdapter = new SmallHouseAdapter()) : mSmallHouseAdapter;
	}

	private ListingAdapter getListingAdapter() {
		return mListingAdapter == null ? (mListingAdapter = new ListingAdapter()) : mListingAdapter;
	}

	private void reloadCurrentCity() {
		City currentCity = CityManager.shareInstance().getSelectedCity();
		// Either may be null: no city has been selected yet, or the toolbar views are not bound
		// before onActivityCreated.
		if (currentCity != null && mCityTextView != null) {
			mCityTextView.setText(currentCity.getName());
		}
	}

	private void startHouseDetailActivity(Listing listing) {
		if (listing != null) {
			Intent intent = new Intent(getActivity(), BuildingDetailActivity.class);

			String filterText = null;
			// Filter text is attached only when mList passes Valid.isListOk; otherwise the
			// listing's house ids are set to null and no filter text is sent.
			if (Valid.isListOk(mList)) {
				filterText = mFilterView.getFilterTextForBuildingDetail();
			}
			else {
				listing.setHouseIds(null);
			}

			Data.setDataIntent(intent, new DataWrapper<>(listing));
			if (filterText != null && !filterText.isEmpty()) {
				LogUtil.i(TAG, "filter text: %s", filterText);
				intent.putExtra("filter_text", filterText);
			}

			// Uses REQUEST_LIST so that a RESULT_OK return redraws the current adapter in
			// onActivityResult.
			startActivityForResult(intent, REQUEST_LIST);
		}
	}
	
	@Override
	public void onClick(View v) {
		int viewId = v.getId();

		if (viewId == R.id.left_layout) {
			Intent intent = new Intent(getActivity(), RecentlyBrowsedActivity.class);
			startActivityForResult(intent, REQUEST_FAV);
		}
		else if (viewId == R.id.mid_layout) {  //点击搜索
			LogUtil.i(TAG, "onClick mid layout");
			Intent intent = new Intent(mContext, ListingSearchActivity.class);
			// The search screen receives the opposite of the picture-mode flag.
			intent.putExtra("isListingMode", !isSmallPicListMode);
			mContext.startActivity(intent);
		}
		else if (viewId == R.id.right_img) {
			// The logged style is the mode being switched to, because it is chosen before the flag
			// flips.
			String event = "图片";
			if (isSmallPicListMode)
			{
				event = "列表";
			}
			HashMap<String, String> map = new HashMap<>();
			map.put("style", event);
			com.umeng.analytics.MobclickAgent.onEvent(mContext, "listing_view_model_btn_click", map);
			isSmallPicListMode = !isSmallPicListMode;
			// When the no-data view is not attached, the main list swaps adapters. Otherwise only
			// the recommendation list takes the new mode, and the main list follows at the next
			// reloadData.
			if (noDataView==null || noDataView.getParent()==null) {
				changeListingMode();
			}else{
				//空数据
				showRecommendListingByListingType(isSmallPicListMode);
			}
			changeListModeImageRes();
		}
	}

	public void changeListingMode() {
		if (isSmallPicListMode) {
			reloadHouseViewModel();
		}
		else {
			reloadListingViewModel();
		}
	}

	private Listing getListingByIndex(int index) {
		// A negative or out-of-range index, such as a header or footer row, returns null, and
		// callers then do nothing.
		if (mList != null && index >= 0 && index < mList.size()) {
			return mList.get(index);
		}

		return null;
	}

	public void reloadData() {
		if (isSmallPicListMode)
		{
			reloadHouseViewModel();
		}
		else
		{
			reloadListingViewModel();
		}

		// The price unit label is refreshed on every reload, whichever mode ran.
		String text = ConfigEngine.shareInstance().defaultHousePriceUnitText();
		mFilterView.setUnitText(text);
	}

	/**
	 * 列表样式 reload Data
	 */
	private void reloadListingViewModel() {
		// When the list has headers or footers, its adapter comes back wrapped in
		// HeaderViewListAdapter, so the inner adapter is unwrapped before asking isSmallType().
		// setAdapter runs only when no adapter is set or the current one belongs to the other
		// mode.
		ListAdapter adapter = ((ListView) listView.getRefreshableView()).getAdapter();
		if(adapter == null){
			listView.setAdapter(getListingAdapter());
		}else{
			if(adapter instanceof HeaderViewListAdapter){
				ListAdapter wrappedAdapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
				if(wrappedAdapter != null){
					if(((SmallHouseAdapter) wrappedAdapter).isSmallType()) {
						listView.setAdapter(getListingAdapter());
					}
				}else{
					listView.setAdapter(getListingAdapter());
				}
			}else{
				if(((SmallHouseAdapter) adapter).isSmallType()) {
					listView.setAdapter(getListingAdapter());
				}
			}
		}
		// The filter flag, data and price unit are pushed on each reload, and load-more is then
		// recomputed for the new list size.
		mListingAdapter.setIsFilterResult(isFilterResult());
		mListingAdapter.setList(mList);
		mListingAdapter.setUnit(mFilterView.getSelectPriceUnit());
		mListingAdapter.notifyDataSetChanged();
		hiddenLoadMore(mList);
	}

	/**
	 * 图片样式 reload Data
	 */
	private void reloadHouseViewModel() {
		// Same steps as reloadListingViewModel with the isSmallType test inverted, so the picture
		// adapter is installed only when it is missing.
		ListAdapter adapter = ((ListView) listView.getRefreshableView()).getAdapter();
		if(adapter == null){
			listView.setAdapter(getSmallHouseAdapter());
		}else{
			if(adapter instanceof HeaderViewListAdapter){
				ListAdapter wrappedAdapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
				if(wrappedAdapter != null){
					if(!((SmallHouseAdapter) wrappedAdapter).isSmallType()) {
						listView.setAdapter(getSmallHouseAdapter());
					}
				}else{
					listView.setAdapter(getSmallHouseAdapter());
				}
			}else{
				if(!((SmallHouseAdapter) adapter).isSmallType()) {
					listView.setAdapter(getSmallHouseAdapter());
				}
			}
		}
		boolean filterResult = isFilterResult();
		mSmallHouseAdapter.setIsFilterResult(filterResult);
		mSmallHouseAdapter.setList(mList);
		mSmallHouseAdapter.setUnit(mFilterView.getSelectPriceUnit());
		mSmallHouseAdapter.notifyDataSetChanged();
		hiddenLoadMore(mList);
	}

	private void changeListModeImageRes() {
		if (isSmallPicListMode) {
			mRightImageView.setImageResource(R.drawable.nav_icon_view_photo);
		}
		else {
			mRightImageView.setImageResource(R.drawable.nav_icon_view_list);
		}
	}
	
	/**
	 * {} gives false; {region:"5"} gives false because a region alone does not count as a filter
	 * result; {region:"5", price:"x"} gives true.
	 */
	private boolean isFilterResult () {
		int size = mFilterParams.size();
		if (size > 0) {
			if (size == 1 && mFilterParams.containsKey("region")) {
				return false;
			}
			else {
				return true;
			}
		}
		
		return false;
	}
	
	@Override
	public void filterWithParams(Map<String, String> params, String text, boolean isStartSearch) {
		// Any no-data view is removed before the new filter runs, so a stale empty state does not
		// stay over the reloading list.
		removeNoDataView();

		if (null != text) {
			mFilterToolLayout.setCurrentText(text);
		}

		// When isFromSearch is set, the filter view is only being synced, so no analytics event or
		// reload happens.
		if (!isFromSearch) {
			// The tag goes into the same map that becomes mFilterParams and is sent with the next
			// request.
			params.put("viewSource","listing");
			//统计
			String messString = "text =";
			messString +=text;
			String result = params.toString()+"  "+messString;
			
			com.umeng.analytics.MobclickAgent.onEvent(mContext, "filter_item_click", params);
			listView.i();
			refresh(params);
		}
	}
	
	private void refresh(Map<String, String> filterParams) {
		// Stores the caller's map itself, not a copy; request() later builds ListingFilterReq from
		// whatever it holds then.
		mFilterParams = filterParams;
		listView.setRefreshing(true);
	}

	@Override
	public void filterWithParams(Map<String, String> params)
	{
		params.toString();
	}

	@Override
	public void filterToolLayoutDidSelectedAt(int index) {
		// Tapping the selected index again toggles the panel, and tapping another index selects it
		// and opens the panel. Index 4 is selected without opening the panel.
		if (index == mFilterView.selectedIndex) {
			if (mFilterView.showing) {
				mFilterView.dismiss();
			}
			else {
				mFilterView.select(index);
				if(index != 4)
				mFilterView.show();
			}
		}else {
			mFilterView.select(index);
			if(index != 4)
			mFilterView.show();
		}
	}

	@Override
	public void filterDismiss() {
		mFilterToolLayout.resetFocus();
	}
	
	@Override
	public void searchWithKeyword(JSONObject jsonArray, String text) {
		// Keyword searches open a separate results screen, with the title and JSON object passed
		// through a DataWrapper in the intent.
		Intent intent = new Intent(mContext, ListingSearchActivity.class);
		ListingSearchActivity.Extra extra = new ListingSearchActivity.Extra();
		extra.setTitle(text);
		extra.setJsonObject(jsonArray);
		Data.setDataIntent(intent, new DataWrapper<>(extra));
		mContext.startActivity(intent);
	}
	
	
	@Override
	public void didSearchFocus() {
		// The no-data view is detached while the search box has focus; only addNoDataView puts it
		// back.
		if (noDataView!=null && noDataView.getParent()!=null) {
			ViewGroup parent = (ViewGroup) noDataView.getParent();
			parent.removeView(noDataView);
		}
	}

	@Override
	public void endSearchFocus() {
		
	}
	
	///去重复
	private void addList(List<Listing> list) {
		// Ids already in mList are collected as strings and incoming listings with those ids are
		// skipped. The map is not updated while adding, so two entries with the same id within one
		// incoming page are both added.
		Map<String, String> map = new HashMap<>();
		
		for (Listing h:mList) {
			String key = String.valueOf(h.getListingId());
			map.put(key, key);
		}
		
		for (Listing h:list) {
			String key = String.valueOf(h.getListingId());
			if (map.containsKey(key)) {
				continue;
			}
			
			mList.add(h);

		}
	}
	
	/**
	 * Reports every key as handled.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return true;
	}
	
	//no data layout
	private String getRequireDescription() {
		// Used as is when there is no filter text. With filter string "A|B" the result is the
		// needs prefix, then A/B in quotes, a newline and this prompt.
		String description = "让我们的服务顾问来帮你吧？";
		
		if (mFilterParams!=null) {
			StringBuilder strb = new StringBuilder();
			String filterString = FilterView.getFilterStringByParams(mFilterParams);
			if (!TextUtils.isEmpty(filterString)) {
				String[] array = filterString.split("\\|");
				if (null!=array) {
					strb.append("您的需求：“");
					for (String s:array) {
						strb.append(s);
						strb.append("/");
					}
					// Drops the trailing "/" left by the loop.
					strb.replace(strb.length()-1, strb.length(), "");
					strb.append("”\n");
					strb.append("让我们的服务顾问来帮你吧？");
					description = strb.toString();
				}
			}
		}
		
		return description;
	}

	private String getRecommendString() {
		// Same split as getRequireDescription but joined with "、": "A|B" gives the prefix plus
		// "A、B", and an empty filter string gives the prefix alone.
		String filterString = FilterView.getFilterStringByParams(mFilterParams);
		StringBuilder strb = new StringBuilder();

		if (!TextUtils.isEmpty(filterString)) {
			String[] array = filterString.split("\\|");
			if (null!=array) {
				strb.append("推荐办公室：");
				for (String s:array) {
					strb.append(s);
					strb.append("、");
				}
				strb.replace(strb.length()-1, strb.length(), "");
			}
		} else {
			return "推荐办公室：";
		}

        return strb.toString();
	}

	@Override
	public void addNoDataView() {
		// Any earlier no-data view is detached first, so only one is ever attached.
		if (noDataView!=null && noDataView.getParent()!=null) {
			ViewGroup parent = (ViewGroup) noDataView.getParent();
			parent.removeView(noDataView);
		}
		// Needs the root view and inflater from view creation; before that nothing is built or
		// added.
		if (mView == null || mInflater == null)
		{
			return;
		}
		// Inflated without a parent; layout params are supplied when it is added to the content
		// view below.
		noDataView = mInflater.inflate(R.layout.listingfragment_no_data_body, null);

		mRecommendListView = (ListView) noDataView.findViewById(R.id.no_data_listview);

		mRecommendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list carries the form as a header, so its adapter is unwrapped and the
				// position is shifted by the header count to index the listings.
				ListAdapter adapter = ((WrapperListAdapter) mRecommendListView.getAdapter()).getWrappedAdapter();
				Listing item = (Listing) adapter.getItem(position - mRecommendListView.getHeaderViewsCount());

				if (item != null) {
					Properties properties  = new Properties();
					properties.setProperty("viewSource", "list");
					//统计
					HashMap<String, String> map = new HashMap<>();
					map.put("viewSource","list");
					com.umeng.analytics.MobclickAgent.onEvent(mContext, "ViewListing", map);
					startHouseDetailActivity(item);
				}
			}
		});


		header_info=(LinearLayout)noDataView.findViewById(R.id.header_info);

		noDataHeaderView = (ViewGroup) mInflater.inflate(R.layout.listingfragment_no_data, null);
		requireDescription = (TextView) noDataHeaderView.findViewById(R.id.description);
		tv_info=(TextView)noDataHeaderView.findViewById(R.id.tv_info);
		// Shows the reminder text taken from the latest successful response.
		tv_info.setText(mRecommendRemind);//推荐办公室提出
		header_info_ll=(LinearLayout)noDataHeaderView.findViewById(R.id.header_info_ll);
		ll_input = (LinearLayout) noDataHeaderView.findViewById(R.id.ll_input);
		rl_success = (RelativeLayout) noDataHeaderView.findViewById(R.id.rl_success);
		bottom_line=noDataHeaderView.findViewById(R.id.bottom_line);
		header_info_ll.setVisibility(View.VISIBLE);

		mobileEditText = (EditText) noDataHeaderView.findViewById(R.id.et_phone);

		Book book = BookManager.sharedInstance().getLastBook();
		// Prefills the phone field from the last saved booking, if any.
		if (book!=null) {
			mobileEditText.setText(book.getMobile());
		}

		mRecommendListView.addHeaderView(noDataHeaderView);
		mRecommendListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The header_info strip is hidden while the form header is the first visible row
				// and appears once the list scrolls past it.
				if(firstVisibleItem<=0){
					header_info.setVisibility(View.GONE);
				}else {
					header_info.setVisibility(View.VISIBLE);
				}

			}
		});

		noDataHeaderView.findViewById(R.id.textView1)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String mobile = mobileEditText.getText().toString();
						// Checks run in order: empty input, then the phone format of the trimmed
						// text; both failures refocus the field and show a toast.
						if (mobile.length() == 0) {
							mobileEditText.requestFocus();
							AlertUtil.makeCustomText(getActivity(), "请输入你的电话", Toast.LENGTH_SHORT).show();
						}
						else if (!StringUtil.isValidPhoneNumber(mobile.trim())) {
							mobileEditText.requestFocus();
							AlertUtil.makeCustomText(getActivity(), "请核对你的电话", Toast.LENGTH_SHORT).show();
						}
						else {
							final LookListingReq req = new LookListingReq();
							req.mobile = mobile.trim();
							mMobile = req.mobile;

							String filterText = mFilterView.getFilterText();
							// A comment describing the current filters is sent only when the
							// filter text is non-empty.
							if (!TextUtils.isEmpty(filterText)) {
								req.comment = String.format("请帮我找\"%s\"的办公室", filterText);
							}
							LogUtil.i(TAG, "submit commission: " + req.comment);

							Statistic.with(ListingFragment.this.getActivity())
									.eventId("click_commission_tab_listing").build().upload();

							// The booking is built here but saved only after a successful
							// response; it keeps type 2 and the untrimmed input.
							final Book book = new Book();
							book.setBookType(2);
							book.setMobile(mobile);

							// The dialog stays up until cancelProgress shows the outcome message
							// and closes it.
							showProgress("提交中...");

							OkhttpUtil.request(req, new OkhttpResponse(LookListingResp.class) {
								@Override
								public void onSuccess(Response rsp) {
									LookListingResp resp = (LookListingResp) rsp;
									if (resp.isSucceed()) {
										Statistic.with(ListingFragment.this.getActivity())
												.eventId("commission_success_tab_listing").build().upload();
										BookManager.sharedInstance().addBook(book);
										cancelProgress("委托找房成功");
										// 隐藏键盘
										InputMethodManager imm = (InputMethodManager) ListingFragment.this.getActivity()
												.getSystemService(Context.INPUT_METHOD_SERVICE);
										imm.hideSoftInputFromWindow(
												mobileEditText.getWindowToken(), 0);
										// On success the input row is swapped for the success
										// panel, so the form cannot be sent again from this view.
										ll_input.setVisibility(View.GONE);
										rl_success.setVisibility(View.VISIBLE);
									} else {
										cancelProgress(resp.getErrMsg());
									}
								}

								@Override
								public void onFailure(Request request, Exception e, int statusCode) {
									cancelProgress("提交失败");
								}
							});
						}
					}
				});

		ViewGroup mContentView1 = (ViewGroup) this.mContentView;
		if(noDataView != null){
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			// The view is inserted at child index 1 of the content layout, below tool_layout,
			// filling the rest of the space.
			lp.addRule(RelativeLayout.BELOW, R.id.tool_layout);
			// With recommendations, the whole body is added, with the form as a list header.
			// Without them, only the header view is added directly and its info row is made
			// invisible.
			if (mRecommendListing!=null){
				bottom_line.setVisibility(View.VISIBLE);
				showRecommendListingByListingType(isSmallPicListMode);
				mContentView1.addView(noDataView, 1, lp);
			}else {
				bottom_line.setVisibility(View.INVISIBLE);
				mContentView1.addView(noDataHeaderView, 1, lp);// header 无列表
				header_info_ll.setVisibility(View.INVISIBLE);
			}
		}
	}

	private void showRecommendListingByListingType(boolean listingType){
		// Does nothing when there are no recommendations. The adapters are shared with the main
		// list, so their data becomes the recommendations until the next reloadData sets mList
		// again.
		if (!Valid.isListOk(mRecommendListing)){
			return;
		}

		if(  listingType)
		{
			if (mSmallHouseAdapter == null)
			{
				mSmallHouseAdapter = getSmallHouseAdapter();
			}
			mSmallHouseAdapter.setList(mRecommendListing);
			mRecommendListView.setAdapter(mSmallHouseAdapter);
			mSmallHouseAdapter.notifyDataSetChanged();

		}
		else
		{
			if (mListingAdapter == null)
			{
				mListingAdapter = getListingAdapter();
			}
			mListingAdapter.setList(mRecommendListing);
			mRecommendListView.setAdapter(mListingAdapter);
			mListingAdapter.notifyDataSetChanged();

		}
	}

	@Override
	public void removeNoDataView() {
		// Both fields are nulled after removal, so later checks see nothing attached and
		// addNoDataView inflates fresh views.
		if(noDataView != null){
			((ViewGroup) mContentView).removeView(noDataView);
			noDataView = null;
		}if(noDataHeaderView != null){
			((ViewGroup) mContentView).removeView(noDataHeaderView);
			noDataHeaderView = null;
		}
	}
	
	public void showProgress(String text) {
		// Any earlier dialog is dismissed, so only one dialog exists at a time.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		progressDialog = new CustomProgressDialog(getActivity(), R.style.ProgressDialog);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		progressDialog.setText(text);
	}

	public void cancelProgress(final String aText) {
		if (progressDialog != null) {
			// After 200 ms the message replaces the dialog text, and after a further 500 ms the
			// dialog is cancelled and the field cleared, about 700 ms in total. Nothing happens if
			// no dialog is showing when called.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (progressDialog != null) {
						progressDialog.setText(aText);
						Handler handler1 = new Handler();
						handler1.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (progressDialog != null) {
									progressDialog.cancel();
								}

								progressDialog = null;
							}
						}, 500);
					}
				}
			}, 200);
		}
	}


	@Override
	public void didFilterSelectedWithListing(Listing listing) {
		// Only records the analytics event; no screen is opened here.
		Properties properties = new Properties();
		properties.setProperty("viewSource", "list");
		//统计
		HashMap<String, String> map = new HashMap<>();
		map.put("viewSource","list");
		com.umeng.analytics.MobclickAgent.onEvent(mContext, "ViewListing", map);
	}
	@Override
	public void didFilterOpen() {
		//统计
		com.umeng.analytics.MobclickAgent.onEvent(mContext, "listing_list_item_more_click");
	}

	
	private void initListView(PullToRefreshListView listView) {
		if (listView != null) {
			// Auto load-more starts enabled; hiddenLoadMore adjusts it after each reload.
			listView.setAutoLoadMoreEnabled(true);
			listView.setPullToRefreshOverScrollEnabled(false);
			listView.setOnRefreshListener(new PullToRefreshBase.f<ListView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					onPullDownRefresh();
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					onPullUpRefresh();
				}
			});
			listView.setOnItemClickListener(this);
		}
	}

	private void onPullDownRefresh() {
		LogUtil.i(TAG, "onPullDownRefresh");
		// Pull-down always restarts from page 1, and request() then clears mList before adding.
		request(1);
	}

	private void onPullUpRefresh() {
		LogUtil.i(TAG, "onPullUpRefresh");
		request(currentPage+1);
	}

	private void okHttpRequest() {
	}
	
	/**
	 * @param page 传递页码
	 */
	private void request(final int page){
		//筛选请求
		final ListingFilterReq req = new ListingFilterReq(mFilterParams);
		req.setP(page);
		" mFilterParams =".concat(mFilterParams.toString());
		removeNoDataView();
		OkhttpUtil.request(req, new OkhttpResponse(ListingFilterRsp.class) {
			@Override
			public void onSuccess(Response response) {
				ListingFilterRsp rsp = (ListingFilterRsp) response;
				listView.i();
				if (rsp.isSucceed()) {
					// Results apply only if the selected city still matches the request's city. A
					// response that arrives after a city switch is dropped and leaves currentPage
					// unchanged.
					if (CityManager.shareInstance().getSelecteCityId() == req.getCity()){
						currentPage = page;
						List<Listing> listings = rsp.getListings();
						// Page 1 replaces the list; later pages are appended through addList,
						// which skips known ids.
						if(page == 1 && mList != null){
							mList.clear();
						}
						if(listings != null){
							addList(listings);
						}

						//获取推荐办公室   mRecommendListing 和 提示句
						mRecommendListing= rsp.getRecommendListing();
						mRecommendRemind = rsp.getRecommendRemind();

						reloadData();
						addNoDataViewIfNeeds();
					}

				} else {
					// A server-side failure only shows the error message; the list and page number
					// are unchanged.
					AlertUtil.showCustomToast(getActivity(), rsp.getErrMsg());
				}
			}

			@Override
			public void onFailure(Request request, Exception exception, int retryCount) {
				AlertUtil.makeCustomText(getActivity(), "网络连接断开，请稍候重试", Toast.LENGTH_SHORT).show();
				listView.i();
			}
		});
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Rows in the pull-to-refresh list include headers, so the header count is subtracted to
		// index mList.
		int headerCount = ((ListView) listView.getRefreshableView()).getHeaderViewsCount();

		Listing listing = getListingByIndex(position - headerCount);



		if (listing != null) {
			Properties properties = new Properties();
			properties.setProperty("viewSource", "list");
			//统计
			HashMap<String, String> map = new HashMap<>();
			map.put("viewSource","list");
			com.umeng.analytics.MobclickAgent.onEvent(mContext, "ViewListing", map);
			startHouseDetailActivity(listing);
		}
	}

	/**
	 * Resets the filter UI and mFilterParams, then rebuilds the filters from the given region,
	 * subRegion and indexArea ids, and reloads when asked to. Afterwards the filter view is set to
	 * match while isFromSearch suppresses filterWithParams.
	 */
	public void setSpecificFilterParams(Map<String, String> filterParams) {
		LogUtil.i(TAG, "setSpecificFilterParams params: " + filterParams);
		mFilterToolLayout.resetData();
		mFilterView.resetData();
		mFilterToolLayout.checkText();
		mFilterParams.clear();
		filterParams.toString();

		String regionIdString = filterParams.get("region");
		String areaIdString = filterParams.get("subRegion");
		String indexIdString = filterParams.get("indexArea");
		// All three keys are parsed as integers: region "3", subRegion "12" and indexArea "0" give
		// 3, 12 and 0.
		int regionId = Integer.parseInt(regionIdString);
		int areaId = Integer.parseInt(areaIdString);
		int indexId = Integer.parseInt(indexIdString);





		if (indexIdString != null && indexId > 0) {
			mFilterParams.put("indexarea", indexIdString);
		}

		// A sub-region takes precedence and is stored under "region": with 3 and 12 the map holds
		// region "12", and with 3 and 0 it holds region "3".
		if (areaId > 0) {
			mFilterParams.put("region", areaIdString);
		}
		else if (regionId > 0) {
			mFilterParams.put("region", regionIdString);
		}

		// A "refresh" key forces a reload and is removed from the caller's map. Otherwise a reload
		// happens only when some id is positive and ParamTransfer still holds pending params,
		// which are popped so they are not applied again when the fragment is shown.
		if(filterParams.containsKey("refresh")){
			filterParams.remove("refresh");
			ParamTransfer.sharedInstance().pop("params");
			listView.i();
			refresh(mFilterParams);
		}
		else if (regionId + areaId + indexId > 0 && !ParamTransfer.sharedInstance().isNull("params")) {
			ParamTransfer.sharedInstance().pop("params");
			listView.i();
			refresh(mFilterParams);
		}
		
		isFromSearch = true;
		if (0 != regionId) {

			// Button 1 is the region filter and button 2 the index area filter, matching the ids
			// just applied.
			mFilterToolLayout.setCurrentButton(1);
			mFilterView.setSelectRegion(regionId, areaId);

		}
		if (0 != indexId) {

			mFilterToolLayout.setCurrentButton(2);
			mFilterView.setSelectArea(indexId);
		}


		isFromSearch = false;
	}

	@Override
	public void onActivityResult(int requestCode, int Code, Intent data) {
		// Any request code is accepted; on RESULT_OK only the current mode's adapter is redrawn,
		// with no new request.
		if (Code == Activity.RESULT_OK) {
			if (isSmallPicListMode) {
				getSmallHouseAdapter().notifyDataSetChanged();
			}
			else {
				getListingAdapter().notifyDataSetChanged();
			}
		}
	}

	///接收广播的接受器
	private BroadcastReceiver dynamicReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// On a city change, the filters, filter UI and list are reset and the empty list is
			// shown at once. The new load waits for onFragmentShown, which checks cityChanged.
			if (intent.getAction().equals("com.zalvelio.simpleRent.cityChange")) {
				// 还原
				mFilterParams.clear();
				mFilterToolLayout.resetText();
				mFilterView.resetData();
				mFilterView.dismiss();
				mList.clear();
				reloadData();
				cityChanged = true;
			}
		}
	};
}
