/*
 * Shows one rental listing on a Baidu map and lets the user browse nearby places by category, see
 * a street-view entry and get driving routes. The listing comes from retrieveData() in initView,
 * which must run before initMap and initRoundTagView because both read mListing. Tapping a
 * category tag requests its places, shrinks the map to a top band and slides a place list up
 * beneath it; choosing a row redraws the map with that place and the listing. A one-shot device
 * location fix fills currentPlace, the route origin for Baidu or Amap hand-offs. A street-view
 * lookup sets hasPano, which decides whether marker popups show a panorama entry.
 */
package com.zalvelio.simpleRent;

import android.Manifest;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.calrerel.common.utils.ComUtils;
import com.calrerel.common.utils.SizeReadyCallback;
import com.telrara.pulltorefresh.widget.XListView;
import com.zalvelio.common.util.JsonUtil;
import com.zalvelio.control.AlertUtil;
import com.zalvelio.control.PopView;
import com.zalvelio.core.datatrans.Data;
import com.zalvelio.core.datatrans.DataWrapper;
import com.zalvelio.core.util.LogUtil;
import com.zalvelio.listingDetail.FPLocation;
import com.zalvelio.simpleRent.bean.location.Panorama;
import com.zalvelio.listingDetail.Place;
import com.zalvelio.simpleRent.adapter.ListAdapter;
import com.zalvelio.simpleRent.adapter.RecyclerAroundTagAdapter;
import com.zalvelio.simpleRent.bean.AroundTag;
import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.http.NetUtil;
import com.zalvelio.simpleRent.http.msg.PanoReq;
import com.zalvelio.simpleRent.http.tools.ResponseHandler;
import com.zalvelio.simpleRent.view.common.BaseFragmentActivity;
import com.zalvelio.simpleRent.view.common.transition.AnimatorListener;
import com.zalvelio.simpleRent.view.widget.HorizontalListView;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.AfterPermissionGranted;

/**
 * Acts as its own click, map-status, marker-click and list load-more listener, so each callback
 * below reads and writes the shared fields directly.
 */
public class MapActivity extends BaseFragmentActivity implements View.OnClickListener, BaiduMap.OnMapStatusChangeListener, BaiduMap.OnMarkerClickListener, XListView.IXListViewListener{

	private final static String TAG = "MapActivity";

	private HorizontalListView mHorizontalListView;

	private LinearLayout mTrafficLayout;
	private XListView mTrafficListView;

	private Listing mListing;

	private RecyclerAroundTagAdapter mAroundTagAdapter;

	private TextView titleView;
	private TextView subTitleView;

	private MapView mapView;
	private BaiduMap mBaiduMap;

	private LocationClient mLocClient;
	/**
	 * Registered with the location client in initLocation; it only forwards each fix to
	 * onReceiveLocation on the UI thread.
	 */
	public MyLocationListener myListener = new MyLocationListener();

	/**
	 * Stays null until the first location fix arrives; the route and panorama actions show a
	 * failure toast instead of acting while it is null.
	 */
	private Place currentPlace;

	private TrafficAdapter mTrafficAdapter;

	/**
	 * Content area size, set asynchronously by SizeReady; 0 until measured, which
	 * showTrafficListView checks.
	 */
	private int mWidth, mHeight;
	/**
	 * Height of the map while the place list is open, width * 10 / 16; for a width of 1080 that is
	 * 675.
	 */
	private int mTopMapHeight;
	private SizeReady sizeReady = new SizeReady();
	/**
	 * Lets onReceiveLocation stop the location client after the first fix.
	 */
	private boolean isFirstLoc = true;

	private RelativeLayout map_current_layout;
	/**
	 * One-shot flag set before a programmatic camera move, so the next onMapStatusChangeFinish
	 * keeps the locate button selected instead of clearing it.
	 */
	private boolean ignoreMapLayouting = false;

	private final static int PERMISSION_LOCATION = 2;

	/**
	 * Set by the street-view response; false until a panorama is parsed.
	 */
	private boolean hasPano = false;

	/**
	 * Kept so onLoadMore can request the next page of the same category.
	 */
	private AroundTag mSelectedAroundTag;

	/**
	 * Passed to the panorama screen when the popup's panorama row is tapped.
	 */
	private Panorama mPanorama;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map);
		initToolbar();
		initView();
		initMap();
		initRoundTagView();

		// An optional "listing_index" extra preselects a category; the default of -1 selects
		// nothing. It runs after initRoundTagView because selectedTagAtIndex reads that adapter's
		// list.
		int index = getIntent().getIntExtra("listing_index", -1);
		if (index >= 0) {
			selectedTagAtIndex(index);
		}
	}

	private void initMap() {
		// Order matters: hide map controls first, then start the async street-view lookup, then
		// clear the map and place the listing marker, then start location if permission is already
		// held.
		modifyMap();
		searchPano();
		addCurrentLocationMark();
		requestLocationPermission();
	}

	private void initRoundTagView() {
		reloadAroundTagAdapter();
	}

	private void initView() {
		titleView = (TextView) findViewById(R.id.top_title_textview);
		subTitleView = (TextView) findViewById(R.id.top_sub_textview);

		// The size arrives later through sizeReady; until then mHeight stays 0.
		ComUtils.getViewSize(findViewById(R.id.rl_content), sizeReady);

		mapView = (MapView) findViewById(R.id.mapView);

		mHorizontalListView = (HorizontalListView) findViewById(R.id.horizontal_listview);

		mHorizontalListView.setHasFixedSize(true);

		mTrafficLayout = (LinearLayout) findViewById(R.id.traffic_layout);
		mTrafficListView = (XListView) findViewById(R.id.traffic_listview);
		// Auto-load is on but pull-load starts disabled; hiddenMoreLoad turns it on once a full
		// page of results is known.
		mTrafficListView.setAutoLoadEnable(true);
		mTrafficListView.setPullLoadEnable(false);
		mTrafficListView.setPullRefreshEnable(false);
		// 可以加载更多
		mTrafficListView.setXListViewListener(this);

		mBaiduMap = mapView.getMap();
		mBaiduMap.setOnMarkerClickListener(this);
		mBaiduMap.setOnMapStatusChangeListener(this);
		// The built-in my-location layer is off, so the location data set in onReceiveLocation is
		// not drawn.
		mBaiduMap.setMyLocationEnabled(false);

		map_current_layout = (RelativeLayout) findViewById(R.id.map_current);
		map_current_layout.setOnClickListener(this);
		findViewById(R.id.close_img).setOnClickListener(this);

		mapView.showScaleControl(false);

		getToolbar().setRightText("路线");
		getToolbar().getRightView().setOnClickListener(this);

		// The listing handed to this screen; the toolbar title is set only when it is present.
		mListing = (Listing) retrieveData();
		if (mListing != null) {
			mListing.getLatLng();
			getToolbar().setTitleText(mListing.getBuildingName());
		}
	}

	private void initLocation() {
		// The client is built and configured once; later calls, such as the re-run after a
		// permission grant, only start it again.
		if(mLocClient == null){
			mLocClient = new LocationClient(this);
			mLocClient.registerLocationListener(myListener);
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);// 打开GPS
			option.setCoorType("bd09ll");// 设置坐标类型
			// Asks for a fix every 1000 ms, but onReceiveLocation stops the client after the first
			// one.
			option.setScanSpan(1000);
			mLocClient.setLocOption(option);
		}
		mLocClient.start();
	}

	private void modifyMap() {

		UiSettings uiSettings = mBaiduMap.getUiSettings();
		uiSettings.setOverlookingGesturesEnabled(false);

		int childCount = mapView.getChildCount();
		View zoom = null;
		//百度LOGO
		zoom = mapView.getChildAt(1);
		mapView.showZoomControls(false);
		mapView.showScaleControl(false);
		if( zoom != null && (zoom instanceof ImageView || zoom instanceof ZoomControls) )
		{
			zoom.setVisibility(View.INVISIBLE);
		}
		//缩放
		zoom = null;
		// Scans every child for the first ZoomControls and removes it from the layout with GONE.
		for (int i = 0; i < childCount; i++) {
			View child = mapView.getChildAt(i);
			if (child instanceof ZoomControls) {
				zoom = child;
				break;
			}
		}
		if (zoom != null) {
			zoom.setVisibility(View.GONE);
		}
	}


	private LatLng getMapCenter() {
		MapStatus mapStatus = mBaiduMap.getMapStatus();
		return mapStatus.target;
	}

	private void reloadAroundTagAdapter() {
		// One span with horizontal orientation gives a single-row strip that scrolls sideways.
		StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1,
				StaggeredGridLayoutManager.HORIZONTAL);
		// The adapter is built once from the listing position and its category tags; later calls
		// only rebind it and refresh.
		if (mAroundTagAdapter == null) {
			mAroundTagAdapter = new RecyclerAroundTagAdapter(mListing.getLatLng(), mListing.getAroundTags());
			mAroundTagAdapter.setListener(new RecyclerAroundTagAdapter.AdapterItemListener() {
				@Override
				public void clickAtItemIndex(int index) {
					selectedTagAtIndex(index);
				}
			});
		}
		mHorizontalListView.setLayoutManager(layoutManager);
		mHorizontalListView.setAdapter(mAroundTagAdapter);
		mAroundTagAdapter.notifyDataSetChanged();
	}

	/**
	 * Requests page 0 of the category at index, which must lie within the adapter's list. On a
	 * non-empty result it sets the titles, fills the list, slides it in and sets pull-load. An
	 * empty result leaves the screen unchanged.
	 */
	private void selectedTagAtIndex(int index) {
		List list = mAroundTagAdapter.getList();
		mSelectedAroundTag = (AroundTag) list.get(index);
		mSelectedAroundTag.request(mListing.getLatLng(), 0, new AroundTag.AroundTagListener() {
			@Override
			public void didRequestFinish(AroundTag tag, List<Place> places, List<Place> totalPlaces) {
				if (places.size() != 0) {
					titleView.setText(tag.getMainTitle());
					subTitleView.setText(AroundTag.getFormatTitle(MapActivity.this, tag.getType(), tag.getTotal()));

					reloadTrafficAdapter(places);
					showTrafficListView(places, true);
					hiddenMoreLoad(totalPlaces);
					mTrafficListView.stopLoadMore();
				}
			}
		});
	}

	/**
	 * The first call creates the adapter and wires row taps to selectedAtTraffic; later calls only
	 * swap in the new list. A null list is ignored.
	 */
	private void reloadTrafficAdapter(List<Place> places) {
		if (places != null) {
			if (mTrafficAdapter == null) {
				mTrafficAdapter = new TrafficAdapter(this);
				mTrafficAdapter.setList(places);
				mTrafficListView.setAdapter(mTrafficAdapter);

				mTrafficAdapter.setListener(new AdapterItemListener() {
					@Override
					public void clickAtIndex(int index) {
						selectedAtTraffic(index);
					}
				});
			}
			mTrafficAdapter.setList(places);
			mTrafficAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Treats the accumulated total as a sign of more pages: 40 results enable pull-load, 35 or 0
	 * disable it.
	 */
	private void hiddenMoreLoad(List<Place> totalPlaces) {
		int length = totalPlaces.size();
		if (length % 20 != 0 || length == 0) {
			mTrafficListView.setPullLoadEnable(false);
		} else {
			mTrafficListView.setPullLoadEnable(true);
		}
	}

	/**
	 * Clears every overlay, then draws the chosen place first, with the round icon, and the
	 * listing second, with the main icon. The camera centres between them at zoom 18. index must
	 * be valid for the adapter's list.
	 */
	private void selectedAtTraffic(int index) {
		if (mTrafficAdapter != null) {
			LogUtil.i(TAG, "selectedAtTraffic index: " + index);

			List places = mTrafficAdapter.getList();
			if (!ComUtils.isListEmpty(places)) {
				Place place = (Place) places.get(index);

				mBaiduMap.clear();

				LatLng position = place.getLatLng();
				// A copy tagged -1 so tapping its marker opens no popup, because onMarkerClick
				// returns false for that tag.
				Place p1 = new Place();
				p1.setTag(-1);
				FPLocation location = p1.getLocation();
				location.setLat((float) position.latitude);
				location.setLng((float) position.longitude);
				p1.setLocation(location);

				List<Place> array = new ArrayList<>();
				array.add(p1);

				Place listingPlace = getListingPlace();
				array.add(listingPlace);

				addMarkList(array, ZoomLevel.ZoomLevel3);

				mTrafficAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Builds a Place at the listing's coordinates tagged -1, so its marker is drawn without a
	 * popup.
	 */
	private Place getListingPlace() {
		LatLng latLng = mListing.getLatLng();

		Place place = new Place();
		place.setTag(-1);

		FPLocation location = place.getLocation();
		location.setLat((float) latLng.latitude);
		location.setLng((float) latLng.longitude);
		place.setLocation(location);
		return place;
	}

	/**
	 * Clears all overlays, including any place markers, and marks the listing position with tag 0
	 * so tapping it opens the popup. If a coordinate string fails to parse, the exception is
	 * logged and the map stays empty.
	 */
	private void addCurrentLocationMark() {
		mBaiduMap.clear();
		try {
			if (mListing != null) {
				Place place = new Place();
				place.setTag(0);
				place.setName(mListing.getTitle());
				place.setAddress(mListing.getAddress());

				FPLocation location = place.getLocation();
				location.setLat(Float.parseFloat(mListing.getLatitude()));
				location.setLng(Float.parseFloat(mListing.getLongitude()));
				place.setLocation(location);

				addMark(place, ZoomLevel.ZoomLevel2);
			}
		} catch (Exception e) {
			LogUtil.e(TAG, e.getMessage());
		}
	}

	/**
	 * Animated camera move; moveToLatLng below jumps without animation.
	 */
	private void moveToLatLngWithAnima (LatLng latlng, int zoom) {
		MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(latlng, zoom);
		mBaiduMap.animateMapStatus(msu);
	}

	private void moveToLatLng(LatLng latlng, int zoom) {
		MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(latlng, zoom);
		mBaiduMap.setMapStatus(msu);
	}

	BitmapDescriptor getCurrentLocationBitmapDescriptor() {
		return BitmapDescriptorFactory.fromResource(R.drawable.main_location);
	}

	/**
	 * The place is stored in the marker's extra bundle under "place", the key onMarkerClick reads
	 * back. The camera then animates to the marker at the given zoom.
	 */
	private void addMark(Place place, int zoom) {

		LatLng latlng = new LatLng(place.getLocation().getLat(), place.getLocation().getLng());

		//定义Maker坐标点
		//构建Marker图标
		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.main_location);

		Bundle mBundle = new Bundle();
		mBundle.putSerializable("place", place);
		//在地图上添加Marker，并显示
		OverlayOptions option = new MarkerOptions().position(latlng).extraInfo(mBundle).icon(bitmap).title(place.getName());
		mBaiduMap.addOverlay(option);

		MapStatus mMapStatus = new MapStatus.Builder().target(latlng).zoom(zoom).build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		mBaiduMap.animateMapStatus(mMapStatusUpdate);
	}

	/**
	 * 此处计算点为中心点和缩放值
	 * @param array
	 */
	private void addMarkList(List<Place> array, int zoom) {
		// A null or empty list does nothing. The centre is the plain mean of all positions: points
		// at latitude 30.0 and 30.2 centre at 30.1. Markers are placed from getLocation, but the
		// centre is summed from getLatLng.
		if (!ComUtils.isListEmpty(array)) {
			int index = 0;
			double latitude = 0;
			double longitude = 0;
			for (Place place : array) {
				LatLng latlng = new LatLng(place.getLocation().getLat(), place.getLocation().getLng());

				BitmapDescriptor bitmap;

				if (index == 0) {
					bitmap = BitmapDescriptorFactory.fromResource(R.drawable.round_location);
				} else {
					bitmap = BitmapDescriptorFactory.fromResource(R.drawable.main_location);
				}
				LatLng position = place.getLatLng();
				latitude += position.latitude;
				longitude += position.longitude;

				Bundle mBundle = new Bundle();
				mBundle.putSerializable("place", place);
				OverlayOptions option = new MarkerOptions().position(latlng).extraInfo(mBundle).icon(bitmap).title(place.getName());
				mBaiduMap.addOverlay(option);
				index++;
			}

			LatLng latlng = new LatLng(latitude / array.size(), longitude / array.size());
			MapStatus mMapStatus = new MapStatus.Builder().zoom(zoom).target(latlng).build();
			MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
			mBaiduMap.animateMapStatus(mMapStatusUpdate);
		}
	}

	private void startPanoramaActivity() {
		// Gated on a location fix, even though only mPanorama is passed on.
		if (currentPlace == null) {
			AlertUtil.showCustomToast(MapActivity.this, "当前位置定位失败", Toast.LENGTH_SHORT);
		} else {
			Intent intent = new Intent(this, MapPanoramaActivity.class);
			Data.setDataIntent(intent, new DataWrapper<>(mPanorama));
			startActivity(intent);
		}
	}

	/**
	 * EasyPermissions calls this method again after the user grants request code 2, so
	 * initLocation runs then without a separate callback.
	 */
	@AfterPermissionGranted(PERMISSION_LOCATION)
	private void requestLocationPermission() {
		String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
		if (EasyPermissions.hasPermissions(this, perms)) {
			initLocation();
		} else {
			EasyPermissions.requestPermissions(this,
					"应用程序请求获取当前位置。", PERMISSION_LOCATION, perms);
		}
	}

	@Override
	public void onClick(View v) {
		// The flag is set before the listing marker is re-added and the camera moves, so the
		// move's finish callback leaves the button selected.
		if (v.getId() == R.id.map_current) {
			com.umeng.analytics.MobclickAgent.onEvent(this, "map_location_btn_click");
			ignoreMapLayouting = true;
			addCurrentLocationMark();

			map_current_layout.setSelected(true);

			moveToLatLngWithAnima(mListing.getLatLng(), ZoomLevel.ZoomLevel2);
		} else if (v.getId() == R.id.right_view) {
			showRightDialog();
		} else if (v.getId() == R.id.close_img) {
			// Closing the list restores the full-height map and recentres it; the flag keeps the
			// button selected through that move.
			ignoreMapLayouting = true;

			showTrafficListView(null, false);

			map_current_layout.setSelected(true);
		}
	}

	/**
	 * Plain latitude/longitude holder; getText yields "lat,lng", the form used in the street-view
	 * query.
	 */
	public class Point {
		double lat;
		double lng;

		Point() {}

		Point(double lat, double lng) {
			this.lat = lat;
			this.lng = lng;
		}

		public double getLat() {
			return lat;
		}

		public void setLat(double lat) {
			this.lat = lat;
		}

		public double getLng() {
			return lng;
		}

		public void setLng(double lng) {
			this.lng = lng;
		}

		public String getText() {
			return "" + lat + "," + lng;
		}
	}

	// BD-09 -> GCJ-02
	public Point bd_decrypt(double bd_lat, double bd_lon) {
		// Removes a fixed offset, turns the point into radius and angle with small sine and cosine
		// corrections, then converts back. The cosine part becomes the longitude and the sine part
		// the latitude.
		double x = bd_lon - 0.0065, y = bd_lat - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * 52.35987755982988);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * 52.35987755982988);
		double gg_lng = z * Math.cos(theta);
		double gg_lat = z * Math.sin(theta);

		Point point = new Point();
		point.setLat(gg_lat);
		point.setLng(gg_lng);
		return point;
	}

	/**
	 * Queries street view within 200 around the converted listing position. On success it parses
	 * the "detail" object into mPanorama, and hasPano is true only when that result is non-null. A
	 * missing "detail" throws JSONException, which is caught and leaves hasPano as it was.
	 */
	private void searchPano() {
		if (mListing != null) {
			try {
				String host = "http://apis.map.qq.com";
				String path = "/ws/streetview/v1/getpano?" + "location=%s&radius=200&key=%s";
				final String key = "YOUR_TENCENT_MAP_KEY";

				// The location text fills the first %s and the key the second; a bad coordinate
				// string throws here and is caught by the outer try.
				String urlString = String.format(host + path, bd_decrypt(Double.valueOf(mListing.getLatitude()), Double.valueOf(mListing.getLongitude())).getText(), key);
				PanoReq req = new PanoReq();
				req.setUrl(urlString);

				NetUtil.getInstance().requestGetParams(req, new ResponseHandler() {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);

						try {
							JSONObject jsonObject = new JSONObject(response);
							JSONObject detailObj = jsonObject.getJSONObject("detail");
							mPanorama = JsonUtil.toObject(detailObj.toString(), Panorama.class);

							if (mPanorama == null) {
								hasPano = false;
							} else {
								hasPano = true;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Stuff to do when location changed.
	 *
	 * @param location
	 */
	protected void onReceiveLocation(BDLocation location) {
		// Also drops fixes that arrive after onDestroy has nulled mapView.
		if (location == null || mapView == null)
			return;
		MyLocationData locData = new MyLocationData.Builder()
				.accuracy(location.getRadius())
				.direction(100).latitude(location.getLatitude())
				.longitude(location.getLongitude()).build();
		mBaiduMap.setMyLocationData(locData);

		if (currentPlace == null) {
			currentPlace = new Place();
		}
		// Stored as floats; these become the route origin for both Baidu and Amap.
		currentPlace.getLocation().setLat((float) location.getLatitude());
		currentPlace.getLocation().setLng((float) location.getLongitude());

		if (isFirstLoc) {
			isFirstLoc = false;

			// Stops updates after the first fix, so currentPlace keeps that fix unless
			// initLocation starts the client again.
			mLocClient.stop();
		}
	}

	private class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(final BDLocation location) {
			// Posts to the UI thread because the handler touches the map and activity fields.
			ComUtils.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					MapActivity.this.onReceiveLocation(location);
				}
			});
		}

		@Override
		public void onConnectHotSpotMessage(String s, int i) {
		}
	}

	@Override
	public void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onResume() {
		mapView.onResume();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Stops location updates and releases the map; nulling mapView makes late location
		// callbacks return early.
		if (mLocClient != null) mLocClient.stop();
		if (mapView != null) {
			mapView.onDestroy();
			mapView = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		final PopView view = new PopView(this, null);
		view.setOnClickListener(this);

		LatLng position = marker.getPosition();
		Bundle extraInfo = marker.getExtraInfo();
		final Place place = (Place) (extraInfo.get("place"));

		if (place.getTag() != -1) {
			view.getTitleView().setText(place.getName());

			if (hasPano) {
				view.getPanoramaLayout().setVisibility(View.VISIBLE);
			} else {
				view.getPanoramaLayout().setVisibility(View.GONE);
			}

			view.getPanoramaLayout().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startPanoramaActivity();
				}
			});

			// Replaces the listener set on the popup at its creation.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mBaiduMap.hideInfoWindow();
				}
			});

			final InfoWindow mInfoWindow;
			mInfoWindow = new InfoWindow((View) view, position, 0);
			mBaiduMap.showInfoWindow(mInfoWindow);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Item 0 is Baidu and item 1 is Amap; each checks whether that app's package is installed and
	 * uses the app if so, otherwise a web page.
	 */
	public void showRightDialog() {
		final String baidu = "百度地图";
		final String gaode = "高德地图";

		String[] modes = new String[] { baidu, gaode };
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialog).setTitle("请点击选择");
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					if (isInstallByread("com.baidu.BaiduMap")) {
						baiduMap(true);
					} else {
						baiduMap(false);
					}
				} else if (which == 1) {
					if (isInstallByread("com.amap.android.location")) {
						gaodeMap(true);
					} else {
						gaodeMap(false);
					}
				}
			}
		};
		builder.setItems(modes, listener);
		builder.show();
	}

	/**
	 * A missing package surfaces as NameNotFoundException, which is turned into false.
	 */
	private boolean isInstallByread(String packageName) {
		// Reports true only when the package manager knows a package with this name.
		try {
			getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Builds a new destination from the listing's string coordinates on each call.
	 */
	private FPLocation getDesLocaiton() {
		FPLocation location = new FPLocation();
		location.setLat(Float.parseFloat(mListing.getLatitude()));
		location.setLng(Float.parseFloat(mListing.getLongitude()));
		return location;
	}

	/**
	 * Passes the coordinates unconverted, in the same system the location client requests
	 * (bd09ll). The app path parses an intent URI, and a malformed one is only logged. The web
	 * path opens the direction page through ACTION_VIEW. %f writes six decimals.
	 */
	public void baiduMap(boolean isAPP) {
		if (currentPlace == null) {
			AlertUtil.showCustomToast(MapActivity.this, "当前位置定位失败", Toast.LENGTH_SHORT);
		} else {
			FPLocation current = currentPlace.getLocation();
			FPLocation des = getDesLocaiton();

			if (isAPP) {
				String url = String.format("intent://map/direction?origin=latlng:%f,%f|name:起点&destination=" + "latlng:%f,%f|name:终点&" + "mode=driving&" + "referer=Autohome|GasStation#Intent;"
						+ "scheme=bdapp;package=com.baidu.BaiduMap;end", current.getLat(), current.getLng(), des.getLat(), des.getLng());
				try {
					Intent intent = Intent.getIntent(url);
					startActivity(intent);
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
			} else {
				Uri uri = Uri.parse(String.format("http://api.map.baidu.com/direction?origin=latlng:%f,%f|name:起点&destination=" + "latlng:%f,%f|name:终点&" + "mode=driving&" + "region=test&output=html",
						current.getLat(), current.getLng(), des.getLat(), des.getLng()));
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		}
	}

	/**
	 * Both ends go through bd_decrypt before being handed to Amap. If launching the app throws,
	 * the web page opens instead. The listing title is URL-encoded as the destination name.
	 */
	public void gaodeMap(boolean isAPP) {
		if (currentPlace == null) {
			AlertUtil.showCustomToast(MapActivity.this, "当前位置定位失败", Toast.LENGTH_SHORT);
		} else {
			if (isAPP) {
				Point start = bd_decrypt(currentPlace.getLocation().getLat(), currentPlace.getLocation().getLng());
				FPLocation des = getDesLocaiton();
				Point end = bd_decrypt(des.getLat(), des.getLng());

				String pattern = "androidamap://route?sourceApplication=rentapp&" + "slat=%f&slon=%f&dlat=%f&dlon=%f&dname=%s&dev=0&m=0&t=1&showType=1";
				String uri = String.format(pattern, start.getLat(), start.getLng(), end.getLat(), end.getLng(), Uri.encode(mListing.getTitle()));
				Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(uri));
				intent.setPackage("com.autonavi.minimap");

				try {
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
					openGDBroswer();
				}
			} else {
				openGDBroswer();
			}
		}
	}

	/**
	 * Reads currentPlace without a null check; both callers check it first.
	 */
	private void openGDBroswer() {
		Point start = bd_decrypt(currentPlace.getLocation().getLat(), currentPlace.getLocation().getLng());
		FPLocation des = getDesLocaiton();
		Point end = bd_decrypt(des.getLat(), des.getLng());
		String pattern = "http://mo.amap.com/?from=%f,%f&to=%f,%f&type=0&opt=0&dev=0&m=0&t=1";
		String url = String.format(pattern, start.getLat(), start.getLng(), end.getLat(), end.getLng());
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(intent);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onMapStatusChange(MapStatus mapStatus) {

	}

	@Override
	public void onMapStatusChangeFinish(MapStatus mapStatus) {
		// Consumes the one-shot flag: only the first move after a flagged action keeps the button
		// selected, and any later user pan clears it.
		if (ignoreMapLayouting) {
			ignoreMapLayouting = false;
			map_current_layout.setSelected(true);
		} else {
			map_current_layout.setSelected(false);
		}
	}

	@Override
	public void onMapStatusChangeStart(MapStatus mapStatus) {

	}

	/**
	 * Showing animates the map height from mHeight down to mTopMapHeight over 250 ms and slides
	 * the list up from below. Hiding restores the full height at once, slides the list down and
	 * recentres on the listing. For a 1080 x 1700 area the map goes 1700 to 675 and the list fills
	 * 1025.
	 */
	private void showTrafficListView(List<Place> places, boolean showTraffic) {
		LogUtil.i(TAG, "showTrafficListView places: " + places + " show: " + showTraffic);

		// Asks for the size again when it is not yet known; the answer arrives asynchronously, so
		// this call may still animate from 0.
		if (mHeight <= 0) {
			ComUtils.getViewSize(findViewById(R.id.rl_content), sizeReady);
		}

		// Cancels a slide still running so the new one starts from its own start position.
		mTrafficLayout.clearAnimation();

		if (showTraffic) {
			final ValueAnimator animator = ValueAnimator.ofInt(mHeight, mTopMapHeight);
			animator.setDuration(250);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
				public void onAnimationUpdate(ValueAnimator animation) {
					Integer value = (Integer) animation.getAnimatedValue();
					ViewGroup.LayoutParams layoutParams = mapView.getLayoutParams();
					layoutParams.height = value.intValue();
					mapView.setLayoutParams(layoutParams);
				}
			});
			animator.addListener(new AnimatorListener(){
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					// Pins the final height, then selects the first place so its markers are drawn
					// once the map has shrunk.
					mapView.getLayoutParams().height = mTopMapHeight;
					selectedAtTraffic(0);
				}
			});
			animator.start();

			// Starts one parent height below its place and slides to its normal position.
			TranslateAnimation trans = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF,
					0.0F, Animation.RELATIVE_TO_PARENT, 1.0F, Animation.RELATIVE_TO_SELF, 0.0F);
			trans.setDuration(250);
			trans.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					mTrafficLayout.setVisibility(View.VISIBLE);
				}
				@Override
				public void onAnimationEnd(Animation animation) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
			mTrafficLayout.startAnimation(trans);
		} else {
			// Resets the tag strip, scroll position and expanded row so the next opening starts at
			// the top with row 0 selected.
			mAroundTagAdapter.notifyDataSetChanged();
			mTrafficListView.setSelection(0);
			mTrafficAdapter.clearSelectedIndex();

			TranslateAnimation trans = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF,
					0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 1.0F);
			trans.setDuration(250);
			mapView.getLayoutParams().height = mHeight;
			moveToLatLngWithAnima(mListing.getLatLng(), ZoomLevel.ZoomLevel2);
			addCurrentLocationMark();
			trans.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					// The list is hidden only after the slide ends, so it stays visible while
					// moving out.
					mTrafficLayout.setVisibility(View.GONE);
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
			mTrafficLayout.startAnimation(trans);
		}
	}

	/**
	 * Stores the content size, then sizes the list to fill the space below the map band: 1700 -
	 * 675 = 1025 for a 1080-wide, 1700-high area.
	 */
	private class SizeReady implements SizeReadyCallback {

		@Override
		public void onSizeReady(int width, int height) {
			mWidth = width;
			mHeight = height;

			mTopMapHeight = mWidth * 10 / 16;

			ViewGroup.LayoutParams layoutParams = mTrafficLayout.getLayoutParams();
			layoutParams.height = mHeight - mTopMapHeight;

			LogUtil.i(TAG, "onSizeReady width: " + width + " height: " + height + " topMapHeight: " + mTopMapHeight);
		}
	}

	public class TrafficAdapter extends ListAdapter {

		/**
		 * Row 0 starts expanded; -1 means no row is expanded.
		 */
		private int selectedIndex = 0;
		private AdapterItemListener listener = null;

		// 地球半径
		private final double EARTH_RADIUS = 6378137.0;

		public TrafficAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
			mContext = context;
		}

		public void clearSelectedIndex() {
			selectedIndex = 0;
		}

		public void setListener(AdapterItemListener listener) {
			this.listener = listener;
		}

		/**
		 * Reuses recycled rows through the holder kept in the view's tag, so findViewById runs
		 * only for new rows.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			TrafficHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.traffic_cell, null);
				holder = new TrafficHolder();

				holder.titleLayout = (LinearLayout) convertView.findViewById(R.id.title_layout);
				holder.subTitleLayout = (LinearLayout) convertView.findViewById(R.id.sub_layout);
				holder.titleTextView = (TextView) convertView.findViewById(R.id.title_textview);
				holder.subTitleTextView = (TextView) convertView.findViewById(R.id.sub_textview);
				holder.distanceTextView = (TextView) convertView.findViewById(R.id.distance_textview);

				convertView.setTag(holder);
			} else {
				holder = (TrafficHolder) convertView.getTag();
			}

			Place place = (Place)mList.get(position);
			holder.display(place, position);
			return convertView;
		}

		// 两点间的球面距离（米）
		private double gps2m(double lat_a, double lng_a, double lat_b, double lng_b) {
			double radLat1 = (lat_a * Math.PI / 180.0);
			double radLat2 = (lat_b * Math.PI / 180.0);
			double a = radLat1 - radLat2;
			double b = (lng_a - lng_b) * Math.PI / 180.0;
			double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));

			s = s * EARTH_RADIUS;
			s = Math.round(s * 10000) / 10000;
			
			return s;  
		}  

		public class TrafficHolder {
			public LinearLayout titleLayout;
			public LinearLayout subTitleLayout;
			public TextView distanceTextView;
			public TextView titleTextView;
			public TextView subTitleTextView;

			/**
			 * The title is the 1-based position and name, such as "3.name". The selected row shows
			 * its address and a gray background. The distance from the listing is shown in whole
			 * metres.
			 */
			public void display(final Place place, final int position) {
				String titleString = "" + (position + 1) + "." + place.getName();
				String detailsString = place.getAddress();

				titleString = titleString == null ? "" : titleString;
				detailsString = detailsString == null ? "" : detailsString;

				if (selectedIndex == position) {
					subTitleLayout.setVisibility(View.VISIBLE);
				} else {
					subTitleLayout.setVisibility(View.GONE);
				}

				if (position == selectedIndex) {
					titleLayout.setBackgroundColor(getResources().getColor(R.color.traffic_cell_gray_color));
				} else {
					titleLayout.setBackgroundColor(Color.WHITE);
				}

				LatLng start = mListing.getLatLng();
				LatLng end = place.getLatLng();

				double m = gps2m(start.latitude, start.longitude, end.latitude, end.longitude);
				distanceTextView.setText(String.format("%.0f米", m));

				titleTextView.setText(titleString);
				subTitleTextView.setText(detailsString);

				// Tapping the expanded row collapses it to -1; any other row becomes selected.
				// Either way the listener is told, which redraws the markers and refreshes every
				// row.
				titleLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (position == selectedIndex) {
							selectedIndex = -1;
							subTitleLayout.setVisibility(View.GONE);
						} else {
							selectedIndex = position;
							subTitleLayout.setVisibility(View.VISIBLE);
						}
						
						if (listener != null) {
							listener.clickAtIndex(position);
						}
					}
				});
			}
		}
	}

	/**
	 * Row-tap callback from TrafficAdapter; reloadTrafficAdapter wires it to selectedAtTraffic.
	 */
	public interface AdapterItemListener {
		void clickAtIndex(int index);
	}
	
	/**
	 * Camera zoom values: 17 is used for the listing alone and 18 for a place shown with the
	 * listing.
	 */
	private static final class ZoomLevel {
		public static final int ZoomLevel1 = 16;
		public static final int ZoomLevel2 = 17;
		public static final int ZoomLevel3 = 18;
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// Requests page currentPage + 1 of the selected category. A non-empty result replaces the
		// adapter's list and updates the subtitle and pull-load state. Nothing happens before a
		// category has been selected.
		if (mSelectedAroundTag != null) {
			mSelectedAroundTag.request(mListing.getLatLng(), mSelectedAroundTag.getCurrentPage() + 1, new AroundTag.AroundTagListener() {
				@Override
				public void didRequestFinish(AroundTag tag, List<Place> places, List<Place> totalPlaces) {
					if (places.size() != 0) {
						subTitleView.setText(AroundTag.getFormatTitle(MapActivity.this, tag.getType(), tag.getTotal()));

						reloadTrafficAdapter(places);
						hiddenMoreLoad(totalPlaces);
						mTrafficListView.stopLoadMore();

						if (mAroundTagAdapter != null) {
							mAroundTagAdapter.notifyDataSetChanged();
						}
					}
				}
			});
		}
	}
}
