/*
 * Shared parent of the app's requests. Its init fills the common identity fields from
 * ConfigManager's common parameters and takes the city from CoreConfigure.
 */
package com.zalvelio.simpleRent.http.msg;

import com.zalvelio.core.configure.CoreConfigure;
import com.zalvelio.simpleRent.bean.CommonParams;
import com.zalvelio.simpleRent.engine.ConfigManager;

public class BaseReq extends Request {

    public BaseReq(){
    }

    @Override
    public void enCode() {
    }

    /**
     * super.init runs first, so these assignments win over anything it sets for the same fields.
     * protocolVersion is always fixed at "3.0".
     */
    @Override
    public void init() {
        super.init();
        CommonParams commonParams = ConfigManager.getInstance().getCommonParams();
        this.appType = commonParams.appType;
        this.appVersion = commonParams.appVersion;
        this.protocolVersion = "3.0";

        this.euid = commonParams.euid;
        this.uuid = commonParams.uuid;
        this.token = commonParams.token;
        this.city = CoreConfigure.getInstance().getCity();
    }

}
