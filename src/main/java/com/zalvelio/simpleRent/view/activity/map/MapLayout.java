/*
 * Hosts a map view that shows clickable price and count markers for rental listings, fetched from
 * the server and grouped by how much ground the screen covers. After each camera move,
 * onMapStatusChangeFinish turns the visible span from getOffset into a RegionLevel with
 * getNewRegionLevel, and it calls searchWithLatLng when the level changes or the center drifts far
 * enough. Each request method stamps mLatestRequestId and cancels the previous call, so only the
 * newest response is drawn. Region markers go straight onto the map, while building markers are
 * built in GetBitmapDescTask and added one by one. Marker clicks drill into a region or open a
 * one-listing card. The host must hand in the display metrics, filter bar and search views before
 * the first camera move.
 */
package com.zalvelio.simpleRent.view.activity.map;

import android.Manifest;
import android.animation.LayoutTransition;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import androidx.appcompat.app.AlertDialog;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.calrerel.common.rxandroid.RxBus;
import com.calrerel.common.utils.ComUtils;
import com.zalvelio.control.AlertUtil;
import com.zalvelio.control.CommonUtil;
import com.zalvelio.control.FilterToolLayout;
import com.zalvelio.core.datatrans.Data;
import com.zalvelio.core.datatrans.DataWrapper;
import com.zalvelio.core.util.LogUtil;
import com.zalvelio.core.util.Valid;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.adapter.ListingAdapter;
import com.zalvelio.simpleRent.bean.City;
import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.engine.CityManager;
import com.zalvelio.simpleRent.engine.ConfigEngine;
import com.zalvelio.simpleRent.event.CityActionEvent;
import com.zalvelio.simpleRent.http.msg.MapLatLngReq;
import com.zalvelio.simpleRent.http.msg.MapListResp;
import com.zalvelio.simpleRent.http.msg.MapRegionListingByIDReq;
import com.zalvelio.simpleRent.http.msg.MapRegionListingByLatLngReq;
import com.zalvelio.simpleRent.http.msg.MapRegionReq;
import com.zalvelio.simpleRent.http.msg.MapRegionResp;
import com.zalvelio.simpleRent.http.msg.Request;
import com.zalvelio.simpleRent.http.msg.Response;
import com.zalvelio.simpleRent.okhttp.OkhttpResponse;
import com.zalvelio.simpleRent.okhttp.OkhttpUtil;
import com.zalvelio.simpleRent.util.ParamTransfer;
import com.zalvelio.simpleRent.view.activity.house.ListingHouseListActivity;
import com.zalvelio.simpleRent.view.filter.view.FilterView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Registers itself with the map as the marker-click, map-click, camera-change and loaded listener,
 * and with its own views as the locate button's click listener and the listing card's item-click
 * listener, so all map and button events arrive in the methods below.
 */
public class MapLayout extends RelativeLayout implements
		BaiduMap.OnMarkerClickListener,
		BaiduMap.OnMapClickListener,
		BaiduMap.OnMapStatusChangeListener,
		BaiduMap.OnMapLoadedCallback,
		View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Bundle key under which each marker stores its model; onMarkerClick tells a MapRegion from a
	 * MapListing by the stored object's type, and markers with no such entry are passed back to
	 * the map.
	 */
	public static final String Region_Info = "regionInfo";
	public static final String TAG = "MapLayout";

	/**
	 * Values for mapMode; MAP_LIST means the single-listing card is showing over the map, which
	 * isShowingListView reports.
	 */
	public static final class FilterMode {
		public final static int MAP_MAP = 1;
		public final static int MAP_LIST = 2;
	}

	public static final class MarkColor {
		public final static int BLUE = 0;
		public final static int GRAY = 1;
		public final static int RED = 2;
	}

	/**
	 * These values are both the result of getNewRegionLevel and the input of getZoomLevel; level 2
	 * is the only level at which addListingMarkArray draws anything, and levels 0 and 1 are the
	 * only ones at which addRegionMarkArray draws.
	 */
	public static final class RegionLevel {
		public final static int RegionLevel_1 = 0; // 区域级别
		public final static int RegionLevel_2 = 1; // 站的级别
		public final static int RegionLevel_3 = 2; // 楼栋级别
	}

	/**
	 * Camera zoom that moveTo applies for each RegionLevel, in the same order: level 0 gives 12,
	 * level 1 gives 14.3 and level 2 gives 18.5.
	 */
	public static final class ZoomLevel {
		public final static float ZoomLevel1 = 12f;
		public final static float ZoomLevel2 = 14.3f;
		public final static float ZoomLevel3 = 18.5f;
	}

	public Context mContext;

	// 普通地图
	public TextureMapView mMapView;
	public BaiduMap mBaiduMap;

	// 页面
	public View mItemView; // 房源列表
	public FilterToolLayout mFilterToolLayout; // 筛选工具
	public TextView mSearchEditText; // 搜索
	public MapSearchLinearLayout searchLayout;

	public ListingAdapter mAdapter; // 房源列表适配器
	public ListView mListView; // 房源列表View

	/**
	 * Holds one of the FilterMode values; changeMapMode sets it.
	 */
	public int mapMode; // 模式
	public LatLng mCityLatLng; // 城市坐标
	public LatLng mLatLng; // 当前位置

	/**
	 * Its selected state works as a toggle for following the user's position:
	 * addCurrentLocationMark draws the position marker only while it is selected, and
	 * currentAction flips it.
	 */
	public ImageView currentImageView; // 当前位置控件

	/**
	 * Active filter parameters; the "region" key blocks surrounding reloads and the "keyword" key
	 * freezes reloads after camera moves. searchWithLatLngDetail and setParams replace this
	 * reference with the caller's map instead of copying it.
	 */
	public Map<String, String> mParams = new HashMap<>(); // 参数
	/**
	 * -1 matches no RegionLevel, so a camera change that finishes before any moveTo counts as a
	 * level change and clears the map.
	 */
	public int mRegionLevel = -1;

	public LocationClient mLocClient;

	public MyLocationListener myListener = new MyLocationListener();
	/**
	 * Only the first location fix is handled; onReceiveLocation clears this flag.
	 */
	public boolean showCurrentLocation = true;

	/**
	 * Set just before an animated camera change so that the onMapStatusChangeFinish for that
	 * animation only records the center and zoom and then returns without searching.
	 */
	public boolean ignoreMapLayouting = false;
	/**
	 * Compared with a region's parent id in moveToRegionModel to decide how deep a clicked region
	 * drills.
	 */
	public int mCurrentCityId;

	/**
	 * One-shot flag: the next onMapStatusChangeFinish clears it and runs a building-level search
	 * at the new center, even after an animated move.
	 */
	public boolean searchKeyword = false;
	public City mCity;
	/**
	 * When false, noDataAlert shows nothing.
	 */
	public boolean canShowAlert = true;
	public AlertUtil.ToastDialog mToastDlg;
	public ProgressDialog mProgressHUD;

	/**
	 * Screen size used to turn screen corners and marker points into map positions; getOffset and
	 * hasListingInVisibleRegion read it, so setDisplayMetrics must be called before the first
	 * camera change.
	 */
	public DisplayMetrics mDisplayMetrics;

	public FilterView mFilterView;
	public LayoutTransition layoutTransition;
	public MapMark mMapMark;
	/**
	 * The live marker-building task, if any; addListingMarkArray carries its undrawn listings over
	 * into the next task before cancelling it.
	 */
	public GetBitmapDescTask mBitmapTask;

	/**
	 * Set true by any touch on the map and false by a marker click; onMapStatusChangeFinish
	 * reloads only while it is true, so camera moves caused by marker clicks do not start
	 * surrounding searches.
	 */
	public boolean searchSurround;

	public MapListingMarkControl mMapListingMarkControl;
	public MapRegionMarkControl mMapRegionControl;

	/**
	 * Id of the newest request; each response handler compares its own request's id with this and
	 * drops the result when they differ.
	 */
	public String mLatestRequestId;

	/**
	 * Zoom at the previous camera finish; onMapStatusChangeFinish adopts the newly computed level
	 * only when the zoom has changed from this value.
	 */
	public float mPreZoom;
	/**
	 * The most recent HTTP call, kept so the next request can cancel it.
	 */
	public Call mRequestCall;
	/**
	 * Region markers added by surrounding searches; filterArray uses it to skip regions that are
	 * already drawn.
	 */
	public ArrayList<MapRegion> mRegionList = new ArrayList<>();
	/**
	 * Listings whose markers have been requested; their ids go out with the next surrounding
	 * listing search, and hasListingInVisibleRegion scans them.
	 */
	public ArrayList<MapListing> mListingList = new ArrayList<>();

	/**
	 * Center at the last reload; isNeedUpdate measures drift from it. It is set by
	 * reloadCurrentCity, by an ignored animated finish and by each surrounding reload.
	 */
	public LatLng mLastCenter;
	public LatLng searchLatLng; // 搜索的位置

	public LatLng mClickCenter; // 点击后的地图的中心，如果在切换后可以使用保存的中心
	/**
	 * onMapStatusChangeStart passes it to baiduAddOverlay so the clicked building gets its normal
	 * icon back once the map moves.
	 */
	public MarkInfo lastMarkInfo; // 记录最后点击的楼盘标记

	public ViewGroup mSearchLayout;

	/**
	 * Every constructor ends in initContext, so the inflation and listener wiring happen whichever
	 * constructor the layout inflater picks.
	 */
	public MapLayout(Context context) {
		super(context);
		initContext(context);
	}

	public MapLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initContext(context);
	}

	public MapLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initContext(context);
	}

	/**
	 * Four-argument form, present only from API level 21 on, as the annotation marks.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public MapLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);

		initContext(context);
	}

	/**
	 * Any touch sets searchSurround, which marks the following camera change as user-driven so
	 * onMapStatusChangeFinish may reload markers for it.
	 */
	private void initMapView() {
		if (mMapView == null)
			return;

		mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
			@Override
			public void onTouch(MotionEvent motionEvent) {
				searchSurround = true;
			}
		});
	}

	public void onCreate() {
	}

	/**
	 * initView must run first because it assigns mMapView and mBaiduMap, which initBaiduMap uses
	 * straight away.
	 */
	private void initContext(Context context) {
		mContext = context;
		initView();
		initBaiduMap();
	}

	/**
	 * Shows a progress dialog and asks ConfigEngine to load data for the target city id. On
	 * success it stores the city, broadcasts CityActionEvent(true) and runs currentAction again,
	 * which now finds the selected and located city ids equal. On failure only the dialog text
	 * changes before it closes.
	 */
	private void changeToCity(final City city) {
		showProgress(String.format("正在切换到%s...", city.getName()));
		ConfigEngine.shareInstance().checkNewVersion(new Request.RequestListener() {
			@Override
			public void requestListenerDidFailed() {
				disMissProgresss("切换失败");
			}

			@Override
			public void requestListenerDidSucc() {
				disMissProgresss("切换成功");
				CityManager.shareInstance().saveCurrentCity(city);
				RxBus.send(new CityActionEvent(true));
				currentAction();
			}
		}, city.getId());
	}

	/**
	 * Asks whether to switch to the city the user is located in. Yes keeps the locate button
	 * selected and starts changeToCity; No deselects the button. A null city shows nothing.
	 */
	private void cityErrorAlert(final City city) {

		if (city == null)
			return;

		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				// Both buttons share this listener, so the button constant picks the branch.
				if (which == DialogInterface.BUTTON_POSITIVE) {
					currentImageView.setSelected(true);
					changeToCity(city);
				} else {
					currentImageView.setSelected(false);
				}
			}
		};
		final AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AppCompatAlertDialog);
		builder.setTitle(R.string.alert_remind_title);
		String locationCityStr = mContext.getResources().getString(R.string.alert_location_city_text);
		builder.setMessage(String.format(locationCityStr, city.getName()));
		builder.setPositiveButton(R.string.alert_positive_button_text, listener);
		builder.setNegativeButton(R.string.alert_negative_button_text, listener);
		builder.create().show();
	}

	/**
	 * Handler of the locate button. Without location permission it opens the app settings dialog
	 * and stops. If the located city differs from the selected one it asks to switch cities first.
	 * Otherwise each tap toggles the button: the first tap selects it, clears the map, animates to
	 * building zoom at the user's position and then loads the listings around it; the next tap
	 * only deselects it.
	 */
	public void currentAction() {
		LogUtil.i("MapLayout", "currentAction");

		if (getContext() == null)
			return;

		String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
		if (!EasyPermissions.hasPermissions(getContext(), perms)) {
			new AppSettingsDialog.Builder((Activity) getContext())
					.setTitle("定位服务未开启")
					.setRationale("请在系统设置中开启定位服务")
					.setPositiveButton("去设置").setThemeResId(R.style.AppCompatAlertDialog).build().show();
			return;
		}

		// 切换到当前城市
		final int currentCityId = CityManager.shareInstance().getSelecteCityId();
		final int locationCityId = CityManager.shareInstance().getLocationCityId();

		// A negative located-city id means no city is known for the user's position yet, so the
		// button does nothing.
		if (locationCityId >= 0) {
			// The button is pre-selected while the switch dialog is open; cityErrorAlert settles
			// its final state.
			if (currentCityId != locationCityId) {
				currentImageView.setSelected(true);
				cityErrorAlert(CityManager.shareInstance().getCityWithId(locationCityId));
				return;
			}
		} else {
			return;
		}

		// Read before the toggle below changes the selection.
		boolean selected = currentImageView.isSelected();

		if (mLatLng == null) {
			return;
		}

		// A second tap only turns following off and leaves the map and markers as they are.
		if (currentImageView.isSelected()) {
			currentImageView.setSelected(false);
			return;
		} else {
			currentImageView.setSelected(true);
		}

		if (selected) {
			changeMapStatus(MapStatusUpdateFactory.newLatLng(mLatLng), true);
		} else {
			// clearData runs before the move so the redrawn position marker uses the selection
			// just set.
			clearData();
			moveTo(mLatLng, RegionLevel.RegionLevel_3, true);

			// The search is issued here because the animated moveTo sets ignoreMapLayouting, so
			// onMapStatusChangeFinish will not search for this move by itself.
			ComUtils.runOnNextMessageDelay(new Runnable() {
				@Override
				public void run() {
					searchRoundListingWithLatLng(mLatLng, mParams);
				}
			}, 500);
		}
	}

	public void onStart() {

	}

	/**
	 * The host activity must forward its lifecycle calls, because the map view needs onResume,
	 * onPause and onDestroy to run.
	 */
	public void onResume() {
		LogUtil.i("MapLayout", "map----onResume");
		mMapView.onResume();
	}

	public void onPause() {
		LogUtil.i("MapLayout", "map----onPause");
		mMapView.onPause();
	}

	/**
	 * Destroys the map view first and then calls MapMark.recycle.
	 */
	public void onDestroy() {
		LogUtil.i("MapLayout", "map----onDestroy");
		mMapView.onDestroy();
		recycle();
	}

	public void recycle() {
		mMapMark.recycle();
	}

	public boolean isShowingListView() {
		return mapMode == FilterMode.MAP_LIST;
	}

	/**
	 * Inflates map_mode into this layout and finds the map, listing card and locate button. It
	 * creates the region and listing mark controls and gives both to MapMark, which supplies every
	 * marker icon in this class. mMapView has to be found before getMap is called on it.
	 */
	public void initView() {

		LayoutInflater.from(mContext).inflate(R.layout.map_mode, this, true);

		mMapView = (TextureMapView) findViewById(R.id.mapView);
		mBaiduMap = mMapView.getMap();
		mMapRegionControl = new MapRegionMarkControl(mContext);
		mMapListingMarkControl = new MapListingMarkControl(mContext);

		mMapMark = new MapMark();
		mMapMark.setMapListingMarkControl(mMapListingMarkControl);
		mMapMark.setMapRegionControl(mMapRegionControl);

		// 房源列表
		mItemView = findViewById(R.id.listing_item);
		mListView = (ListView) findViewById(R.id.listView);
		mListView.setOnItemClickListener(this);

		mMapView.showZoomControls(false);
		mMapView.showScaleControl(true);

		currentImageView = (ImageView) findViewById(R.id.map_current);
		currentImageView.setOnClickListener(this);

		mBaiduMap.setOnMarkerClickListener(this);

		// 普通地图模式
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

		initMapView();
		hideBaiduLogo();
	}

	public void setSearchLayout(MapSearchLinearLayout layout) {
		this.searchLayout = layout;
	}

	/**
	 * Registers the camera, click and load listeners. The built-in my-location layer is turned
	 * off, so the user's position appears only through addCurrentLocationMark.
	 */
	public void initBaiduMap() {

		mBaiduMap.setOnMarkerClickListener(this);
		mBaiduMap.setOnMapClickListener(this);
		mBaiduMap.setOnMapStatusChangeListener(this);
		mBaiduMap.setOnMapLoadedCallback(this);

		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);

		mMapView.showScaleControl(false);

		// 隐藏俯视图
		mBaiduMap.getUiSettings().setOverlookingGesturesEnabled(false);
	}

	/**
	 * Expects the map view's child at index 1 to be the logo image or zoom controls and hides it,
	 * except on the three device brands listed. It then hides the first ZoomControls child it
	 * finds.
	 */
	public void hideBaiduLogo() {
		int count = mMapView.getChildCount();
		View baiduLogo = mMapView.getChildAt(1);
		if (baiduLogo != null && (baiduLogo instanceof ImageView || baiduLogo instanceof ZoomControls)) {
			// Locale.ROOT keeps the lower-casing independent of the device language, so the brand
			// comparisons match on every locale.
			String brand = Build.BRAND.toLowerCase(Locale.ROOT);
			// 这些品牌不隐藏logo
			if (!brand.equals("oppo") && !brand.equals("oneplus")
					&& !brand.equals("realme")) {
				baiduLogo.setVisibility(View.INVISIBLE);
			}
		}

		View zoom = null;
		for (int i = 0; i < count; i++) {
			View child = mMapView.getChildAt(i);
			if (child instanceof ZoomControls) {
				zoom = child;
				break;
			}
		}
		if (zoom != null) {
			zoom.setVisibility(View.GONE);
		}
	}

	/**
	 * Maps a RegionLevel to its camera zoom, for example 1 gives 14.3; any other value, such as
	 * the initial -1, gives 0.
	 */
	private float getZoomLevel(int regionLevel) {
		if (regionLevel == 0) {
			return ZoomLevel.ZoomLevel1;
		}

		if (regionLevel == 1) {
			return ZoomLevel.ZoomLevel2;
		}

		if (regionLevel == 2) {
			return ZoomLevel.ZoomLevel3;
		}

		return 0f;
	}

	/**
	 * Records the mode and shows the top bars, then shows the map for MAP_MAP or the listing card
	 * for MAP_LIST; neither branch hides the other view.
	 */
	private void changeMapMode(int mapMode) {
		LogUtil.i("MapLayout", "changeMapMode mode: %d", mapMode);
		this.mapMode = mapMode;
		if (mapMode == FilterMode.MAP_MAP) {
			showTopView(View.VISIBLE);
			mMapView.setVisibility(View.VISIBLE);
		} else if (mapMode == FilterMode.MAP_LIST) {
			showTopView(View.VISIBLE);
			mItemView.setVisibility(View.VISIBLE);
		}
	}

	private void showTopView(int visibility) {
		if (mFilterToolLayout != null) {
			mFilterToolLayout.setVisibility(visibility);
		}
		if (mSearchLayout != null) {
			mSearchLayout.setVisibility(visibility);
		}
	}

	/**
	 * An animated change sets ignoreMapLayouting before it starts, so its finish callback skips
	 * the reload. An instant change leaves the flag alone, so its finish callback can still
	 * trigger a search.
	 */
	private void changeMapStatus(MapStatusUpdate update, boolean animate) {
		if (animate) {
			ignoreMapLayouting = true;
			mBaiduMap.animateMapStatus(update);
		} else {
			mBaiduMap.setMapStatus(update);
		}
	}

	/**
	 * Stores the level before the camera moves so that onMapStatusChangeFinish compares against
	 * it. For example, moveTo(p, 2, true) animates to p at zoom 18.5 and marks the finish as one
	 * to ignore.
	 */
	private void moveTo(LatLng latLng, int regionLevel, boolean moveScreen) {
		mRegionLevel = regionLevel;

		float zoom = getZoomLevel(regionLevel);

		MapStatusUpdate status = MapStatusUpdateFactory.newLatLngZoom(latLng, zoom);
		changeMapStatus(status, moveScreen);
	}

	private void moveToBuilding(LatLng latLng) {
		if (latLng == null) {
			return;
		}
		moveTo(latLng, RegionLevel.RegionLevel_3, true);
	}

	/**
	 * Animates to zoom 14.3 on the region and loads its sub-regions by id.
	 */
	private void moveToSecondLevel(RegionModel model, Map<String, String> params) {
		moveTo(model.getLatLng(), RegionLevel.RegionLevel_2, true);
		searchRegionWithRegionID(model.getId(), params);
	}

	private void moveToThreeLevel(RegionModel model, Map<String, String> params) {
		LogUtil.i("MapLayout", "moveToThreeLevel");
		moveTo(model.getLatLng(), RegionLevel.RegionLevel_3, true);
		searchRoundListing(model, model.getLatLng(), params);
	}

	/**
	 * A region whose pid equals the current city id drills to level 1 and loads its sub-regions;
	 * any other region goes to building zoom and loads listings.
	 */
	private void moveToRegionModel(RegionModel model, Map<String, String> params) {
		LogUtil.i("MapLayout", "moveToRegionModel");
		if (model.getPid() == mCurrentCityId) {
			moveToSecondLevel(model, params);
		} else {
			moveToThreeLevel(model, params);
		}
	}

	/**
	 * Checks only that the "region" key is present; its value is not examined.
	 */
	private boolean isSelectedRegion(Map<String, String> params) {
		if (params.containsKey("region")) {
			return true;
		}

		return false;
	}

	/**
	 * Counts any parameter map with entries as a filter, except one whose only key is "region".
	 * For example {} gives false, {"region":"5"} gives false, and {"region":"5","price":"1"} gives
	 * true.
	 */
	private boolean isFilterResult() {

		int size = mParams.size();

		if (size > 0) {
			if (size == 1) {
				if (mParams.containsKey("region")) {
					return false;
				}
			}
			return true;
		}

		return false;
	}

	/**
	 * Clears every parameter and resets the filter bar and, if set, the filter view;
	 * mFilterToolLayout must already be set.
	 */
	private void resetToolParams() {
		mParams.clear();
		mFilterToolLayout.resetFocus();
		if (mFilterView != null) {
			mFilterView.clearParams();
		}
	}

	/**
	 * Returns null when params are null or lack "region". Otherwise the value is parsed as an int
	 * and looked up through ConfigEngine, so a non-numeric value throws NumberFormatException.
	 */
	private RegionModel coverterWithParams(Map<String, String> params) {

		RegionModel model = null;
		if (params != null) {
			if (params.containsKey("region")) {
				int id = Integer.parseInt(params.get("region"));
				model = ConfigEngine.shareInstance().regionLatLng(id);
			}
		}
		return model;
	}

	private RegionModel coverterWithMapRegion(MapRegion region) {
		RegionModel model = new RegionModel(region);
		return model;
	}

	/**
	 * The center is read before any move. A region model takes priority. Otherwise the level picks
	 * the search: city regions by id at level 0, regions around the center at level 1, and
	 * listings around the center at level 2. At level 2 the model is null, and searchRoundListing
	 * uses it only when params carry a region.
	 */
	private void filterWithRegion(int regionLevel, RegionModel model, Map<String, String> params) {

		LatLng latLng = getMapCenter();
		if (model != null) {
			moveToRegionModel(model, params);
		} else if (regionLevel == RegionLevel.RegionLevel_1) {
			searchRegionWithRegionID(mCurrentCityId, params);
		} else if (regionLevel == RegionLevel.RegionLevel_2) {
			searchRoundRegionWithLatLng(latLng, params);
		} else if (regionLevel == RegionLevel.RegionLevel_3) {
			searchRoundListing(model, latLng, params);
		}
	}

	// 筛选
	public void filterWithParams(Map<String, String> params) {
		// The level is computed before clearData, from the zoom the user left the map at. At
		// building level the map snaps instantly to level-1 zoom at the same center, so a new
		// filter always starts from regions. The params are used for this search only and do not
		// replace mParams.
		moveToBuilding = false;
		RegionModel model = coverterWithParams(params);
		int newLevel = getNewRegionLevel();
		clearData();

		if (newLevel == RegionLevel.RegionLevel_3) {
			newLevel = RegionLevel.RegionLevel_2;
			moveTo(getMapCenter(), RegionLevel.RegionLevel_2, false);
		}

		filterWithRegion(newLevel, model, params);
	}

	// 筛选 不用moveto
	public void filterWithParamsNoMove(Map<String, String> params) {
		// Same as filterWithParams but keeps the current zoom, so at building level it searches
		// listings around the center directly.
		moveToBuilding = false;
		RegionModel model = coverterWithParams(params);
		int regionLevel = getNewRegionLevel();
		clearData();

		filterWithRegion(regionLevel, model, params);
	}

	/**
	 * Only level 0 clears the map first. Levels 1 and 2 add to the markers already drawn, with
	 * regions de-duplicated by filterArray and drawn listing ids sent to the server. A level
	 * outside 0 to 2 does nothing.
	 */
	public void searchWithLatLng(LatLng latLng, int regionLevel, Map<String, String> params) {
		LogUtil.i("MapLayout", "searchWithLatLng center: " + latLng + " region level: " + regionLevel);

		if (regionLevel == RegionLevel.RegionLevel_1) {
			clearData();
			searchRegionWithRegionID(mCurrentCityId, params);
		}

		if (regionLevel == RegionLevel.RegionLevel_2) {
			searchRoundRegionWithLatLng(latLng, params);
		}

		if (regionLevel == RegionLevel.RegionLevel_3) {
			searchRoundListingWithLatLng(latLng, params);
		}
	}

	// 获取地图中心
	private LatLng getMapCenter() {
		// Center of the current camera state, whether it was reached by animation or set
		// instantly.
		MapStatus mMapStatus = mBaiduMap.getMapStatus();
		return mMapStatus.target;
	}

	/**
	 * Turns the visible span into a level: an offset of 0.2 gives 0, 0.1 gives 1 and 0.03 gives 2.
	 * A zero offset, returned when no projection exists, gives level 2.
	 */
	private int getNewRegionLevel() {
		int regionLevel;
		double offset = getOffset();

		if (offset > 0.1555) {
			regionLevel = RegionLevel.RegionLevel_1;
		} else if (offset > 0.0553) {
			regionLevel = RegionLevel.RegionLevel_2;
		} else {
			regionLevel = RegionLevel.RegionLevel_3;
		}

		return regionLevel;
	}

	/**
	 * Truncates the float zoom, so 14.3 gives 14.
	 */
	public int getZoom() {
		int level = (int) mBaiduMap.getMapStatus().zoom;
		return level;
	}

	/**
	 * Projects the top-left corner (0,0) and the bottom-right corner (widthPixels, heightPixels)
	 * onto the map and takes the larger of the latitude and longitude spans, scaled by 1.05. For
	 * example, spans of 0.08 and 0.05 give 0.084. It returns 0 when there is no view or
	 * projection.
	 */
	private float getOffset() {
		if (mMapView == null)
			return 0.f;

		Point startPoint = new Point();
		Resources resources = mContext.getResources();
		float top = resources.getDimension(R.dimen.filter_cell_height);
		float searchHeight = resources.getDimension(R.dimen.search_height);

		startPoint.x = 0;
		startPoint.y = 0;
		Projection projection = mMapView.getMap().getProjection();
		if (null != projection) {
			LatLng startPointLatLng = projection.fromScreenLocation(startPoint);

			Point endPoint = new Point();
			endPoint.x = mDisplayMetrics.widthPixels;
			endPoint.y = mDisplayMetrics.heightPixels;

			Projection projection1 = mMapView.getMap().getProjection();
			LatLng endPointLatLng = projection1.fromScreenLocation(endPoint);

			float latOffset = (float) Math.abs(endPointLatLng.latitude - startPointLatLng.latitude);
			float lngOffset = (float) Math.abs(endPointLatLng.longitude - startPointLatLng.longitude);
			float maxOffset = latOffset > lngOffset ? latOffset : lngOffset;

			return maxOffset * 1.05f;
		}

		return 0.f;
	}

	/**
	 * Returns true at the first listing whose screen point lies within the screen width and
	 * between the bottom of the filter and search bars and the screen bottom; an empty list gives
	 * false.
	 */
	public boolean hasListingInVisibleRegion() {
		Projection mProjection = mMapView.getMap().getProjection();

		Resources resources = mContext.getResources();
		float top = resources.getDimension(R.dimen.filter_cell_height);
		float searchHeight = resources.getDimension(R.dimen.search_height);
		float yHeight = top + searchHeight;

		for (MapListing listing : mListingList) {
			Point pt = mProjection.toScreenLocation(listing.getLatLng());

			if (pt.x < 0) {
				continue;
			}

			if (pt.x > mDisplayMetrics.widthPixels) {
				continue;
			}

			if (pt.y < yHeight || pt.y > mDisplayMetrics.heightPixels) {
				continue;
			}

			return true;
		}

		return false;
	}

	private String getSearchText() {
		return mSearchEditText.getText().toString();
	}

	/**
	 * Chooses between the two no-result messages by whether the search box holds text, and shows
	 * one only when the server reports an original item count of 0. A count of 3 shows nothing.
	 */
	private void noDataAlert(int status) {
		if (!canShowAlert)
			return;

		boolean isAddress = getSearchText().length() > 0;

		if (isAddress) {
			if (status == 0) {
				AlertUtil.showCustomToast(mContext, R.string.map_location_nohouse);
			}
		} else {
			if (status == 0) {
				AlertUtil.showCustomToast(mContext, R.string.map_screen_nohouse);
			}
		}
	}

	private boolean containMapRegion(int region) {
		if (mRegionList != null) {
			int size = mRegionList.size();
			for (int i = 0; i < size; i++) {
				if (mRegionList.get(i).getId() == region) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * True when either coordinate moved more than 0.002 degrees. For example, (30.000, 120.000) to
	 * (30.0015, 120.0025) gives true because the longitude moved by 0.0025.
	 */
	private boolean isNeedUpdate(LatLng latLng) {
		return Math.abs(latLng.latitude - mLastCenter.latitude) > 0.002 || Math.abs(latLng.longitude - mLastCenter.longitude) > 0.002;
	}

	/**
	 * Keeps only regions whose ids are not yet in mRegionList; two entries with the same id inside
	 * the incoming list are both kept, since only mRegionList is checked.
	 */
	private List<MapRegion> filterArray(List<MapRegion> list) {
		List<MapRegion> array = new ArrayList<>();

		for (int i = 0; i < list.size(); i++) {
			MapRegion region = list.get(i);
			boolean has = this.containMapRegion(region.getId());

			if (!has) {
				array.add(region);
			}
		}

		return array;
	}

	/**
	 * Building-level search around a point, covering the current visible span. A fresh unique id
	 * is stamped and the previous call cancelled, so only this request's result is drawn.
	 * Successful, current results are appended to mListingList and drawn, and a "no houses" toast
	 * follows when none of them is on screen.
	 */
	private void searchRoundListingWithLatLng(LatLng latLng, Map<String, String> params) {
		showAlertMessage("加载中...");
		final MapRegionListingByLatLngReq req = new MapRegionListingByLatLngReq();
		double offset = getOffset();
		req.setLat(latLng.latitude);
		req.setLng(latLng.longitude);
		req.setOffset(offset);
		req.setInfo(params);
		mLatestRequestId = CommonUtil.getUniqueId();
		req.setUniqueId(mLatestRequestId);
		// Sends the ids of listings already requested along with the query.
		int size = mListingList.size();
		for (int i = 0; i < size; i++) {
			MapListing listing = mListingList.get(i);
			req.addListingId(listing.getListingId());
		}

		// Cancels the previous call only if it was started; the new call replaces it in
		// mRequestCall below.
		Call call = mRequestCall;
		if (call != null && call.isExecuted()) {
			call.cancel();
		}

		call = OkhttpUtil.request(req, new OkhttpResponse(MapListResp.class) {
			@Override
			public void onSuccess(Response response) {
				final MapListResp resp = (MapListResp) response;

				// A response whose id is not the newest one is discarded, so a slow reply after a
				// later move cannot add stale markers.
				if (resp.isSucceed() && (mLatestRequestId.compareTo(req.getUniqueId()) == 0)) {
					List<MapListing> list = resp.getList();

					if ((list.size() > 0)) {
						mListingList.addAll(list);
						addListingMarkArray(list);

					}

					// moveToBuilding is consumed once: the first listing of a non-empty result
					// becomes the new animated target.
					if (moveToBuilding && Valid.isListOk(list) && list.size() > 0) {
						moveToBuilding = false;
						MapListing listing = list.get(0);
						if (listing != null) {
							moveToBuilding(listing.getLatLng());
						}
					}

					// Visibility is checked against all accumulated listings, not just this batch,
					// before the no-data toast is considered.
					if (!hasListingInVisibleRegion()) {
						noDataAlert(resp.getItemsOrgCount());
					}
				}
				cancelAlert();
			}

			@Override
			public void onFailure(Request request, Exception exception, int errorCode) {
				cancelAlert();
			}
		});

		mRequestCall = call;
	}

	// 请求区域下级房源
	private void searchRoundListing(RegionModel model, LatLng latLng, Map<String, String> params) {
		// With a "region" parameter it loads the listings of the model's region id; otherwise it
		// loads listings around latLng. The model must be non-null when params hold a region.
		LogUtil.i("MapLayout", "searchRoundListing region model: " + model + " latng: " + latLng);
		if (isSelectedRegion(params)) {
			searchRoundListingWithId(model.getId(), params);
		} else {
			searchRoundListingWithLatLng(latLng, params);
		}
	}

	/**
	 * Loads the listings of one region by id, with the same stale-response guard as the
	 * surrounding searches. On network failure it also shows a disconnected toast.
	 */
	private void searchRoundListingWithId(int region, Map<String, String> params) {
		String title = "searchRoundListingWithId id: " + region;
		showAlertMessage("加载中...");
		final MapRegionListingByIDReq req = new MapRegionListingByIDReq();
		req.setInfo(params);
		req.setRegion(String.valueOf(region));
		mLatestRequestId = CommonUtil.getUniqueId();
		req.setUniqueId(mLatestRequestId);

		Call call = mRequestCall;
		if (call != null && call.isExecuted()) {
			call.cancel();
		}

		call = OkhttpUtil.request(req, new OkhttpResponse(MapListResp.class) {
			@Override
			public void onSuccess(Response response) {
				final MapListResp resp = (MapListResp) response;

				if (resp.isSucceed() && (mLatestRequestId.compareTo(req.getUniqueId()) == 0)) {
					List<MapListing> list = resp.getList();

					int size = list.size();
					// When nothing has been drawn yet, the map is wiped and only the position
					// marker is redrawn, which removes the region markers left from the
					// drill-down.
					if (mListingList.size() == 0) {
						mBaiduMap.clear();
						addCurrentLocationMark(mLatLng);
					}

					if (size > 0) {
						mListingList.addAll(list);
						addListingMarkArray(list);
					}

					// A single result is centered instantly; without animation, its finish
					// callback is not ignored.
					if (size == 1) {
						MapListing listing = list.get(0);
						LatLng latLng = listing.getLatLng();

						MapStatusUpdate status = MapStatusUpdateFactory.newLatLng(latLng);
						changeMapStatus(status, false);
					}

					if (!hasListingInVisibleRegion()) {
						noDataAlert(resp.getItemsOrgCount());
					}

					if (moveToBuilding && Valid.isListOk(list) && list.size() > 0) {
						moveToBuilding = false;
						MapListing listing = list.get(0);
						if (listing != null) {
							moveToBuilding(listing.getLatLng());
						}
					}
				}
				cancelAlert();
			}

			@Override
			public void onFailure(Request request, Exception exception, int errorCode) {
				cancelAlert();
				AlertUtil.makeCustomText(mContext, "网络连接断开，请稍候重试", Toast.LENGTH_SHORT).show();
			}
		});

		mRequestCall = call;
	}

	/**
	 * Level-1 search for regions around a point within the visible span; an empty result shows the
	 * no-data toast, and new regions are recorded in mRegionList and drawn.
	 */
	private void searchRoundRegionWithLatLng(LatLng latLng, Map<String, String> params) {
		showAlertMessage("加载中...");
		final MapLatLngReq req = new MapLatLngReq();
		req.setLat(latLng.latitude);
		req.setLng(latLng.longitude);

		float offset = this.getOffset();
		req.setOffset(offset);

		if (params != null) {
			req.setInfo(params);
		}

		mLatestRequestId = CommonUtil.getUniqueId();
		req.setUniqueId(mLatestRequestId);

		Call call = mRequestCall;
		if (call != null && call.isExecuted()) {
			call.cancel();
		}

		call = OkhttpUtil.request(req, new OkhttpResponse(MapRegionResp.class) {
			@Override
			public void onSuccess(Response response) {
				final MapRegionResp resp = (MapRegionResp) response;

				if (resp.isSucceed() && (mLatestRequestId.compareTo(req.getUniqueId()) == 0)) {

					List<MapRegion> list = resp.getList();
					if (list.size() == 0) {
						noDataAlert(resp.getItemsOrgCount());
					} else {
						List<MapRegion> newArray = filterArray(list);
						mRegionList.addAll(newArray);
						addRegionMarkArray(newArray);
					}
				} else {
					LogUtil.i("MapLayout", "request error: " + resp.getErrMsg());
				}

				cancelAlert();
			}

			@Override
			public void onFailure(Request request, Exception exception, int errorCode) {
				cancelAlert();
			}
		});
		mRequestCall = call;
	}

	/**
	 * Loads the regions under one id, the city id at level 0; these regions are drawn but not
	 * added to mRegionList.
	 */
	private void searchRegionWithRegionID(long region, Map<String, String> params) {
		LogUtil.i("MapLayout", "searchRegionWithRegionID region: " + region);
		showAlertMessage("加载中...");
		final MapRegionReq req = new MapRegionReq(params);
		req.setRegion(String.valueOf(region));
		mLatestRequestId = CommonUtil.getUniqueId();
		req.setUniqueId(mLatestRequestId);

		Call call = mRequestCall;
		if (call != null && call.isExecuted()) {
			call.cancel();
		}

		call = OkhttpUtil.request(req, new OkhttpResponse(MapRegionResp.class) {
			@Override
			public void onSuccess(Response response) {

				final MapRegionResp resp = (MapRegionResp) response;

				if (resp.isSucceed() && (mLatestRequestId.compareTo(req.getUniqueId()) == 0)) {
					List<MapRegion> array = resp.getList();
					LogUtil.i("MapLayout", "searchRegionWithRegionID success listsize: " + array.size());
					if (array.size() == 0) {
						noDataAlert(resp.getItemsOrgCount());
					} else {
						addRegionMarkArray(resp.getList());
					}
				}
				cancelAlert();
			}

			@Override
			public void onFailure(Request request, Exception exception, int errorCode) {
				cancelAlert();
			}
		});
		mRequestCall = call;
	}

	/**
	 * Draws nothing when the camera is already at building level, so a region reply that arrives
	 * after zooming in is dropped. A running bitmap task is cancelled so listing markers do not
	 * keep arriving over regions.
	 */
	private void addRegionMarkArray(List<MapRegion> list) {
		if (getNewRegionLevel() == RegionLevel.RegionLevel_3) {
			return;
		}

		int size = list.size();

		LatLngBounds.Builder builder = null;
		builder = new LatLngBounds.Builder();

		if ((mBitmapTask != null) && (AsyncTask.Status.RUNNING == mBitmapTask.getStatus())) {
			mBitmapTask.cancel(true);
		}

		for (int i = 0; i < size; i++) {
			MapRegion mr = list.get(i);
			BitmapDescriptor bitmapDescriptor = mMapMark.getRegionMarkBitmapDescriptor(mr);

			// 楼盘没有区域可以显示取到了这个bitmap
			if (bitmapDescriptor != null) {

				LatLng latLng = mr.getLatLng();

				Bundle bundle = new Bundle();
				bundle.putSerializable(Region_Info, mr);

				MarkerOptions overlayOptions = new MarkerOptions().position(latLng).extraInfo(bundle).icon(bitmapDescriptor).title("");
				builder.include(latLng);
				mBaiduMap.addOverlay(overlayOptions);
				// The descriptor is recycled right after addOverlay, so each marker gets a fresh
				// descriptor from MapMark.
				bitmapDescriptor.recycle();
			}
		}
	}

	/**
	 * Draws only at building level and ignores an empty list. A previous task that was not
	 * cancelled hands over its undrawn listings first. For example, 5 pending plus 3 new makes a
	 * new task that draws 8.
	 */
	private void addListingMarkArray(List<MapListing> list) {

		int size = list.size();

		if (getNewRegionLevel() != RegionLevel.RegionLevel_3)
			return;

		if (size <= 0)
			return;

		List<MapListing> toDraw = new ArrayList<>();
		// A cancelled task's pending entries are dropped, because clearData or a marker click
		// cancelled it on purpose.
		if (mBitmapTask != null) {
			if (!mBitmapTask.isCancelled())
				toDraw.addAll(mBitmapTask.mPending);
			mBitmapTask.cancel(true);
		}
		toDraw.addAll(list);

		// 显示maker
		mBitmapTask = new GetBitmapDescTask();
		mBitmapTask.mPending.addAll(toDraw);
		mBitmapTask.execute(toDraw);
		cancelAlert();
	}

	/**
	 * Draws the position marker only while the locate button is selected, and does nothing for a
	 * null position.
	 */
	private void addCurrentLocationMark(LatLng latLng) {
		if (latLng == null) {
			return;
		}

		if (currentImageView.isSelected()) {
			LatLngBounds.Builder builder = null;
			builder = new LatLngBounds.Builder();

			BitmapDescriptor bitmap = BitmapDescriptorFactory
					.fromResource(R.drawable.map_curent);

			OverlayOptions overlayOptions = new MarkerOptions().position(latLng)
					.icon(bitmap).title("");

			// 将点添加到当前的地图
			builder.include(latLng);
			mBaiduMap.addOverlay(overlayOptions);
			bitmap.recycle();
		}
	}

	/**
	 * Marker for the searched place; clearData redraws it while a keyword search is active.
	 */
	private void addLocationMark(LatLng latLng) {
		if (latLng == null) {
			return;
		}

		LatLngBounds.Builder builder = null;
		builder = new LatLngBounds.Builder();

		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.map_point);

		OverlayOptions overlayOptions = new MarkerOptions().position(latLng)
				.icon(bitmap).title("");

		// 将点添加到当前的地图
		builder.include(latLng);
		mBaiduMap.addOverlay(overlayOptions);
		bitmap.recycle();
	}

	/**
	 * Cancels marker building, forgets the listing and region lists and wipes every overlay and
	 * the card. It then redraws the position marker and, during a keyword search, the searched
	 * place.
	 */
	public void clearData() {
		if (mBitmapTask != null) {
			mBitmapTask.cancel(true);
		}

		mListingList.clear();
		mRegionList.clear();
		mBaiduMap.clear();
		mItemView.setVisibility(View.GONE);

		addCurrentLocationMark(mLatLng);

		if (mParams.containsKey("keyword")) {
			if (searchLatLng != null) {
				addLocationMark(searchLatLng);
			}
		}
	}

	/**
	 * Hides the listing card when the camera starts moving and gives the last clicked building its
	 * normal icon back.
	 */
	@Override
	public void onMapStatusChangeStart(MapStatus mapStatus) {
		LogUtil.i("MapLayout", "onMapStatusChangeStart");
		if (mItemView.getVisibility() == VISIBLE) {
			mItemView.setVisibility(View.INVISIBLE);
			if (lastMarkInfo != null) {
				baiduAddOverlay(lastMarkInfo);
			}
		}
	}

	@Override
	public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

	}

	@Override
	public void onMapStatusChange(MapStatus mapStatus) {

	}

	/**
	 * Order matters here. moveToBuilding is cleared first, and a pending keyword search runs
	 * before the ignore check so it still happens after an animated move. An active keyword then
	 * freezes reloads. A level change clears the map, the region filter and the locate toggle; at
	 * levels 1 and 2 drift beyond 0.002 degrees is needed, and level 0 never reloads. The reload
	 * also requires no region filter and a user touch.
	 */
	@Override
	public void onMapStatusChangeFinish(MapStatus mapStatus) {
		moveToBuilding = false;

		LatLng center = getMapCenter();
		LogUtil.i("MapLayout", "onMapStatusChangeFinish offset: " + getOffset());

		MapStatus mMapStatus = mBaiduMap.getMapStatus();
		float zoom = mMapStatus.zoom;

		// Runs the building-level search at the camera's new center and refreshes the filter bar
		// text through checkText.
		if (searchKeyword) {
			searchKeyword = false;
			mFilterToolLayout.checkText();
			searchWithLatLng(center, RegionLevel.RegionLevel_3, mParams);
		}

		if (ignoreMapLayouting) {
			mLastCenter = center;
			mPreZoom = zoom;
			ignoreMapLayouting = false;
			return;
		}

		if (mParams.containsKey("keyword")) {
			mPreZoom = zoom;
			return;
		}

		boolean moveUpdate;
		int newLevel = getNewRegionLevel();
		LogUtil.e("MapLayout", " level =" + newLevel + " mre =" + mRegionLevel);

		// For example, pinching from level 1 into level 2 lands here: the map is cleared and a
		// reload is forced.
		if (newLevel != mRegionLevel) {
			currentImageView.setSelected(false);
			clearRegion();
			clearData();
			moveUpdate = true;
		} else {

			if (newLevel == RegionLevel.RegionLevel_3) {
				moveUpdate = isNeedUpdate(center);
			} else if (newLevel == RegionLevel.RegionLevel_2) {
				moveUpdate = isNeedUpdate(center);
			} else {
				moveUpdate = false;
			}
		}

		// The reload waits for a user touch (searchSurround) and no region filter, so moves from
		// marker clicks or region drill-downs keep their own results.
		if (moveUpdate && !isSelectedRegion(mParams) && searchSurround) {
			mLastCenter = center;

			// The stored level follows the new one only when the zoom changed; a pure pan keeps
			// mRegionLevel.
			if (mPreZoom != zoom) {
				mRegionLevel = newLevel;
			}
			LogUtil.i("MapLayout", "onMapStatusChangeFinish searchWithLatLng");
			searchWithLatLng(center, mRegionLevel, mParams);
		}
	}

	/**
	 * Drops the region filter from the parameters, the filter bar and, if set, the filter view, so
	 * surrounding searches may run again.
	 */
	private void clearRegion() {
		mParams.remove("region");
		mFilterToolLayout.resetRegion();
		if (mFilterView != null) {
			mFilterView.clearRegion();
		}
	}

	/**
	 * After 500 ms it shows the result text, and after another 999 ms it closes the dialog, clears
	 * the field and calls progressDidDisMiss. The no-argument Handler binds to the calling
	 * thread's Looper, so it must be called on a thread with one.
	 */
	public void disMissProgresss(final String aText) {
		if (mProgressHUD != null) {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					if (mProgressHUD != null) {
						mProgressHUD.setMessage(aText);
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							public void run() {
								if (mProgressHUD != null) {
									mProgressHUD.dismiss();
								}
								mProgressHUD = null;
								progressDidDisMiss();
							}
						}, 999);
					}
				}
			}, 500);
		}
	}

	/**
	 * Empty hook that runs after the progress dialog has closed.
	 */
	public void progressDidDisMiss() {

	}

	/**
	 * Replaces any open progress dialog with a new one that neither a back press nor an outside
	 * touch can close.
	 */
	public void showProgress(String aMsg) {
		if (mProgressHUD != null) {
			mProgressHUD.dismiss();
		}

		mProgressHUD = new ProgressDialog(mContext, R.style.StyledDialog);
		mProgressHUD.setCanceledOnTouchOutside(false);
		mProgressHUD.setMessage(aMsg);
		mProgressHUD.setCancelable(false);
		mProgressHUD.show();
	}

	/**
	 * Cancels the current toast first, so at most one is open. The duration passed is
	 * Integer.MAX_VALUE, and cancelAlert closes it.
	 */
	public void showAlertMessage(String message) {
		cancelAlert();
		mToastDlg = AlertUtil.ToastDialog.makeText(mContext, message, 2147483647L);
		mToastDlg.show();
	}

	public void cancelAlert() {
		if (mToastDlg != null) {
			mToastDlg.cancel();
		}
	}

	@Override
	public void onMapClick(LatLng latLng) {

	}

	@Override
	public void onMapPoiClick(MapPoi mapPoi) {

	}

	/**
	 * Clears searchSurround so the camera moves caused by this click do not reload markers. It
	 * returns true for every marker that carries a Region_Info entry, region or listing, which
	 * keeps the map from applying its own click handling to them.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		searchSurround = false;
		Bundle bundle = marker.getExtraInfo();

		// The position and search-place markers carry no bundle, so their clicks go back to the
		// map.
		if (bundle == null) {
			return false;
		}

		Object object = bundle.get(Region_Info);
		if (object == null) {
			return false;
		}

		if (object instanceof MapRegion) {

			LogUtil.i("MapLayout", "onMarkerClick map region");
			clearData();

			if (mBitmapTask != null) {
				mBitmapTask.cancel(true);
			}

			MapRegion region = (MapRegion) object;
			RegionModel model = coverterWithMapRegion(region);

			// A region with no listings leaves the cleared map where it is and moves nowhere.
			if (region.getListingCount() > 0) {
				Map<String, String> params = new HashMap<>();
				// The click's region is added to a copy, so mParams keeps no region from this
				// drill-down.
				params.putAll(mParams);
				params.put("region", String.valueOf(region.getId()));
				moveToRegionModel(model, params);
			}
		} else if (object instanceof MapListing) {

			LogUtil.i("MapLayout", "onMarkerClick MapListing");

			if (mBitmapTask != null) {
				mBitmapTask.cancel(true);
			}

			MapListing listing = (MapListing) object;
			Listing houseMapListing = listing.getListing();
			onBuildingMarkClicked(houseMapListing, marker);
			showListView(houseMapListing);
			changeMapMode(FilterMode.MAP_LIST);
			mMapMark.setReaded(houseMapListing);
		}

		return true;
	}

	/**
	 * Snapshot of the clicked building marker, kept so onMapStatusChangeStart can give it its
	 * normal icon back.
	 */
	public static final class MarkInfo {
		public long listingId;
		public int houseCount;
		public LatLng latLng;
		public Marker overlay;
		public String title;

		public MarkInfo(long listingId, int houseCount, LatLng latLng, Marker overlay, String title) {
			this.listingId = listingId;
			this.houseCount = houseCount;
			this.latLng = latLng;
			this.overlay = overlay;
			this.title = title;
		}
	}

	/**
	 * Puts the unselected icon for the stored listing back on its marker; nothing happens for
	 * null.
	 */
	private void baiduAddOverlay(MarkInfo markInfo) {
		if (markInfo == null) {
			return;
		}
		BitmapDescriptor mapDescriptor = mMapMark.getBitmapDescriptor((int) markInfo.listingId, markInfo.title, false);
		if (markInfo.overlay != null) {
			markInfo.overlay.setIcon(mapDescriptor);
		}
	}

	/**
	 * Scrolls the clicked building to the center, shifted by half the card height, then raises the
	 * marker above all earlier ones by taking zIndex and incrementing it, gives it the selected
	 * icon and remembers it in lastMarkInfo.
	 */
	private void onBuildingMarkClicked(Listing listing, Marker marker) {
		mClickCenter = getMapCenter();
		// 移动中心
		LatLng latLng = listing.getLatLng();
		Projection pt = mBaiduMap.getProjection();
		Point mapPt = pt.toScreenLocation(mClickCenter);
		Point currentPt = pt.toScreenLocation(latLng);
		int itemViewH = this.mItemView.getMeasuredHeight();
		int dx = currentPt.x - mapPt.x;
		// For example, a center at (540,960), a marker at (700,800) and a card 400 px high give dx
		// 160 and dy -160+200 = 40.
		int dy = currentPt.y - mapPt.y + itemViewH / 2;
		changeMapStatus(MapStatusUpdateFactory.scrollBy(dx, dy), true);

		// 切换图标
		marker.setZIndex(zIndex++);
		LatLngBounds.Builder builder = null;
		builder = new LatLngBounds.Builder();
		BitmapDescriptor bitmapDescriptor = mMapMark.getBitmapDescriptor(listing.getId(), listing.getCountText(), true);
		marker.setIcon(bitmapDescriptor);

		// 恢复上次点击的图标
		lastMarkInfo = new MarkInfo(listing.getId(), listing.getHouseCountFilterResult(), latLng, marker, listing.getCountText());
	}

	public FilterView getFilterView() {
		return mFilterView;
	}

	/**
	 * Opens the listing's house list with the listing wrapped in the intent.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		Context context = getContext();

		if (context == null)
			return;

		Listing item = (Listing) mAdapter.getList().get(i);
		Intent it = new Intent(context, ListingHouseListActivity.class);

		// 清楚参数
		mParams.remove("keyword");
		mParams.remove("kw");
		mParams.remove("houseVrFlg");
		mParams.remove("proprietorType");
		mParams.remove("proprietorTypeFlg");

		// The five search and owner keys are removed from mParams itself, so they stay removed for
		// later map searches too; the remaining map is handed over under "houseParams".
		ParamTransfer.sharedInstance().put("houseParams", mParams);

		Data.setDataIntent(it, new DataWrapper(item));
		context.startActivity(it);
	}

	@Override
	public void onMapLoaded() {
		LogUtil.i("MapLayout", "onMapLoaded");
	}

	/**
	 * The locate button is the only view registered for clicks here.
	 */
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.map_current) {
			currentAction();
		}
	}

	// 搜索进入地图模式
	public void searchWithLatLngDetail(LatLng latLng, Map<String, String> params) {

		// Null input changes nothing. Otherwise mParams is replaced by the caller's map, the map
		// is cleared and animated to building zoom, and searchKeyword makes that move's finish run
		// the search.
		if (latLng == null || params == null)
			return;

		mParams = params;
		searchLatLng = latLng;
		clearData();
		searchKeyword = true;
		moveTo(latLng, RegionLevel.RegionLevel_3, true);
	}

	/**
	 * Reads the selected city, clears the markers and MapMark history, deselects the locate toggle
	 * and jumps instantly to the city center at level 0. It then loads the city's regions and
	 * records the center as the reload base.
	 */
	public void reloadCurrentCity() {

		mCity = CityManager.shareInstance().getSelectedCity();
		mCurrentCityId = mCity.getId();
		mCityLatLng = ConfigEngine.shareInstance().getCityLatLng();

		clearData();
		mMapMark.clearHistory();
		currentImageView.setSelected(false);

		changeMapMode(FilterMode.MAP_MAP);
		moveTo(mCityLatLng, RegionLevel.RegionLevel_1, false);
		searchRegionWithRegionID(mCurrentCityId, mParams);

		mLastCenter = mCityLatLng;
	}

	public void reloadHolder() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Redraws every remembered listing and animates back to the center saved at the last building
	 * click; the map must already be at building level for markers to appear.
	 */
	private void showAllListing() {
		mBaiduMap.clear();
		changeMapMode(FilterMode.MAP_MAP);
		addListingMarkArray(mListingList);
		changeMapStatus(MapStatusUpdateFactory.newLatLng(mClickCenter), true);
	}

	/**
	 * Creates the adapter on first use and shows only the given listing; a null listing leaves the
	 * card empty.
	 */
	private void showListView(Listing house) {
		if (mAdapter == null) {
			mAdapter = new ListingAdapter(getContext());
			mListView.setAdapter(mAdapter);
		}

		List<Listing> list = new ArrayList<>();
		if (house != null) {
			list.add(house);
		}

		mAdapter.setList(list);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Location results are posted to the UI thread before MapLayout handles them, since the map
	 * and views are touched there.
	 */
	public class MyLocationListener implements BDLocationListener {
		private MyLocationListener() {
		}

		@Override
		public void onReceiveLocation(final BDLocation location) {
			ComUtils.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					MapLayout.this.onReceiveLocation(location);
				}
			});
		}
	}

	/**
	 * Only the first fix is used: it stores the position, feeds the location layer, draws the
	 * position marker and reloads the current city. Every callback stops the location client, so
	 * each startLocation yields at most one handled fix.
	 */
	public void onReceiveLocation(BDLocation location) {

		if (location == null || mBaiduMap == null) {
			return;
		}

		if (showCurrentLocation) {
			showCurrentLocation = false;

			// 构造定位数据
			double latitude = location.getLatitude();
			double longitude = location.getLongitude();

			// Only when no position was known before does the fix also press the locate button
			// logic through currentAction.
			boolean isFrist = mLatLng == null;
			mLatLng = new LatLng(latitude, longitude);

			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			addCurrentLocationMark(mLatLng);
			reloadCurrentCity();

			if (isFrist) {
				currentAction();
			}
		}

		mLocClient.stop();
	}

	/**
	 * Returns the live map, so changes made by the caller affect the next searches.
	 */
	public Map<String, String> getParams() {
		return mParams;
	}

	public void setParams(Map<String, String> parmas) {
		mParams = parmas;
	}

	public void clearSearchText() {
		searchLayout.clearSearchText();
	}

	/**
	 * Creates the location client once, using bd09ll coordinates, GPS on and a 1000 ms scan span.
	 * A constructor failure is only printed and leaves mLocClient null.
	 */
	public void startLocation() {

		if (mLocClient == null) {
			try {
				mLocClient = new LocationClient(mContext);
				mLocClient.registerLocationListener(myListener);
				LocationClientOption option = new LocationClientOption();
				option.setOpenGps(true);
				option.setCoorType("bd09ll");
				option.setScanSpan(1000);
				mLocClient.setLocOption(option);
				mLocClient.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Requires a client created by startLocation.
	 */
	public void stopLocation() {
		this.mLocClient.stop();
	}

	public void setFilterView(FilterView filterView) {
		mFilterView = filterView;
	}

	/**
	 * Requires both the filter view and the filter bar to be set.
	 */
	public void clearFilterTool() {
		mParams.clear();
		mFilterView.resetData();
		mFilterToolLayout.resetData();
	}

	public void setSearchEditText(TextView textView) {
		mSearchEditText = textView;
	}

	public void setDisplayMetrics(DisplayMetrics displayMetrics) {
		this.mDisplayMetrics = displayMetrics;
	}

	public void setFilterToolLayout(FilterToolLayout layout) {
		mFilterToolLayout = layout;
	}

	public void setCanShowAlert(boolean value) {
		canShowAlert = value;
	}

	public void clearKeyword() {
		if (mParams.containsKey("keyword")) {
			mParams.remove("keyword");
		}
	}

	// 清楚搜索的文本输入框
	public void clearSearchTextEdit() {

		// Drops the keyword and the searched place, clears the map and text boxes, and animates to
		// building zoom at the current center; searchKeyword makes that move's finish reload
		// listings without a keyword.
		currentImageView.setSelected(false);
		clearKeyword();
		clearData();

		searchLatLng = null;
		mSearchEditText.setText("");
		mBaiduMap.clear();
		searchLayout.clearSearchText();
		searchKeyword = true;

		moveTo(getMapCenter(), RegionLevel.RegionLevel_3, true);
	}

	/**
	 * Loads the city only when none has been loaded yet.
	 */
	public void reloadData() {
		if (mCityLatLng == null) {
			reloadCurrentCity();
		}
	}

	/**
	 * Starts high and grows by one on each building click, so the newest clicked marker is drawn
	 * above the rest.
	 */
	public int zIndex = 999999;
	/**
	 * One-shot flag read by the listing responses; filters and every camera finish clear it.
	 */
	public boolean moveToBuilding;

	public void setSearchLayout(ViewGroup layout) {
		this.mSearchLayout = layout;
	}

	/**
	 * Builds marker options off the main thread and publishes them one at a time, so
	 * onProgressUpdate adds each marker on the UI thread while the rest are still being built.
	 */
	public class GetBitmapDescTask extends AsyncTask<List<MapListing>, OverlayOptions, Long> {

		/**
		 * Listings not yet drawn, in drawing order; each published marker removes the head, so
		 * after a cancel it holds exactly the undrawn tail.
		 */
		private final List<MapListing> mPending = new ArrayList<>();

		private GetBitmapDescTask() {
			super();
		}

		/**
		 * Walks every list passed in, skipping all listings while mMapMark is null. Any exception
		 * stops the loop, and the count built so far is returned.
		 */
		@Override
		public Long doInBackground(List<MapListing>... params) {

			int size = params.length;
			LatLngBounds.Builder builder = null;
			long count = 0;

			try {
				builder = new LatLngBounds.Builder();

				for (int i = 0; i < size; i++) {
					List<MapListing> mapListings = params[i];
					for (int index = 0; index < mapListings.size(); index++) {
						MapListing listing = mapListings.get(index);
						if (mMapMark != null) {
							BitmapDescriptor bitmapDescriptor = mMapMark.getBitmapDescriptor(listing.getListingId(), listing.getListing().getCountText(), false);
							LatLng listingLatlng = listing.getLatLng();
							Bundle bundle = new Bundle();
							bundle.putSerializable(Region_Info, listing);

							OverlayOptions options = new MarkerOptions().position(listingLatlng).extraInfo(bundle).icon(bitmapDescriptor).title("");
							builder.include(listingLatlng);
							publishProgress(options);
							count = count + 1;

							// Checked after each publish, so a cancel stops the building within
							// one listing.
							if (isCancelled()) {
								return count;
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return count;
		}

		@Override
		public void onPostExecute(Long aLong) {
		}

		/**
		 * Progress that arrives after a cancel is dropped without adding a marker or touching
		 * mPending.
		 */
		@Override
		public void onProgressUpdate(OverlayOptions... values) {
			if (isCancelled())
				return;
			mBaiduMap.addOverlay(values[0]);
			if (!mPending.isEmpty())
				mPending.remove(0);
		}
	}
}
