/*
 * Process-wide holder of the server host names and the base URLs derived from them, for API calls,
 * sharing, photos, avatars, panoramas and house plans. The constructor takes the app and image
 * hosts from HostConfig's current host and builds every URL. setHost and setIsDevelopEnvironment
 * rebuild the URLs, so any URL string a caller read earlier keeps its old value.
 */
package com.zalvelio.simpleRent.http.msg;

import android.text.TextUtils;

import com.zalvelio.core.util.LogUtil;
import com.zalvelio.simpleRent.configure.HostConfig;

public class DomainManager {

	private static final String TAG = "DomainManager";
	private String mHost;
	private String mPhotoHost;
	private static DomainManager instance=null;
	private String mBaseURL;
	private String mBaseShareURL;
	private String mBasePhotoURL;
	private String mBaseAvatarURL;
	private String mBasePlanURL;
	private String mBasePanoramaURL;
	private HostConfig hostConfig = new HostConfig();

	/**
	 * Lazily created singleton. The method is synchronized so that concurrent first calls create
	 * only one instance.
	 */
	public static synchronized DomainManager sharedInstance(){
		if(instance == null){
			instance = new DomainManager();
		}
		return instance;
	}

	public DomainManager(){
		HostConfig.Host currentHost = hostConfig.getCurrentHost();
		// With no current host, mHost stays null, and string concatenation then makes the base URL
		// "null/".
		if (currentHost != null) {
			mHost = currentHost.getAppServer();
			mPhotoHost = currentHost.getImageServer();
		}
		LogUtil.i(TAG, mHost);
		initURLs();
	}

	private boolean mIsDevelopEnvironment;

	public boolean ismIsDevelopEnvironment() {
		return mIsDevelopEnvironment;
	}

	public void setIsDevelopEnvironment(boolean mIsDevelopEnvironment) {
		this.mIsDevelopEnvironment = mIsDevelopEnvironment;
		// The URLs are rebuilt after the flag is stored.
		initURLs();
	}

	public String getmBasePlanURL() {
		return mBasePlanURL;
	}

	/**
	 * A value set here is overwritten the next time initURLs runs, from setHost or
	 * setIsDevelopEnvironment.
	 */
	public void setmBasePlanURL(String mBasePlanURL) {
		this.mBasePlanURL = mBasePlanURL;
	}

	public void setHost(String host, String photoHost){
		mHost = host;
		// An empty or null photoHost keeps the previous photo host, while host is always replaced.
		if(!TextUtils.isEmpty(photoHost)){
			mPhotoHost = photoHost;
		}
		initURLs();
	}

	private void initURLs(){
		// The API and share URLs are mHost plus "/". The photo, avatar and panorama URLs use the
		// fixed getPhotoHost() value, and the plan URL uses getPlanHost(), so mPhotoHost does not
		// affect any of them.
		mBaseURL = mHost + "/";
		mBaseShareURL = mHost + "/";
		mBasePhotoURL = getPhotoHost() + "/Uploads/Photo/";
		mBaseAvatarURL = getPhotoHost() + "/Uploads/Avatar/";
		mBasePanoramaURL = getPhotoHost() + "/Uploads/Panorama/";
		mBasePlanURL = getPlanHost() + "/Uploads/HousePlan/";
	}

	public String getDomain(){
		return mHost;
	}
	public String getPhotoHost(){
		return "http://images.rental.example";
	}
	public String getPlanHost(){
		return "http://img.rental.example";
	}
	public String getBaseURL() {
		return mBaseURL;
	}

	/**
	 * A fixed URL, independent of mHost and untouched by initURLs; HouseDetailRequest uses it.
	 */
	public String getGoBaseURL() {
		return "http://go.rental.example/fastpig/";
	}

	public String getBaseShareURL(){
		return mBaseShareURL;
	}

	public String getBasePhotoURL() {
		return mBasePhotoURL;
	}

	public String getBaseAvatarURL() {
		return mBaseAvatarURL;
	}

	public String getBasePanoramaURL() {
		return mBasePanoramaURL;
	}



}
