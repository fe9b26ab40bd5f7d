/*
 * Runs the map tab. Once the activity exists, it finds the filter panel, filter toolbar, search
 * bar and search overlay in the cached root view and hands them to the MapLayout, which drives
 * them. User actions come in through this class's click and listener callbacks and go to MapLayout
 * as searches, filter parameters or keyword clears. A broadcast receiver resets all of this state
 * when the selected city changes. If the tab is not the current page, the map reload waits,
 * through the inherited cityChanged flag, until willAppear runs. The MapView is resumed, paused
 * and destroyed along with both the fragment lifecycle and the tab's willAppear and willDisappear
 * calls.
 */
package com.zalvelio.simpleRent.tab;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.zalvelio.control.ClearEditText;
import com.zalvelio.control.FilterToolLayout;
import com.zalvelio.simpleRent.engine.CityManager;
import com.zalvelio.simpleRent.CityActivity;
import com.zalvelio.simpleRent.Filter.FilterInterface;
import com.zalvelio.simpleRent.Filter.FilterView;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.City;
import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.bean.POIRegion;
import com.zalvelio.simpleRent.tab.map.HistoryActivity;
import com.zalvelio.simpleRent.tab.map.MapLayout;
import com.zalvelio.simpleRent.tab.map.MapSearchLinearLayout;
import com.zalvelio.simpleRent.util.ParamTransfer;
import com.zalvelio.simpleRent.view.buildingdetail.BuildingDetailControl;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the filter toolbar, filter panel and search overlay listener interfaces so those
 * widgets call back into this fragment.
 */
public class MapFragment extends TabFragment implements View.OnClickListener,
		FilterToolLayout.FilterToolLayoutListener, FilterInterface,
		MapSearchLinearLayout.MapSearchLinearLayoutListener {
	private static final String TAG = MapFragment.class.getSimpleName();

	private MapLayout mMapControl;

	private MapSearchLinearLayout mMapSearchLinearLayout;

	private MapView mMapView;

	private RelativeLayout mContentView;

	private FilterView mFilterView;
	private LinearLayout mSearchLayout;
	private ClearEditText mSearchEditText;
	private FilterToolLayout mFilterToolLayout;

	private ImageView mNoDataImageView;

	/**
	 * filterWithParams replaces this with the panel's own map, not a copy, and a city change
	 * clears it.
	 */
	private Map<String, String> mFilterParams = new HashMap<>();
	/**
	 * showNoDataViewIfNeeds shows the empty-state image while this list has no items.
	 */
	private List<Listing> mList = new ArrayList<Listing>();

	private TextView mCityTextView;

	/**
	 * Handles two actions. A city change resets the filters, search text, toolbar, panel and map
	 * data, and a history clear is forwarded to the map layout. Both paths use the view fields
	 * assigned in onActivityCreated.
	 */
	private BroadcastReceiver dynamicReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.zalvelio.simpleRent.cityChange")) {
				mFilterParams.clear();
				reloadCurrentCity();
				
				// Map alerts are allowed only while this tab is the current page, the same rule
				// setShowing applies.
				mMapControl.setCanShowAlert(isCurrentPage);
				mMapControl.clearData();
				
				mMapSearchLinearLayout.clearSearchText();
				mSearchEditText.setText("");
				mSearchEditText.setClearIconVisible(false);
				mFilterToolLayout.resetData();
				
				mFilterView.resetData();
				mFilterView.dismiss();
				
				// Only the visible tab reloads the map right away. A hidden tab sets cityChanged,
				// so the reload runs the next time willAppear is called.
				if (isCurrentPage) {
					mMapControl.reloadCurrentCity();
				} else {
					cityChanged = true;
				}

			} else if (action.equals("com.zalvelio.simpleRent.clearHistory")) {
				mMapControl.clearHistory();
			}
		}

	};

	public static MapFragment getInstance() {
		MapFragment fragment = new MapFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The inflated root is kept in mView and reused when the view is recreated, so the layout
		// is inflated once per fragment instance.
		if (mView == null) {
			mView = inflater.inflate(R.layout.map_fragment, null);
		}

		// detach the cached view from its previous parent before reuse
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (parent != null) {
			parent.removeView(mView);
		}

		// Registration runs on each onCreateView call, and onDestroy unregisters the receiver
		// through the host activity.
		this.registBroadCastReceiver();

		return mView;
	}

	/**
	 * Listens on the host activity for the city-change and history-clear actions that
	 * dynamicReceiver handles.
	 */
	private void registBroadCastReceiver() {
		Context context = this.getActivity();

		// 动态注册一个广播
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zalvelio.simpleRent.cityChange");
		filter.addAction("com.zalvelio.simpleRent.clearHistory");
		context.registerReceiver(dynamicReceiver, filter);
	}

	@Override
	public void setShowing(boolean isShowing) {
		super.setShowing(isShowing);

		if (mMapControl != null) {
			mMapControl.setCanShowAlert(this.isShowing());
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Every view lookup needs the host activity. Without one the fields stay null, and the
		// null checks in setShowing and willAppear then skip the map.
		if (getActivity() != null) {

			// The screen metrics are handed to MapLayout below.
			DisplayMetrics dm = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay()
					.getMetrics(dm);

			mNoDataImageView = (ImageView) mView.findViewById(R.id.noDataImageView);

			mContentView = (RelativeLayout) mView.findViewById(R.id.content_layout);
			mFilterView = (FilterView) mView
					.findViewById(R.id.filterContainer);
			mSearchLayout = (LinearLayout) mView.findViewById(R.id.nav_bar);
			mSearchEditText = (ClearEditText) mView
					.findViewById(R.id.name_editText);
			mFilterToolLayout = (FilterToolLayout) mView
					.findViewById(R.id.filterControl);

			mMapControl = (MapLayout) mView
					.findViewById(R.id.map_mode_layout);
			// MapLayout receives the filter view, metrics, toolbar, search bar and edit text
			// before any listeners are attached here.
			mMapControl.setFilterView(mFilterView);
			mMapControl.setDisplayMetrics(dm);
			mMapControl.setFilterToolLayout(mFilterToolLayout);
			mMapControl.setSearchLayout(mSearchLayout);
			mMapControl.setSearchEditText(this.mSearchEditText);
			mMapView = mMapControl.getMapView();

			mMapSearchLinearLayout = (MapSearchLinearLayout) mView
					.findViewById(R.id.map_search_layout);
			mCityTextView = (TextView) mView.findViewById(R.id.city_textview);
			
			mMapSearchLinearLayout.setListener(this);
			mFilterToolLayout.setListener(this);
			mMapControl.setSearchLayout(mMapSearchLinearLayout);
			// Tapping the field opens the search overlay through the click listener below instead
			// of starting inline editing.
			mSearchEditText.setConsumeTouchEvent(true);
			mSearchEditText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mMapSearchLinearLayout.showView(true);
				}
			});

			mSearchEditText.setClearListener(new ClearEditText.ClearEditTextListener() {

				@Override
				public void clearEditTextDidChange(String text) {
					// The clear icon is hidden once the text becomes empty. Non-empty text leaves
					// the icon as it is.
					if (text.length() == 0) {
						mSearchEditText.setClearIconVisible(false);
					}
				}

				@Override
				public void clearEditTextDidClear() {
					// After a clear, TYPE_NULL stops the soft keyboard from opening on the field,
					// and the map layout drops its keyword search.
					mSearchEditText.setInputType(InputType.TYPE_NULL);
					mSearchEditText.setClearIconVisible(false);
					mMapControl.clearSearchTextEdit();
				}
			});

			mView.findViewById(R.id.left_layout).setOnClickListener(this);
			mView.findViewById(R.id.right_layout).setOnClickListener(this);
			mView.findViewById(R.id.mid_layout).setOnClickListener(this);
			mFilterView.setOnClickListener(filterOnClickListener);
			// The filter panel reports filterWithParams and filterDismiss back to this fragment.
			mFilterView.mInterface = this;

			// 地图右上角图标
			ImageView rightImg = (ImageView) mView.findViewById(R.id.right_img);
			rightImg.setImageResource(R.drawable.history);

			// Shows the selected city's name as soon as the views exist.
			this.reloadCurrentCity();
		}
	}

	/**
	 * Only taps on the filter container itself dismiss the panel; taps on other views are ignored
	 * here.
	 */
	private View.OnClickListener filterOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			if (viewId == R.id.filterContainer) {
				mFilterView.dismiss();
			}
		}

	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes the search overlay, and if that is not open, the map's list view. The
		// method returns false only when one of these was closed. Any other key, and back with
		// neither open, returns true as the base class does.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mMapSearchLinearLayout.getVisibility() == View.VISIBLE) {
				mMapSearchLinearLayout.showView(false);
				return false;
			} else if (mMapControl.isShowingListView()) {
				mMapControl.hiddenListView();
				return false;
			}
		}
		return true;
	}
	
	@Override
	public void willAppear() {
		this.reloadCurrentCity();
		if (mMapControl != null) {
			mMapControl.reloadData();
		}

		if (mMapView != null) {
			mMapView.onResume();
		}
		
		// cityChanged is set only by the receiver while the tab was hidden. It is reset first so
		// the deferred city reload runs once.
		if (cityChanged && mMapControl != null) {
			cityChanged = false;
			this.reloadCurrentCity();
			mMapControl.reloadCurrentCity();
		}
	}

	@Override
	public void willDisappear() {
		if (mMapView != null) {
			mMapView.onPause();
		}
	}

	/**
	 * Does nothing when no city is selected or before the city text view has been found.
	 */
	private void reloadCurrentCity() {
		City selectedCity = CityManager.shareInstance().getSelectedCity();
		if (selectedCity != null && mCityTextView != null) {
			mCityTextView.setText(selectedCity.getName());
		}
	}

	@Override
	public void onDestroy() {
		if (getActivity() != null) {
			getActivity().unregisterReceiver(dynamicReceiver);
		}

		if (mMapControl != null) {
			mMapControl.recycle();
		}

		mMapView.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	public void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	public void showNoDataViewIfNeeds() {
		if (mList.size() == 0) {
			mNoDataImageView.setVisibility(View.VISIBLE);
		} else {
			mNoDataImageView.setVisibility(View.GONE);
		}
	}

	@Override
	public void reloadData() {
		showNoDataViewIfNeeds();
	}

	@Override
	public void onClick(View view) {
		int resId = view.getId();

		if (resId == R.id.nav_right) {
		} else if (resId == R.id.img_viewpager_item) {
			// The tapped image's parent is the ViewPager, and the pager's tag holds the Listing to
			// open.
			ViewPager viewPager = (ViewPager) view.getParent();
			if (viewPager != null) {
				Listing listing = (Listing) viewPager.getTag();
				BuildingDetailControl.startBuildingDetailActivity(getActivity(), listing);
			}
		} else if (resId == R.id.left_layout) {
			Intent intent = new Intent(getActivity(), CityActivity.class);
			startActivity(intent);
		} else if (resId == R.id.right_layout) {
			MobclickAgent.onEvent(this.mContext, "map_history_btn_click");
			// The map's history list is placed in the ParamTransfer singleton under the key "list"
			// before HistoryActivity starts.
			ParamTransfer.sharedInstance().put("list",
					mMapControl.getHistoryList());
			Intent intent = new Intent(getActivity(), HistoryActivity.class);
			startActivity(intent);
		} else if (resId == R.id.mid_layout) {
			mMapSearchLinearLayout.showView(true);
		} else if (resId == R.id.name_editText) {
		} else {
			// Ids not matched above go to the superclass handler.
			super.onClick(view);
		}
	}

	private void currentAction() {
		mMapControl.currentAction();
	}

	@Override
	public void filterToolLayoutDidSelectedAt(int index) {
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
	public void mapDidCancel() {
		hiddenKeyboard();
		mContentView.setVisibility(View.VISIBLE);
		mMapSearchLinearLayout.showView(false);
	}

	private void hiddenKeyboard() {
		final Activity context = getActivity();
		// The keyboard is hidden only when the activity has a focused view to take a window token
		// from.
		if (context != null && context.getCurrentFocus() != null) {
        	// 隐藏软键盘
	    	InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);  
	        imm.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
		}
	}
	
	@Override
	public void mapDidSelect(POIRegion poi) {
		mContentView.setVisibility(View.VISIBLE);
		mMapControl.clearFilterTool();
		mMapSearchLinearLayout.showView(false);

		if (poi.getLatLng() != null) {
			String name = poi.getName();
			Map<String, String> params = new HashMap<String, String>();
			params.putAll(params);
			// The POI name is sent as the keyword for the search around its coordinates.
			params.put("keyword", name);
			// An empty name still triggers the search but leaves the field and its clear icon
			// unchanged.
			if (name.length() > 0) {
				mSearchEditText.setClearIconVisible(true);
				mSearchEditText.setText(name);
			}
			mMapControl.searchWithLatLngDetail(poi.getLatLng(), params);
		}
	}

	@Override
	public void filterWithParams(Map<String, String> params) {
		
	}
	
	@Override
	public void filterWithParams(Map<String, String> filterParams,
			String name, boolean reset) {
		if (filterParams != null) {
			mFilterParams = filterParams;
			if (name != null) {
				mFilterToolLayout.setCurrentText(name);
			}
			mMapControl.setParams(filterParams);
			mMapControl.filterWithParams(filterParams);
		}
	}
	
	@Override
	public void filterDismiss() {
		mFilterToolLayout.resetFocus();
	}

	@Override
	public void searchTextChange(String text) {
		mSearchEditText.setText("");
		mSearchEditText.setClearIconVisible(false);
		mMapControl.clearKeyword();
	}
}
