/*
 * Keeps the city list plus the selected and located city ids, and points URLManager at the
 * selected city's server. City data is raw response JSON, taken either from a bundled raw resource
 * copied to an app-private file or from the network through requestCity. Both sources are parsed
 * by CityResp into cityList, after which loadHost resets the host. The selected id is persisted in
 * the default SharedPreferences and read at construction, while the located id is held only in
 * memory. Lookups return null until the list has been loaded.
 */
package com.zalvelio.simpleRent.engine;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zalvelio.common.util.FileUtil;
import com.zalvelio.core.configure.CoreConfigure;
import com.zalvelio.core.util.CommonUtil;
import com.zalvelio.simpleRent.AppContext;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.City;
import com.zalvelio.simpleRent.http.msg.CityReq;
import com.zalvelio.simpleRent.http.msg.CityResp;
import com.zalvelio.simpleRent.http.msg.Request;
import com.zalvelio.simpleRent.http.msg.Response;
import com.zalvelio.simpleRent.okhttp.OkhttpResponse;
import com.zalvelio.simpleRent.okhttp.OkhttpUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 城市管理类，用于请求和管理城市信息
 *
 */
public class CityManager {
	
	public static final String TAG = "CityManager";

	public static CityManager instance;
	
	public Context mContext = null;
	
	public List<City> cityList = null;
	
	public static final String city_id = "city_id";
	
	public static final String file_name = "city";
	
	public int mLocationCityId = -1; // 定位的城市Id
	/**
	 * Overwritten in the constructor by the stored id, or by 3 when nothing is stored.
	 */
	public int mSelecteCityId = 3; // 选择的城市Id
	
	public interface CityListener {
		void didSuccessLoad();
		void didFailedLoad();
	}
	
	public static final int Default_City_ID=3;//默认城市ID

	public CityManager() {
		mContext = AppContext.getInstance().getApplicationContext();
		// Without an application context the stored id cannot be read, so the initial id is kept.
		if (mContext == null) {
			return;
		}
		
		mSelecteCityId = readSelectedCityId();
	}
	
	/**
	 * Double-checked lazy creation: the second check inside the lock stops two threads that both
	 * saw null from each building an instance.
	 */
	public static CityManager shareInstance() {
		if (instance == null) {
			synchronized (CityManager.class) {
				if (instance == null) {
					instance = new CityManager();
				}
			}
		}
		return instance;
	}
	
	/**
	 * 拷贝城市信息到磁盘
	 */
	public void copyCityFileToDiskIfNeeded() {
		// getFileStreamPath resolves the name inside the app's private files directory. Copying
		// only when the file is absent keeps a later network refresh, saved to the same file, from
		// being replaced by the bundled copy.
		File file = mContext.getFileStreamPath(file_name);
		if (!file.exists()) {
			String content = CommonUtil.readRawFile(mContext, R.raw.city);
			try {
				FileUtil.saveFile(mContext, file_name, content);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 根据选择的城市设置服务器地址
	 */
	public void loadHost() {
		City city = getSelectedCity();
		if (city != null) {
			URLManager.sharedInstance().setHost(city.getUrl(), null);
		}
	}

	/**
	 * 保存选中的城市Id
	 *
	 * @param cityId ：城市Id
	 */
	private void saveSelectedCityId(int cityId) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance().getApplicationContext()).edit();
		editor.putInt(city_id, cityId);
		editor.commit();
	}

	/**
	 * 取出选择城市Id
	 *
	 * @return int: 城市Id
	 */
	private int readSelectedCityId() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance().getApplicationContext());
		// Falls back to 3, the same value as Default_City_ID, when no id was saved.
		return sp.getInt(city_id, 3);
	}

	private String readFile() {
		String content = null;
		try {
			// Returns null after an IOException, and that null is then handed on to parsing.
			content = FileUtil.readFile(mContext, file_name);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return content;
	}
	
	private void initCityInfo(String content) {
		CityResp resp = new CityResp();
		resp.parseContent(content);
		cityList = resp.getList();
	}

	/**
	 * The list is parsed before loadHost so that getSelectedCity looks up the id in the new list.
	 */
	private void reloadData(String content) {
		initCityInfo(content);
		loadHost();
		String.format("selected city id:%s", String.valueOf(mSelecteCityId));
	}
	
	/**
	 * 从网络获取城市信息
	 */
	public void requestCity(final CityListener listener) {
		CityReq req = new CityReq();
		OkhttpUtil.request(req, new OkhttpResponse(CityResp.class) {
			@Override
			public void onSuccess(Response response) {
				boolean isSucceed = false;
				CityResp resp = (CityResp) response;
				isSucceed = resp.isSucceed();
				if (isSucceed) {
					List<City> list = resp.getList();
					// A null or empty list skips saving, so an empty reply never replaces the
					// cached file, yet the listener is still told the load succeeded.
					if (list != null && list.size()>0) {
						String content = resp.getRawContent();
						// saveFile writes the file and reloads from it. The next call reloads from
						// the in-memory content, so memory is updated even if the write failed.
						shareInstance().saveFile(content);
						shareInstance().resetInfoData(content);
					}
					
					if (listener != null) {
						listener.didSuccessLoad();
					}

				} else {
					if (listener != null) {
						listener.didFailedLoad();
					}
				}
			}
			
			@Override
			public void onFailure(Request resuest, Exception exception, int errorCode){
				if (listener != null) {
					listener.didFailedLoad();
				}
			}
		});
	}
	
	/**
	 * 根据城市id获取城市信息
	 *
	 * @param cityId ：城市id
	 * @return City : 城市
	 */
	public City getCityWithId(int cityId) {
		City city = null;
		List<City> list = getCityList();
		if (list != null) {
			for (City c : list) {
				// Returns the first city with this id, or null if the list is not loaded or
				// nothing matches.
				if (cityId == c.getId()) {
					city = c;
					break;
				}
			}
		}
		return city;
	}
	
	/**
	 * 根据城市名称获取城市信息
	 *
	 * @param name ：城市名称
	 * @return City : 城市
	 */
	public City getCityWithName(String name) {
		City city = null;
		List<City> list = getCityList();
		if (list != null) {
			for (City c : list) {
				// Matches when the given name contains a city's name, so a longer place name still
				// finds its city; the first such city in list order wins. Example: "Xcity
				// district" matches a city named "Xcity".
				if (name != null && name.contains(c.getName())) {
					city = c;
					break;
				}
			}
		}
		return city;
	}

	/**
	 * 获取全局的城市列表
	 *
	 * @return List<City> : 城市列表
	 */
	public List<City> getCityList() {
		return cityList;
	}

	public City getLocationCity() {
		return getCityWithId(mLocationCityId);
	}

	public int getLocationCityId() {
		return mLocationCityId;
	}
	
	public int getSelecteCityId() {
		return mSelecteCityId;
	}

	/**
	 * 获取选择的城市
	 *
	 * @return City : 城市
	 */
	public City getSelectedCity() {
		return getCityWithId(mSelecteCityId);
	}

	/**
	 * 保存城市信息到文件
	 *
	 * @param content : 内容
	 */
	public void saveFile(String content) {
		try {
			FileUtil.saveFile(mContext, file_name, content);
			resetInfoData();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void resetInfoData() {
		String content = readFile();
		reloadData(content);
	}

	public void resetInfoData(String content) {
		reloadData(content);
	}
	
	/**
	 * A null city is ignored and the previous id is kept.
	 */
	public void setLocationCity(City city) {
		if (city != null) {
			mLocationCityId = city.getId();
		}
	}
	
	public void setLocationCityId(int cityId) {
		mLocationCityId = cityId;
	}

	/**
	 * 设置选择城市
	 *
	 * @param city :城市
	 */
	public void setSelectCity(City city) {
		// Unlike saveCurrentCity, this does not persist the id, so the next launch returns to the
		// stored one. A null city resets only the in-memory id to the default, leaving
		// CoreConfigure and the host unchanged.
		if (city != null) {
			String.valueOf(mSelecteCityId);
			String.valueOf(mLocationCityId);

			mSelecteCityId = city.getId();
			CoreConfigure.getInstance().setCity(city.getId());
			URLManager.sharedInstance().setHost(city.getUrl(), null);
			
		} else {
			mSelecteCityId = Default_City_ID;
		}
	}
	
	/**
	 * 保存当前城市信息
	 *
	 * @param city : 城市信息
	 */
	public void saveCurrentCity(City city) {
		// The city must be non-null. Persisting, CoreConfigure and the host are all updated, so
		// the choice survives a restart.
		mSelecteCityId = city.getId();
		
		String.valueOf(mSelecteCityId);
		String.valueOf(mLocationCityId);
		
		saveSelectedCityId(mSelecteCityId);
		CoreConfigure.getInstance().setCity(city.getId());
		URLManager.sharedInstance().setHost(city.getUrl(), null);
	}

	/**
	 * 清除选择的城市id
	 */
	public void clearSelectedCityId() {
		// After removal, readSelectedCityId returns 3, but the in-memory mSelecteCityId is left as
		// it is.
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance().getApplicationContext()).edit();
		editor.remove(city_id);
		editor.commit();
	}
}
