/*
 * Holds the base addresses the app builds request and image links from, shared through a lazily
 * created singleton. The constructor reads the current host from a HostConfig, keeps its app and
 * image servers, and derives the base URLs in initURLs. setHost and setIsDevelopEnvironment rerun
 * that derivation, so the derived fields follow the last setter call. The fixed getters return
 * constant hosts that do not depend on this state.
 */
package com.zalvelio.simpleRent.engine;

import android.text.TextUtils;

import com.zalvelio.core.util.LogUtil;
import com.zalvelio.simpleRent.configure.HostConfig;

public class URLManager {
	
	public String mBaseURL;
	public String mBaseShareURL;
	public String mHost;
	public String mPhotoHost;
	public String mBasePhotoURL;
	public String mBaseAvatarURL;
	public String mBasePanoramaURL;
	public String mBasePlanURL;
	public boolean mIsDevelopEnvironment;
	
	public static final String TAG = "URLManager";
	public static URLManager instance;
	public HostConfig hostConfig = new HostConfig();

	
	public URLManager() {
		HostConfig.Host host = hostConfig.getCurrentHost();
		// If getCurrentHost() returns null, mHost stays null and the string concatenation in
		// initURLs yields "null/" for the base and share URLs.
		if (host != null) {
			mHost = host.getAppServer();
			mPhotoHost = host.getImageServer();
		}
		LogUtil.i(TAG, mHost);
		initURLs();
	}
	
	/**
	 * Synchronized so two threads cannot both see instance as null and build two managers. The
	 * constructor is public, so code that calls new still gets a separate instance with its own
	 * HostConfig.
	 */
	public static synchronized URLManager sharedInstance() {
		if (instance == null) {
			instance = new URLManager();
		}
		
		return instance;
	}

	public String getBaseURL() {
		return mBaseURL;
	}
	
	public String getGoBaseURL() {
		return "http://go.rental.example/app/";
	}
	
	public String getGoWebBaseURL() {
		return "https://go.rental.example/web/";
	}
	
	public String getYZGoWebBaseURL() {
		return "https://www.partner.example/web/";
	}
	
	public String getNewPhotoBaseUrl() {
		return "http://image.rental.example/Uploads/";
	}
	
	public String getYZPhotoURL(){
		return "http://images.partner.example/";
	}
	
	public String getDomain() {
		return mHost;
	}
	
	public String getPhotoHost() {
		return "http://images.rental.example";
	}
	
	public String getPlanHost() {
		return "http://img.rental.example";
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

    public String getBaseShareURL() {
        return mBaseShareURL;
    }

    public String getmBasePlanURL() {
        return mBasePlanURL;
    }

    public boolean ismIsDevelopEnvironment() {
        return mIsDevelopEnvironment;
    }
	
	private void initURLs() {
		mBaseURL = mHost + "/";
        mBaseShareURL = mHost + "/" ;

		mBasePhotoURL = getPhotoHost() + "/Uploads/Photo/";
		mBaseAvatarURL = getPhotoHost() + "/Uploads/Avatar/";
		mBasePanoramaURL = getPhotoHost() + "/Uploads/Panorama/";
		mBasePlanURL = getPlanHost() + "/Uploads/HousePlan/";
	}
	
	public void setHost(String server, String imageServer) {
		mHost = server;
		// A null or empty imageServer keeps the previous mPhotoHost.
		if (!TextUtils.isEmpty(imageServer))
			mPhotoHost = imageServer;
		initURLs();
	}

    public void setIsDevelopEnvironment(boolean develop) {
        mIsDevelopEnvironment = develop;
        initURLs();
    }

    /**
     * A value set here lasts only until the next setHost or setIsDevelopEnvironment call, since
     * both rerun initURLs and rebuild mBasePlanURL.
     */
    public void setmBasePlanURL(String mBasePlanURL) {
        this.mBasePlanURL = mBasePlanURL;
    }
}
