/*
 * Event whose boxed isLogin is non-null after construction, set from a primitive.
 */
package com.zalvelio.simpleRent.event;

import lombok.Data;

/**
 * 登录/注销事件
 */
@Data
public class LoginLogoutEvent {
    public Boolean isLogin;

    public LoginLogoutEvent(boolean isLogin) {
        this.isLogin = isLogin;
    }
}
