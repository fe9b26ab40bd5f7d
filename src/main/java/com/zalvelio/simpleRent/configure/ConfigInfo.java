/*
 * Wraps the app's private "rent_config" preferences for a stored signature string and a
 * first-launch flag. The one shared instance is created when the class loads, so
 * AppContext.getInstance() must already return a context then. All writes go through one shared
 * editor and are committed synchronously.
 */
package com.zalvelio.simpleRent.configure;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalvelio.simpleRent.AppContext;

/*
 * "ConfigInfo" app的配置信息
 */

public class ConfigInfo {
    public static final ConfigInfo instance = new ConfigInfo();
    public static Context context;
    public SharedPreferences sp = null;
    public static final String SHAREDPREFE_NAME = "rent_config";
    public static final String SHAREDPREFE_KEY_SIG = "sig";
    public static String SHAREDPREFE_KEY_FIRST_INIT = "first_init";
    public SharedPreferences.Editor editor = null;

    public ConfigInfo(){
        context = AppContext.getInstance();
        sp = context.getSharedPreferences(SHAREDPREFE_NAME, Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    public static ConfigInfo getInstance(){
        return instance;
    }

    public void setSig(String sig){
        editor.putString(SHAREDPREFE_KEY_SIG, sig);
        editor.commit();
    }
    public String getSig(){
        // Returns "" when no signature has been saved.
        return sp.getString(SHAREDPREFE_KEY_SIG, "");
    }

    public boolean isFirstInit(){
        // Reports true until setFirstInit(false) has been stored.
        return sp.getBoolean(SHAREDPREFE_KEY_FIRST_INIT, true);
    }
    public void setFirstInit(boolean b) {
        editor.putBoolean(SHAREDPREFE_KEY_FIRST_INIT, b);
        editor.commit();
    }
}
