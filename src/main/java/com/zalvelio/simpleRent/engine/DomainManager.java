/*
 * Derives the service, share, photo, avatar and panorama base URLs from a host and an environment
 * flag. The constructor and setIsDevelopEnvironment pick the API host from the flag, while setHost
 * replaces it directly. Each of them then calls initURLs to rebuild every derived URL, so the
 * getters always reflect the latest host. The photo-based URLs come from getPhotoHost, which
 * depends only on the flag, so setHost leaves them unchanged.
 */
package com.zalvelio.simpleRent.engine;

/**
 * 域名管理
 * 包括开发环境和生产环境，包括域名和域名的切换
 *
 */
public class DomainManager {

	public static DomainManager instance;

	public static final String DevelopmentDomain = "http://api.dev.example";
	public static final String DistributionDomain = "http://api.example";

	public static final String DevelopmentPhotoDownLoadDomain = "http://photos.example";
	public static final String DistributionPhotoDownLoadDomain = "http://photos.example";

	public boolean mIsDevelopEnvironment = false; // 默认生产环境

	/**
	 * 基本的服务地址
	 */
	public String mBaseURL;

	public String mBaseShareURL; // 分享链接

	public String mBasePhotoURL; // 图片链接

	public String mBaseAvatarURL; // 头像链接

	public String mBasePanoramaURL; // 全景图访问链接

	public DomainManager() {

		// Field initializers run before the constructor body, so the flag is always false here;
		// the development host can only be reached through setIsDevelopEnvironment.
		if (mIsDevelopEnvironment) {
			mHost = DomainManager.DevelopmentDomain;
		} else {
			mHost = DomainManager.DistributionDomain;
		}
		initURLs();
	}

	private void initURLs() {
		mBaseURL = new StringBuilder().append(mHost).append("/").toString();

		mBaseShareURL =new  StringBuilder().append(mHost).append("/").toString();

		mBasePhotoURL = new StringBuilder().append(getPhotoHost()).append("/Uploads/Photo/").toString();

		mBaseAvatarURL = new StringBuilder().append(getPhotoHost()).append("/Uploads/Avatar/").toString();

		mBasePanoramaURL = new StringBuilder().append(getPhotoHost()).append("/Uploads/Panorama/").toString();
	}

	public String getBaseAvatarURL() {
		return mBaseAvatarURL;
	}

	public String getBasePanoramaURL() {
		return mBasePanoramaURL;
	}

	public String getBasePhotoURL() {
		return mBasePhotoURL;
	}

	public String getBaseShareURL() {
		return mBaseShareURL;
	}

	/**
	 * 获取基础地址
	 *
	 * @return URL地址
	 */
	public String getBaseURL() {
		return mBaseURL;
	}

	/**
	 * 获取图片服务地址
	 *
	 * @return 图片地址
	 */
	private String getPhotoHost() {
		if (mIsDevelopEnvironment) {
			return DomainManager.DevelopmentPhotoDownLoadDomain;
		} else {
			return DomainManager.DistributionPhotoDownLoadDomain;
		}
	}

	/**
	 * Although declared after the methods, this field is assigned in the constructor before
	 * initURLs reads it.
	 */
	public String mHost;

	public String getDomain() {
		return mHost;
	}

	public boolean ismIsDevelopEnvironment() {
		return mIsDevelopEnvironment;
	}

	/**
	 * 获取当前域名实例
	 *
	 * @return DomainManager:域名实例
	 */
	public static synchronized DomainManager sharedInstance() {
		if (instance == null) {
			instance = new DomainManager();
		}
		return instance;
	}

	/**
	 * 设置服务器地址
	 *
	 * @param host ：服务器地址
	 */
	public void setHost(String host) {
		// The host should have no trailing slash, because initURLs appends one.
		mHost = host;
		initURLs();
	}

	/**
	 * 设置是否是开发环境
	 *
	 * @param isDevelopEnvironment : 开发环境为true 生产环境为false
	 */
	public void setIsDevelopEnvironment(boolean isDevelopEnvironment) {
		// Resets the host to the flag's default, discarding any host set through setHost.
		mIsDevelopEnvironment = isDevelopEnvironment;
		if (mIsDevelopEnvironment) {
			mHost = DomainManager.DevelopmentDomain;
		} else {
			mHost = DomainManager.DistributionDomain;
		}
		initURLs();
	}

}
