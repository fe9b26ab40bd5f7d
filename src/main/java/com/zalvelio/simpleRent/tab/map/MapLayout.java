/*
 * Shows rental data on a Baidu map in three zoom tiers: district markers at the city tier, nearby
 * region markers at the middle tier, and individual listing markers at the closest tier. When the
 * map finishes moving, getOffset measures the visible span below the top bars in degrees and
 * getNewRegionLevel turns it into a tier. searchWithLatLng then picks the request for that tier.
 * Every request stamps mLatestRequestId, and a response whose id no longer matches is dropped, so
 * only the newest search draws markers. Listing markers are built on a worker thread by
 * GetBitmapDescTask and added on the UI thread. The host supplies display metrics, the filter bar,
 * the search views and lifecycle calls.
 */
package com.zalvelio.simpleRent.tab.map;

import android.animation.LayoutTransition;
import android.annotation.TargetApi;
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
import androidx.appcompat.app.AlertDialog;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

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
import com.calrerel.common.utils.ComUtils;
import com.zalvelio.control.AlertUtil;
import com.zalvelio.control.CommonUtil;
import com.zalvelio.control.FilterToolLayout;
import com.zalvelio.core.util.LogUtil;
import com.zalvelio.core.util.Valid;
import com.zalvelio.simpleRent.engine.CityManager;
import com.zalvelio.location.LocaManager;
import com.zalvelio.location.LocationListenerHandler;
import com.zalvelio.simpleRent.engine.ConfigEngine;
import com.zalvelio.simpleRent.engine.HotSearchManager;
import com.zalvelio.simpleRent.Filter.FilterAdapter;
import com.zalvelio.simpleRent.Filter.FilterView;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.adapter.ListingHolder;
import com.zalvelio.simpleRent.bean.City;
import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.configure.ConfigManager;
import com.zalvelio.simpleRent.configure.ExtraConfig;
import com.zalvelio.simpleRent.http.msg.MapLatLngReq;
import com.zalvelio.simpleRent.http.msg.MapListResp;
import com.zalvelio.simpleRent.http.msg.MapRegionListingByIDReq;
import com.zalvelio.simpleRent.http.msg.MapRegionListingByLatLngReq;
import com.zalvelio.simpleRent.http.msg.MapRegionReq;
import com.zalvelio.simpleRent.http.msg.MapRegionResp;
import com.zalvelio.simpleRent.http.msg.Request;
import com.zalvelio.simpleRent.http.msg.Response;
import com.zalvelio.simpleRent.model.http.ApiClient;
import com.zalvelio.simpleRent.okhttp.OkhttpResponse;
import com.zalvelio.simpleRent.okhttp.OkhttpUtil;
import com.zalvelio.simpleRent.presenter.FavoriteFragmentPresenter;
import com.zalvelio.simpleRent.view.buildingdetail.BuildingDetailControl;
import com.zalvelio.simpleRent.view.activity.map.MapRegion;
import com.zalvelio.simpleRent.view.activity.map.RegionModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Acts as its own click, map-status, map-load and marker-click listener, so every map event lands
 * in this class and works on the same fields.
 */
public class MapLayout extends RelativeLayout implements android.view.View.OnClickListener, BaiduMap.OnMapClickListener, BaiduMap.OnMapLoadedCallback, BaiduMap.OnMapStatusChangeListener,
        BaiduMap.OnMarkerClickListener,
        FilterAdapter.FilterAdapterListener {

    private static final int REQUEST_LIST = 1;
    /**
     * Bundle key under which every marker's payload is stored, either a MapRegion or a MapListing;
     * onMarkerClick reads it back to tell the two kinds apart.
     */
    private static final String Region_Info = "regionInfo";
    private static final String TAG = "MapLayout";
    /**
     * Filter parameters sent with every request. The keys "region" and "keyword" change the search
     * flow. setParams and searchWithLatLngDetail replace the map by reference, so callers share
     * it.
     */
    private Map<String, String> mParams = new HashMap();
    private ImageView currentImageView;
    private Context mContext;
    private DisplayMetrics mDisplayMetrics;
    private FilterToolLayout mFilterToolLayout;
    private FilterView mFilterView;
    private ProgressDialog mProgressHUD;
    private TextureMapView mMapView;
    private BaiduMap mBaiduMap;
    private BdHolder mBuildingDetailHolder;
    private City mCity;
    private int mCurrentCityId;
    /**
     * Map center at the last tier search. isNeedUpdate compares against it, so it must be set
     * before the first status-change finish at the middle or closest tier.
     */
    private LatLng mLastCenter;
    private MapMark mMapMark;
    /**
     * Regions already drawn. filterArray checks new middle-tier results against this list so
     * panning does not add a second marker for the same region.
     */
    private ArrayList<MapRegion> mRegionList = new ArrayList();
    /**
     * Listings already drawn. searchRoundListingWithLatLng sends their ids with the next request,
     * and hasListingInVisibleRegion tests them against the screen.
     */
    private ArrayList<MapListing> mListingList = new ArrayList();
    private MapRegionMarkControl mMapRegionControl;
    private LatLng mLatLng;
    private LocationClient mLocClient;
    private LatLng mCityLatLng;
    private MapListingMarkControl mMapListingMarkControl;
    /**
     * The listing marker currently shown with its highlighted icon, kept so onMapStatusChangeStart
     * can switch it back to the normal icon.
     */
    private MarkInfo lastMarkInfo;
    private LatLng searchLatLng;                                //关键字查询的位置
    /**
     * City id from the device location; -1 means unknown, and currentAction then skips the
     * city-mismatch dialog.
     */
    private int mLocationCityId = -1;
    /**
     * Tier of the last search. It starts at -1, which matches none of the RegionLevel values (0 to
     * 2), so the first status-change finish always counts as a tier change.
     */
    private int mRegionLevel = -1;
    private float mHeight;
    private float mWidth;
    private int mapMode;
    /**
     * Id of the newest request. Each search overwrites it, and each response compares its own id
     * against it before drawing.
     */
    private String mLatestRequestId;
    private TextView mSearchEditText;
    /**
     * Map center saved just before a listing marker click scrolls the map, so showAllListing can
     * scroll back to it.
     */
    private LatLng mClickCenter;
    /**
     * One-shot flag: only the first location fix is used, and it is cleared as that fix is
     * handled.
     */
    private boolean showCurrentLocation = true;
    /**
     * Set by every animated changeMapStatus. The next onMapStatusChangeFinish consumes it, records
     * the center and skips the reload, so programmatic moves do not trigger a tier search.
     */
    private boolean ignoreMapLayouting = false;
    private MyLocationListener myListener = new MyLocationListener();
    /**
     * When true, the next onMapStatusChangeFinish runs a listing search around the new center and
     * then clears the flag, even if ignoreMapLayouting is set.
     */
    private boolean searchKeyword = false;            //搜索关键字
    private AlertUtil.ToastDialog mToastDlg;
    /**
     * When true, the next listing response animates the map to its first listing; it is cleared
     * when used and also at every status-change finish.
     */
    private boolean moveToBuilding;
    private ViewGroup mSearchLayout;

    private LayoutTransition layoutTransition;

    private MapSearchLinearLayout searchLayout;


    /**
     * The running marker-building task. A new search or marker click cancels it so old listings
     * stop being added.
     */
    private GetBitmapDescTask mBitmapTask;
    public MapSearchLinearLayout getSearchLayout() {
        return searchLayout;
    }

    public void setSearchLayout(MapSearchLinearLayout searchLayout) {
        this.searchLayout = searchLayout;
    }

    public void setSearchEditText(TextView searchEditText) {
        this.mSearchEditText = searchEditText;
    }

    /**
     * Every constructor ends in initContext, so the map and listeners exist right after
     * construction, whichever constructor the inflater picks.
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

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MapLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initContext(context);
    }


    /**
     * Set true by any touch on the map and false by a marker click. onMapStatusChangeFinish only
     * reloads when it is true, so moves that were not started by a touch do not reload.
     */
    private boolean searchSurround;
    //是否显示错误弹框
    private boolean canShowAlert = true;

    public void setCanShowAlert(boolean canShowAlert) {
        this.canShowAlert = canShowAlert;
    }

    /**
     * initView must run first because initBaiduMap uses the mBaiduMap reference that initView
     * obtains.
     */
    private void initContext(Context context) {
        mContext = context;

        initView();
        initBaiduMap();
    }

    public void setFilterView(FilterView filterView) {
        this.mFilterView = filterView;
    }

    public FilterView getFilterView() {
        return this.mFilterView;
    }

    /**
     * Inflates the map layout, wires the marker-bitmap controls into one MapMark, and reads the
     * location city id. Integer.parseInt throws if the "id" entry is present but not numeric.
     */
    public void initView() {
        LayoutInflater.from(this.mContext).inflate(R.layout.map_mode, this, true);

        this.mMapView = (TextureMapView) this.findViewById(R.id.mapView);
        this.mBaiduMap = this.mMapView.getMap();


        // Both mark controls are handed to MapMark below, and all marker bitmaps are then fetched
        // through mMapMark.
        mMapRegionControl = new MapRegionMarkControl(mContext);
        mMapListingMarkControl = new MapListingMarkControl(mContext);

        mMapMark = new MapMark();
        mMapMark.setMapListingMarkControl(mMapListingMarkControl);
        mMapMark.setMapRegionControl(mMapRegionControl);

        // The listing card shown under a clicked listing marker; its height is used to offset the
        // scroll in onBuildingMarkClicked.
        View root = findViewById(R.id.listing_item);
        mBuildingDetailHolder = new BdHolder(root);
        this.mMapView.showZoomControls(false);
        this.mMapView.showScaleControl(true);


        this.currentImageView = (ImageView) this.findViewById(R.id.map_current);
        this.currentImageView.setOnClickListener(this);
        this.mBaiduMap.setOnMarkerClickListener(this);



        this.mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        initMapView();
        this.hideBaiduLogo();
        HashMap<String, String> cityInfo = ConfigEngine.shareInstance()
                .getCityInfo();

        if (cityInfo != null) {
            this.mLocationCityId = Integer.parseInt(cityInfo.get("id"));
        }


    }


    public void onCreate() {
    }

    public void onStart() {
    }

    public void onPause() {
        LogUtil.i(TAG, "onPause");
        this.mMapView.onPause();
    }

    public void onResume() {
        LogUtil.i(TAG, "onResume");
        this.mMapView.onResume();
    }

    public void onDestroy() {
        LogUtil.i(TAG, "onDestroy");
        this.mMapView.onDestroy();
        this.recycle();
    }

    /**
     * The touch listener is what marks a map move as user-driven through searchSurround.
     */
    private void initMapView() {
        if (this.mMapView != null)
            this.mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
                @Override
                public void onTouch(MotionEvent motionEvent) {
                    searchSurround = true;

                }
            });
    }

    /**
     * The marker click listener is set again here, after initView set it; the same instance is
     * registered both times.
     */
    public void initBaiduMap() {
        // 设置点击事件监听器
        this.mBaiduMap.setOnMarkerClickListener(this);
        this.mBaiduMap.setOnMapClickListener(this);
        this.mBaiduMap.setOnMapStatusChangeListener(this);
        this.mBaiduMap.setOnMapLoadedCallback(this);


        // 不显示定位层
        this.mBaiduMap.setMyLocationEnabled(false);
        this.mMapView.showScaleControl(false);

        this.mBaiduMap.getUiSettings().setOverlookingGesturesEnabled(false);

    }

    /**
     * Hides the SDK child view at index 1 when it is an ImageView or ZoomControls, then scans all
     * children for ZoomControls.
     */
    protected void hideBaiduLogo(){
        // 获取地图控件引用
        int count = mMapView.getChildCount();

        View child = this.mMapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)){
            child.setVisibility(View.INVISIBLE);
        }

        View logo = null;
        // If no ZoomControls child is found, the loop leaves logo at the last child, and the
        // instanceof check below keeps that child visible.
        for(int i =0; i<count; i++) {

            logo = mMapView.getChildAt(i);

            if (logo instanceof ZoomControls)
                break;
        }

        if (logo instanceof ZoomControls)
            logo.setVisibility(View.GONE);

    }

    /**
     * Only loads when the city center has not been read yet, so repeated calls after the first
     * load do nothing.
     */
    public void reloadData() {

        if (mCityLatLng == null)
            reloadCurrentCity();
    }

    public void reloadHolder() {

        if (mBuildingDetailHolder != null)
            mBuildingDetailHolder.reload();
    }

    /**
     * Drops the keyword and all markers, then sets searchKeyword before the animated move, so the
     * status-change finish runs a closest-tier listing search around the current center.
     */
    public void clearSearchTextEdit() {
        this.currentImageView.setSelected(false);
        this.clearKeyword();
        this.clearData();
        this.searchLatLng = null;
        this.mSearchEditText.setText("");
        this.mBaiduMap.clear();

        this.searchLayout.clearSearchText();
        this.searchKeyword = true;
        this.moveTo(getMapCenter(), RegionLevel.RegionLevel_3, true);
    }

    /**
     * Resets to the selected city: clears data and the cached marker history, jumps without
     * animation to the city center at zoom 12, and requests the city's regions by city id.
     */
    public void reloadCurrentCity() {

        this.mCity = CityManager.shareInstance().getSelectedCity();
        this.mCurrentCityId = mCity.getId();
        this.mCityLatLng = ConfigEngine.shareInstance().getCityLatLng();

        this.clearData();
        this.mMapMark.clearHistory();           //清除缓存
        this.currentImageView.setSelected(false);
        this.changeMapMode(FilterMode.MAP_MAP);
        this.moveTo(this.mCityLatLng, RegionLevel.RegionLevel_1, false);
        this.searchRegionWithRegionID(this.mCurrentCityId, this.mParams);
        // Set last so the next pan is measured against the city center.
        this.mLastCenter = mCityLatLng;
    }

    public void setFilterToolLayout(FilterToolLayout toolLayout) {
        this.mFilterToolLayout = toolLayout;
    }

    public Map<String, String> getParams() {
        return this.mParams;
    }

    public void setParams(Map<String, String> params) {
        this.mParams = params;
    }

    /**
     * Creates the location client only once. It asks for GPS fixes in bd09ll coordinates every
     * 1000 ms, but onReceiveLocation stops the client after the first callback.
     */
    public void startLocation() {
        if (null == mLocClient) {

            mLocClient = new LocationClient(this.mContext);
            mLocClient.registerLocationListener(myListener);

            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);
            option.setCoorType("bd09ll");

            option.setScanSpan(1000);
            mLocClient.setLocOption(option);
            mLocClient.start();
        }
    }

    /**
     * Expects startLocation to have run, since mLocClient is only created there.
     */
    public void stopLocation() {
        this.mLocClient.stop();
    }

    public List<Listing> getHistoryList() {
        return mMapMark.getHistoryList();
    }

    public void clearHistory() {
        mMapMark.clearHistory();
    }

    public TextureMapView getMapView() {
        return this.mMapView;
    }


    /**
     * Draws the current-position marker only while the location button is selected. The descriptor
     * is recycled after the overlay has been added.
     */
    private void addCurrentLocationMark(LatLng center) {
        if (center != null && currentImageView.isSelected()) {

            LatLngBounds.Builder latLngBuilder = new LatLngBounds.Builder();
            BitmapDescriptor descriptor = BitmapDescriptorFactory.fromResource(R.drawable.map_curent);
            MarkerOptions options = new MarkerOptions().position(center)
                    .icon(descriptor)
                    .title("");

            latLngBuilder.include(center);
            this.mBaiduMap.addOverlay(options);
            descriptor.recycle();
        }
    }

    /**
     * Draws the keyword search point. clearData calls this again after each map clear while a
     * keyword is active.
     */
    private void addLocationMark(LatLng center) {
        if (center != null) {
            LatLngBounds.Builder latLngBuilder = new LatLngBounds.Builder();
            BitmapDescriptor descriptor = BitmapDescriptorFactory.fromResource(R.drawable.map_point);
            MarkerOptions options = new MarkerOptions().position(center)
                    .icon(descriptor)
                    .title("");

            latLngBuilder.include(center);
            this.mBaiduMap.addOverlay(options);
            descriptor.recycle();
        }
    }

    /**
     * Switches from card mode back to the map: it redraws every held listing and scrolls back to
     * the center saved before the marker click.
     */
    private void showAllListing() {
        this.mBaiduMap.clear();
        this.changeMapMode(FilterMode.MAP_MAP);
        this.addListingMarkArray(mListingList);
        LatLng center = mClickCenter;
        changeMapStatus(MapStatusUpdateFactory.newLatLng(center), true);
    }

    public boolean isShowingListView() {
        if (mapMode == FilterMode.MAP_LIST) {
            return true;
        }
        return false;
    }

    //列表更多收起隐藏
    public void hiddenListView() {
        showAllListing();
    }

    /**
     * MAP_MAP shows the map and the top bars; MAP_LIST also shows the listing card.
     */
    private void changeMapMode(int mode) {
        LogUtil.i(TAG, "changeMapMode mode: %d",mode);
        this.mapMode = mode;
        if (mode == FilterMode.MAP_MAP) {
            this.showTopView(View.VISIBLE);
            this.mMapView.setVisibility(View.VISIBLE);

        } else if (mode == FilterMode.MAP_LIST) {
            this.showTopView(View.VISIBLE);
            this.mBuildingDetailHolder.itemView.setVisibility(View.VISIBLE);
        }
    }



    /**
     * Both bars are optional; a null bar is skipped.
     */
    private void showTopView(int visibility) {
        if (this.mFilterToolLayout != null) {
            this.mFilterToolLayout.setVisibility(visibility);
        }
        if (this.mSearchLayout != null) {
            this.mSearchLayout.setVisibility(visibility);
        }
    }

    /**
     * Returns false when the marker has no bundle or no payload under Region_Info, and true for
     * every marker that has one.
     */
    @Override
    public boolean onMarkerClick(Marker overlay) {
        searchSurround = false;
        boolean flag = false;
        Bundle bundle = overlay.getExtraInfo();
        if (bundle == null) {
            return flag;
        }

        Object object = bundle.get(Region_Info);

        if (object == null) {
            return flag;
        }

        // A region marker clears the map and, only if the region has listings, copies the filters
        // with this region's id and moves into it. moveToBuilding lets the listing response jump
        // to the first listing.
        if (object instanceof MapRegion) {
            LogUtil.i(TAG, "onMarkerClick map region");
            this.clearData();
            if (mBitmapTask != null)
                mBitmapTask.cancel(true);
            MapRegion region = (MapRegion)object;
            RegionModel model = coverterWithMapRegion(region);
            if (region.getListingCount() > 0) {
                Map<String,String> map = new HashMap<>();
                map.putAll(mParams);
                map.put("region", String.valueOf(region.getId()));
                this.moveToBuilding = true;
                this.moveToRegionModel(model,map);
            }

        } else if (object instanceof MapListing) {
            LogUtil.i(TAG, "onMarkerClick MapListing");
            if (mBitmapTask != null)
                mBitmapTask.cancel(true);

            MapListing mapListing = (MapListing) object;
            Listing listing = mapListing.getListing();
            onBuildingMarkClicked(listing, overlay);
            showListView(listing);
            changeMapMode(FilterMode.MAP_LIST);

            this.mMapMark.setReaded(listing);

        }
        return true;
    }

    /**
     * Handles only the first fix. It stores the position, feeds the SDK location data, draws the
     * marker and asks LocaManager to resolve the city. On success or failure it reloads the
     * selected city on the UI thread, and the success path first stores the location city id.
     */
    protected void onReceiveLocation(BDLocation location) {
        LogUtil.i(TAG, "onReceiveLocation location: " + location );
        if (location == null || mBaiduMap == null)
            return;

        if (showCurrentLocation) {
            showCurrentLocation = false;

            double latitude;
            double longitude;

            longitude = location.getLongitude();

            latitude = location.getLatitude();

            mLatLng = new LatLng(latitude, longitude);

            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            addCurrentLocationMark(mLatLng);

            LocaManager.request(mLatLng, new LocationListenerHandler() {
                @Override
                public void OnLocationReceived(final LatLng latLng) {
                    ComUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mLocationCityId = CityManager.shareInstance().getLocationCityId();
                            reloadCurrentCity();
                        }
                    });
                }

                @Override
                public void OnLocationFailedReceived(final LatLng latLng) {
                    ComUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            reloadCurrentCity();

                        }
                    });
                }
            });

        }
        // Runs for every callback, including later ones after the first fix.
        mLocClient.stop();
    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {

    }
    /**
     * Main reload trigger. Example: zooming out moves getOffset from 0.04 (closest tier, value 2)
     * to 0.1 (middle tier, value 1). The tier changed, so the region filter and data are cleared
     * and a search runs.
     */
    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        this.moveToBuilding = false;

        LatLng center = getMapCenter();
        LogUtil.i(TAG,"onMapStatusChangeFinish offset: " + getOffset());

        // The literal 2 is RegionLevel_3, so a keyword or cleared search always fetches listings
        // around the new center.
        if (this.searchKeyword) {
            this.searchKeyword = false;
            this.searchWithLatLng(center, 2 , mParams);
        }

        if (this.ignoreMapLayouting) {
            this.mLastCenter = center;
            this.ignoreMapLayouting = false;
            return;
        }
        // While a keyword is active the map does not reload on moves.
        if(!mParams.containsKey("keyword")) {
            boolean search = false;
            //更新缩放地图
            int level = this.getNewRegionLevel();
            LogUtil.e(TAG, " level =" + level +" mre =" + this.mRegionLevel);
            if (level != this.mRegionLevel) {
                this.currentImageView.setSelected(false);
                clearRegion();
                clearData();
                search = true;
            } else if(level == 2 || level == 1) {
                search = this.isNeedUpdate(center);
            }
            //已选中区域时不随地图移动刷新
            if (search && !isSelectedRegion(mParams) && searchSurround) {
                this.mLastCenter = center;
                this.mRegionLevel = level;

                LogUtil.i(TAG, "onMapStatusChangeFinish searchWithLatLng");
                this.searchWithLatLng(center, level, mParams);
            }
        }
    }

    /**
     * Any map move hides the listing card and restores the normal icon on the highlighted marker.
     */
    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
        LogUtil.i(TAG, "onMapStatusChangeStart");
        if (mBuildingDetailHolder.itemView.getVisibility() == View.VISIBLE) {
            mBuildingDetailHolder.itemView.setVisibility(View.INVISIBLE);
            if (lastMarkInfo != null) {
                baiduAddOverlay(lastMarkInfo);
            }
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {

    }

    @Override
    public void onMapPoiClick(MapPoi mapPoi) {
    }

    @Override
    public void onMapLoaded() {
        LogUtil.i(TAG, "onMapLoaded");
    }




    /**
     * Example: last center latitude 30.000, new latitude 30.0025. The difference is 0.0025, which
     * is above 0.002, so the map reloads. A shift of 0.001 in both axes would not.
     */
    private boolean isNeedUpdate(LatLng center) {
        boolean flag =  (Math.abs(center.latitude - mLastCenter.latitude) > 0.002 || Math.abs(center.longitude - mLastCenter.longitude) > 0.002);
        return flag;
    }

    /**
     * Truncates the float zoom; 15.8 gives 15.
     */
    public int getZoom() {
        return (int)this.mBaiduMap.getMapStatus().zoom;
    }

    private LatLng getMapCenter() {
        LatLng center = this.mBaiduMap.getMapStatus().target;
        return center;
    }

    /**
     * True when any filter other than a lone "region" is set. {region=5} gives false; {region=5,
     * price=x} gives true; an empty map gives false.
     */
    private boolean isFilterResult() {
        int count = mParams.size();
        if (count > 0 && !(count == 1 && mParams.containsKey("region"))) {
            return true;
        }

        return false;
    }


    private void showListView(Listing listing) {
        mBuildingDetailHolder.setListing(listing);
    }


    private boolean containMapRegion(int regionId) {
        if (mRegionList != null) {
            int size = mRegionList.size();
            for (int i = 0; i < size; i++) {
                MapRegion region = mRegionList.get(i);
                if (region.getId() == regionId)
                    return true;
            }
        }

        return false;
    }

    /**
     * Checks only against mRegionList, not for repeats inside the incoming list. It returns a new
     * list and leaves the argument unchanged.
     */
    private List<MapRegion> filterArray(List<MapRegion> array) {
        ArrayList<MapRegion> list = new ArrayList<MapRegion>();
        for (int i = 0; i < array.size(); i++) {
            MapRegion region = (MapRegion) array.get(i);
            if (!containMapRegion(region.getId())) {
                list.add(region);
            }

        }
        return list;
    }

    /**
     * Region markers are skipped at the closest tier. A running listing task is cancelled first so
     * it does not keep adding listing markers over the regions.
     */
    private void addRegionMarkArray(List<MapRegion> array) {
        if (this.getNewRegionLevel() != RegionLevel.RegionLevel_3) {
            int count = array.size();
            LatLngBounds.Builder latLngBuilder = new LatLngBounds.Builder();
            if (mBitmapTask != null && AsyncTask.Status.RUNNING == mBitmapTask.getStatus()) {
                mBitmapTask.cancel(true);

            }

            for (int i = 0; i < count; i++) {
                MapRegion region = array.get(i);

                // Regions with no bitmap get no marker.
                BitmapDescriptor descriptor = mMapMark.getRegionMarkBitmapDescriptor(region);

                if (descriptor != null) {
                    LatLng center = region.getLatLng();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(Region_Info, region);
                    MarkerOptions options = new MarkerOptions().position(center)
                            .extraInfo(bundle)
                            .icon(descriptor)
                            .title("");

                    latLngBuilder.include(center);
                    this.mBaiduMap.addOverlay(options);

                    descriptor.recycle();
                }
            }
        }
    }

    /**
     * Works only at the closest tier and for a non-empty list. It replaces any running task and
     * closes the loading toast at once, without waiting for the markers.
     */
    private void addListingMarkArray(List<MapListing> array) {
        int count = array.size();
        if (this.getNewRegionLevel() == RegionLevel.RegionLevel_3 && count > 0) {
            if (mBitmapTask != null)
                mBitmapTask.cancel(true);

            mBitmapTask = new GetBitmapDescTask();
            mBitmapTask.execute(array);
            this.cancelAlert();
        }
    }

    /**
     * Builds a MarkerOptions for each listing on a worker thread and hands each one to
     * onProgressUpdate, which adds it on the UI thread. Cancellation is checked after each
     * publish, so markers already added stay. An exception stops the loop, and the count built so
     * far is returned.
     */
    private class GetBitmapDescTask extends AsyncTask<List<MapListing>, OverlayOptions, Long> {
        @Override
        protected Long doInBackground(List<MapListing>... params) {
            int len = params.length;
            long calculate = 0;
            try {
                LatLngBounds.Builder latLngBuilder = new LatLngBounds.Builder();
                for (int i = 0; i < len; i++) {
                    List<MapListing> array = params[i];
                    for (int j=0; j< array.size(); j++) {
                        MapListing listing = array.get(j);
                        if (mMapMark != null) {
                            // The false argument asks for the normal, not highlighted, bitmap;
                            // onBuildingMarkClicked passes true for the highlighted one.
                            BitmapDescriptor descriptor = mMapMark.getBitmapDescriptor(listing.getListingId(), listing.getListing().getHouseCountFilterResult(), false);
                            LatLng center = listing.getLatLng();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable(Region_Info, listing);
                            MarkerOptions options = new MarkerOptions().position(center)
                                    .extraInfo(bundle)
                                    .icon(descriptor)
                                    .title("");

                            latLngBuilder.include(center);
                            publishProgress(options);
                            calculate++;
                            if (this.isCancelled())
                                return calculate;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return calculate;
        }

        @Override
        protected void onProgressUpdate(OverlayOptions... values) {
            mBaiduMap.addOverlay(values[0]);
        }

        @Override
        protected void onPostExecute(Long result) {
        }
    }

    /**
     * Holds what baiduAddOverlay needs to switch a highlighted marker back to its normal icon.
     */
    private static final class MarkInfo {
        public long listingId;
        public int houseCount;
        public LatLng latLng;
        public Marker overlay;

        public MarkInfo(long listingId, int houseCount, LatLng latLng, Marker overlay) {
            this.listingId = listingId;
            this.houseCount = houseCount;
            this.latLng = latLng;
            this.overlay = overlay;
        }
    }

    /**
     * Example: screen center (540, 900), marker (700, 600), card height 400. scrollBy gets (160,
     * -300 + 200) = (160, -100). The marker ends up half a card height away from center. The
     * scroll is animated, so the next status-change finish does not reload.
     */
    private void onBuildingMarkClicked(Listing listing, Marker overlay) {
        mClickCenter = this.getMapCenter();
        LatLng center = listing.getLatLng();
        Projection projection = this.mBaiduMap.getProjection();
        Point screenCenter = projection.toScreenLocation(this.mClickCenter);
        Point markPoint = projection.toScreenLocation(center);
        LogUtil.i(TAG, "onBuildingMarkClicked map center: " + screenCenter + " target: " + markPoint + " building info view height: " + this.mBuildingDetailHolder.getViewHeight());
        MapStatusUpdate status = MapStatusUpdateFactory.scrollBy(markPoint.x - screenCenter.x,
                markPoint.y - screenCenter.y + this.mBuildingDetailHolder.getViewHeight() / 2);
        this.changeMapStatus(status, true);
        LatLngBounds.Builder latLngBuilder = new LatLngBounds.Builder();
        BitmapDescriptor bitmap = mMapMark.getBitmapDescriptor(listing.getListingId(), listing.getHouseCountFilterResult(), true);

        if (overlay != null)
            overlay.setIcon(bitmap);
        lastMarkInfo = new MarkInfo(listing.getListingId(), listing.getHouseCountFilterResult(), center, overlay);
    }

    /**
     * Switches the marker back to the normal icon, not highlighted. The listing id is cast to int,
     * so ids above the int range wrap.
     */
    private void baiduAddOverlay(MarkInfo markInfo) {
        if (markInfo != null) {
            BitmapDescriptor bitmap = mMapMark.getBitmapDescriptor((int)markInfo.listingId, markInfo.houseCount, false);
            if (markInfo.overlay!=null) {
                markInfo.overlay.setIcon(bitmap);
            }
        }
    }


    /**
     * Only the animated path sets ignoreMapLayouting. setMapStatus leaves it alone, so an instant
     * move can still trigger a reload when searchSurround is set.
     */
    private void changeMapStatus(MapStatusUpdate status, boolean animate) {
        if (animate) {
            this.ignoreMapLayouting = true;
            this.mBaiduMap.animateMapStatus(status);
        } else
            this.mBaiduMap.setMapStatus(status);

    }

    @Override
    public void onClick(View v) {
        int id  = v.getId();
        if (id == R.id.map_current)
        {
            com.umeng.analytics.MobclickAgent.onEvent(mContext, "map_location_btn_click");
            currentAction();
        }


    }

    /**
     * Example: offset 0.2 is above 0.1555, so tier 1 (value 0). Offset 0.08 gives tier 2 (value
     * 1). Offset 0.03 gives tier 3 (value 2).
     */
    private int getNewRegionLevel() {
        float v = this.getOffset();
        if (v > 0.1555)
            return RegionLevel.RegionLevel_1;
        else if (v > 0.0553)
            return RegionLevel.RegionLevel_2;
        else
            return RegionLevel.RegionLevel_3;
    }

    /**
     * Tiers 1 to 3 map to zoom 12, 14 and 16. Any other value gives 0.
     */
    private float getZoomLevel(int regionLevel) {
        if (regionLevel == RegionLevel.RegionLevel_1)
            return ZoomLevel.ZoomLevel1;
        else if (regionLevel == RegionLevel.RegionLevel_2)
            return ZoomLevel.ZoomLevel2;
        else if (regionLevel == RegionLevel.RegionLevel_3)
            return ZoomLevel.ZoomLevel3;
        else
            return 0;
    }

    /**
     * Clears the shared params map in place, so every holder of the same reference sees the empty
     * map.
     */
    private void resetToolParams() {
        this.mParams.clear();
        this.mFilterToolLayout.resetFocus();

        if (this.mFilterView != null) {
            this.mFilterView.clearParams();
        }
    }

    private void clearRegion() {
        this.mParams.remove("region");
        this.mFilterToolLayout.resetRegion();

        if (this.mFilterView != null) {
            this.mFilterView.clearRegion();
        }
    }

    private boolean isSelectedRegion(Map<String, String> mParams) {
        return mParams.containsKey("region");
    }



    /**
     * Records the target tier before moving, so onMapStatusChangeFinish compares the new span's
     * tier against it rather than against the old tier.
     */
    private void moveTo(LatLng latlng, int regionLevel, boolean animate) {
        this.mRegionLevel = regionLevel;
        this.changeMapStatus(MapStatusUpdateFactory.newLatLngZoom(latlng, this.getZoomLevel(regionLevel)), animate);
    }

    /**
     * mBaiduMap.clear removes every overlay, so the current-position mark and the keyword point
     * are redrawn afterwards. Each is drawn only if its own condition holds.
     */
    public void clearData() {
        if (this.mBitmapTask != null)
            mBitmapTask.cancel(true);
        this.mListingList.clear();
        this.mRegionList.clear();
        this.mBaiduMap.clear();
        if (this.mBuildingDetailHolder != null)
            mBuildingDetailHolder.showView(false);
        this.addCurrentLocationMark(mLatLng);
        if (this.mParams.containsKey("keyword") && this.searchLatLng != null)
            this.addLocationMark(this.searchLatLng);

    }

    /**
     * Replaces any open toast dialog. The largest int value is passed as its third argument, and
     * cancelAlert closes it when the request ends.
     */
    public void showAlertMessage(String message) {
        this.cancelAlert();
        this.mToastDlg = AlertUtil.ToastDialog.makeText(this.mContext, message, 2147483647L);
        this.mToastDlg.show();
    }

    public void cancelAlert() {
        if (mToastDlg != null)
            mToastDlg.cancel();

    }

    /**
     * When the location city differs from the selected city, it offers to switch cities. When the
     * button is already selected, it only re-centers on the user. Otherwise it clears the map,
     * zooms to the closest tier at the user's position and loads nearby listings. With no fix and
     * no city mismatch nothing happens.
     */
    public void currentAction() {
        LogUtil.i(TAG, "currentAction");
        int currentCID = CityManager.shareInstance().getSelecteCityId();
        boolean isSelected = this.currentImageView.isSelected();
        if (this.mLocationCityId != -1 && this.mLocationCityId != currentCID){
            this.currentImageView.setSelected(true);
            City c = CityManager.shareInstance().getCityWithId(mLocationCityId);
            this.cityErrorAlert(c);

        }
        else if (this.mLatLng != null) {
            this.currentImageView.setSelected(true);
            if(isSelected) {
                this.changeMapStatus(MapStatusUpdateFactory.newLatLng(mLatLng), true);
            }
            else {
                this.clearData();
                this.moveTo(mLatLng, RegionLevel.RegionLevel_3, true);
                this.searchRoundListingWithLatLng(this.mLatLng, this.mParams);
            }
        }
    }

    /**
     * Returns null when there is no "region" key. Integer.parseInt throws on a non-numeric value.
     */
    private RegionModel coverterWithParams(Map<String, String> params) {
        RegionModel regionModel = null;
        if (params != null && params.containsKey("region")) {
            int regionID = Integer.parseInt(params.get("region"));
            regionModel = ConfigEngine.shareInstance().regionLatLng(regionID);
        }
        return regionModel;
    }

    private RegionModel coverterWithMapRegion(MapRegion mapRegion) {
        RegionModel regionModel = new RegionModel(mapRegion);
        return regionModel;

    }

    /**
     * The same call serves the city tier (city id) and districts (region id). Regions drawn here
     * are not added to mRegionList, so filterArray does not see them. The loading toast closes on
     * every outcome.
     */
    private void searchRegionWithRegionID(long regionID, Map<String, String> params) {
        LogUtil.i(TAG, "searchRegionWithRegionID region: " + regionID);
        this.showAlertMessage("加载中...");
        final MapRegionReq req = new MapRegionReq(params);
        req.setRegion(String.valueOf(regionID));
        this.mLatestRequestId = CommonUtil.getUniqueId();
        req.setUniqueId(this.mLatestRequestId);
        OkhttpUtil.request(req, new OkhttpResponse(MapRegionResp.class) {
            @Override
            public void onSuccess(final Response response) {
                final MapRegionResp resp = (MapRegionResp) response;
                if (resp.isSucceed() && MapLayout.this.mLatestRequestId.compareTo(req.getUniqueId()) == 0) {
                    List array = resp.getList();
                    LogUtil.i(TAG, "searchRegionWithRegionID success listsize: " + array.size());
                    if (array.size() == 0) {
                        MapLayout.this.noDataAlert(resp.getItemsOrgCount());
                    } else {
                        MapLayout.this.addRegionMarkArray(resp.getList());
                    }
                }
                MapLayout.this.cancelAlert();
            }

            @Override
            public void onFailure(Request request, Exception e, int errCode) {
                MapLayout.this.cancelAlert();
            }
        });
    }

    /**
     * Saves the new city before the version check so the check runs for it. A failure restores the
     * old city. A success re-inits ExtraConfig, saves the city again, broadcasts the city-change
     * action and resets the API client.
     */
    private void changeToCity(final City m) {
        showProgress(String.format("正在切换到%s...", new Object[]{m.getName()}));
        final City oldCity = CityManager.shareInstance().getSelectedCity();
        CityManager.shareInstance().saveCurrentCity(m);
        HotSearchManager.sharedInstance().fetchHotKeywords(null);
        ConfigEngine.shareInstance().checkNewVersion(new Request.RequestListener() {
            public void requestListenerDidFailed() {
                CityManager.shareInstance().saveCurrentCity(oldCity);
                disMissProgresss("切换失败");
            }

            public void requestListenerDidSucc() {
                ExtraConfig config = (ExtraConfig) ConfigManager.getInstance().getConfigByClass(ExtraConfig.class);
                if (config != null) {
                    config.init();
                }
                CityManager.shareInstance().saveCurrentCity(m);
                if (MapLayout.this.mContext != null) {
                    Intent intent = new Intent();
                    intent.setAction("com.zalvelio.simpleRent.cityChange");
                    MapLayout.this.mContext.sendBroadcast(intent);
                }
                ApiClient.resetRetrofit();
                disMissProgresss("切换成功");
            }
        }, m.getId());
    }

    /**
     * Sends the center and the current half-span, so the request covers the visible area. New
     * regions are deduplicated against mRegionList, then stored and drawn.
     */
    private void searchRoundRegionWithLatLng(LatLng latLng, Map<String, String> params) {
        this.showAlertMessage("加载中...");
        MapLatLngReq req = new MapLatLngReq();
        req.setLat(latLng.latitude);
        req.setLng(latLng.longitude);
        req.setOffset((double) getOffset());
        if (params != null) {
            req.setInfo(params);
        }
        this.mLatestRequestId = CommonUtil.getUniqueId();
        final MapLatLngReq mapLatLngReq = req;
        req.setUniqueId(this.mLatestRequestId);
        OkhttpUtil.request(req, new OkhttpResponse(MapRegionResp.class) {
            public void onSuccess(Response response) {
                MapRegionResp resp = (MapRegionResp) response;
                if (!resp.isSucceed() || MapLayout.this.mLatestRequestId.compareTo(mapLatLngReq.getUniqueId()) != 0) {
                    LogUtil.i(MapLayout.TAG, "request error: " + resp.getErrMsg());
                } else if (resp.getList().size() == 0) {
                    MapLayout.this.noDataAlert(resp.getItemsOrgCount());
                } else {
                    List alist = MapLayout.this.filterArray(resp.getList());
                    MapLayout.this.mRegionList.addAll(alist);
                    MapLayout.this.addRegionMarkArray(alist);
                }
                MapLayout.this.cancelAlert();
            }

            public void onFailure(Request request, Exception e, int errCode) {
                MapLayout.this.cancelAlert();
            }
        });
    }

    /**
     * With a region filter, listings are fetched by region id; otherwise they are fetched around
     * the given point.
     */
    private void searchRoundListing(RegionModel region, LatLng latLng, Map<String, String> params) {
        LogUtil.i(TAG, "searchRoundListing region model: " + region + " latng: " + latLng);
        if (isSelectedRegion(params)) {
            this.searchRoundListingWithId(region.getId(), params);
        } else {
            this.searchRoundListingWithLatLng(latLng, params);
        }
    }

    /**
     * Clears the map before drawing only when no listings are held yet, so later pages add to the
     * markers already shown.
     */
    private void searchRoundListingWithId(int regionID, Map<String, String> params) {
        this.showAlertMessage("加载中...");
        MapRegionListingByIDReq req = new MapRegionListingByIDReq();
        req.setInfo(params);
        req.setRegion(String.valueOf(regionID));
        this.mLatestRequestId = CommonUtil.getUniqueId();
        req.setUniqueId(this.mLatestRequestId);
        OkhttpUtil.request(req, new OkhttpResponse(MapListResp.class) {
            @Override
            public void onSuccess(Response response) {
                final MapListResp resp = (MapListResp) response;
                if (resp.isSucceed() && MapLayout.this.mLatestRequestId.compareTo(req.getUniqueId()) == 0) {
                    List list = resp.getList();
                    int size = list.size();
                    LogUtil.i(TAG, "searchRoundListingWidthId success result list size: " + list.size());
                    if(MapLayout.this.mListingList.size() == 0)
                    {
                        MapLayout.this.mBaiduMap.clear();
                        MapLayout.this.addCurrentLocationMark(mLatLng);
                    }
                    if (size > 0) {
                        mListingList.addAll(list);
                        MapLayout.this.addListingMarkArray(list);
                    }
                    // A single result is centered without animation, so the status-change finish
                    // can still reload.
                    if (size == 1) {
                        MapStatusUpdate status = MapStatusUpdateFactory.newLatLng(((MapListing) list.get(0)).getLatLng());
                        MapLayout.this.changeMapStatus(status, false);
                    }
                    // The no-data toast depends on whether any held listing is on screen, not on
                    // this response's size.
                    if (!MapLayout.this.hasListingInVisibleRegion()) {
                        MapLayout.this.noDataAlert(resp.getItemsOrgCount());
                    }
                    if (moveToBuilding && Valid.isListOk(list) && list.size() > 0) {
                        moveToBuilding = false;
                        MapListing firstListing = (MapListing) list.get(0);
                        if (firstListing != null)
                            moveToBuilding(firstListing.getLatLng());
                    }
                } else {
                    LogUtil.e(TAG, "searchRoundListingWithId error: " + resp.getErrMsg());
                }
                MapLayout.this.cancelAlert();
            }

            // Unlike the other searches, a failure here also shows a network toast.
            public void onFailure(Request request, Exception e, int errCode) {
                MapLayout.this.cancelAlert();
                AlertUtil.makeCustomText(MapLayout.this.mContext, "网络连接断开，请稍候重试", 0).show();
            }
        });
    }

    /**
     * Each listing id already held is added to the request, and results are appended to
     * mListingList rather than replacing it.
     */
    private void searchRoundListingWithLatLng(LatLng latLng, Map<String, String> params) {
        this.showAlertMessage("加载中...");
        MapRegionListingByLatLngReq req = new MapRegionListingByLatLngReq();
        double offset = (double) getOffset();
        req.setLat(latLng.latitude);
        req.setLng(latLng.longitude);
        req.setOffset(offset);
        req.setInfo(params);
        this.mLatestRequestId = CommonUtil.getUniqueId();
        req.setUniqueId(this.mLatestRequestId);
        int len = this.mListingList.size();
        for (int i = 0; i < len; i++) {
            req.addListingId(((MapListing) this.mListingList.get(i)).getListingId());
        }
        OkhttpUtil.request(req, new OkhttpResponse(MapListResp.class) {
            public void onSuccess(Response response) {
                MapListResp resp = (MapListResp) response;
                if (resp.isSucceed() && MapLayout.this.mLatestRequestId.compareTo(req.getUniqueId()) == 0) {
                    List list = resp.getList();
                    int size = list.size();
                    LogUtil.i(MapLayout.TAG, "searchRoundListingWithLatLng success size: " + size);
                    if (size > 0) {
                        MapLayout.this.mListingList.addAll(list);
                        MapLayout.this.addListingMarkArray(list);
                    }

                    if (moveToBuilding && Valid.isListOk(list) && list.size() > 0) {
                        moveToBuilding = false;
                        MapListing firstListing = (MapListing) list.get(0);
                        if (firstListing != null)
                            moveToBuilding(firstListing.getLatLng());
                    }
                    if (!MapLayout.this.hasListingInVisibleRegion()) {
                        MapLayout.this.noDataAlert(resp.getItemsOrgCount());
                    }
                }
                MapLayout.this.cancelAlert();
            }

            public void onFailure(Request request, Exception e, int errCode) {
                MapLayout.this.cancelAlert();
            }
        });
    }


    /**
     * Adds "viewSource" to the caller's map and logs an analytics event with it. At the closest
     * tier it first jumps, without animation, to the middle tier at the same center; otherwise it
     * keeps the current tier.
     */
    public void filterWithParams(Map<String, String> params) {

        LogUtil.i("filterWithParams", params.toString());
        params.put("viewSource", "map");
        com.umeng.analytics.MobclickAgent.onEvent(mContext, "filter_item_click", params);

        this.moveToBuilding = true;

        int regionLevel = RegionLevel.RegionLevel_2;
        LogUtil.i(TAG, "filterWithParams" + params.toString());
        RegionModel model = this.coverterWithParams(params);
        int level = this.getNewRegionLevel();
        this.clearData();

        if (level == RegionLevel.RegionLevel_3) {
            this.moveTo(this.getMapCenter(), regionLevel, false);
        }
        else
            regionLevel = level;

        this.filterWithRegion(regionLevel, model, params);
    }

    /**
     * Animated, so its own status-change finish does not reload; the region search is sent here
     * instead.
     */
    private void moveToSecondLevel(RegionModel region, Map<String, String> params) {
        LogUtil.i(TAG, "moveToSecondLevel");
        this.moveTo(region.getLatLng(), RegionLevel.RegionLevel_2, true);
        this.searchRegionWithRegionID(region.getId(), params);
    }

    private void moveToThreeLevel(RegionModel region, Map<String, String> params) {
        LogUtil.i(TAG, "moveToThreeLevel");
        this.moveTo(region.getLatLng(), RegionLevel.RegionLevel_3, true);
        this.searchRoundListing(region, region.getLatLng(), params);
    }

    /**
     * A region whose parent id is the current city is a district and gets the middle-tier region
     * search. Any other region goes to the closest tier for listings.
     */
    private void moveToRegionModel(RegionModel region, Map<String, String> params) {
        LogUtil.i(TAG, "moveToRegionModel");
        if (region.getPid() == this.mCurrentCityId) {
            this.moveToSecondLevel(region, params);
        } else {
            this.moveToThreeLevel(region, params);
        }
    }

    /**
     * Does nothing when either argument is null. The search itself runs in onMapStatusChangeFinish
     * through searchKeyword once the animated move ends.
     */
    public void searchWithLatLngDetail(LatLng center, Map<String , String> params) {
        if (center != null && params != null) {
            this.mParams = params;
            this.searchLatLng = center;

            this.clearData();
            this.searchKeyword = true;
            this.moveTo(center, RegionLevel.RegionLevel_3, true);
        }
    }

    public void clearKeyword() {
        if (this.mParams.containsKey("keyword")) {
            this.mParams.remove("keyword");
        }
    }

    /**
     * Dispatch on tier value: 0 clears the map and reloads the city's regions, 1 loads regions
     * around the center, 2 loads listings around the center. Any other value does nothing.
     */
    public void searchWithLatLng(LatLng center, int level, Map<String, String> params) {
        LogUtil.i(TAG, "searchWithLatLng center: " + center + " region level: " + level);
        if (level == RegionLevel.RegionLevel_1) {
            this.clearData();
            this.searchRegionWithRegionID(this.mCurrentCityId, params);
        } else if (level == RegionLevel.RegionLevel_2) {
            this.searchRoundRegionWithLatLng(center, params);
        } else if (level == RegionLevel.RegionLevel_3) {
            this.searchRoundListingWithLatLng(center, params);
        }
    }


    /**
     * A region from the filters wins over the tier. Without one, the tier picks the request; at
     * tier 3 region is always null here.
     */
    private void filterWithRegion(int level, RegionModel region, Map<String, String> params) {
        LogUtil.i(TAG, "filterWithRegion new region level: " + level  + " region model: " + region);
        LatLng center = this.getMapCenter();
        if (region != null) {
            this.moveToRegionModel(region, params);
        } else if (level == RegionLevel.RegionLevel_1) {
            this.searchRegionWithRegionID(this.mCurrentCityId, params);
        } else if (level == RegionLevel.RegionLevel_2) {
            this.searchRoundRegionWithLatLng(center, params);
        } else if (level == RegionLevel.RegionLevel_3) {
            this.searchRoundListing(region, center, params);
        }
    }



    /**
     * Only logs an analytics event tagged with the map as source.
     */
    @Override
    public void didFilterSelectedWithListing(Listing listing) {
        Properties prop =  new Properties();
        prop.setProperty("viewSource", "map");
        HashMap<String, String> map = new HashMap<>();
        map.put("viewSource", "map");
        com.umeng.analytics.MobclickAgent.onEvent(mContext, "ViewListing", map);

    }


    @Override
    public void didFilterOpen() {

    }

    /**
     * Dismisses any previous dialog so only one is open. Neither back nor an outside touch can
     * close it.
     */
    public void showProgress(String text) {
        if (this.mProgressHUD != null) {
            this.mProgressHUD.dismiss();
        }

        this.mProgressHUD = new ProgressDialog(this.mContext, R.style.StyledDialog);
        this.mProgressHUD.setCanceledOnTouchOutside(false);
        this.mProgressHUD.setMessage(text);
        this.mProgressHUD.setCancelable(false);
        this.mProgressHUD.show();
    }

    public void progressDidDisMiss() {

    }

    /**
     * After 500 ms it shows the result text, and after another 999 ms it dismisses the dialog and
     * clears the field. Each step checks the field first, so a call made after the dialog is gone
     * does nothing.
     */
    public void disMissProgresss(final String aText) {
        if (this.mProgressHUD != null) {
            (new Handler()).postDelayed(new Runnable() {
                public void run() {
                    if (MapLayout.this.mProgressHUD != null) {
                        MapLayout.this.mProgressHUD.setMessage(aText);
                        (new Handler()).postDelayed(new Runnable() {
                            public void run() {
                                if (MapLayout.this.mProgressHUD != null) {
                                    MapLayout.this.mProgressHUD.dismiss();
                                }

                                MapLayout.this.mProgressHUD = null;
                                MapLayout.this.progressDidDisMiss();
                            }
                        }, 999L);
                    }
                }
            }, 500L);
        }
    }

    private String getSearchText() {
        return this.mSearchEditText.getText().toString();
    }

    /**
     * Only a total of 0 shows a toast. The message depends on whether the search box has text.
     * canShowAlert turns both off.
     */
    private void noDataAlert(int count) {
        if (canShowAlert) {
            if (this.getSearchText().length() > 0) {
                if (count == 0) {
                    AlertUtil.showCustomToast(this.mContext, R.string.map_location_nohouse);
                }
            } else if (count == 0) {
                AlertUtil.showCustomToast(this.mContext, R.string.map_screen_nohouse);
            }
        }
    }

    /**
     * A listing counts as visible when its screen point lies inside the display and below the top
     * bars. Example: bars 300 px, screen 1080×1920; the point (500, 250) is hidden behind the
     * bars, but (500, 400) counts.
     */
    public boolean hasListingInVisibleRegion() {
        Projection projection = this.mMapView.getMap().getProjection();
        Point p;
        Resources resources = mContext.getResources();
        float ignore = resources.getDimension(R.dimen.filter_cell_height) + resources.getDimension(R.dimen.search_height);
        boolean isVisible = false;
        for (MapListing listing : this.mListingList) {
            p = projection.toScreenLocation(listing.getLatLng());
            if (p.x >= 0 && p.x <= this.mDisplayMetrics.widthPixels && p.y >= ignore && p.y <= this.mDisplayMetrics.heightPixels) {
                isVisible = true;
                break;
            }
        }
        return isVisible;
    }

    /**
     * Confirming selects the location button and switches to the location's city. Cancelling
     * deselects the button. A null city shows nothing.
     */
    private void cityErrorAlert(final City city) {
        if (city != null) {
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        MapLayout.this.currentImageView.setSelected(true);
                        MapLayout.this.changeToCity(city);
                    } else {
                        MapLayout.this.currentImageView.setSelected(false);
                    }
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AppCompatAlertDialog);
            builder.setTitle(R.string.alert_remind_title);
            builder.setMessage(String.format(this.mContext.getResources().getString(R.string.alert_location_city_text), new Object[]{city.getName()}));
            builder.setPositiveButton(R.string.alert_positive_button_text, listener);
            builder.setNegativeButton(R.string.alert_negative_button_text, listener);
            builder.create().show();
        }
    }

    /**
     * Converts the point just under the top bars on the left edge and the bottom-right screen
     * corner to coordinates, and returns the larger half-difference of latitude and longitude.
     * Example: 30.10/120.00 and 29.90/120.15 give 0.1 and 0.075, so the result is 0.1. It returns
     * 0 while the projection is null.
     */
    private float getOffset() {
        float offset = 0;

        if (this.mMapView != null) {
            Point ignorePoint = new Point();
            Resources resources = mContext.getResources();
            float height = resources.getDimension(R.dimen.filter_cell_height);
            height += resources.getDimension(R.dimen.search_height);
            ignorePoint.x = 0;
            ignorePoint.y = (int)height;
            Projection projection = this.mMapView.getMap().getProjection();
            if (projection != null) {
                LatLng ignore = projection.fromScreenLocation(ignorePoint);
                Point end = new Point();
                end.x = this.mDisplayMetrics.widthPixels;
                end.y = this.mDisplayMetrics.heightPixels;
                LatLng current = this.mMapView.getMap().getProjection().fromScreenLocation(end);
                height = (float) Math.abs(current.latitude - ignore.latitude) / 2;
                float width = (float) Math.abs(current.longitude - ignore.longitude) / 2;
                offset = height > width ? height : width;
            }
        }
        return offset;
    }

    /**
     * Releases the marker bitmaps held by MapMark; onDestroy calls it after the map view is
     * destroyed.
     */
    public void recycle() {
        this.mMapMark.recycle();
    }

    /**
     * Expects both filter views to be set.
     */
    public void clearFilterTool() {
        this.mFilterView.resetData();
        this.mFilterToolLayout.resetData();
        this.mParams.clear();
    }

    /**
     * getOffset and hasListingInVisibleRegion read these pixel sizes, so they must be set before
     * the first map move.
     */
    public void setDisplayMetrics(DisplayMetrics mDisplayMetrics) {
        this.mDisplayMetrics = mDisplayMetrics;
    }
    /**
     * Fills mSearchLayout, which showTopView toggles; it does not set the searchLayout field used
     * by clearSearchTextEdit.
     */
    public void setSearchLayout(ViewGroup searchLayout) {
        this.mSearchLayout = searchLayout;
    }

    /**
     * The SDK may call back off the UI thread, so each fix is posted to the UI thread before it
     * touches the map.
     */
    private class MyLocationListener implements BDLocationListener {
        public MyLocationListener() {
        }


        public void onReceiveLocation(final BDLocation location) {
            ComUtils.runOnUiThread(new Runnable() {
                public void run() {
                    MapLayout.this.onReceiveLocation(location);
                }
            });
        }

        public void onConnectHotSpotMessage(String s, int i) {
        }
    }

    public static final class MarkColor {
        public static final int BLUE = 0;
        public static final int GRAY = 1;
        public static final int RED = 2;
    }

    /**
     * mapMode holds one of these; isShowingListView checks for MAP_LIST.
     */
    private static final class FilterMode {
        public static final int MAP_LIST = 2;
        public static final int MAP_MAP = 1;

        private FilterMode() {
        }
    }

    /**
     * Tier values run from 0 (city, widest) to 2 (single listings, closest); getNewRegionLevel and
     * getZoomLevel depend on this order.
     */
    private static final class RegionLevel {
        public static final int RegionLevel_1 = 0;
        public static final int RegionLevel_2 = 1;
        public static final int RegionLevel_3 = 2;

        private RegionLevel() {
        }
    }

    /**
     * Zooms to the closest tier with animation; a null point is ignored.
     */
    private void moveToBuilding(LatLng latlng) {
        if (latlng != null) {
            this.moveTo(latlng, RegionLevel.RegionLevel_3, true);
        }
    }

    /**
     * Zoom values getZoomLevel returns for tiers 1, 2 and 3.
     */
    private static final class ZoomLevel {
        public static final float ZoomLevel1 = 12f;
        public static final float ZoomLevel2 = 14f;
        public static final float ZoomLevel3 = 16f;

        private ZoomLevel() {
        }
    }

    /**
     * The listing card under a clicked marker; tapping it opens the building detail screen with
     * request code 1.
     */
    public static class BdHolder extends ListingHolder implements OnClickListener {
        private Listing mListing;

        public BdHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        public void showView(boolean show) {
            int visibility = show ? View.VISIBLE : View.INVISIBLE;
            this.itemView.setVisibility(visibility);
        }

        /**
         * Returns the fixed height from the layout params, not the measured height; a WRAP_CONTENT
         * or MATCH_PARENT layout would give a negative constant.
         */
        public int getViewHeight() {
            int height = this.itemView.getLayoutParams().height;
            return height;
        }

        /**
         * Showing the card and refreshing the favorite icon happen together, so the icon matches
         * the listing shown.
         */
        public void setListing(Listing listing) {
            this.mListing = listing;
            this.itemView.setVisibility(View.VISIBLE);
            this.updateView(listing);
            FavoriteFragmentPresenter.checkFavorite(listing, (ImageView) this.itemView.findViewById(R.id.collect_icon));
        }

        /**
         * Redraws the last listing, for example after its favorite state changed elsewhere; it
         * does nothing before any listing was set.
         */
        public void reload() {
            if (this.mListing != null) {
                this.updateView(this.mListing);
                FavoriteFragmentPresenter.checkFavorite(this.mListing, (ImageView) this.itemView.findViewById(R.id.collect_icon));
            }

        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.listing_item)
                BuildingDetailControl.startBuildingDetailActivityForResult(this.itemView.getContext(), this.mListing, 1);
        }
    }
}
