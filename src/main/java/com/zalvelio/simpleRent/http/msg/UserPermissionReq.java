/*
 * Permissions query request on the main base URL; it adds no parameters.
 */
package com.zalvelio.simpleRent.http.msg;

/**
 * 获取用户权限接口
 */
public class UserPermissionReq extends DdzBaseRequest {
    public UserPermissionReq() {
        url = DomainManager.sharedInstance().getBaseURL() + "Permissions";
    }

    @Override
    protected void enCode() {

    }
}
