/*
 * Drives the map tab: a map layout, a filter panel with its tool strip, a search panel and a
 * custom toolbar with two search fields. onCreateView builds the toolbar first, then wires the
 * views, registers a broadcast receiver and asks for location permission, which starts locating
 * once granted. Show and hide callbacks pause and resume the map and set currentPage. currentPage
 * decides whether the map may show alerts, and whether a city-change broadcast reloads the map at
 * once or sets isCityChanged for the next show. Filter results and search selections come back
 * through the listener methods and are handed to mapLayout.
 */
package com.zalvelio.simpleRent.view.mainfragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalvelio.control.ClearEditText;
import com.zalvelio.control.FilterToolLayout;
import com.zalvelio.core.datatrans.Data;
import com.zalvelio.core.datatrans.DataWrapper;
import com.zalvelio.core.util.CommonUtil;
import com.zalvelio.core.util.LogUtil;
import com.zalvelio.simpleRent.CityActivity;
import com.zalvelio.simpleRent.engine.ConfigEngine;
import com.zalvelio.simpleRent.Filter.FilterInterface;
import com.zalvelio.simpleRent.Filter.FilterView;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.POIRegion;
import com.zalvelio.simpleRent.tab.map.HistoryActivity;
import com.zalvelio.simpleRent.tab.map.MapLayout;
import com.zalvelio.simpleRent.tab.map.MapSearchLinearLayout;
import com.zalvelio.simpleRent.view.favorite.RecentlyBrowsedActivity;
import com.zalvelio.simpleRent.view.mainfragment.map.MapToolbar;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class MapFragment extends BaseTabFragment implements View.OnClickListener, FilterToolLayout.FilterToolLayoutListener, FilterInterface, MapSearchLinearLayout.MapSearchLinearLayoutListener {
    private static final String TAG = MapFragment.class.getSimpleName();
    /**
     * Request code that links the permission result back to requestLocationPermission through its
     * AfterPermissionGranted annotation.
     */
    private static final int PERMISSION_LOCATION = 2;

    private FilterView filterView;
    private FilterToolLayout filterToolbar;
    private MapLayout mapLayout;
    private ImageView noDataImage;
    private MapToolbar toolbar;
    /**
     * True between onFragmentShown and onFragmentHidden; it starts false, so a city change that
     * arrives before the first show is deferred.
     */
    private boolean currentPage;
    private MapSearchLinearLayout mapSearchLayout;
    private ClearEditText searchEditText;
    /**
     * Latest filter selection; it is replaced by the very map passed to filterWithParams, not a
     * copy, and emptied on a city change.
     */
    private Map<String, String> filterParams = new HashMap<String, String>();
    private BroadcastReceiver receiver;
    private boolean isCityChanged; // map fragment hidden, the city is changed

    public static MapFragment getInstance() {
        return new MapFragment();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Order: the toolbar is reinstalled first, then the map is reloaded and resumed, and only then
     * is the now visible tab allowed to show alerts.
     */
    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
        initToolbarView();
        fragmentShow();
        currentPage = true;
        if (mapLayout != null)
            mapLayout.setCanShowAlert(currentPage);
    }

    @Override
    public void onFragmentHidden() {
        super.onFragmentHidden();
        fragmentHidden();
        currentPage = false;
        if (mapLayout != null)
            mapLayout.setCanShowAlert(currentPage);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hiddenActionbar(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initToolbarView runs before initView because initView reads the toolbar's bottom edit
        // text and left layout. initData runs last since it may call mapLayout.startLocation.
        View view = inflater.inflate(R.layout.map_fragment_ex, null);
        if (view != null) {
            initToolbarView();
            initView(view);
            initBroadcastReceiver();
            initData();
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver lives from view creation to onDestroy, so it keeps receiving while the tab
        // is hidden; that is what lets a hidden tab record isCityChanged.
        if (receiver != null)
            getActivity().unregisterReceiver(receiver);
        // These forwards keep the map layout's own lifecycle in step with the fragment's.
        mapLayout.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        mapLayout.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapLayout.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapLayout.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        LogUtil.i(TAG, "onClick view: " + v);
        switch (v.getId()) {
            case R.id.cancel_layout:
                mapSearchLayout.cancelSearch();
                break;
            case R.id.left_layout:
                startActivity(new Intent(getActivity(), CityActivity.class));
                break;
            case R.id.right_layout:
                MobclickAgent.onEvent(mContext, "map_history_btn_click");
                Intent intent = new Intent(getActivity(), HistoryActivity.class);
                // The current history list from mapLayout is wrapped in a DataWrapper and attached
                // to the intent through Data.setDataIntent.
                Data.setDataIntent(intent, new DataWrapper<>(mapLayout.getHistoryList()));
                startActivity(intent);
                break;
            case R.id.filterContainer:
                filterView.dismiss();
                break;
            case R.id.name_editText:
            // Tapping either the search field or the middle toolbar area opens the search panel.
            case R.id.mid_layout:
                mapSearchLayout.showView(true);
                break;
            case R.id.toolbar_left_layout:
                startActivity(new Intent(getActivity(), RecentlyBrowsedActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Each show reloads and resumes the map. If a city change arrived while hidden, the flag is
     * cleared before reloadCurrentCity, so a later show does not reload the city again.
     */
    private void fragmentShow() {
        updateCityText();

        if (mapLayout != null) {
            mapLayout.reloadData();//地图恢复
        }

        if (mapLayout != null) {
            mapLayout.onResume();
        }
        if (isCityChanged && mapLayout != null) {
            isCityChanged = false;
            updateCityText();
            mapLayout.reloadCurrentCity();
        }
    }

    private void fragmentHidden() {
        if (mapLayout != null) {
            mapLayout.onPause();
        }
    }

    private void initToolbarView() {
        // The toolbar is built and wired only once; later calls just put the same instance back
        // into the host toolbar when one exists.
        if (toolbar == null) {
            toolbar = new MapToolbar(getActivity());
            searchEditText = toolbar.getTopEditText();
            initSearchEdit(searchEditText);
            toolbar.setOnClickListener(this);
            updateCityText();
        }
        if (getToolbar() != null) {
            getToolbar().setCustomView(toolbar);
        }
    }

    private void updateCityText() {
    }

    private void initView(View view) {
        noDataImage = (ImageView) view.findViewById(R.id.noDataImageView);

        filterView = (FilterView) view.findViewById(R.id.filterContainer);
        filterToolbar = (FilterToolLayout) view.findViewById(R.id.filterControl);
        filterToolbar.setListener(this);
        filterToolbar.isShowSort(false);
        mapSearchLayout = (MapSearchLinearLayout) view.findViewById(R.id.map_search_layout);
        mapSearchLayout.setListener(this);
        // This needs toolbar to exist already, which onCreateView ensures by calling
        // initToolbarView first.
        mapSearchLayout.setEditText(toolbar.getBottomEditText());

        toolbar.findViewById(R.id.toolbar_left_layout).setOnClickListener(this);
        //获取屏幕像素分辨率
        DisplayMetrics metrics = new DisplayMetrics();
        // The default display's metrics are measured once here and handed to mapLayout.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        mapLayout = (MapLayout) view.findViewById(R.id.map_mode_layout);
        mapLayout.setFilterView(filterView);
        mapLayout.setDisplayMetrics(metrics);
        mapLayout.setFilterToolLayout(filterToolbar);
        mapLayout.setSearchLayout(mapSearchLayout);
        mapLayout.setSearchLayout(getToolbar());
        mapLayout.setSearchEditText(searchEditText);

        filterView.isShowMetro(false);//地铁线默认隐藏
        filterView.goneType();
        filterView.setOnClickListener(this);
        // With mInterface set, the filter panel reports its choices and its dismissal back to
        // filterWithParams and filterDismiss.
        filterView.mInterface = this;
        // The price unit label comes from ConfigEngine and is read again by the city-change
        // receiver.
        String unitText = ConfigEngine.shareInstance().defaultHousePriceUnitText();
        filterView.setUnitText(unitText);
    }

    private void initSearchEdit(ClearEditText clearEditText) {
        if (clearEditText != null) {
            clearEditText.setConsumeTouchEvent(true);
            clearEditText.setClearListener(new ClearEditText.ClearEditTextListener() {
                @Override
                public void clearEditTextDidClear() {
                    // Clearing sets InputType.TYPE_NULL, so the field stops taking keyboard input
                    // and acts only as a tap target; then the map's search text is cleared.
                    searchEditText.setInputType(InputType.TYPE_NULL);
                    searchEditText.setClearIconVisible(false);
                    mapLayout.clearSearchTextEdit();
                }

                @Override
                public void clearEditTextDidChange(String keyword) {
                    // The clear icon is hidden once the text becomes empty; mapDidSelect is where
                    // it is turned back on.
                    if (keyword.length() == 0) {
                        searchEditText.setClearIconVisible(false);
                    }
                }
            });
        }
    }

    private void initData() {
        requestLocationPermission();
    }

    private void initBroadcastReceiver() {
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    LogUtil.i(TAG, "onReceive intent: " + intent);
                    String action = intent.getAction();
                    // The filter registers only these two actions. A city change resets every
                    // filter and search field, then reloads the map at once if the tab is visible,
                    // otherwise it defers the reload through isCityChanged.
                    if (action.equals("com.zalvelio.simpleRent.cityChange")) {
                        filterParams.clear();
                        updateCityText();
                        mapLayout.setCanShowAlert(currentPage);
                        mapLayout.clearData();
                        mapSearchLayout.clearSearchText();
                        searchEditText.setText("");
                        searchEditText.setClearIconVisible(false);
                        filterToolbar.resetData();
                        filterView.resetData();
                        filterView.dismiss();
                        filterView.goneType();
                        String unitText = ConfigEngine.shareInstance().defaultHousePriceUnitText();
                        filterView.setUnitText(unitText);
                        if (currentPage) {
                            mapLayout.reloadCurrentCity();
                        } else {
                            isCityChanged = true;
                        }
                    } else if (action.equals("com.zalvelio.simpleRent.clearHistory")) {
                        mapLayout.clearHistory();
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.zalvelio.simpleRent.cityChange");
            filter.addAction("com.zalvelio.simpleRent.clearHistory");
            getActivity().registerReceiver(receiver, filter);
        }
    }

    /**
     * The two-argument form does nothing here; results are handled by the three-argument form.
     */
    @Override
    public void filterWithParams(Map<String, String> params) {
    }

    @Override
    public void filterWithParams(Map<String, String> params, String location, boolean showResult) {
        LogUtil.i(TAG, "filterWithParams params: " + params);
        // A null params map is ignored entirely. Otherwise it becomes filterParams and goes to
        // mapLayout twice: setParams stores it and filterWithParams applies it. The tool strip
        // label changes only for a non-null location, so passing null keeps the previous label.
        if (params != null) {
            filterParams = params;
            if (location != null)
                filterToolbar.setCurrentText(location);
            mapLayout.setParams(filterParams);
            mapLayout.filterWithParams(filterParams);
        }
    }

    @Override
    public void filterDismiss() {
        filterToolbar.resetFocus();
    }

    @Override
    public void filterToolLayoutDidSelectedAt(int index) {
        // Tapping the tab of the open panel closes it, while tapping a tab whose panel is closed,
        // or any other tab, selects and shows it. E.g. index 1 tapped twice shows panel 1 and then
        // dismisses it; index 1 then index 2 switches to panel 2 without closing.
        if (index == filterView.selectedIndex) {
            if (filterView.showing) {
                filterView.dismiss();
            } else {
                filterView.select(index);
                filterView.show();
            }
        } else {
            filterView.select(index);
            filterView.show();
        }

    }
    @Override
    public void mapDidCancel() {
        // The keyboard is hidden only while attached, since getActivity() is null otherwise; the
        // search panel closes in both cases.
        if (getActivity() != null)
            CommonUtil.hiddenKeyboard(getActivity(), getActivity().getCurrentFocus());
        mapSearchLayout.showView(false);
    }

    @Override
    public void mapDidSelect(POIRegion vo) {
        LogUtil.i(TAG, "mapDidSelect vo: " + vo);
        // Selecting a region first clears the filter strip and closes the search panel; only a
        // region with coordinates starts a search.
        mapLayout.clearFilterTool();
        mapSearchLayout.showView(false);

        if (vo.getLatLng() != null) {
            toolbar.showTopSearchLayout();
            String keyword = vo.getName();
            Map<String, String> paramMap = new HashMap<String, String>();
            paramMap.putAll(paramMap);
            // The region name is put in under "keyword"; a non-empty name is also shown in the
            // toolbar field together with its clear icon.
            paramMap.put("keyword", keyword);
            if (keyword.length() > 0) {
                searchEditText.setClearIconVisible(true);
                searchEditText.setText(keyword);
            }
            mapLayout.searchWithLatLngDetail(vo.getLatLng(), paramMap);
        }
    }

    @Override
    public void searchTextChange(String keyword) {
        // Any text change in the search panel empties the toolbar field and drops the map's
        // keyword, so the two fields never show different searches.
        searchEditText.setText("");
        searchEditText.setClearIconVisible(false);
        mapLayout.clearKeyword();
    }

    /**
     * With both location permissions held, locating starts at once. Otherwise EasyPermissions asks
     * with a rationale text, and once the user grants them it calls this method again, which then
     * starts locating.
     */
    @AfterPermissionGranted(PERMISSION_LOCATION)
    private void requestLocationPermission() {
        String[] perms = { 
        		android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION};
        if (EasyPermissions.hasPermissions(getActivity(), perms)) {
            mapLayout.startLocation();
        } else {
            EasyPermissions.requestPermissions(this,
                    "应用程序请求获取当前位置展示当前位置房源。", PERMISSION_LOCATION, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to EasyPermissions is what triggers the AfterPermissionGranted re-call of
        // requestLocationPermission.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// -1 is Activity.RESULT_OK; only a successful result reloads the map's holder, and other
    	// results are ignored.
    	if (resultCode == -1) {
			mapLayout.reloadHolder();
    	}
    }
}
