package com.zalvelio.simpleRent.view.tab;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.calrerel.common.rxandroid.RxBus;
import com.zalvelio.control.ClearEditText;
import com.zalvelio.control.FilterToolLayout;
import com.zalvelio.control.MapToolbar;
import com.zalvelio.core.util.CommonUtil;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.City;
import com.zalvelio.simpleRent.bean.POIRegion;
import com.zalvelio.simpleRent.engine.CityManager;
import com.zalvelio.simpleRent.engine.ConfigEngine;
import com.zalvelio.simpleRent.engine.UDeskManager;
import com.zalvelio.simpleRent.event.ChatMessageEvent;
import com.zalvelio.simpleRent.event.CityActionEvent;
import com.zalvelio.simpleRent.http.msg.Request;
import com.zalvelio.simpleRent.view.activity.map.MapLayout;
import com.zalvelio.simpleRent.view.activity.map.MapSearchLinearLayout;
import com.zalvelio.simpleRent.view.base.BaseXTabFragment;
import com.zalvelio.simpleRent.view.filter.FilterInterface;
import com.zalvelio.simpleRent.view.filter.view.FilterView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

import rx.Subscription;
import rx.functions.Action1;

public class MapFragment extends BaseXTabFragment implements
        View.OnClickListener, FilterInterface,
        FilterToolLayout.FilterToolLayoutListener,
        MapSearchLinearLayout.MapSearchLinearLayoutListener,
        EasyPermissions.PermissionCallbacks{

    public static final String TAG = MapFragment.class.getSimpleName();

    public boolean mCurrentPage;

    public static final int PERMISSION_LOCATION = 2;

    public static final String PERMISSION_DENIED_KEY = "PERMISSION_DENIED";

    public FilterToolLayout mFilterToolbar;

    public FilterView mFilterView;

    public MapLayout mMapLayout;

    public ClearEditText mSearchEditText;

    public MapSearchLinearLayout mMapSearchLayout;

    public boolean isCityChanged = true;

    //params
    public Map<String, String> mFilterParams = new HashMap<>();

    public int mCurrentIndex = 0;

    public MapToolbar mToolbar;


    public static MapFragment getInstance(){
        return new MapFragment();
    }

    private static final String[] LOCATION_AND_STORAGE =
            {Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION};



    private void alertCheck(){
        if (!EasyPermissions.hasPermissions(getContext(),LOCATION_AND_STORAGE)) {
            showPopup();
            EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, PERMISSION_LOCATION,LOCATION_AND_STORAGE)
                    .setRationale("请在系统设置中开启定位服务")
                    .setPositiveButtonText("去设置")
                    .setNegativeButtonText("取消")
                    .build());

        }else {
            initData();
        }
    }




    private void initData(){
        if (mMapLayout != null){
            mMapLayout.startLocation();
        }
    }


    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        initData();
        dismiss();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        initData();
        dismiss();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onStart() {
        super.onStart();
        mMapLayout.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapLayout.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapLayout.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {

        if(mMapLayout != null) {
            mMapLayout.onDestroy();
        }

        subscriptions.unsubscribe();
        subscriptions.clear();

        super.onDestroy();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hiddenActionbar(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_map, null);
        if (view != null) {

            initToolbarView();
            initView(view);
            initEvent();
        }


        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onFragmentHidden() {
        super.onFragmentHidden();

        fragmentHidden();
        mCurrentPage = false;
        if (mMapLayout != null){
            mMapLayout.setCanShowAlert(mCurrentPage);
        }
    }

    private void fragmentHidden(){
    }

    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
        initToolbarView();

        fragmentShow();
        mCurrentPage = true;
        if (mMapLayout != null){
            mMapLayout.setCanShowAlert(mCurrentPage);
        }
    }

    private void fragmentShow(){

        if (mMapLayout != null) {
            mMapLayout.onResume();
        }
        if (mMapLayout != null) {
            mMapLayout.reloadData();
        }

        if(isCityChanged && mMapLayout != null){
            changeCity();
        }

        reloadCount();
    }

    /**
     * 切換城市，再发一次请求
     */
    private void changeCity(){
        if(isCityChanged){

            mFilterParams.clear();

            mFilterView.resetData();

            mFilterToolbar.resetData();
            mMapLayout.clearData();
            mMapLayout.clearFilterTool();

            mMapSearchLayout.clearSearchText();
            mSearchEditText.setText("");
            mMapLayout.clearSearchText();
            mSearchEditText.setClearIconVisible(false);

            mMapLayout.reloadCurrentCity();

            isCityChanged = false;
        }
    }

    private void initEvent(){

        reloadCount();
        Subscription sbCity = RxBus.getInstance()
                .toObservable(CityActionEvent.class)
                .subscribe(new Action1<CityActionEvent>() {
                    @Override
                    public void call(CityActionEvent cityActionEvent) {
                        isCityChanged = true;

                        if (cityActionEvent.isNow()){
                            // 这时改变城市
                            changeCity();
                        }

                    }
                });

        subscriptions.add(sbCity);

        Subscription sbChat = RxBus.getInstance()
                .toObservable(ChatMessageEvent.class)
                .subscribe(new Action1<ChatMessageEvent>() {
                    @Override
                    public void call(ChatMessageEvent chatMessageEvent) {
                        reloadCount();
                    }
                });

        subscriptions.add(sbChat);
    }

    private void reloadCount(){

        if (mToolbar != null){
            int unreadMsgCount = UDeskManager.getInstance().unReadMsgCount();
            mToolbar.showMessageCount(unreadMsgCount);
        }

    }

    // 拉取新城市配置，成功后保存并切换城市
    private void requestCityConfig(final City city){
        showProgress("切换中...");
        ConfigEngine.shareInstance().checkNewVersion(new Request.RequestListener() {
            @Override
            public void requestListenerDidFailed() {
                cancelProgress("切换失败");
            }

            @Override
            public void requestListenerDidSucc() {
                cancelProgress("切换成功");
                CityManager.shareInstance().saveCurrentCity(city);
                isCityChanged = true;
                changeCity();
                RxBus.send(new CityActionEvent());
            }
        }, city.getId());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     *
     * ToolBar 相关
     *
     */

    private void initToolbarView(){

        if(mToolbar==null){

            mToolbar =new MapToolbar(getActivity());

            this.mSearchEditText = mToolbar.getTopEditText();
            initSearchEdit(mSearchEditText);

            mToolbar.setOnClickListener(this);
        }
        if(getToolbar()!=null) {
            getToolbar().setCustomView(mToolbar);
        }
        getToolbar().setVisibility(View.VISIBLE);
    }

    private void initSearchEdit(ClearEditText editText){

        if (editText == null) return;

        editText.setConsumeTouchEvent(true);
        editText.setClearListener(new ClearEditText.ClearEditTextListener() {
            @Override
            public void clearEditTextDidFocus(boolean hasFocus) {

            }

            @Override
            public void clearEditTextDidClear() {
                mSearchEditText.setInputType(InputType.TYPE_NULL);
                mSearchEditText.setClearIconVisible(false);

                mMapLayout.clearSearchTextEdit();
            }

            @Override
            public void clearEditTextDidChange(String text) {

                if(text.length()==0) mSearchEditText.setClearIconVisible(false);
            }
        });
    }



    private void initView(View view){

        mView = view;

        mFilterView = (FilterView)view.findViewById(R.id.filterContainer);

        mFilterToolbar = (FilterToolLayout) view.findViewById(R.id.filterControl);
        mFilterToolbar.setListener(this);
        mFilterToolbar.setShowMetro(false);

        mMapSearchLayout = (MapSearchLinearLayout) view.findViewById(R.id.map_search_layout);
        mMapSearchLayout.setListener(this);
        mMapSearchLayout.setEditText(mToolbar.getBottomEditText());


        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        mMapLayout = (MapLayout) view.findViewById(R.id.map_mode_layout);
        mMapLayout.setFilterView(mFilterView);
        mMapLayout.setDisplayMetrics(dm);
        mMapLayout.setFilterToolLayout(mFilterToolbar);
        mMapLayout.setSearchLayout(mMapSearchLayout);
        mMapLayout.setSearchLayout(getToolbar());
        mMapLayout.setSearchEditText(mSearchEditText);


        mFilterView.setShowMetro(false);
        mFilterView.setOnClickListener(this);
        mFilterView.setFilterInterface(this);

        alertCheck();

    }



    /**
     * common click
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.filterContainer:{
                mFilterToolbar.checkText();
                mFilterView.dismiss();
            }break;

            case R.id.mid_layout:
            case R.id.name_editText:{
                mMapSearchLayout.showView(true);
            }break;

            case R.id.cancel_layout:{

                mMapSearchLayout.cancelSearch();

            }break;

        }
    }

    /**
     * FilterToolLayoutListener click
     * @param index
     */
    @Override
    public void filterToolLayoutDidSelectedAt(int index) {
        mCurrentIndex = index;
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

    /**
     * FilterInterface click
     * @param params
     * @param filterText
     * @param isMapMode
     */
    @Override
    public void filterWithParams(Map<String, String> params, String filterText, boolean isMapMode) {
        mSearchEditText.setText("");
        mMapLayout.clearSearchText();
        if (params != null) {
            mFilterParams = params;
            if (filterText != null) {
                mFilterToolbar.setCurrentText(filterText);
            }

            mMapLayout.setParams(params);
            if(mCurrentIndex == 0){
                mMapLayout.filterWithParams(params);
            }else {
                mMapLayout.filterWithParamsNoMove(params);
            }
        }
    }

    @Override
    public void filterWithParams(Map<String, String> params) {

    }

    @Override
    public void filterDismiss() {
        mFilterToolbar.resetFocus();
    }

    //SearchLayout search click
    @Override
    public void mapDidSelect(POIRegion region) {

        mMapLayout.clearFilterTool();

        mMapSearchLayout.showView(false);

        if(region.getLatLng()==null) return;

        mToolbar.showTopSearchLayout();

        final String keyword = region.getName();
        Map<String, String> params = new HashMap<>();
        params.putAll(params);
        params.put("keyword",keyword);

        if(keyword.length()>0) {
            mSearchEditText.setClearIconVisible(true);

            mSearchEditText.setText(keyword);
        }
        mMapLayout.searchWithLatLngDetail(region.getLatLng(),params);

    }

    //SearchLayout cancel click
    @Override
    public void mapDidCancel() {
        if (getActivity() != null) {
            CommonUtil.hiddenKeyboard(getActivity(), getActivity().getCurrentFocus());
        }

        mToolbar.cancelSearch();
        mMapSearchLayout.showView(false);

    }

    @Override
    public void searchTextChange(String searchText) {
        mSearchEditText.setText("");
        mSearchEditText.setClearIconVisible(false);
        mMapLayout.clearKeyword();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK) {
            mMapLayout.reloadHolder();
        }
    }
}
