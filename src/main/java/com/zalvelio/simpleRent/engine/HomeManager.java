/*
 * Caches the home-screen API reply as raw JSON in an app-private file and decodes it into Home on
 * demand. saveContent writes the whole reply. getHomeData reads it back, takes its "data" object
 * and decodes it with JSONUtil, so it returns nothing until saveContent has run.
 */
package com.zalvelio.simpleRent.engine;

import android.content.Context;
import android.text.TextUtils;

import com.zalvelio.common.util.FileUtil;
import com.zalvelio.simpleRent.bean.Home;
import com.zalvelio.simpleRent.util.JSONUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeManager {
    public static HomeManager instance;

    /**
     * The class lock ensures that concurrent first calls build only one instance.
     */
    public synchronized static HomeManager sharedInstance() {

        if (instance == null) {
            instance = new HomeManager();
        }

        return instance;
    }

    public static final String file_name = "home-data";

    /*
     * home-data是json格式的接口原始返回
     */
    public void saveContent(Context context, String content) {
        try {
            FileUtil.saveFile(context, file_name, content);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public Home getHomeData(Context context) {
        try {
            String content = FileUtil.readFile(context, file_name);
            if (!TextUtils.isEmpty(content)) {
                JSONObject jo = new JSONObject(content);
                // A missing or non-object "data" makes getJSONObject throw JSONException, which is
                // caught below, leading to a null result.
                JSONObject joData = jo.getJSONObject("data");
                if (joData != null) {

                    Home homeData = JSONUtil.decodeJSONObject(joData, Home.class);
                    return homeData;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached on every failure path: an empty file, a read error or invalid JSON.
        return null;
    }

}
