/*
 * Opens this app's developer-comment page in one of two store packages through an oaps deep link.
 * It does so only when that store's installed version code is at least SUPPORT_MK_VERSION.
 * toOppoMarket checks the newer package, then the older one, using getVersionCode, and launches
 * through jumpApp. It returns false when neither qualifies, so the caller falls back to a plain
 * deep link.
 */
package com.zalvelio.simpleRent.engine;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

/**
 * oppo 应用市场评论管理
 */
public class AppStoreCommentManagerOppo {

    public static final String PKG_MK_OPPO = "com.oppo.market";
    public static final String PKG_MK_HEYTAP = "com.heytap.market";
    public static final int SUPPORT_MK_VERSION = 84000;
    public static final String COMMENT_DEEPLINK_PREFIX =  "oaps://mk/developer/comment?pkg=";

    /**
     * Returns -1 when the package is not installed, which always fails the version check. From API
     * 28 (P) it reads the long version code; before that, the int field.
     */
    public static long getVersionCode(Context context, String packageName) {
        long versionCode = -1;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            if (packageInfo != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    versionCode = packageInfo.getLongVersionCode();
                } else {
                    versionCode = packageInfo.versionCode;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionCode;
    }

    /**
     * Sends an explicit-package VIEW intent and returns true only if startActivity did not throw.
     */
    public static boolean jumpApp(Context mContext, Uri uri, String packageName) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setPackage(packageName);
            intent.setData(uri);
            mContext.startActivity(intent);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public static boolean toOppoMarket(Context mContext) {
        // The link carries this app's own package name from the context, not a caller-supplied
        // one.
        String url = new StringBuilder().append(COMMENT_DEEPLINK_PREFIX).append(mContext.getPackageName()).toString();
        long version = getVersionCode(mContext, PKG_MK_HEYTAP);
        // Example: if the newer store is missing (-1) or below the threshold, the older package is
        // tried next.
        if (version >= SUPPORT_MK_VERSION) {
            return jumpApp(mContext, Uri.parse(url), PKG_MK_HEYTAP);
        }
        version = getVersionCode(mContext, PKG_MK_OPPO);
        if (version >= SUPPORT_MK_VERSION) {
            return jumpApp(mContext, Uri.parse(url), PKG_MK_OPPO);
        }
        return false;
    }
}
