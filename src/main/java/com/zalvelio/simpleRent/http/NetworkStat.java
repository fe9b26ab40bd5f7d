/*
 * statStatus reports a request outcome to Umeng analytics: it maps success to "success" or
 * "failure" and sends it under the key "status" with the given event id. The other two methods
 * have empty bodies.
 */
package com.zalvelio.simpleRent.http;

import com.zalvelio.simpleRent.AppContext;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Properties;

public class NetworkStat {
    
    public static void statImageDownloadStatus(boolean success) {
    }
    
    public static void statURLConnectStatus(boolean success) {
    }

    public static void statStatus(boolean success,String event){
        Properties stat = new Properties();
        String status = (true == success) ? "success" : "failure";
        stat.setProperty("status", status);

        HashMap<String,String> hashMap = new HashMap<>();
        hashMap.put("status", status);
        // The event is sent with the application context from AppContext.getInstance().
        MobclickAgent.onEvent(AppContext.getInstance(),event,hashMap);

    }
    
}
