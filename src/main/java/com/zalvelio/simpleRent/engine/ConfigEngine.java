/*
 * Loads the rental app's filter configuration (price, area, occupancy, decoration, region and
 * label tables) from a JSON document and answers lookups and option lists from it. The JSON starts
 * as a raw resource copied into app storage, and checkNewVersion replaces it with a newer server
 * copy. resetInfoData parses the document into the shared singleton's maps and lists, which every
 * getter reads. Region data is not kept in those maps: getRegionList re-reads the saved file on
 * each call, and assembleRegion caches a two-level tree built from it until the next resetInfoData
 * clears the cache.
 */
package com.zalvelio.simpleRent.engine;

import app.text.format.util.RangeTextFormatter;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.calrerel.common.rxandroid.RxBus;
import com.calrerel.common.utils.JsonUtils;
import com.zalvelio.common.util.JsonUtil;
import com.zalvelio.core.util.CommonUtil;
import com.zalvelio.simpleRent.AppContext;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.City;
import com.zalvelio.simpleRent.bean.CodeName;
import com.zalvelio.simpleRent.bean.DecorationLabel;
import com.zalvelio.simpleRent.bean.HouseLabel;
import com.zalvelio.simpleRent.bean.POIMetro;
import com.zalvelio.simpleRent.bean.Region;
import com.zalvelio.simpleRent.event.ConfigEvent;
import com.zalvelio.simpleRent.http.msg.ConfigReq;
import com.zalvelio.simpleRent.http.msg.ConfigResp;
import com.zalvelio.simpleRent.http.msg.Request;
import com.zalvelio.simpleRent.http.msg.Response;
import com.zalvelio.simpleRent.okhttp.OkhttpResponse;
import com.zalvelio.simpleRent.okhttp.OkhttpUtil;
import com.zalvelio.simpleRent.util.JSONUtil;
import com.zalvelio.simpleRent.view.activity.map.RegionModel;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigEngine {
	public static final String TAG = "ConfigEngine";
	/**
	 * Created lazily by shareInstance, so every caller shares one parsed configuration.
	 */
	public static ConfigEngine instance = null;
	/**
	 * Name of the private app-storage file that holds the last accepted configuration JSON; read
	 * by resetInfoData() and getRegionList().
	 */
	public static final String file_name = "ddz_config";
	
	/**
	 * Filled from the "unitPrice2" object: a string index maps to a "from,to" range string, and
	 * the last range may have only a lower bound.
	 */
	public HashMap<String, String> mUnitPrice = null;//单价
	/**
	 * Filled from the "unitPrice1" object, in the same index-to-range form as mUnitPrice.
	 */
	public HashMap<String, String> mTotalPrice = null;//总价
	public HashMap<String, String> mPriceUnitInfo = null;//价格单位
	public HashMap<String, String> mBuildingTypeInfo = null;//建筑类型
	public HashMap<String, String> mHardwareInfo = null;//配置情况
	public HashMap<String, String> mAreaInfo = null;//面积
	public HashMap<String, String> mSuitAbleNumInfo = null;//适合人数
	public HashMap<String, String> mCityInfo = null;//城市纬经度
	/**
	 * Filled from "decoration" only when that key is non-null; otherwise it keeps its previous
	 * value.
	 */
	public HashMap<String, String> mDecoration = null;//装修分类，重复，有专门的list了
	/**
	 * Replaced from the "decoration2" array when present, and served by getDecorationList behind a
	 * leading "unlimited" entry.
	 */
	public List<CodeName> mDecorationList = new ArrayList<CodeName>();//新版的装修分类

	public Context mContext = null;
	/**
	 * Read with optInt from "houseList_OnOff", so it becomes 0 when the key is missing.
	 */
	public int mHouseOff = 0;//房源开关
	/**
	 * Hash of the loaded configuration. It is taken from the response's "err_msg" field, sent as
	 * the request hash, and compared against the server's value to skip unchanged downloads.
	 */
	public String mMd5 = null;//文件标识
	public HashMap<String, String> pNumberIndex = null;//安置人口index
	public String requirementTip;//提示文案，数据从接口拿
	public List<POIMetro> metroConfig = new ArrayList<POIMetro>();

	/**
	 * Key into mPriceUnitInfo used by defaultHousePriceUnitText and getUnitText; it changes only
	 * when the config has a non-null "defaultHousePriceUnit".
	 */
	public int defaultHousePriceUnit;

	public String giftSwitchURL;

	public DecorationLabel decorationLabel = new DecorationLabel();
	public HouseLabel houseLabel = new HouseLabel();

	/**
	 * Cached region tree from assembleRegion; null means it must be rebuilt from the saved file.
	 */
	public List<Region> regionList;//地区的筛选条件

	/**
	 * Filled from data.hostInfo.url when that object is present; otherwise the previous map is
	 * kept.
	 */
	public HashMap<String, String> mHostInfo = new HashMap<>();//接口域名
	
	public ConfigEngine() {
		// Uses the application context so the singleton does not hold an activity.
		mContext = AppContext.getInstance().getApplicationContext();
	}
	
	public static synchronized ConfigEngine shareInstance() {
		if (instance == null) {
			instance = new ConfigEngine();
		}
		return instance;
	}

	/**
	 * Collects, in key order, every bucket key whose range overlaps [fromPriceOrArea,
	 * toPriceOrArea]. Keys are sorted in String order. Every bucket but the last must have two
	 * integer parts, and the last needs one, or parseInt throws. Example with
	 * {"1":"0,1000","2":"1000,2000","3":"2000"} and from 500, to 3000: "1" holds 500 and sets
	 * fromFlag; "2" does not hold 3000 but ends below it, so it is added; the last bucket starts
	 * at 2000 < 3000, so it is added, giving ["1","2","3"].
	 */
	private  List<String> getCodesFromInfo(HashMap<String, String> info, int fromPriceOrArea, int toPriceOrArea) {
		List<String> codeArray = new ArrayList<String>();
		boolean fromFlag = false;
		Object[] keyArray = info.keySet().toArray();
		
		Arrays.sort(keyArray);
		int len = keyArray.length;
		for (int i = 0; i < len; i++) {
			String key = (String)keyArray[i];
			String value = info.get(key);
			
			// nSerialNums equal to len marks the last bucket, whose value is read only for its
			// lower bound.
			int nSerialNums = i + 1;
			if (len == nSerialNums) {
				String[] component = value.split(",");
				if (component.length > 0) {
					int flag = Integer.parseInt(component[0]);
					
					// The open-ended last bucket is added whenever the upper limit passes its
					// start, whether or not a starting bucket was found.
					if (toPriceOrArea > flag) {
						codeArray.add(key);
					}
				}
			} else {
				String[] component = value.split(",");
				// Middle buckets whose value does not split into exactly two parts are skipped.
				if (component.length == 2) {
					int fromFlag_1 = Integer.parseInt(component[0]);
					int toFlag_1 = Integer.parseInt(component[1]);
					
					// Until the bucket holding the lower limit is found, later buckets are not
					// added. With from 100 and to 500 against the table above, only "1" matches:
					// "2" neither holds 500 nor ends below it.
					if (fromFlag == false) {
						if ((fromPriceOrArea < toFlag_1) && ((fromPriceOrArea >= fromFlag_1))) {
							codeArray.add(key);
							fromFlag = true;
						}
					} else {
						// A bucket that holds the upper limit closes the range, so the loop stops
						// and later buckets, including the last one, are never checked.
						if ((toPriceOrArea <= toFlag_1 )&& (toPriceOrArea > fromFlag_1)) {
							codeArray.add(key);
							break;
						} else {
							// Buckets that lie wholly between the start and end buckets are added
							// without stopping.
							if (toFlag_1 < toPriceOrArea) {
								codeArray.add(key);
							}
						}
					}
				}
			}
		}
		
		return codeArray;
	}
	
	public List<String> priceOfAreaCodesFromPrice(int fromPrice, int toPrice) {
		return this.getCodesFromInfo(this.mUnitPrice, fromPrice, toPrice);
	}
	
	public List<String> priceCodesFromPrice(int fromPrice, int toPrice) {
		return this.getCodesFromInfo(this.mTotalPrice, fromPrice, toPrice);
	}
	
	public List<String> areaCodesFromArea(int fromArea, int toArea) {
		return this.getCodesFromInfo(this.mAreaInfo, fromArea, toArea);
	}

	/**
	 * 文件不存在时，从raw资源拷贝筛选条件的配置文件写入filesdir
	 */
	public void copyFilterConfigFileToDiskIfNeeded() {
		File file= mContext.getFileStreamPath(file_name);

		if (!file.exists()) {
            // Seeds storage only when the file is missing, so a configuration saved later from the
            // server is never overwritten by the bundled copy.
            String configStr = CommonUtil.readRawFile(mContext, R.raw.config);
            if (configStr != null && !configStr.isEmpty()) {
                try {
                    saveFile(file_name, configStr);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
		}
    }

	public static String getFileName() {
		return file_name;
	}

	public void saveFile(String fileName, String content) throws IOException {
		// MODE_PRIVATE replaces any existing file, so each save holds exactly one full document,
		// encoded in the platform default charset that readFile also uses.
		FileOutputStream fos = this.mContext.openFileOutput(fileName, Context.MODE_PRIVATE);
		fos.write(content.getBytes());
		fos.close();
	}

	public static String convertStreamToString(InputStream isFile) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(isFile));
		StringBuilder sb = new StringBuilder();
		String line;
		try {
			// readLine strips line breaks, so each line is re-terminated with "\n", and the result
			// ends with one even when the input did not.
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}finally {
			try {
				isFile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
	
	/**
	 * Reads the whole file in 1024-byte chunks and decodes it with the platform default charset. A
	 * missing file surfaces as an IOException from openFileInput.
	 */
	public String readFile(String fileName) throws IOException {
		FileInputStream fis = mContext.openFileInput(fileName); 
		byte[] buff = new byte[1024];
		int length = 0;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			while((length = fis.read(buff)) != -1){
				baos.write(buff, 0, length);
			}
		} finally {
			fis.close();
		}
		byte[] buffXX = baos.toByteArray();
		String temp = new String(buffXX);
		return temp;
	}
	
	/**
	 * Without a known city there is no base URL to ask, so the listener is failed at once.
	 */
	public void checkNewVersion(Request.RequestListener listener, int cityId) {
		City city = CityManager.shareInstance().getCityWithId(cityId);
		if (city == null) {
			if (listener != null) {
				listener.requestListenerDidFailed();
			}
			return;
		}

		ConfigReq cReq = new ConfigReq();
		cReq.setUrl(city.getUrl() + "/config/index");
		// Sending the current hash lets the server report whether the configuration changed.
		cReq.setHash(this.mMd5);
		// The city parameter is set only for positive ids.
		if (cityId > 0) {
			cReq.setCity(cityId);
		}

		OkhttpUtil.request(cReq, new OkhttpResponse(ConfigResp.class){
			@Override
			public void onFailure(Request request, Exception e,int code) {
				if (listener != null) {
					listener.requestListenerDidFailed();
				}

			}

			@Override
			public void onSuccess(Response response) {
				if (response.getErrCode() == 0) {
					String rawContent = response.getRawContent();
					try {
						JSONObject jobject = new JSONObject(rawContent);
						JSONObject data = jobject.optJSONObject("data");
						if (data != null) {
							// The server puts the configuration hash in "err_msg", the same field
							// resetInfoData stores into mMd5.
							String md5 = jobject.getString("err_msg");
							if (ConfigEngine.this.mMd5 != null && ConfigEngine.this.mMd5.equals(md5)) {//配置未变化
								if (listener != null) {
									listener.requestListenerDidSucc();
								}
							} else {
								try {
									// The new document is applied to memory before it is written
									// to disk, so the in-memory tables are already updated if
									// saveFile throws.
									resetInfoData(rawContent);
									if (listener != null) {
										listener.requestListenerDidSucc();
									}
									saveFile(file_name, rawContent);
								} catch (IOException e) {
									e.printStackTrace();
									if (listener != null) {
										listener.requestListenerDidFailed();
									}
								}
							}
						} else {
							// A successful response with no "data" object is treated as success
							// and leaves the current configuration in place.
							if (listener != null) {
								listener.requestListenerDidSucc();
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Posted for every response with error code 0, whether the configuration
					// changed or the body parsed, so subscribers re-read the engine's state.
					RxBus.send(new ConfigEvent());
				} else {
					if (listener != null) {
						listener.requestListenerDidFailed();
					}
				}
			}
		});
	}

	public  String decorationForKey(int key) {
		String vString = null;
		if (mDecoration != null) {
			// The int key is converted to its string form because the maps parsed from JSON use
			// string keys.
			vString = mDecoration.get(String.valueOf(key));
		}
		
		return vString;
	}
	
	public String defaultHousePriceUnitText() {
		return priceUnit(defaultHousePriceUnit);
	}
	
	/**
	 * Looks up the unit label for the given type. A type missing from the table falls back to the
	 * entry under "1". The result is "" when the table is not loaded, and null when neither key
	 * exists.
	 */
	public String priceUnit(int type) {
		String unit = "";
		if (this.mPriceUnitInfo != null) {
			unit = this.mPriceUnitInfo.get(String.valueOf(type));
			if (unit == null) {
				unit = this.mPriceUnitInfo.get(String.valueOf(1));
			}
		}
		
		return unit;
	}
	
	/**
	 * @param areaIndex
	 * @return 例如 适合10人（索引小于1时按1处理）
	 * 
	 */
	public String suitableText(int areaIndex) {
		if (areaIndex < 1) {
			areaIndex = 1;
		}
		// The clamped index is turned into a string key; a missing entry gives a null number for
		// the formatter.
		String number = mSuitAbleNumInfo.get(String.valueOf(areaIndex));
		return RangeTextFormatter.concatTriple("适合", number, "人");
	}
	
	/**
	 * @param priceIndex 总价对应的索引
	 * @return 总价对应的文字
	 */
	public String getTotalPriceByIndex(int priceIndex) {
		if (this.mTotalPrice == null) {
			return "";
		}
		// Returns null for an index that is not in the table, unlike the empty string returned
		// when no table is loaded.
		String price = this.mTotalPrice.get(String.valueOf(priceIndex));
		return price;
	}

	/**
	 * @param priceIndex 单价对应的索引
	 * @return 单价对应的文字
	 */
	public String getUnitPriceByIndex(int priceIndex) {
		if (this.mUnitPrice == null) {
			return "";
		}
		String price = this.mUnitPrice.get(String.valueOf(priceIndex));
		return price;
	}
	
	/**
	 * @param areaIndex
	 * @return 面积对应的文字
	 */
	public String getAreaTextAtKey(String areaIndex) {
		if (this.mAreaInfo != null) {
			String tmpInfo = this.mAreaInfo.get(areaIndex);
			if (tmpInfo != null) {
				// Turns a stored range into display text: "50,90" gives "50~90m²", and "150" gives
				// "150m²以上" (150 m² or more).
				String[] array = tmpInfo.split(",");
				if (array != null && array.length >= 1) {
					StringBuilder sb = new StringBuilder(array[0]);
					if (array.length <= 1) {
						sb.append("m²以上");
					} else {
						sb.append("~").append(array[1]).append("m²");
					}
					
					String returnVal = sb.toString();
					return returnVal;
				} else {
					return null;
				}
			} else {
				return null;
			}
		} else {
			return null;
		}
	}
	
	/**
	 * @param areaIndex
	 * @return 面积对应的文字
	 */
	public String getAreaText(int areaIndex) {
		// Returns the raw stored range string, such as "50,90", without formatting.
		String returnVal = mAreaInfo.get(String.valueOf(areaIndex));
		return returnVal;
	}
	
	public String getUnitText() {
		String returnStr = "";
		returnStr = this.priceUnit(defaultHousePriceUnit);
		return returnStr;
	}
	
	public void resetInfoData() {
		try {
			// Reloads the configuration from the saved file. If the file cannot be read, the
			// IOException is logged and the current tables stay as they were.
			String configStr = readFile(file_name);
			if (configStr != null) {
				resetInfoData(configStr);
			}
		} catch (IOException e) {
            e.printStackTrace();
		}
	}
	
	/**
	 * Parses a full configuration document into the engine's fields. Every exception is caught and
	 * logged, so a bad document leaves the fields assigned before the failure updated and the rest
	 * unchanged.
	 */
	public void resetInfoData(String configStr) {
		try {
			JSONObject jobject = new JSONObject(configStr);
			JSONObject dataObject = jobject.getJSONObject("data");
			if (dataObject == null || !dataObject.has("feature")) {
				return;
			}
			JSONObject feature = dataObject.getJSONObject("feature");
			if (feature == null) {
				return;
			}
				
			// getJSONObject throws when a key is absent. These seven objects are required, and
			// because they are read before any field is assigned, a missing one leaves all fields
			// untouched.
			JSONObject mBuildTypeJSON = feature.getJSONObject("buildingType");
			JSONObject mHardwareCate = feature.getJSONObject("hardware");
			JSONObject mTotalPriceInfo = feature.getJSONObject("unitPrice1");
			JSONObject mUnitPriceInfo = feature.getJSONObject("unitPrice2");
			JSONObject mPriceUnitJSONInfo = feature.getJSONObject("unit");
			JSONObject mSuitableJSON = feature.getJSONObject("suitable");
			JSONObject mAreaJSON = feature.getJSONObject("area");

			if (feature.isNull("giftSwitchURL")) {
				this.giftSwitchURL = null;
			} else {
				this.giftSwitchURL = feature.getString("giftSwitchURL");
			}
			
//			保存城市的经纬度信息
			JSONObject mCityJSONObj = null;
			if (!feature.isNull("city")) {
				mCityJSONObj = feature.getJSONObject("city");
			}
			
			JSONObject mDecorationJSON = null;
			if (!feature.isNull("decoration")) { 
				mDecorationJSON = feature.getJSONObject("decoration");	
			}
			
			//使用新的装修分类
			if (!feature.isNull("decoration2")) { 
				// mDecorationList is replaced before the map fields. A later failure therefore
				// leaves a new decoration list next to old tables.
				this.mDecorationList = JSONUtil.decodeJSONArray(feature.getJSONArray("decoration2"), CodeName.class);
			}
			
			// Gson decodes each JSON object into a HashMap, replacing the previous map as a whole
			// rather than merging into it.
			this.mBuildingTypeInfo = JsonUtils.getGson().fromJson(mBuildTypeJSON.toString(), HashMap.class);
			this.mHardwareInfo = JsonUtils.getGson().fromJson(mHardwareCate.toString(), HashMap.class);
			this.mTotalPrice = JsonUtils.getGson().fromJson(mTotalPriceInfo.toString(), HashMap.class);
			this.mUnitPrice = JsonUtils.getGson().fromJson(mUnitPriceInfo.toString(), HashMap.class);
			this.mPriceUnitInfo = JsonUtils.getGson().fromJson(mPriceUnitJSONInfo.toString(), HashMap.class);
			this.mAreaInfo = JsonUtils.getGson().fromJson(mAreaJSON.toString(), HashMap.class);
			this.mSuitAbleNumInfo = JsonUtils.getGson().fromJson(mSuitableJSON.toString(), HashMap.class);
			
			this.mHouseOff = feature.optInt("houseList_OnOff");
			
			// has() is checked first, so a missing "pNumberIndex" keeps the previous index map.
			if (feature.has("pNumberIndex")) {
				JSONObject indexJSON = feature.getJSONObject("pNumberIndex");
				if (indexJSON != null) {
					this.pNumberIndex = JsonUtils.getGson().fromJson(indexJSON.toString(), HashMap.class);
				}
			}

			if (!feature.isNull("requirementTip")) {
				this.requirementTip = feature.getString("requirementTip");
			}
			
			if (mCityJSONObj != null) {
				this.mCityInfo = JsonUtils.getGson().fromJson(mCityJSONObj.toString(), HashMap.class);
			}
			
			
			if (mDecorationJSON != null) {
				this.mDecoration = JsonUtils.getGson().fromJson(mDecorationJSON.toString(), HashMap.class);
			}
			
			if (!feature.isNull("defaultHousePriceUnit")) {
				defaultHousePriceUnit = feature.getInt("defaultHousePriceUnit");
			}

			// decode metro config
			decodeMetroConfig(feature);

			// decode new decoration
			decodeDecorationLabel(feature);

			// decode new house tag
			decodeHouseLabel(feature);
	
			// The hash is stored only after the tables parse, so a document that fails earlier
			// leaves mMd5 pointing at the older content.
			mMd5 = jobject.getString("err_msg");

			JSONObject hostInfo = jobject.getJSONObject("data").optJSONObject("hostInfo");
			if (hostInfo != null){
				// If hostInfo exists but lacks "url", getJSONObject throws here and the exception
				// is caught, after mMd5 has already been updated.
				JSONObject urlObject = hostInfo.getJSONObject("url");
				if (urlObject != null){
					mHostInfo = JsonUtils.getGson().fromJson(urlObject.toString(),HashMap.class);
				}
			}

			// Clears the region cache so that assembleRegion rebuilds it. The rebuild reads the
			// saved file, not configStr, so it shows new regions only once saveFile has written
			// the document.
			regionList = null;

		} catch (JSONException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void decodeMetroConfig(JSONObject json) {
		if (json == null) {
			return;
		}
		JSONArray metroConfigJSONArray = json.optJSONArray("metro");
		if (metroConfigJSONArray == null) {
			return;
		}

		try {
			if (this.metroConfig == null) {
				this.metroConfig = new ArrayList<POIMetro>();
			}
			// The list is cleared only when a new "metro" array is present. Entries that are not
			// objects or do not convert are skipped.
			this.metroConfig.clear();

			for (int i = 0; i < metroConfigJSONArray.length(); i++) {
				JSONObject jsonObject = metroConfigJSONArray.optJSONObject(i);
				if (jsonObject == null) {
					continue;
				}
				POIMetro detail = JsonUtil.toObject(jsonObject.toString(),POIMetro.class);
				if (detail != null) {
					this.metroConfig.add(detail);
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void decodeDecorationLabel(JSONObject json) {
		if (json == null) {
			return;
		}
		// Reads the same "decoration2" array as mDecorationList, but stores it as a label list and
		// a code-to-name map.
		JSONArray decorationLabelsJSONArray = json.optJSONArray("decoration2");
		if (decorationLabelsJSONArray == null) {
			return;
		}

		try {
			if (this.decorationLabel == null) {
				this.decorationLabel = new DecorationLabel();
			}
			this.decorationLabel.clear();

			List<CodeName> decorationLabels = new ArrayList<CodeName>();
			HashMap<Integer,String> decorationLabel = new HashMap<Integer, String>();

			for (int i = 0; i < decorationLabelsJSONArray.length(); i++) {
				JSONObject jsonObject = decorationLabelsJSONArray.optJSONObject(i);
				if (jsonObject == null) {
					continue;
				}
				CodeName label = JsonUtil.toObject(jsonObject.toString(),CodeName.class);
				if (label != null) {
					decorationLabels.add(label);
					// If codes repeat, the map keeps the last name while the list keeps every
					// entry.
					decorationLabel.put(label.getCode(), label.getName());
				}
			}
			this.decorationLabel.setDecorationLabelArray(decorationLabels);
			this.decorationLabel.setDecorationLabelMap(decorationLabel);


		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void decodeHouseLabel(JSONObject json) {
		if (json == null) {
			return;
		}
		JSONArray labelsJSONArray = json.optJSONArray("listingType2");
		if (labelsJSONArray == null) {
			return;
		}

		try {
			if (this.houseLabel == null) {
				this.houseLabel = new HouseLabel();
			}
			this.houseLabel.clear();

			List<CodeName> labels = new ArrayList<CodeName>();
			HashMap<Integer,String> labelMap = new HashMap<Integer, String>();

			for (int i = 0; i < labelsJSONArray.length(); i++) {
				JSONObject jsonObject = labelsJSONArray.optJSONObject(i);
				if (jsonObject == null) {
					continue;
				}
				// Unlike the decoration labels, each house label is built by CodeName's JSON
				// constructor, and every object entry is added.
				CodeName label = new CodeName(jsonObject);
				labels.add(label);
				labelMap.put(label.getCode(), label.getName());
			}
			this.houseLabel.setLabelArray(labels);
			this.houseLabel.setLabelMap(labelMap);


		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean hasGift() {
		// An empty URL counts as no gift, the same as a missing one.
		return this.giftSwitchURL != null && this.giftSwitchURL.length() > 0;
	}
	
	public int getHouseOff() {
		return mHouseOff;
	}
	
	public String getRequirementTip() {
		return RangeTextFormatter.appendAll(new StringBuilder(), this.requirementTip, "。");
	}
	
	public void setRequirementTip(String requirementTip) {
		this.requirementTip = requirementTip;
	}
	
	/**
	 * @return 总价选项列表，首项为“不限”
	 */
	public List<CodeName> getTotalPriceList() {
		List<CodeName> list = this.mapToList(this.mTotalPrice);

		CodeName tmpTcodeName;

		tmpTcodeName = new CodeName();
		tmpTcodeName.setName("不限");
		tmpTcodeName.setCode(0);
		// The "unlimited" entry is given code 0 and placed first, ahead of the sorted range
		// entries.
		list.add(0, tmpTcodeName);

		for (CodeName codeName : list) {
			String title = codeName.getName();
			String[] array = title.split(",");
			// Names without a comma, such as the "unlimited" entry or a bare "300", get no bounds.
			// A name like "1000,2000" sets from 1000 and to 2000. "2000," splits into one part, so
			// it sets only from. Non-numeric parts make Float.valueOf throw.
			if (array == null || title.indexOf(",") <= 0 || array.length <= 0) {
				continue;
			}

			if (array.length == 1) {
				codeName.setFrom(Float.valueOf(array[0]));
			} else if (array.length == 2) {
				codeName.setFrom(Float.valueOf(array[0]));
				codeName.setTo(Float.valueOf(array[1]));
			}
		}
		return list;
	}
	
	/**
	 * @return 将mUnitPrice的key value对换成CodeName列表，首项为“不限”
	 */
	public  List<CodeName> getPriceUnitList() {
		List<CodeName> list = this.mapToList(this.mUnitPrice);

		CodeName tmpTcodeName = new CodeName();
		tmpTcodeName.setName("不限");
		tmpTcodeName.setCode(0);
		list.add(0, tmpTcodeName);
		
		for (CodeName codeName : list) {
			String title = codeName.getName();
			String[] array = title.split(",");
			if (array == null || title.indexOf(",") <= 0 || array.length <= 0) {
				continue;
			}

			if (array.length == 1) {
				codeName.setFrom(Float.valueOf(array[0]));
			} else if (array.length == 2) {
				codeName.setFrom(Float.valueOf(array[0]));
				codeName.setTo(Float.valueOf(array[1]));
			}
		}
		return list;
	}
	
	/**
	 * @return 装修分类列表，首项为“不限”
	 */
	public  List<CodeName> getDecorationList() {
		// A new list is returned, so adding to or removing from it does not change
		// mDecorationList.
		List<CodeName> localList = new ArrayList<CodeName>();
		
		CodeName do1 = new CodeName();
		do1.setName("不限");
		// The decoration "unlimited" entry uses code -1, while the price lists use 0.
		do1.setCode(-1);
		localList.add(do1);
		
		if (this.mDecorationList != null) {
			localList.addAll(this.mDecorationList);
		}
		
		return localList;
	}
	
	/**
	 * @return 面积选项列表
	 */
	public List<CodeName> getAreaList() {
		List<CodeName> list = this.mapToList(shareInstance().getAreaInfo());
		return list;
	}

	/**
	 * @return 人数选项列表
	 */
	public  List<CodeName> getPnumList() {
		List<CodeName> list = this.mapToList(shareInstance().getpNumberIndex());
		return list;
	}

	/**
	 * @param h
	 * @return 将h的键值对按键排序转换成List<CodeName> list
	 */
	private List<CodeName> mapToList(HashMap<String,String> h) {
		List<CodeName> list = new ArrayList<CodeName>();
		if (h == null) {
			return list;
		}
		Object[] keyArray = h.keySet().toArray();
		// Keys are sorted in String order and must be integer strings, or parseInt throws.
		Arrays.sort(keyArray);
		
		for (Object k : keyArray) {
			String key = (String)k;
			CodeName codeName = new CodeName();
			codeName.setCode(Integer.parseInt(key));
			codeName.setName(h.get(k));
			list.add(codeName);
		}
		return list;
	}

	/**
	 * @param regionid
	 * @return 根据地区id（含二级地区）查找地区名称
	 */
	public String getRegionTextByIndex(int regionid) {
		String regionStr = "";
		List<Region> list = this.assembleRegion();
		if (list == null) {
			return null;
		}

		// Checks each top-level region first and then its sub-regions. It returns "" when no id
		// matches, and null when no region tree could be built.
		for (Region region : list) {
			if (region.getId() == regionid) {
				regionStr = region.getName();
				break;
			}

			if(region.getSubRegions() == null){
				continue;
			}
			for (Region item : region.getSubRegions()) {
				if (item.getId() == regionid) {
					regionStr = item.getName();
					break;
				}
			}

			if(!TextUtils.isEmpty(regionStr)){
				return regionStr;
			}
		}
		return regionStr;
	}

	/**
	 * @param regionStr
	 * @return 根据地区名称（末尾补“区”）查找地区id
	 */
	public String regionCodeFromName(String regionStr) {
		String string = null;
		
		// The "区" (district) suffix is appended before matching, so callers pass the bare district
		// name. The name must match exactly.
		regionStr = RangeTextFormatter.concatPair(regionStr, "区");
		
		// The regions are re-read and re-parsed from the saved file on every call.
		List<Map<String, String>> list = this.getRegionList();
		if (list != null) {
			for (Map<String, String> s : list) {
				String regionName = s.get("name");
				if (regionName.equals(regionStr)) {
					string = s.get("id");
					break;
				}
			}
		}
		
		return string;
	}
	

	/**
	 * @param regionid
	 * @return 根据地区id查找对应的RegionModel
	 */
	public RegionModel regionLatLng(int regionid) {
		RegionModel region = null;
		List<Map<String, String>> list = this.getRegionList();
		if (list != null) {
			for (Map<String, String> s : list) {
				// Each region's "id" must be an integer string, or parseInt throws.
				int id = Integer.parseInt(s.get("id"));
				if (id == regionid) {
					region = new RegionModel(s);
					break;
				}
			}
		}
		
		return region;
	}


	/**
	 * @return 得到JSON中地区的List<Map<String, String>>
	 */
	public List<Map<String, String>> getRegionList() {
		// The list stays null when the file cannot be read or a required key is missing. Each
		// failure is logged.
		ArrayList<Map<String, String>> list = null;
		try {
			String configStr = readFile(file_name);

			try {
				JSONObject json = new JSONObject(configStr);
					JSONObject dataObject = json.getJSONObject("data");
					if (dataObject != null && dataObject.has("feature")) {
						JSONObject feature = dataObject.getJSONObject("feature");
						JSONArray jsonArray = feature.getJSONArray("region");
						list = JsonUtils.getGson().fromJson(jsonArray.toString(), ArrayList.class);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return list;
	}

	/**
	 * @return 通过List<Map<String, String>> 构建出 List<Region>
	 */
	public List<Region> assembleRegion() {
		// The cached tree is returned as is, even if the selected city has changed since it was
		// built, until resetInfoData clears it.
		if (this.regionList != null) {
			return this.regionList;
		}
		
		List<Map<String, String>> list = this.getRegionList();
		
		ArrayList<Region> tmpList = new ArrayList<Region>();
		if (list != null) {
			for (Map<String, String> firstObject : list) {
				Region tmp = new Region(firstObject);
				tmpList.add(tmp);
			}
			
			this.regionList = new ArrayList<Region>();
			// Top-level regions are the entries whose pid equals the selected city's id.
			int rootPID = this.rootRegionPID();
			for (Region first : tmpList) {
				if (first.pid == rootPID) {
					for (Region second : tmpList) {
						// Only two levels are built. Each child is attached as a copy made with
						// the Region constructor, and deeper descendants are not attached.
						if (second.pid == first.id) {
							first.addRegion(new Region(second));
						}
					}
					
					this.regionList.add(first);
				}
			}
		}
		
		// Stays null when the region list could not be read.
		return this.regionList;
	}

	/**
	 * @return 当前选中城市的id，作为根地区的pid
	 */
	public int rootRegionPID() {
		// Falls back to 3 when no city is selected.
		City city = CityManager.shareInstance().getSelectedCity();
		if (city != null) {
			return city.getId();
		} else {
			return 3;//未选城市时的默认id
		}
		
	}

	public Region searchByRegionID(int rid) {
		Region prrnt = null;
		List<Region> regions = this.assembleRegion();
		if (regions == null) {
			return null;
		}
		// Searches only the top-level regions of the tree, not their sub-regions.
		for (int i = 0, len = regions.size(); i < len; i++) {
			Region region = regions.get(i);
			if (region.id == rid) {
				prrnt = region;
				break;
			}
		}
		
		return prrnt;
	}
	
	public  String seatCodeFromName(String seatName) {
		String string = null;
		// Reverse lookup from display text to index key. Keys are checked in sorted String order,
		// so the first matching key wins when values repeat.
		Object[] keyArray = mSuitAbleNumInfo.keySet().toArray();
		Arrays.sort(keyArray);
		for (int i = 0; i < keyArray.length; i++) {
			String key = (String) keyArray[i];
			String value = mSuitAbleNumInfo.get(key);
			if (value.equals(seatName)) {
				string = key;
				break;
			}
		}
		return string;
	}
	
	public HashMap<String, String> getCityInfo() {
		return mCityInfo;
	}
	
	public LatLng getCityLatLng() {
		if (this.mCityInfo != null) {
			// The city map must have numeric "lat" and "lng" entries, or Double.valueOf throws.
			double lat = Double.valueOf((this.mCityInfo.get("lat")));
			double lng = Double.valueOf((this.mCityInfo.get("lng")));
			return new LatLng(lat, lng);
		}
		
		return null;
	}
	
	public HashMap<String, String> getDecoration() {
		return this.mDecoration;
	}
	
	public void setDecoration(HashMap<String, String> decoration) {
		this.mDecoration = decoration;
	}
	
	public HashMap<String, String> getAreaInfo() {
		return mAreaInfo;
	}

	public void setAreaInfo(HashMap<String, String> mAreaInfo) {
		this.mAreaInfo = mAreaInfo;
	}

	public HashMap<String, String> getmBuildingTypeInfo() {
		return mBuildingTypeInfo;
	}

	public void setmBuildingTypeInfo(HashMap<String, String> mBuildingTypeInfo) {
		this.mBuildingTypeInfo = mBuildingTypeInfo;
	}

	public HashMap<String, String> getmHardwareInfo() {
		return mHardwareInfo;
	}

	public void setmHardwareInfo(HashMap<String, String> mHardwareInfo) {
		this.mHardwareInfo = mHardwareInfo;
	}

	public HashMap<String, String> getmSuitAbleNumInfo() {
		return mSuitAbleNumInfo;
	}

	public void setmSuitAbleNumInfo(HashMap<String, String> mSuitAbleNumInfo) {
		this.mSuitAbleNumInfo = mSuitAbleNumInfo;
	}

	public HashMap<String, String> getUnitPriceInfo() {
		return mUnitPrice;
	}

	public void setUnitPriceInfo(HashMap<String, String> mUnitPrice) {
		this.mUnitPrice = mUnitPrice;
	}

	public HashMap<String, String> getTotalPriceInfo() {
		return mTotalPrice;
	}

	public void setTotalPriceInfo(HashMap<String, String> mTotalPrice) {
		this.mTotalPrice = mTotalPrice;
	}

	public HashMap<String, String> getPriceUnitInfo() {
		return mPriceUnitInfo;
	}

	public void setPriceUnitInfo(HashMap<String, String> mPriceUnitInfo) {
		this.mPriceUnitInfo = mPriceUnitInfo;
	}

	public Context getmContext() {
		return mContext;
	}

	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}

	public String getmMd5() {
		return mMd5;
	}

	public void setmMd5(String mMd5) {
		this.mMd5 = mMd5;
	}

	public HashMap<String, String> getpNumberIndex() {
		return pNumberIndex;
	}

	public void setpNumberIndex(HashMap<String, String> pNumberIndex) {
		this.pNumberIndex = pNumberIndex;
	}
	
	public int getDefaultHousePriceUnit() {
		return defaultHousePriceUnit;
	}

	public List<POIMetro> getMetroConfig() {
		return this.metroConfig;
	}

	public String getGiftSwitchURL() {
		return giftSwitchURL;
	}

	public DecorationLabel getDecorationLabel() {
		return decorationLabel;
	}

	public HouseLabel getHouseLabel() {
		return houseLabel;
	}

	public HashMap<String, String> getHostInfo(){
		return mHostInfo;
	}
}
