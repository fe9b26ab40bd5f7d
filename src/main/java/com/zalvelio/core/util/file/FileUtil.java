/*
 * Wraps app-private storage: SharedPreferences files looked up by name through getPreferences, and
 * whole-text files in the app's files directory. Every getter and saver first goes through a
 * null-context and empty-name check, and returns a default value or false instead of throwing.
 * Text files are encoded and decoded with the platform default charset on both ends, so saving and
 * reading use the same conversion.
 */
package com.zalvelio.core.util.file;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalvelio.core.util.LogUtil;
import com.zalvelio.core.util.Valid;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class FileUtil {
    public static final String TAG = FileUtil.class.getSimpleName();

    /**
     * Returns null when the context is null or the name is null or empty; every caller below
     * treats that null as failure.
     */
    public static SharedPreferences getPreferences(Context context, String name) {
        if (context == null || !Valid.isStringOk(name))
            return null;
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static int getSharedPreferencesInt(Context context, String name, String key) {
        SharedPreferences preferences = getPreferences(context, name);
        if (preferences != null) {
            // The default -1 comes back both for a missing key and for a stored -1, so callers
            // cannot tell the two apart.
            return preferences.getInt(key, -1);
        }
        return -1;
    }

    public static long getSharedPreferencesLong(Context context, String name, String key) {
        SharedPreferences preferences = getPreferences(context, name);
        if (preferences != null) {
            // The same rule holds with 0 for longs: an absent key and a stored 0 look alike.
            return preferences.getLong(key, 0);
        }
        return 0;
    }

    public static String getSharedPreferencesString(Context context, String name, String key) {
        SharedPreferences preferences = getPreferences(context, name);
        if (preferences != null) {
            return preferences.getString(key, null);
        }
        return null;
    }

    public static String readStringFromFile(Context context, String fileName) {
        if (context == null) {
            return null;
        }

        if (!Valid.isStringOk(fileName)) {
            return null;
        }

        String content = null;
        // try-with-resources closes the stream on every path, including read errors.
        try (FileInputStream fis = context.openFileInput(fileName)) {
            // Copies in 1024-byte chunks until read returns -1, so a longer file is gathered
            // across several reads.
            byte[] bytes = new byte[1024];
            ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
            int len;
            while ((len = fis.read(bytes)) != -1) {
                arrayOutputStream.write(bytes, 0, len);
            }
            byte[] rst = arrayOutputStream.toByteArray();
            // An empty file yields null rather than an empty string, so it reads the same as a
            // missing file.
            if (rst != null && rst.length > 0) {
                content = new String(rst);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    public static boolean saveSharedPreferencesInt(Context context, String name, String key, int value) {
        SharedPreferences preferences = getPreferences(context, name);
        if (preferences == null) {
            LogUtil.e(TAG, "saveSharedPreferencesInt error preference is null");
            return false;
        }

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        // commit writes synchronously and returns whether the store succeeded, and that becomes
        // the method's result.
        return editor.commit();
    }

    public static boolean saveSharedPreferencesLong(Context context, String name, String key, long value) {
        SharedPreferences preferences = getPreferences(context, name);
        if (preferences == null) {
            LogUtil.e(TAG, "saveSharedPreferencesString error preference is null");
            return false;
        }

        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        return editor.commit();
    }

    public static boolean saveSharedPreferencesString(Context context, String name, String key, String value) {
        SharedPreferences preferences = getPreferences(context, name);
        if (preferences == null) {
            LogUtil.e(TAG, "saveSharedPreferencesString error preference is null");
            return false;
        }

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        return editor.commit();
    }

    public static boolean saveString2File(Context context, String fileName, String content) {
        if (context == null) {
            return false;
        }

        // A null content is refused, but an empty string is written as an empty file, which
        // readStringFromFile then reports as null.
        if (content == null) {
            return false;
        }

        if (!Valid.isStringOk(fileName)) {
            return false;
        }

        boolean ok = false;
        try {
            // MODE_PRIVATE replaces any existing file of that name instead of appending to it.
            FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            fos.write(content.getBytes());
            fos.close();
            // ok becomes true only after write and close both finish without throwing.
            ok = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ok;
    }
}
