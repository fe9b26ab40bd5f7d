/*
 * Shows a pull-to-refresh, pageable list of rental listings for the selected city, drawn by one of
 * two adapters (ListingAdapter or FilterAdapter) that share the same mList. The filter panel and
 * search bar put parameters into mFilterParams, and requestWithPage sends them as a
 * ListingFilterReq. A response is used only if it matches the current city and the latest request
 * id; page 1 replaces mList, later pages extend it, and then reloadData redraws it. A city-change
 * broadcast resets filters and the list, then refreshes at once if isCurrentPage, or else sets
 * cityChanged so willAppear refreshes later. The no-data placeholder goes into the content layout
 * below the toolbar, not into the fragment root.
 */
package com.zalvelio.simpleRent.tab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrara.pulltorefresh.widget.XListView;
import com.zalvelio.control.AlertUtil;
import com.zalvelio.control.CommonUtil;
import com.zalvelio.control.FilterToolLayout;
import com.zalvelio.core.datatrans.Data;
import com.zalvelio.core.datatrans.DataWrapper;
import com.zalvelio.core.util.LogUtil;
import com.zalvelio.simpleRent.engine.CityManager;
import com.zalvelio.simpleRent.CityActivity;
import com.zalvelio.simpleRent.Filter.FilterAdapter;
import com.zalvelio.simpleRent.Filter.FilterInterface;
import com.zalvelio.simpleRent.Filter.FilterView;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.adapter.ListingAdapter;
import com.zalvelio.simpleRent.bean.City;
import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.http.NetUtil;
import com.zalvelio.simpleRent.http.msg.ListingFilterReq;
import com.zalvelio.simpleRent.http.msg.ListingFilterRsp;
import com.zalvelio.simpleRent.http.msg.Response;
import com.zalvelio.simpleRent.http.msg.util.ResponseParser;
import com.zalvelio.simpleRent.http.msg.util.ResponseParserHandler;
import com.zalvelio.simpleRent.http.tools.ResponseHandler;
import com.zalvelio.simpleRent.tab.listing.ListingSearchActivity;
import com.zalvelio.simpleRent.tab.listing.ListingSearchLayout;
import com.zalvelio.simpleRent.tab.service.LookForListingActivity;
import com.zalvelio.simpleRent.util.ListingUtil;
import com.zalvelio.simpleRent.util.ParamTransfer;
import com.zalvelio.simpleRent.view.buildingdetail.BuildingDetailActivity;
import com.zalvelio.simpleRent.view.mainfragment.search.SearchToolbar;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

public class ListingFragment extends TabFragment implements XListView.IXListViewListener,
        FilterToolLayout.FilterToolLayoutListener, FilterAdapter.FilterAdapterListener, FilterInterface,
        SearchToolbar.SearchListener {

    private static final String TAG = ListingFragment.class.getSimpleName();

    /**
     * Single backing list handed to whichever adapter is active, so both view modes always show
     * the same items.
     */
    private List<Listing> mList = new ArrayList<>();
    /**
     * Last page that loaded without error; onLoadMore asks for mPage + 1.
     */
    private int mPage;
    /**
     * True while ListingAdapter is shown, false while FilterAdapter is shown.
     */
    private boolean isListingMode = true;

    private Handler mHandler = new Handler();

    private FilterView mFilterView;
    private FilterToolLayout mFilterToolLayout;
    private ListingSearchLayout mListingSearchLayout;

    private Map<String, String> mFilterParams = new HashMap<String, String>();
    /**
     * Id of the most recent request; a response whose request carries a different id is dropped.
     */
    private String mLatestRequestUniqueId;

    private TextView mCityTextView;
    private ImageView mRightImageView;

    private FilterAdapter mHouseAdapter;
    private ListingAdapter mListingAdapter;

    private XListView mListView;

    private View mContentView;

    /**
     * Resets all filter state and empties the list on a city change, then redraws the empty list
     * before a new request goes out. When the tab is not current the refresh waits for willAppear
     * through cityChanged.
     */
    private BroadcastReceiver dynamicReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(
                    "com.zalvelio.simpleRent.cityChange")) {
                mFilterParams.clear();
                mFilterToolLayout.resetText();
                mListingSearchLayout.reloadData();
                mFilterView.resetData();
                mFilterView.dismiss();
                mList.clear();
                reloadData();
                if (isCurrentPage) {
                    // mFilterParams was cleared above, so this request carries no filters.
                    refresh(mFilterParams);
                } else {
                    cityChanged = true;
                }
            }
        }
    };

    public static ListingFragment getInstance() {
        ListingFragment fragment = new ListingFragment();
        return fragment;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets mContext and mInflater before any view is built; addNoDataView and the adapters
        // depend on them.
        init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = (View) inflater
                .inflate(R.layout.listing_fragment, container, false);

        // Registered with the activity here and unregistered in onDestroy.
        registBroadCastReceiver();

        return mView;
    }

    @Override
    public void onDestroy() {

        if (getActivity() != null) {
            getActivity().unregisterReceiver(dynamicReceiver);
        }

        super.onDestroy();
    }

    private void registBroadCastReceiver() {
        Context context = getActivity();

        IntentFilter intentFilter;
        intentFilter = new IntentFilter();

        intentFilter
                .addAction("com.zalvelio.simpleRent.cityChange");

        // Uses getActivity() directly, so this runs only while the fragment is attached.
        context.registerReceiver(dynamicReceiver, intentFilter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mFilterView = (FilterView) mView.findViewById(R.id.filterContainer);
        mFilterToolLayout = (FilterToolLayout) mView.findViewById(R.id.filterControl);
        mFilterToolLayout.setListener(this);

        mCityTextView = (TextView) mView.findViewById(R.id.city_textview);
        mRightImageView = (ImageView) mView.findViewById(R.id.right_img);

        mListingSearchLayout = (ListingSearchLayout) mView.findViewById(R.id.search_layout);

        mContentView = (RelativeLayout) mView.findViewById(R.id.content_layout);
        mListView = (XListView) mView.findViewById(R.id.listview);
        // Load-more starts disabled; hiddenLoadMore turns it on once a full page has been
        // received.
        mListView.setAutoLoadEnable(true);
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(this);
        mRightImageView.setImageResource(R.drawable.listing_right_photo_list);
        mFilterView.mInterface = this;
        mView.findViewById(R.id.left_layout).setOnClickListener(this);
        mView.findViewById(R.id.right_img).setOnClickListener(this);
        mView.findViewById(R.id.mid_layout).setOnClickListener(this);

        // Seeds the list from data stored through ListingUtil (the same store requestWithPage
        // writes unfiltered first pages to), so something shows before the network request
        // returns.
        mList = ListingUtil.getAllListing();

        reloadData();

        // Posted instead of called at once so the pull-to-refresh starts only after the current
        // message has been handled, which happens after the list view is set up.
        mHandler.post(new Runnable() {
            public void run() {
                mListView.autoRefresh();
            }
        });

        reloadCurrentCity();
    }

    @Override
    public void willAppear() {
        reloadCurrentCity();

        // Set by the city-change receiver while the tab was hidden; cleared first so the refresh
        // runs once per change.
        if (cityChanged) {

            cityChanged = false;

            new Handler().post(new Runnable() {

                @Override
                public void run() {
                    mListView.autoRefresh();
                }
            });
        }
    }

    @Override
    public void willDisappear() {

    }

    @Override
    public boolean shouldShowNoDataView() {
        // Used by addNoDataViewIfNeeds: an empty list shows the placeholder.
        return mList.size() <= 0;
    }

    public int belowView() {
        return R.id.filterContainer;
    }

    /**
     * Treats a non-empty size that is a multiple of 10 as a full page, so more may exist. Example:
     * 20 items enables load-more; 15 or 0 disables it. Pull-to-refresh stays enabled either way.
     */
    private void hiddenLoadMore(List<?> list) {
        if (list.size() % 10 == 0 && list.size() != 0) {
            mListView.setPullRefreshEnable(true);
            mListView.setPullLoadEnable(true);
        } else {
            mListView.setPullRefreshEnable(true);
            mListView.setPullLoadEnable(false);
        }
    }

    /**
     * Creates the adapter once and rebinds it to mList on every call.
     */
    private FilterAdapter getHouseAdapter() {
        if (mHouseAdapter == null) {
            mHouseAdapter = new FilterAdapter(mContext);
            mHouseAdapter.setListener(this);
        }
        mHouseAdapter.setList(mList);
        return mHouseAdapter;
    }

    /**
     * Created once with the current mList; later calls only rebind the list, so the inflater
     * fetched here is used only the first time.
     */
    private ListingAdapter getListingAdapter() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (mListingAdapter == null) {
            mListingAdapter = new ListingAdapter(getActivity(), mList, inflater, this);
        }
        mListingAdapter.setList(mList);
        return mListingAdapter;
    }

    private void reloadCurrentCity() {
        City city = CityManager.shareInstance().getSelectedCity();
        if (city != null && mCityTextView != null) {
            mCityTextView.setText(city.getName());
        }
    }

    private void startHouseDetailActivity(Listing listing) {
        Intent intent = new Intent(getActivity(), BuildingDetailActivity.class);

        String filterText = mFilterView.getFilterTextForBuildingDetail();
        if (filterText != null && !filterText.isEmpty()) {
            LogUtil.i(TAG, "filter text: %s", filterText);
            intent.putExtra("filter_text", filterText);
        }
        Data.setDataIntent(intent, new DataWrapper<Listing>(listing));
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.img_picture) {
            Object obj = v.getTag();
            if (null != obj) {
                // The tag holds a WeakReference to the item; if the listing has been collected,
                // the click does nothing.
                Listing listing = ((WeakReference<Listing>) obj).get();
                if (null != listing) {
                    // The listing is put in ParamTransfer and also wrapped into the intent by
                    // startHouseDetailActivity.
                    ParamTransfer.sharedInstance().put("listing", listing);
                    Properties props = new Properties();
                    props.setProperty("viewSource", "photo");
                    HashMap hashMap = new HashMap();
                    hashMap.put("viewSource", "photo");
                    MobclickAgent.onEvent(mContext, "ViewListing", hashMap);
                    startHouseDetailActivity(listing);
                }
            }
        } else if (id == R.id.left_layout) {
            startActivity(new Intent(getActivity(), CityActivity.class));
        } else if (id == R.id.mid_layout) {
            mListingSearchLayout.showView(true);
        } else if (id == R.id.right_img) {
            // The label is picked from the mode in use before changeListingMode flips it.
            String viewModel;
            if (!isListingMode) {
                viewModel = "列表";
            } else {
                viewModel = "图片";
            }
            Properties props = new Properties();
            props.setProperty("style", viewModel);
            HashMap hashMap = new HashMap();
            hashMap.put("style", viewModel);
            MobclickAgent.onEvent(mContext, "listing_view_model_btn_click", hashMap);
            changeListingMode();
        } else {
            super.onClick(v);
        }
    }

    /**
     * The reload runs before the flag flips, so reloadListingViewModel and reloadHouseViewModel
     * still see the old mode and set the new adapter on the list view.
     */
    public void changeListingMode() {
        if (isListingMode) {
            reloadHouseViewModel();
        } else {
            reloadListingViewModel();
        }

        isListingMode = !isListingMode;
    }

    @Override
    public void reloadData() {
        // Redraws in the current mode; an adapter is set on the list view here only if that mode's
        // adapter has never been created.
        if (isListingMode) {
            reloadListingViewModel();
        } else {
            reloadHouseViewModel();
        }
    }

    private void reloadListingViewModel() {
        // Sets the adapter on the list view when switching from the other mode or on first use;
        // otherwise it only refreshes the adapter already shown.
        if (isListingMode == false || mListingAdapter == null) {
            mListView.setAdapter(getListingAdapter());
        }
        boolean isFilter = isFilterResult();
        mListingAdapter.setIsFliterResult(isFilter);
        mRightImageView.setImageResource(R.drawable.listing_right_list);
        mListingAdapter.setList(mList);
        mListingAdapter.setUnit(mFilterView.getSelectPriceUnit());
        mListingAdapter.notifyDataSetChanged();
        // Uses the full mList size; requestWithPage later calls hiddenLoadMore again with only the
        // page it received, and that later call decides the final state.
        hiddenLoadMore(mList);
    }

    private void reloadHouseViewModel() {
        mRightImageView.setImageResource(R.drawable.listing_right_image);
        // Mirror of reloadListingViewModel: the adapter is set on the list view when leaving
        // listing mode or when FilterAdapter is first created.
        if (isListingMode == true || mHouseAdapter == null) {
            mListView.setAdapter(getHouseAdapter());
        }
        mHouseAdapter.setList(mList);
        mHouseAdapter.setUnit(mFilterView.getSelectPriceUnit());
        boolean isFilter = isFilterResult();
        mHouseAdapter.setIsFliterResult(isFilter);
        mHouseAdapter.notifyDataSetChanged();
        hiddenLoadMore(mList);
    }

    /**
     * A region on its own does not count as a filter. Example: {} or {region} gives false,
     * {region, price} gives true.
     */
    private boolean isFilterResult () {
        int paramSize = mFilterParams.size();
        return paramSize > 0 &&
                !( (paramSize == 1) && mFilterParams.containsKey("region"));
    }

    @Override
    public void filterWithParams(Map<String, String> params, String text, boolean needResetData) {
        removeNoDataView();
        if (text != null) {
            mFilterToolLayout.setCurrentText(text);
        }
        mListView.stopRefresh();

        refresh(params);
    }

    /**
     * Replaces the map reference with the one passed in, then starts a pull-to-refresh, which
     * leads to onRefresh and a page-1 request.
     */
    private void refresh(Map<String, String> params) {
        mFilterParams = params;
        mListView.autoRefresh();
    }

    @Override
    public void filterWithParams(Map<String, String> params) {

    }

    @Override
    public void filterToolLayoutDidSelectedAt(int index) {
        // Selecting the tab that is already selected toggles the panel; any other tab selects it
        // and shows the panel.
        if (index == mFilterView.selectedIndex) {
            if (mFilterView.showing) {
                mFilterView.dismiss();
            } else {
                mFilterView.select(index);
                mFilterView.show();
            }
        } else {
            mFilterView.select(index);
            mFilterView.show();
        }

    }

    @Override
    public void filterDismiss() {
        mFilterToolLayout.resetFocus();
    }

    @Override
    public void searchWithKeyword(JSONObject jsonObject, String text) {
        // Arguments go through the ParamTransfer singleton, not intent extras, so
        // ListingSearchActivity reads them from there.
        ParamTransfer.sharedInstance().put("args", jsonObject);
        ParamTransfer.sharedInstance().put("title", text);
        Intent intent = new Intent(mContext, ListingSearchActivity.class);

        mContext.startActivity(intent);
    }

    /**
     * Detaches the placeholder from its parent but keeps noDataView set, so removeNoDataView can
     * still run later.
     */
    public void didSearchFocus() {
        if (noDataView != null && noDataView.getParent() != null) {
            ViewGroup parentView = (ViewGroup) noDataView.getParent();
            parentView.removeView(noDataView);
        }
    }

    public void endSearchFocus() {

    }

    ;

    @Override
    public void onRefresh() {
        // Jumps to the top first so the refreshed page 1 is seen from its start.
        mListView.setSelection(0);
        requestWithPage(1);
    }

    @Override
    public void onLoadMore() {
        requestWithPage(mPage + 1);
    }

    /**
     * Appends only items whose listing id is not already in mList and keeps their order. The id
     * set is built from mList before the loop, so two items with the same id inside list are both
     * appended.
     */
    private void addList(List<Listing> list) {
        Map<String, String> existItemMap = new HashMap<String, String>();
        for (Listing item : mList) {
            String uniqueInfo = String.valueOf(item.getListingId());
            existItemMap.put(uniqueInfo, uniqueInfo);
        }

        for (Listing tmpItem : list) {
            String uniqueInfo = String.valueOf(tmpItem.getListingId());
            if (!existItemMap.containsKey(uniqueInfo)) {
                mList.add(tmpItem);
            }
        }
    }

    /**
     * The unique id is stored before sending, so a request started later makes every earlier
     * response stale.
     */
    private void requestWithPage(final int aPage) {
        final ListingFilterReq req = new ListingFilterReq(
                mFilterParams);
        req.setP(aPage);
        mLatestRequestUniqueId = CommonUtil.getUniqueId();
        req.setUniqueId(mLatestRequestUniqueId);
        removeNoDataView();

        NetUtil.getInstance().requestParams(req, new ResponseHandler() {

            @Override
            public void onSuccess(String response) {
                ResponseParser.asyncParseResp(response,
                        ListingFilterRsp.class,
                        new ResponseParserHandler() {
                            @Override
                            public void finish(Response rsp) {
                                // Refresh or load-more is stopped before the stale check, so the
                                // spinner ends even for responses that are dropped.
                                mListView.stopRefresh(200);

                                // ignore responses for another city or an outdated request
                                if (CityManager.shareInstance().getSelecteCityId() != Integer.parseInt(req.getCity())
                                        || mLatestRequestUniqueId.compareTo(req.getUniqueId()) != 0) {
                                    return;
                                }
                                if (aPage == 1 && isCurrentPage) {
                                    AlertUtil.showCustomToast(getActivity(),
                                            R.string.toast_refresh_success, 0);
                                }

                                // mPage moves forward only on errCode 0, so after a failed page
                                // onLoadMore asks for the same page again.
                                ListingFilterRsp rspObj = (ListingFilterRsp) rsp;
                                if (rspObj != null && rspObj.getErrCode() == 0) {
                                    mPage = aPage;

                                    List<Listing> list = rspObj.getListings();

                                    if (list != null) {
                                        // Page 1 replaces the list. Only unfiltered results are
                                        // written through ListingUtil, so the data read at startup
                                        // never reflects a filter.
                                        if (aPage == 1) {
                                            mList.clear();
                                            if (mFilterParams.size() == 0) {
                                                ListingUtil.clearAllData();
                                                ListingUtil.saveData(list);
                                            }
                                        }
                                        int lastSize = mList.size();
                                        addList(list);


                                        reloadData();

                                        hiddenLoadMore(list);
                                        addNoDataViewIfNeeds();

                                        // Scrolls down only when new items arrived. Example:
                                        // lastSize 10, row height 100 px, list height 800 px gives
                                        // offset 200; if the user has scrolled 300 px, the list
                                        // moves to position 11, just past the old end.
                                        if (mList.size() > lastSize) {
                                            View view = mListView.getChildAt(0);
                                            int offset = view != null ? lastSize * view.getHeight() - mListView.getHeight() : 0;
                                            if (offset < getScrollY()) {
                                                mListView.smoothScrollToPosition(lastSize + 1);
                                            }
                                        }
                                    }
                                }

                                else {
                                    if (isCurrentPage) {
                                        AlertUtil.showCustomToast(
                                                getActivity(),
                                                R.string.toast_refresh_failed, 0);
                                    }
                                }
                            }
                        });
            }

            // Estimates pixels scrolled, assuming every row is as tall as the first visible one.
            // Example: first visible position 3, top -40, row height 100 gives 340.
            public int getScrollY() {
                View c = mListView.getChildAt(0);
                if (c == null) {
                    return 0;
                }
                int firstVisiblePosition = mListView.getFirstVisiblePosition();
                int top = c.getTop();
                return -top + firstVisiblePosition * c.getHeight();
            }

            // A network failure leaves mList and mPage unchanged; the toast depends on whether
            // page 1 or a later page failed.
            @Override
            public void onFailure(Throwable error) {
                mListView.stopRefresh(200);
                if (isCurrentPage) {
                    if (aPage == 1) {
                        AlertUtil.showCustomToast(getActivity(),
                                R.string.toast_refresh_failed, 0);
                    } else {
                        AlertUtil.showCustomToast(getActivity(),
                                R.string.toast_fetchmoredata_failed, 0);
                    }
                }
            }
        });
    }

    /**
     * Returns false only when it used the back key to close the search layout; true tells the
     * caller the key was not handled here.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mListingSearchLayout.getVisibility() == View.VISIBLE) {
                mListingSearchLayout.showView(false);
                return false;
            }
        }
        return true;
    }

    /**
     * Needs mView and mInflater, which exist only after onCreate and onCreateView.
     */
    public void addNoDataView() {
        if (noDataView != null && noDataView.getParent() != null) {
            ViewGroup parentView = (ViewGroup) noDataView.getParent();
            parentView.removeView(noDataView);
        } else if (mView != null && mInflater != null) {
            noDataView = mInflater.inflate(R.layout.no_data, null);
            ImageView imgView1 = (ImageView) noDataView
                    .findViewById(R.id.building_imageview1);
            ImageView imgView2 = (ImageView) noDataView
                    .findViewById(R.id.building_imageview2);

            ImageView pig = (ImageView) noDataView
                    .findViewById(R.id.pig_imageview);

            AnimationDrawable pigAnimation = (AnimationDrawable) pig.getDrawable();

            if (null != pigAnimation && !pigAnimation.isRunning()) {
                pigAnimation.start();
            }
            imgView1.clearAnimation();
            imgView2.clearAnimation();

            if (mAnimationLeft == null) {
                mAnimationLeft = AnimationUtils.loadAnimation(mContext,
                        R.anim.build_move1);
            }
            imgView2.startAnimation(mAnimationLeft);

            Animation animation2 = AnimationUtils.loadAnimation(mContext,
                    R.anim.build_move2);

            imgView1.startAnimation(animation2);

            noDataView.findViewById(R.id.look_layout).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            HashMap hashMap = new HashMap();
                            hashMap.put("source", "listing_list_no_data");
                            MobclickAgent.onEvent(mContext, "lookfor_listing_click", hashMap);
                            // The current filter text is passed through ParamTransfer for
                            // LookForListingActivity to read.
                            ParamTransfer.sharedInstance().put("filterParamText", mFilterView.getFilterText());

                            Intent lookforIntent = new Intent(
                                    mContext, LookForListingActivity.class);

                            startActivity(lookforIntent);
                        }
                    }
            );

            // Placed at child index 1 of the content layout and anchored below tool_layout, so the
            // toolbar stays visible above it.
            ViewGroup parentView = (ViewGroup) mContentView;
            if (noDataView != null) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                lp.addRule(RelativeLayout.BELOW, R.id.tool_layout);
                parentView.addView(noDataView, 1, lp);
            }
        }
    }

    public void removeNoDataView() {
        if (noDataView != null) {
            // Removes from mContentView, the same parent addNoDataView uses here, not from mView
            // as the base class does.
            ViewGroup parentView = (ViewGroup) mContentView;
            parentView.removeView(noDataView);

            noDataView = null;
        }
    }

    @Override
    public void didFilterSelectedWithListing(Listing listing) {
        Properties props = new Properties();
        props.setProperty("viewSource", "list");
        HashMap hashMap = new HashMap();
        hashMap.put("viewSource", "list");
        MobclickAgent.onEvent(mContext, "ViewListing", hashMap);
    }

    @Override
    public void didFilterOpen() {
        MobclickAgent.onEvent(mContext, "listing_list_item_more_click");
    }
}
