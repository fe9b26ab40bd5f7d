/*
 * Base class for parsed server replies: it holds the error code, message, server time, the "data"
 * object and the raw text. setData stores the object and then calls the deCode hook, which
 * subclasses override to read their own fields from getData(). The parser fills the base fields
 * first, then calls setData, then processError. processError turns the token and login codes into
 * a relogin event on RxBus, and turns the upgrade code into an upgrade event that carries the
 * Android download URL.
 */
package com.zalvelio.simpleRent.http.msg;

import com.calrerel.common.rxandroid.RxBus;
import com.zalvelio.core.event.AppUpgradeEvent;
import com.zalvelio.core.event.ReLoginEvent;

import java.util.List;

import org.json.JSONObject;

public abstract class Response {

    public static final String TAG = "Response";
	public static final class Code {
		public static final int API_SUCCESS = 0;    // 成功
		public static final int API_TOKEN_TIMEOUT = 10001;   // token过期
		public static final int API_TOKEN_ERROR = 10002;  //token 错误
		public static final int API_NEED_LOGIN = 10003; // 需要重新登录
		public static final int API_DB_ERROR = 10004;  //数据操作异常
		public static final int API_USER_NOTEXIST = 10005; //用户不存在
		public static final int API_ARGS_ERROR = 10006; //参数错误
		public static final int API_USER_EXIST = 10007; //用户已经存在
		public static final int API_PICUP_ERROR = 10008; //上传图片错误
		public static final int API_PASSWORD_ERROR = 10009; //密码错误
		public static final int API_RESUBMIT = 10010; // 重复提交
		public static final int API_PERMISSION_FORBID = 10011; //没有权限
		public static final int API_NEED_UPGRADE = 10014; //需要强制更新
	}

    /**
     * Starts at -1 so isSucceed stays false until a parsed code replaces it.
     */
    public int err_code = -1; //返回错误码
    public String err_msg = ""; //错误码提示信息
    public JSONObject data; //返回数据
    public long server_time; //服务器返回时间戳
    public String rawContent; //服务器返回原始数据信息

    public String getRawContent() {
        return rawContent;
    }

    public void setRawContent(String rawContent) {
        this.rawContent = rawContent;
    }

    public int getErrCode() {

        return err_code;
    }

    public void setErrCode(int err_code) {
        this.err_code = err_code;
    }

    public String getErrMsg() {
        return err_msg;
    }

    public void setErrMsg(String err_msg) {
        this.err_msg = err_msg;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
        deCode();
    }

    /**
     * Calls deCode(request), which by default falls back to the plain deCode(), so subclasses may
     * override either one.
     */
    public void setData(JSONObject data, Request request) {
        this.data = data;
        deCode(request);
    }

    protected void deCode() {}

    /**
     * Returns null unless a subclass overrides it.
     */
    public List<?> getList() {
        return null;
    }

    protected void deCode(Request request) {
        deCode();
    }

    public boolean isSucceed() {
        return err_code == Code.API_SUCCESS;
    }


    public long getServerTime() {
        return server_time;
    }

    public void setServerTime(long server_time) {
        this.server_time = server_time;
    }

    public void processError() {
        new StringBuilder("processError errCode: ").append(err_code).toString();

		switch (err_code) {

			// All three codes send the same relogin event, carrying this response.
			case Code.API_TOKEN_TIMEOUT:
			case Code.API_TOKEN_ERROR:
			case Code.API_NEED_LOGIN:
			{
                RxBus.send(new ReLoginEvent(this));
				break;
			}
			// Sends the event only when data holds an "AppInternalDownLoadUrl" object. If that
			// object has no "android" key, optString gives an empty string and the event still
			// goes out with it.
			case Code.API_NEED_UPGRADE: {
				JSONObject data = this.getData();
				if (data != null) {
					JSONObject urlObject = data.optJSONObject("AppInternalDownLoadUrl");
					if (urlObject != null) {
						String url = urlObject.optString("android");
						RxBus.send(new AppUpgradeEvent(url));
					}
				}

				break;
			}

			default:
			break;
		}

    }

}
