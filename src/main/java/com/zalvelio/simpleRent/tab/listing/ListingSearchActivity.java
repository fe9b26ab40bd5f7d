/*
 * Shows a paged list of rental listings fetched from a filter request, with a search toolbar and a
 * toggle between two list layouts. onCreate builds the toolbar, and then initView wires the views
 * and reads the launch Extra, whose JSON holds the filter arguments. onRefresh and onLoadMore call
 * request, which merges those arguments into the request body and sends it. On a successful parse,
 * request merges the listings into mList and then updates the empty view, the adapter and
 * load-more. Both adapters show the same mList, and isListingMode decides which one is attached.
 * searchWithKeyword replaces the arguments and triggers a refresh.
 */
package com.zalvelio.simpleRent.tab.listing;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.telrara.pulltorefresh.widget.XListView;
import com.zalvelio.common.util.JsonUtil;
import com.zalvelio.control.AlertUtil;
import com.zalvelio.control.ClearEditText;
import com.zalvelio.control.ClearTextView;
import com.zalvelio.core.util.LogUtil;
import com.zalvelio.core.util.Valid;
import com.zalvelio.simpleRent.engine.ConfigEngine;
import com.zalvelio.simpleRent.Filter.FilterAdapter;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.adapter.ListingAdapter;
import com.zalvelio.simpleRent.adapter.SmallHouseAdapter;
import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.http.msg.ListingFilterReq;
import com.zalvelio.simpleRent.http.msg.ListingFilterRsp;
import com.zalvelio.simpleRent.http.msg.util.ResponseParser;
import com.zalvelio.simpleRent.http.msg.util.ResponseParserHandler;
import com.zalvelio.simpleRent.http.tools.ResponseHandler;
import com.zalvelio.simpleRent.view.buildingdetail.BuildingDetailControl;
import com.zalvelio.simpleRent.view.common.BaseFragmentActivity;
import com.zalvelio.simpleRent.view.common.PlainLayout;
import com.zalvelio.simpleRent.view.mainfragment.search.SearchToolbar;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class ListingSearchActivity extends BaseFragmentActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener, SearchToolbar.SearchListener {

	private static final String TAG = ListingSearchActivity.class.getSimpleName();
	public XListView mListView;
	/**
	 * Listings gathered across all loaded pages, de-duplicated by id. Adapters are given this same
	 * list through setList. Page 1 clears it, so a refresh replaces the contents.
	 */
	private List<Listing> mList = new ArrayList<Listing>();
	/**
	 * Last page loaded successfully; onLoadMore asks for mPage + 1.
	 */
	private int mPage;

	private FilterAdapter mHouseAdapter;
	private ListingAdapter mListingAdapter;
	private SmallHouseAdapter mSmallHouseAdapter;

	/**
	 * Filter arguments whose keys are copied into every request body. When it is null, only the
	 * page is sent.
	 */
	public JSONObject mArgsJSONObject;
	/**
	 * True means ListingAdapter is attached and false means SmallHouseAdapter is attached. The
	 * starting value comes from the "isListingMode" intent extra and defaults to false.
	 */
	public boolean isListingMode;
	private PlainLayout mPlainLayout;
	private ClearTextView mTitleTextView;
	private ListingSearchLayout mListingSearchLayout;
	private SearchToolbar toolbar;
	private ClearEditText searchEditText;
	private ImageView mRightImageView;
	private String mSearchText;
	
	/**
	 * Summary text passed to the detail screen. It is computed only while null, so later requests
	 * keep the first non-null summary.
	 */
	private String filterText;
	public ProgressDialog  mProgressHUD;
	
	/**
	 * The toolbar must exist before initView runs, because initView calls toolbar.setListener and
	 * getNameTextView. Subclasses that override initView are also called from here.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listing_search_result);

		initToolbar();
        initToolbarView();
		initView();
	}
	
    /**
     * Creates the SearchToolbar only once. It is attached, and its edit box wired, only when the
     * activity has a toolbar.
     */
    private void initToolbarView() {
    	if(toolbar == null){
			toolbar = new SearchToolbar(this);
			searchEditText = toolbar.getEditText();
			toolbar.setOnClickListener(this);
    	}
    	if(getToolbar() != null){
        	getToolbar().setCustomView(toolbar);
			initSearchEdit(searchEditText);
    	}
	}
    
    private void initSearchEdit(ClearEditText aClearEditText){
    	if(aClearEditText != null){
	    	aClearEditText.setConsumeTouchEvent(true);
	    
			// Clearing empties the box and hides the clear icon. Every text change is passed to
			// mListingSearchLayout for suggestions, so this relies on initView having set that
			// field.
			aClearEditText.setClearListener(new ClearEditText.ClearEditTextListener() {
				@Override
				public void clearEditTextDidClear() {
					searchEditText.setClearIconVisible(false);
					searchEditText.setText("");
				}
				@Override
				public void clearEditTextDidChange(String aString) {
					if(aString.length() == 0)
						searchEditText.setClearIconVisible(false);
					mListingSearchLayout.requestAutoCompleted(aString);
				}
			});
    	}
    }
	

	public void initView() {

		isListingMode = getIntent().getBooleanExtra("isListingMode", false);

		mListView = (XListView) findViewById(R.id.listview);
		
		mListingSearchLayout = (ListingSearchLayout) findViewById(R.id.search_layout);
		mListingSearchLayout.initView();
		
		
		mPlainLayout = (PlainLayout) findViewById(R.id.plain);
		toolbar.setListener(this);
		mListingSearchLayout.setmListener(this);
		
		
		// retrieveData must return an Extra or null, or this cast throws.
		Extra extra = (Extra) retrieveData();
		

		String title = null;
		if (extra != null) {
			mArgsJSONObject = extra.getJsonObject();
			title = extra.getTitle();
		}
		
		ClearTextView nameTextView = (ClearTextView) toolbar.getNameTextView();
		mTitleTextView = nameTextView;
		nameTextView.setOnClickListener(this);
		mRightImageView = (ImageView) findViewById(R.id.img_switch);
		
		// The launch title becomes both the toolbar text and the text shown in the empty view.
		if (title != null) {
			mTitleTextView.setText(title);
			mSearchText = title;
		}
		
		// Clearing the shown query sends the user back to the search layout and hides the results.
		nameTextView.setOnClearListener(new ClearTextView.onClearTextViewListener() {
			@Override
			public void onTextViewStringChanged(String aString) {}
			@Override
			public void onTextViewCleared() {
				toolbar.getNameTextView().setText("");
				toolbar.showSearchLayout();
				toolbar.showView(true);
				showResultList(false);
			}});

		// Load-more starts off; hiddenLoadMore turns it on once results arrive.
		mListView.setAutoLoadEnable(true);
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);

		findViewById(R.id.right_layout).setOnClickListener(this);
		findViewById(R.id.left_layout).setOnClickListener(this);
		toolbar.findViewById(R.id.mid_layout).setOnClickListener(this);
		toolbar.findViewById(R.id.cancel_layout).setOnClickListener(this);
		
		// The screen opens on the search layout, with the result list hidden until a search or
		// refresh.
		showResultList(false);

		reloadRightImageView();
		reloadData();
	}

	public boolean shouldShowNoDataView() {
		return mList.size() <= 0;
	}

	/**
	 * Appends only listings whose id is not already in mList, keeping the order of aList. Ids are
	 * compared as strings. Example: mList has ids 1 and 2 and aList has 2 and 3, so only 3 is
	 * appended.
	 */
	private void addList(List<Listing> aList) {
		HashMap<String, String> map = new HashMap<String, String>();

		for (Listing listing : mList) {
			String key = String.valueOf(listing.getListingId());
			map.put(key, key);
		}

		for (Listing listing : aList) {
			if (!map.containsKey(String.valueOf(listing.getListingId()))) {
				mList.add(listing);
			}
		}
	}

	/**
	 * aPage is 1 for a refresh and mPage + 1 for load-more. The page and the argument keys make up
	 * the body sent to req.getUrl().
	 */
	private void request(final int aPage) {
		ListingFilterReq req = new ListingFilterReq();
		req.setP(aPage);

		JSONObject jsonObject = null;
		// The request is turned into JSON and parsed back into a JSONObject, so that any argument
		// key can be added to it.
		String json = JsonUtil.toJsonData(req);
		try {
			jsonObject = new JSONObject(json);

			if (mArgsJSONObject != null) {
				
				String areaFrom = null, areaTo = null;
				for (Iterator iter = mArgsJSONObject.keys(); iter.hasNext();) {
					String key = (String) iter.next();
					// Each argument key overwrites any key of the same name already in the body.
					jsonObject.put(key, mArgsJSONObject.get(key));
					
					try{
					
						// Summary keys are looked at only until filterText has a value.
						if(filterText==null && Valid.isStringOk(key))
						{
							if(key.equals("indexarea"))
							{
								String areaID = mArgsJSONObject.get(key).toString();
								if(Valid.isStringOk(areaID))
								{
									filterText = ConfigEngine.shareInstance().getAreaTextAtKey(areaID);
								}
							}
							else if(key.equals("listingType"))
							{
								// A non-numeric listingType throws inside the inner try. Only that
								// key's summary step is skipped; the value was already copied into
								// the body.
								int typeID = Integer.valueOf( mArgsJSONObject.get(key).toString());
								if(typeID==3)
								{
									filterText = "工位";
								}
							}
							else if(key.equals("areaFrom"))
							{
								areaFrom = mArgsJSONObject.get(key).toString();
							}
							else if(key.equals("areaTo"))
							{
								areaTo = mArgsJSONObject.get(key).toString();
							}
						}
					}
					catch(Exception e){
						e.printStackTrace();
					}
				}
				// Prefix the filter summary with the requested area range
				StringBuilder sb = new StringBuilder();

				// With areaFrom "50" and areaTo "100" this builds "50~100m²". With only areaFrom
				// it builds "50m²以上", and with only areaTo "100m²以下".
				if(Valid.isStringOk(areaFrom))
				{
					sb.append(areaFrom);
					if(Valid.isStringOk(areaTo))
					{
						sb.append("~");
						sb.append(areaTo);
						sb.append("m²");
					}
					else
					{
						sb.append("m²以上");
					}
				}else if(Valid.isStringOk(areaTo))
				{
					sb.append(areaTo);
					sb.append("m²以下");
				}
				
				// The range goes first and any area or type text follows. For example, "50~100m²"
				// plus "X" gives "50~100m² | X".
				if(sb.length()>0)
				{
					if(Valid.isStringOk(filterText))
					{
						sb.append(" | ");
						sb.append(filterText);
					}
					
					filterText = sb.toString();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		
		if (jsonObject != null) {

			com.zalvelio.simpleRent.http.NetUtil
					.getInstance()
					.requestParams(
							jsonObject.toString(),req.getUrl(),
							new ResponseHandler() {
								@Override
								public void onSuccess(String content) {
									// The body is parsed asynchronously, and finish receives the
									// result, or null.
									ResponseParser.asyncParseResp(content,
											ListingFilterRsp.class,
											new ResponseParserHandler() {
												@Override
												public void finish(
														com.zalvelio.simpleRent.http.msg.Response aRS) {
													// The refresh indicator stops before the error
													// check, so it also stops when the request fails.
													mListView.stopRefresh();
													ListingFilterRsp resp = (ListingFilterRsp) aRS;
													// On a null response or a nonzero error code, a
													// toast is shown and mPage and mList are left
													// unchanged.
													if (resp == null
															|| resp.getErrCode() != 0) {
														AlertUtil.showCustomToast(ListingSearchActivity.this, R.string.toast_refresh_failed);
														return;
													}
													List<Listing> listings = resp
															.getListings();
													// mPage moves forward only on success, so a failed
													// load-more asks for the same page again next time.
													mPage = aPage;
													if (aPage == 1) {
														mList.clear();
													}
													if (Valid
															.isListOk(listings)) {
														addList(listings);
													}

													// The empty or list view is chosen first, then the
													// adapter is rebound, and then load-more is turned
													// on or off for the new size.
													addNoDataViewIfNeeds();
													reloadData();
													hiddenLoadMore(mList);

													// Jumps back to the top after a refresh.
													if (aPage == 1) {
														mListView
																.setSelection(0);
													}
												}
											});
								}

								// Page 1 and later pages show different toasts. The list is left
								// as it was.
								public void onFailure(Throwable error) {
									mListView.stopRefresh();
									disMissProgresss();
									if (aPage == 1)
										AlertUtil.showCustomToast(ListingSearchActivity.this, R.string.toast_refresh_failed);
									else
										AlertUtil.showCustomToast(ListingSearchActivity.this, R.string.toast_fetchmoredata_failed);
								}

							});
		}
	}

	/**
	 * Load-more is turned on only when the list size is a nonzero multiple of 10. For example, 20
	 * turns it on, while 23 or 0 turns it off.
	 */
	private void hiddenLoadMore(List<?> aList) {
		int length = 10;
		if (aList.size() % length == 0 && aList.size() != 0) {
			mListView.setPullLoadEnable(true);
		} else {
			mListView.setPullLoadEnable(false);
		}
	}
	

	/**
	 * Rebinds mList to the adapter of the current mode.
	 */
	public void reloadData() {
		
		if (isListingMode)
			reloadListingViewModel();
		else
			reloadHouseViewModel();
	}

	private FilterAdapter getHouseAdpater() {
		if (mHouseAdapter == null) {
			mHouseAdapter = new FilterAdapter(this);
			mHouseAdapter.setList(mList);
		}
		
		return mHouseAdapter;
	}
	
	/**
	 * Created on first use and attached to the list at that moment.
	 */
	private ListingAdapter getListingAdapter() {

		if (mListingAdapter == null) {
			getSystemService(LAYOUT_INFLATER_SERVICE);
			mListingAdapter = new ListingAdapter(this);
			mListView.setAdapter(mListingAdapter);
		}
		return mListingAdapter;
	}

	/**
	 * Attaches ListingAdapter when changeListingMode calls this before flipping the flag, or when
	 * the adapter does not exist yet. Then it rebinds mList and redraws.
	 */
	private void reloadListingViewModel() {
		if (!isListingMode || mListingAdapter == null)
			mListView.setAdapter(getListingAdapter());
		mListingAdapter.setList(mList);
		mListingAdapter.notifyDataSetChanged();
	}

	/**
	 * Same as the method above for SmallHouseAdapter: it attaches the adapter when leaving listing
	 * mode or when the adapter is missing.
	 */
	private void reloadHouseViewModel() {
		if (isListingMode || mSmallHouseAdapter == null)
			mListView.setAdapter(getSmallHouseAdapter());
		mSmallHouseAdapter.setList(mList);
		mSmallHouseAdapter.notifyDataSetChanged();
	}

	/**
	 * Created on first use. It is given mList on every call.
	 */
	private SmallHouseAdapter getSmallHouseAdapter() {
		getSystemService(LAYOUT_INFLATER_SERVICE);
		if (mSmallHouseAdapter == null) {
			mSmallHouseAdapter = new SmallHouseAdapter();
		}

		mSmallHouseAdapter.setList(mList);

		return mSmallHouseAdapter;
	}

	@Override
	public void onLoadMore() {
		request(mPage + 1);
	}

	@Override
	public void onRefresh() {
		request(1);
	}

	/**
	 * Rebuilds the list with the other adapter while isListingMode still holds the old value,
	 * because the reload methods test that old value to decide whether to attach. Only after that
	 * does the flag flip and the icon update.
	 */
	public void changeListingMode() {
		if (isListingMode)
			reloadHouseViewModel();
		else
			reloadListingViewModel();

		isListingMode = !isListingMode;
		reloadRightImageView();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.right_layout) {
			changeListingMode();
		} else if (id == R.id.cancel_layout) {
			finish();
		} else if (id == R.id.left_layout) {
			finish();
		} else if (id == R.id.name_text) {
			LogUtil.i(TAG, "name edit text clicked id: " + id);
			MobclickAgent.onEvent(this, "searchVc_search_bar_click");
			
			// Copies the shown query into the edit box, puts the caret at the end and goes back to
			// the search layout.
			final String text = toolbar.getNameTextView().getText().toString();
			showResultList(false);
			searchEditText.setText(text);
			searchEditText.setSelection(text.length());
			toolbar.showSearchLayout();
		} else if (id == R.id.img_picture) {
			// The view's tag should be a WeakReference to a Listing. A cleared reference is
			// ignored.
			Object tag = view.getTag();
			if(tag != null){
				WeakReference ref = (WeakReference) tag;
				if(ref.get() != null){
					Listing listing = (Listing) ref.get();
					BuildingDetailControl.startBuildingDetailActivityWithFilterText(this, listing, this.filterText);
					

					Properties eventAttributes = new Properties();
					eventAttributes
							.setProperty("ListingId", Integer.toString(listing.getListingId()));
				}
			}
		}
		else if(R.id.cancel_layout == id)
		{
			finish();
		}
	}

	public void reloadRightImageView() {
		if (isListingMode) {
			mRightImageView.setImageResource(R.drawable.nav_icon_view_list);
		} else {
			mRightImageView.setImageResource(R.drawable.nav_icon_view_photo);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {

		// The position counts header rows, so the header count is subtracted before the index is
		// checked against mList. Request code 2 ties the detail screen's result back to
		// onActivityResult.
		int index = position - mListView.getHeaderViewsCount();
		if (index >= 0 && index < mList.size()) {
			BuildingDetailControl.startBuildingDetailActivityWithFilterTextForResult(this,
					mList.get(position - mListView.getHeaderViewsCount()), this.filterText,2);
		}
	}
	
	
	/**
	 * On RESULT_OK, only the adapter of the current mode is redrawn.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(resultCode == RESULT_OK){
			if(isListingMode)
				getListingAdapter().notifyDataSetChanged();
			else
				getSmallHouseAdapter().notifyDataSetChanged();
		}
	}



	/**
	 * Launch payload: the filter arguments JSON and the initial title.
	 */
	public static class Extra {
		JSONObject jsonObject;
		String title;
		public JSONObject getJsonObject() {
			return jsonObject;
		}
		public void setJsonObject(JSONObject jsonObject) {
			this.jsonObject = jsonObject;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
	}

	/**
	 * Switches to the results view, replaces the filter arguments with aObj and triggers a
	 * refresh. The search text is kept for the empty view.
	 */
	@Override
	public void searchWithKeyword(JSONObject aObj, String aSearchText) {
		showResultList(true);
		toolbar.setTitle(aSearchText);
		toolbar.showResultLayout();
		mArgsJSONObject = aObj;
		mListView.autoRefresh();
		this.mSearchText = aSearchText;
	}

	@Override
	public void endSearchFocus() {
	}

	@Override
	public void didSearchFocus() {
	}
	
	/**
	 * On an empty list the list is hidden, and the plain layout is shown with the current search
	 * text; otherwise the list is shown.
	 */
	public void addNoDataViewIfNeeds() {

		if (shouldShowNoDataView()) {
			mPlainLayout.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			mPlainLayout.showCommitSuccessView(false);
			LogUtil.i(TAG, "addNoDataViewIfNeeds mSearchText: " + mSearchText);
			mPlainLayout.setSearchText(mSearchText);
		} else {
			mListView.setVisibility(View.VISIBLE);
			mPlainLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Dismisses any progress dialog and clears the reference, so a second call does nothing.
	 */
	public void disMissProgresss(){
		if(mProgressHUD != null){
			if(mProgressHUD != null)
				mProgressHUD.dismiss();
			mProgressHUD = null;
		}
	}
	
	/**
	 * The search layout is visible exactly when the list is hidden, and the empty view is always
	 * hidden here.
	 */
	private void showResultList(boolean show){
		int listVisibility = show ? View.VISIBLE : View.GONE;
		mPlainLayout.setVisibility(View.GONE);
		mListView.setVisibility(listVisibility);
		mListingSearchLayout.showView(!show);
		
	}

}
