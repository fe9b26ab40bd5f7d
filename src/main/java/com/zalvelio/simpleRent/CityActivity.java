/*
 * Lets the user pick a city from CityManager's list and, when the choice differs from the current
 * one, switches the app over to it. The list is filled on create and re-read whenever LocaManager
 * delivers a location fix. Switching sets the new city provisionally, refetches hot keywords and
 * asks ConfigEngine for the new city id; success saves the city, clears browsing history and
 * favourites, resets the API client, broadcasts the change and leaves, while failure restores the
 * previous city. With no city selected yet, back is disabled and the toolbar's left view hidden,
 * so the user must choose.
 */
package com.zalvelio.simpleRent;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.mapapi.model.LatLng;
import com.telrara.pulltorefresh.widget.XListView;
import com.zalvelio.core.util.Valid;
import com.zalvelio.simpleRent.engine.CityManager;
import com.zalvelio.location.LocaManager;
import com.zalvelio.location.LocationListenerHandler;
import com.zalvelio.simpleRent.engine.ConfigEngine;
import com.zalvelio.simpleRent.engine.HotSearchManager;
import com.zalvelio.simpleRent.adapter.CityAdapter;
import com.zalvelio.simpleRent.bean.City;
import com.zalvelio.simpleRent.configure.ConfigManager;
import com.zalvelio.simpleRent.configure.ExtraConfig;
import com.zalvelio.simpleRent.http.msg.Request;
import com.zalvelio.simpleRent.model.FavoriteRepository;
import com.zalvelio.simpleRent.model.RecentlyBrowsedRepository;
import com.zalvelio.simpleRent.model.http.ApiClient;
import com.zalvelio.simpleRent.view.common.BaseFragmentActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class CityActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener,LocationListenerHandler {
	private static final String TAG = CityActivity.class.getSimpleName();

	public static final String KEY = "from_splash";
	private XListView mListView;
	private CityAdapter mAdapter = null;
	private List<City> mList;
	private boolean canBack = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.list);
		initToolbar();
		getToolbar().setTitleText("选择城市");

		mListView = (XListView) findViewById(R.id.mylistview);
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		mListView.setOnItemClickListener(this);
		reloadData();
		if(CityManager.shareInstance().getSelectedCity() == null){
			getToolbar().getLeftView().setVisibility(View.INVISIBLE);
			canBack = false;
		}

		LocaManager.request(null,this);

	}

	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * Keeps the current list when Valid.isListOk rejects CityManager's result; the adapter is
	 * created once and only its data replaced afterwards.
	 */
	private void reloadData(){
		List<City> temp  = CityManager.shareInstance().getCityList();
		if (Valid.isListOk(temp)){
			mList = temp;
			if (mAdapter == null){
				mAdapter = new CityAdapter(this);
				mListView.setAdapter(mAdapter);
			}
			mAdapter.setList(temp);
			mAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Swallowing back while canBack is false keeps the user here until a city is chosen.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			if(canBack){
				return super.onKeyDown(keyCode,event);
			}else {
				return  true;
			}
		}else
		{
			return super.onKeyDown(keyCode,event);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Header rows precede the data, so a tap on a header is ignored and other positions are
		// shifted by the header count, e.g. with one header, position 3 is adapter item 2.
		if(mAdapter == null || position < mListView.getHeaderViewsCount()){
			return;
		}
		final City city = (City)mAdapter.getItem(position-mListView.getHeaderViewsCount());
		final City currentCity = CityManager.shareInstance().getSelectedCity();
		if(city != null){
			MobclickAgent.onEvent(this, "select_city_action");
			// A reload is needed when no city was selected before or the ids differ; tapping the
			// current city just closes the screen.
			boolean needReload = (currentCity == null ? true : currentCity.getId() != city.getId());
			if(needReload){
				showProgress(String.format("正在切换到%s...",city.getName()));
				// The new city is set before the keyword fetch and config request run; the failure
				// callback puts currentCity back, which is null if none was selected.
				CityManager.shareInstance().setSelectCity(city);
				HotSearchManager.sharedInstance().fetchHotKeywords(null);
				ConfigEngine.shareInstance().checkNewVersion(new Request.RequestListener() {
					@Override
					public void requestListenerDidSucc() {
						//刷新城市属性
						ExtraConfig config = (ExtraConfig)ConfigManager.getInstance().getConfigByClass(ExtraConfig.class);
						if (config != null) {
							config.init();
						}
						CityManager.shareInstance().saveCurrentCity(city);
						Intent intent = new Intent();
						//切换城市数据会清空浏览记录和收藏
						RecentlyBrowsedRepository.getInstance().clearAll();
						FavoriteRepository.getInstance().clearAll();
						ApiClient.resetRetrofit();
						intent.setAction("com.zalvelio.simpleRent.cityChange");
						CityActivity.this.sendBroadcast(intent);
						// When opened with the from_splash extra, the main screen is started in a
						// fresh task that clears this one instead of simply returning.
						if(getIntent() != null && getIntent().getBooleanExtra(KEY, false)){
							Intent inn = new Intent(CityActivity.this,MainActivityEx.class);
							inn.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							startActivity(inn);
						}
						finish();
					}

					@Override
					public void requestListenerDidFailed() {
						CityManager.shareInstance().setSelectCity(currentCity);
						// The progress is closed with a failure message and the screen stays open
						// for another choice.
						cancelProgress("切换失败");
					}
				},city.getId());
			}else {

				finish();

			}
		}
	}


	@Override
	public void OnLocationReceived(LatLng latLng) {
		// Each location fix re-reads the city list; a failed fix changes nothing.
		reloadData();
	}

	@Override
	public void OnLocationFailedReceived(LatLng latLng) {

	}
}
