/*
 * Lets the user pick the city the app works with, from a hot-cities grid, an other-cities grid, or
 * the located city. onCreate binds views, fills both grids from what CityManager already holds,
 * then asks CityManager for a fresh list and starts the location permission flow. Picking a city
 * other than the selected one calls requestCityConfig, which asks ConfigEngine about that city
 * and, only on success, saves it, resets home content, broadcasts a CityActionEvent and closes.
 * Location results come through LocationManager and refresh the located-city label and the
 * highlights via reloadCurrentData.
 */
package com.zalvelio.simpleRent.view.activity.city;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.calrerel.common.rxandroid.RxBus;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.City;
import com.zalvelio.simpleRent.engine.CityManager;
import com.zalvelio.simpleRent.engine.ConfigEngine;
import com.zalvelio.simpleRent.engine.HomeManager;
import com.zalvelio.simpleRent.engine.LocationManager;
import com.zalvelio.simpleRent.event.CityActionEvent;
import com.zalvelio.simpleRent.http.msg.Request;
import com.zalvelio.simpleRent.view.base.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

public class CityActivity extends BaseFragmentActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    public static final int PERMISSION_LOCATION = 2;
    public GridView mHotGridView;
    public GridView mOtherGridView;

    /**
     * Filled by reloadData; item clicks index these by grid position, so each list must match what
     * its adapter shows.
     */
    public List<City> mHotList = new ArrayList<>();
    public List<City> mOtherList = new ArrayList<>();

    public CityAdapter mCityAdapter;
    public CityAdapter mOtherAdapter;

    public TextView mCityTextView;
    public TextView mLocationTextView;
    public TextView mLoadingTextView;
    public ImageView mRotateImageView;

    /**
     * Loaded on the first location attempt and reused for later ones.
     */
    public Animation mAnimation;


    private void locationRequest() {
        // The city label doubles as status text while locating; onFailed replaces it, and so does
        // reloadCurrentData when a location city exists.
        mCityTextView.setText("定位中...");

        if (mAnimation == null) {
            mAnimation = AnimationUtils.loadAnimation(this, R.anim.rotaterepeat);
            LinearInterpolator linearInterpolator = new LinearInterpolator();
            // Linear interpolation keeps the repeating rotation at a constant speed.
            mAnimation.setInterpolator(linearInterpolator);
        }
        mRotateImageView.startAnimation(mAnimation);


        LocationManager.shareInstance(getApplicationContext()).requestLocationInfo(new LocationManager.LocationListener() {
            @Override
            public void onSuccess(City city) {
                mRotateImageView.clearAnimation();
                // The passed city is not used; reloadCurrentData reads the located and selected
                // cities back from CityManager.
                reloadCurrentData();
            }

            @Override
            public void onFailed() {
                mRotateImageView.clearAnimation();
                mCityTextView.setText("定位失败");
            }
        });
    }

    /**
     * 重新加载当前城市地址（包括定位城市、切换后的城市）
     */
    private void reloadCurrentData() {

        City currentCity = CityManager.shareInstance().getSelectedCity();
        City locationCity = CityManager.shareInstance().getLocationCity();


        // The label changes only when a location city exists; otherwise it keeps its prior text.
        if (locationCity != null) {
            mCityTextView.setText(locationCity.getName());
        }

        // The highlight follows the selected city, not the located one, and each adapter is
        // notified so visible cells redraw.
        if (currentCity != null) {
            if (mCityAdapter != null) {
                mCityAdapter.setCityId(currentCity.getId());
                mCityAdapter.notifyDataSetChanged();
            }
            if (mOtherAdapter != null) {
                mOtherAdapter.setCityId(currentCity.getId());
                mOtherAdapter.notifyDataSetChanged();
            }

        }

    }

    /**
     * 重新加载数据（给到list中，再setAdapter）
     */

    private void reloadData() {
        City currentCity = CityManager.shareInstance().getSelectedCity();
        // Each city lands in exactly one grid according to isHot; for example, five cities with
        // two hot give two hot cells and three others.
        List<City> list = CityManager.shareInstance().getCityList();

        //将服务器所有城市分成热门城市和其他城市
        mHotList.clear();
        // Both lists are cleared first so a second load after requestCity does not append
        // duplicates.
        mOtherList.clear();
        for (City city : list) {
            if (city.isHot()) {
                mHotList.add(city);
            } else {
                mOtherList.add(city);
            }
        }

        //构造热门城市adapter、设置adapter
        if (mCityAdapter == null) {
            mCityAdapter = new CityAdapter(this);
        }
        mCityAdapter.setList(mHotList);
        if (currentCity != null) {
            mCityAdapter.setCityId(currentCity.getId());
        }
        mHotGridView.setAdapter(mCityAdapter);
        mCityAdapter.notifyDataSetChanged();


        //构造其他城市adapter、设置adapter
        if (mOtherAdapter == null) {
            mOtherAdapter = new CityAdapter(this);
        }
        mOtherAdapter.setList(mOtherList);
        if (currentCity != null) {
            mOtherAdapter.setCityId(currentCity.getId());
        }
        mOtherGridView.setAdapter(mOtherAdapter);
        mOtherAdapter.notifyDataSetChanged();

        //定位城市+当前城市
        reloadCurrentData();
    }

    private void requestCity() {
        // On failure nothing changes, so the grids keep what reloadData built from the list
        // CityManager already held.
        CityManager.shareInstance().requestCity(new CityManager.CityListener() {
            @Override
            public void didSuccessLoad() {
                reloadData();
            }

            @Override
            public void didFailedLoad() {
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city);
        initToolbar();
        // Fades this screen in over the previous one.
        overridePendingTransition(R.anim.open_alpha_enter, R.anim.close_alpha_exit);


        mHotGridView = (GridView) findViewById(R.id.hot_gridView);
        mOtherGridView = (GridView) findViewById(R.id.other_gridView);

        mCityTextView = (TextView) findViewById(R.id.city_textView);
        mLocationTextView = (TextView) findViewById(R.id.location_textView);
        mLoadingTextView = (TextView) findViewById(R.id.loading_textView);
        mRotateImageView = (ImageView) findViewById(R.id.location_imageView);

        mLocationTextView.setOnClickListener(this);
        mCityTextView.setOnClickListener(this);

        //热门
        mHotGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                City currentCity = CityManager.shareInstance().getSelectedCity();
                final City city = mHotList.get(position);

                // Tapping the already selected city does nothing; for example, with selected id 3,
                // tapping id 3 sends no request.
                if (currentCity == null || currentCity.getId() != city.getId()) {//切换到新城市，并请求配置
                    requestCityConfig(city);
                }
            }
        });

        //其他
        mOtherGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                City currentCity = CityManager.shareInstance().getSelectedCity();
                final City city = mOtherList.get(position);

                if (currentCity == null || currentCity.getId() != city.getId()) {//切换到新城市，并请求配置
                    requestCityConfig(city);
                }
            }
        });


        // The toolbar may be absent, so the title and back handling are set only when getToolbar
        // returns one.
        if (getToolbar() != null) {
            getToolbar().setTitleText("城市选择");
            getToolbar().getLeftView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }


        // Shows the held data at once; requestCity reloads the grids when the server answers.
        reloadData();
        reloadCurrentData();

        requestCity();

        //定位请求
        requestLocationPermission();
    }

    // 选择城市（重新显示新城市和新的配置）
    private void requestCityConfig(final City city) {
        // Progress stays until ConfigEngine answers, and the choice is not saved unless the check
        // succeeds.
        showProgress("切换中...");
        ConfigEngine.shareInstance().checkNewVersion(new Request.RequestListener() {
            @Override
            public void requestListenerDidFailed() {
                cancelProgress("切换失败");
            }

            @Override
            public void requestListenerDidSucc() {
                cancelProgress("切换成功");
                // Saved before reloadCurrentData and the event, since reloadCurrentData reads the
                // selected city from CityManager; the screen then closes.
                CityManager.shareInstance().saveCurrentCity(city);
                reloadCurrentData();
                HomeManager.sharedInstance().saveContent(CityActivity.this, "");//修改缓存
                RxBus.send(new CityActionEvent());//通知城市已切换
                finish();
            }
        }, city.getId());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.location_textView == id) {
            requestLocationPermission();
        } else if (R.id.city_textView == id) {//切换到当前地址
            // Switching to the located city needs a positive location id and a stored location
            // city, otherwise the tap is ignored; unlike grid taps, this path sends the request
            // even when that city is already selected.
            if (CityManager.shareInstance().getLocationCityId() > 0) {
                City locationCity = CityManager.shareInstance().getLocationCity();
                if (locationCity != null) {
                    requestCityConfig(locationCity);
                }
            }
        }
    }

    @Override
    public void finish() {
        // Closing plays no animation for the screen beneath and a fade-out for this one.
        overridePendingTransition(0, R.anim.close_alpha_exit);
        super.finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed finishes the activity; the transition is set again afterwards so the
        // fade-out is applied.
        overridePendingTransition(0, R.anim.close_alpha_exit);
    }

    //定位申请
    @AfterPermissionGranted(PERMISSION_LOCATION)
    private void requestLocationPermission() {
        // With both location permissions held, locating starts at once; otherwise EasyPermissions
        // shows the rationale and asks, and through @AfterPermissionGranted this method runs again
        // once all are granted.
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION};

        if (EasyPermissions.hasPermissions(this, perms)) {
            locationRequest();
        } else {
            EasyPermissions.requestPermissions(
                    new PermissionRequest.Builder(this, PERMISSION_LOCATION, perms)
                            .setRationale("请在系统设置中开启定位服务")
                            .setPositiveButtonText("去设置")
                            .setNegativeButtonText("取消")
                            .build());
        }
    }


    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Starts locating whenever this callback reports granted permissions; requestCode is not
        // checked.
        locationRequest();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial opens the settings dialog; a plain denial leaves the screen
        // without location.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle("定位服务未开启")
                    .setRationale("请在系统设置中开启定位服务")
                    .setPositiveButton("去设置")
                    .setThemeResId(R.style.AppCompatAlertDialog)
                    .build()
                    .show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
