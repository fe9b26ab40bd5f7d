package com.zalvelio.simpleRent.http.msg;

import com.zalvelio.simpleRent.engine.URLManager;

/**
 * 关注 / 取消关注顾问
 */
public class FollowReq extends BaseReq {
    public boolean follow;
    public int uid;

    public FollowReq() {
        url = URLManager.sharedInstance().getGoWebBaseURL() + "user/follow";
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
