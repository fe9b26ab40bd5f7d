/*
 * Static helpers over one private SharedPreferences file, used to store small global values such
 * as a mobile number, a rating flag and install and prompt times. setParam picks the typed put
 * method from the runtime type of the value. getParam picks the typed getter from the type of the
 * default value. The typed getters at the end supply fixed defaults. Writes use commit.
 */
package com.zalvelio.simpleRent.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

/**
 * 操作全局属性的工具类
 */

public class SharedPreferencesUtils {

    /**
     * Every method reads and writes only this one preferences file.
     */
    public static final String FILE_NAME = "shared_preferences";
    public static final String KEY_MOBILE = "KEY_MOBILE";
    public static final String KEY_SCORE_APP = "KEY_SCORE_APP"; // 是否评分
    public static final String KEY_LAST_SHOW_SCORE_TIME = "KEY_LAST_SHOW_SCORE_TIME"; // 上次弹框展示的时间
    public static final String KEY_INSTALL_TIME = "KEY_INSTALL_TIME"; // 应用安装的时间

    public static void setParam(Context context, String key, Object object){
        // The value must not be null, because getClass is called before any check. Types other
        // than Integer, Long, Boolean, Float, Set and String are not stored, but commit still
        // runs.
        String type = object.getClass().getSimpleName(); //获得数据类型，用拿到的class提供的方法来获得数据类型

        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);  //Setting 类型储存数据，mode私有操作
        SharedPreferences.Editor editor = sp.edit();  //获得处理数据的类 Editor

        if(key != null) {
            // 按数据类型保存
            if (object instanceof Integer) {
                editor.putInt(key, (Integer) object);

            } else if (object instanceof Long) {
                editor.putLong(key, (Long) object);

            } else if (object instanceof Boolean) {
                editor.putBoolean(key, (Boolean) object);

            } else if (object instanceof Float) {
                editor.putFloat(key, (Float) object);

            } else if (object instanceof Set) {
                editor.putStringSet(key, (Set<String>) object);

            } else if (object instanceof String) {
                editor.putString(key, String.valueOf(object));

            }
            /*
             * 提交修改，commit 为同步提交
             */
            editor.commit();
        }
    }

    /**
     *  得到数据
     *  参数为一个key，根据这个key找对应的值；Integer、Long、Boolean、Float 类型无值时返回默认值，Set 与 String 类型无值时返回 null
     */
    public static Object getParam(Context context, String key, Object defaultObject){
        // Matches the exact simple class name, except that any Set default takes the Set branch.
        // For Set and String the default is ignored and a missing key returns null.
        String type = defaultObject.getClass().getSimpleName();
        // Reading a key with a getter of a different type than the one it was stored with throws
        // ClassCastException. Any other default type, such as Double, returns null.
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if("Integer".equals(type))
        {
            return sp.getInt(key, (Integer) defaultObject);
        }
        else if("Long".equals(type))
        {
            return sp.getLong(key, (Long) defaultObject);
        }
        else if("Boolean".equals(type))
        {
            return sp.getBoolean(key, (Boolean) defaultObject);
        }
        else if("Float".equals(type))
        {
            return sp.getFloat(key, (Float) defaultObject);
        }
        else if(defaultObject instanceof Set)
        {
            return sp.getStringSet(key, null);
        }
        else if("String".equals(type))
        {
            return sp.getString(key, null);
        }
        return null;
    }

    public static String getStringParam(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // A missing key gives "" here, while getParam gives null for a String.
        return sp.getString(key, "");
    }

    public static boolean getBooleanParam(Context context, String key){
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // A missing key reads as false.
        return sp.getBoolean(key,false);
    }

    public static long getLongParam(Context context, String key){
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // A missing key reads as 0.
        return sp.getLong(key,0);
    }

    /**  移除某个Key值已经对应的值 */

    public static void removeKey(Context context, String key){
        // Removing a key that is not present changes nothing, and commit still runs.
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sp.edit();

        editor.remove(key);

        editor.commit();

    }


    /**  查询某个key是否存在 */

    public static boolean containsKet(Context context, String key){

        // Returns true for any stored type.
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

        return sp.contains(key);

    }


    /** 返回所有的键值对 */

    public static Map<String, ?> getAll(Context context){

        // Returns every key in this file with its stored value, each of the type it was saved
        // with.
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

        return sp.getAll();

    }

    /** 清除所有数据 */

    public static void clearAll(Context context){

        // Clears only this file; other preferences files keep their data.
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sp.edit();

        editor.clear();

        editor.commit();

    }
}
