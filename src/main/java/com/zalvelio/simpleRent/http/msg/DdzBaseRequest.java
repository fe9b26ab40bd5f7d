package com.zalvelio.simpleRent.http.msg;

import com.zalvelio.core.configure.CoreConfigure;
import com.zalvelio.simpleRent.bean.CommonParams;
import com.zalvelio.simpleRent.configure.ConfigManager;

/**
 * Base request for the app. After the parent init, it copies the shared client parameters from
 * ConfigManager and the current city from CoreConfigure into the request fields.
 */
public class DdzBaseRequest extends Request{

	@Override
	protected void init() {
		super.init();

		CommonParams commonParams = ConfigManager.getInstance().getCommonParams();
		appType = commonParams.appType;
		appVersion = commonParams.appVersion;
		protocolVersion = commonParams.protocolVersion;
		euid = commonParams.euid;
		uuid = commonParams.uuid;
		city = CoreConfigure.getInstance().getCity();
	}

	@Override
	protected void enCode() {

	}
}
