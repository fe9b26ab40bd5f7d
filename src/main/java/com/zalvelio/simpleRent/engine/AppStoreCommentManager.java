/*
 * Opens this app's page in the device's app store so the user can leave a review. openAppMarket
 * chooses a store package and deep-link scheme from Build.BRAND. For some brands it first tries a
 * brand-specific helper and returns once that helper starts an activity. Otherwise it builds an
 * ACTION_VIEW intent from prefix plus package name, pins it to the chosen store if there is one,
 * and starts it, ignoring any failure.
 */
package com.zalvelio.simpleRent.engine;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

/**
 * 应用市场评论管理
 */
public class AppStoreCommentManager {
    /**
     * 功能:跳转到应用市场评论
     */
    public static void openAppMarket(Context context, String packageName) {
        Intent intent;
        try {
            // 根据品牌跳转指定的应用市场
            String brand = Build.BRAND.toLowerCase(Locale.ROOT);
            String deepLinkPrefix = "";
            String marketPackage = "";
            if (brand.equals("xiaomi") || brand.equals("redmi")) {
                marketPackage = "com.xiaomi.market";
                deepLinkPrefix = "market://details?id=";
            }
            if (brand.equals("huawei")) {
                marketPackage = "com.huawei.appmarket";
                // If the store's detail intent starts, the method is done; if not, it falls
                // through to the generic deep link aimed at the same store package.
                if(toHuaWeiMarketDetails(context, packageName)) {
                    return;
                }
                deepLinkPrefix = "appmarket://details?id=";
            }
            if (brand.equals("honor")) {
                marketPackage = "com.hihonor.appmarket";
                deepLinkPrefix = "appmarket://details?id=";
            }
            if (brand.equals("vivo")) {
                deepLinkPrefix = "vivoMarket://details?id=";
                marketPackage = "com.bbk.appstore";
                if (toVivoMarket(context, packageName)) {
                    return;
                }
            }
            if (brand.equals("oppo") || brand.equals("oneplus") || brand.equals("realme")) {
                deepLinkPrefix = "oppomarket://details?packagename=";
                // The store package differs from Android 10 (Q) upward. This only affects the
                // fallback intent, because toOppoMarket checks both packages itself.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    marketPackage = "com.heytap.market";
                } else {
                    marketPackage = "com.oppo.market";
                }
                if (AppStoreCommentManagerOppo.toOppoMarket(context)) {
                    return;
                }
            }
            // Unknown brands get the generic market scheme and no package, so any installed
            // handler of that scheme may open it.
            if (TextUtils.isEmpty(deepLinkPrefix)) {
                deepLinkPrefix = "market://details?id=";
            }
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLinkPrefix + packageName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // A null package leaves the system free to resolve any matching activity.
            intent.setPackage(TextUtils.isEmpty(marketPackage) ? null : marketPackage);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Starting the activity in its own try means an unresolvable intent is swallowed rather
        // than crashing the caller. FLAG_ACTIVITY_NEW_TASK allows a non-Activity context.
        try {
            context.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns true only if startActivity returned normally, and false when nothing handles the
     * action.
     */
    public static boolean toHuaWeiMarketDetails(Context context, String packageName) {
        try {
            Intent intent = new Intent("com.huawei.appmarket.intent.action.AppDetail");
            intent.setPackage("com.huawei.appmarket");
            intent.putExtra("APP_PACKAGENAME", packageName);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

        /**
         * 跳转到vivo应用市场
         *
         * @param context          上下文
         * @param packageName      App的包名
         * @return true:跳转成功, false:跳转失败
         */
        public static boolean toVivoMarket(Context context, String packageName) {
            try {
                Uri uri = Uri.parse("market://details?id=" + packageName + "&th_name=need_comment");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setPackage("com.bbk.appstore");
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
                return false;
            }
    }
}
