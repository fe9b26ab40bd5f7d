/*
 * Turns reply text into Response objects, either at once (parseResp) or in the background through
 * ResponseTask (asyncParseResp). Both paths run parseBaseContent: it reads the base fields, passes
 * any "data" object to setData (which runs the subclass deCode), and finally calls processError.
 */
package com.zalvelio.simpleRent.http.msg.util;

import android.text.TextUtils;

import com.zalvelio.simpleRent.http.msg.Request;
import com.zalvelio.simpleRent.http.msg.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析json格式成 response
 */
public class ResponseParser {
    public static final String TAG = "ResponseParser";

    /**
     * 异步解析字符串
     *
     * @param content
     * @param clazz
     * @param handler
     */
    public static Response asyncParseResp(String content, final Class<?> clazz, final ResponseParserHandler handler) {
        Response resp = null;
        try {
            resp = (Response) clazz.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        ResponseHandlerContent aysc = new ResponseHandlerContent(content, resp, handler);
        // resp is returned before parsing ends; its fields are filled in the background and the
        // handler gets it when the task finishes.
        new ResponseTask().execute(aysc);
        return resp;
    }

    /**
     * 同步解析字符串
     */
    public static <T extends Response> T parseResp(String content, final Class<T> clazz) {
        T resp = null;
        try {
            resp = clazz.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        try {
            // Parse errors are printed and swallowed, so the returned object may still hold its
            // defaults, such as err_code -1.
            parseBaseContent(content, resp);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resp;
    }


    public static void parseBaseContent(String content, Response resp) throws JSONException {
        // Empty or null content leaves resp untouched, and processError is not called.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        JSONObject nData = parseBaseMessage(content, resp);
        if (nData != null) {
            resp.setData(nData);
        }
        // Runs after setData so the upgrade case can read the download URL from data.
        resp.processError();
    }


    public static void parseBaseContent(String content, Response resp, Request req) throws JSONException {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        JSONObject nData = parseBaseMessage(content, resp);
        if (nData != null) {
            resp.setData(nData, req);
        }
        resp.processError();
    }

    /**
     * 基本解析出返回码,返回信息及服务器时间
     *
     * @param content
     * @param resp
     * @return
     * @throws JSONException
     */
    public static JSONObject parseBaseMessage(String content, Response resp) throws JSONException {
        if (content == null) {
            return null;
        }
        JSONObject nodeData = new JSONObject(content);
        //返回消息
        String err_msg = nodeData.optString("err_msg");
        // optInt gives 0 when "err_code" is missing, which equals API_SUCCESS.
        int errCode = nodeData.optInt("err_code");
        long serverTime = nodeData.optLong("server_time", 0);
        resp.setErrCode(errCode);
        resp.setServerTime(serverTime);
        resp.setErrMsg(err_msg);

        // When "data" is absent or not an object, the full text is kept in rawContent and null is
        // returned, so setData and deCode are skipped.
        JSONObject data = nodeData.optJSONObject("data");
        if (data == null) {
            resp.setRawContent(content);
        }
        return data;
    }

}
