/*
 * Collects static Android helpers: unit conversion, view inflation and layout params, keyboard
 * control, process and foreground checks, manifest meta-data reads, system bar heights, resource
 * URIs, main-thread and worker dispatch, and text formatting. Most methods return a neutral value
 * such as null, 0, false, -1 or a (0, 0) Point instead of throwing when the context is null or a
 * system call fails. Two static fields hold shared state: statusBarHeight caches the fallback
 * status bar height, and lastClickTime holds the last click that filterRapidClick accepted.
 */
package com.zalvelio.core.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.calrerel.common.utils.SdkUtils;
import com.zalvelio.core.util.thread.ThreadPool;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CommonUtil {

    public static final String TAG = CommonUtil.class.getSimpleName();

    /**
     * Set only when getStatusBarHeight falls back to the default; a height read from the system
     * resource is not stored, so that path queries resources on each call.
     */
    public static int statusBarHeight;

    // define status bar default height
    public static final int STATUS_BAR_DEFAULT_HEIGHT = 20;

    /**
     * Copies element by element into a new, modifiable ArrayList; a null array gives null and an
     * empty array gives an empty list.
     */
    public static <T> List<T> arrayToList(T[] array) {
        if (array == null)
            return null;
        else {
            List<T> list = new ArrayList<>();
            for (T t : array)
                list.add(t);
            return list;
        }
    }

    public static float dip2Pixel(float dip, Context context) {
        // applyDimension multiplies by the display density, e.g. 20 dip at density 3.0 gives 60.0
        // px; the result is not rounded.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
        return px;
    }

    /**
     * elapsedRealtime of the last click that filterRapidClick let through; starts at 0.
     */
    public static long lastClickTime;
    public static final long RAPID_CLICK_INTERVAL = 500;

    /**
     * Returns true when the click should be ignored because under 500 ms passed since the last
     * accepted one. Rejected clicks leave lastClickTime unchanged, so taps at 1000, 1300 and 1600
     * ms give false, true, false, because the third is 600 ms after the first accepted tap.
     */
    public static boolean filterRapidClick() {
        // elapsedRealtime is monotonic and ignores wall-clock changes, so a clock reset can't make
        // the delta negative.
        long current = SystemClock.elapsedRealtime();
        long timeDelta = current - lastClickTime;
        if (timeDelta < RAPID_CLICK_INTERVAL) {
            return true;
        } else {
            lastClickTime = current;
            return false;
        }
    }

    /**
     * Returns null for a null name or a duration of 0 or less, in seconds. Durations over 59 s
     * split into minutes plus leftover seconds, dropping a zero remainder: 125 gives 2分5秒, 120
     * gives 2分, and 45 gives 45秒.
     */
    public static String formatCallDuration(String name, int duration) {
        if (null == name || duration <= 0)
            return null;

        StringBuilder strPhoneCall = new StringBuilder(name + "拨打了客户电话，时长：");
        if (duration > 59) {
            strPhoneCall.append(duration / 60).append("分");
            int secs = duration % 60;
            if (secs > 0) {
                strPhoneCall.append(secs).append("秒");
            }
        } else {
            strPhoneCall.append(duration).append("秒");
        }

        return strPhoneCall.toString();
    }

    /**
     * Changes the view's existing params in place and returns that same object, or makes new ones
     * when the view has none; setLayoutParams is not called, so the caller must apply the result.
     */
    public static ViewGroup.LayoutParams generateViewLayoutParams(View view, int w, int h) {
        if (view == null)
            return null;

        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(w, h);
        } else {
            params.height = h;
            params.width = w;
        }
        return params;
    }

    public static int getAppStatusBarHeight(Context context) {
        // The height is reported only when SdkUtils.hasKitKat() is false; otherwise the method
        // returns 0.
        if (!SdkUtils.hasKitKat())
            return getStatusBarHeight(context);
        else
            return 0;
    }

    /**
     * Finds this process by pid in the running-process list and returns its importance, or -1 when
     * the context or ActivityManager is null, the list fails Valid.isListOk, or no pid matches.
     */
    public static int getCurrentProcessImportance(Context context) {
        if (context != null) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager == null) {
                return -1;
            }
            List<ActivityManager.RunningAppProcessInfo> runningApps = activityManager.getRunningAppProcesses();
            if (Valid.isListOk(runningApps)) {
                int pid = android.os.Process.myPid();
                for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
                    if (procInfo.pid == pid)
                        return procInfo.importance;
                }
            }
        }
        return -1;
    }

    /**
     * Same pid lookup as getCurrentProcessImportance, but yields the process name and logs it, or
     * null when any step finds nothing.
     */
    public static String getCurrentProcessName(Context context) {
        String name = null;

        if (context != null) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager != null) {
                List<ActivityManager.RunningAppProcessInfo> runningApps = activityManager.getRunningAppProcesses();
                if (Valid.isListOk(runningApps)) {
                    int pid = android.os.Process.myPid();
                    for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
                        if (procInfo.pid == pid) {
                            name = procInfo.processName;
                            break;
                        }
                    }
                }
            }
        }

        LogUtil.i(TAG, "getCurrentProcessName name: " + name);

        return name;
    }

    /**
     * Reads the ProtocolVersion string from the application's manifest meta-data; any exception,
     * including one from a null context, is printed and gives null.
     */
    public static String getProtocolVersion(Context context) {
        String protocolVersion = null;
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            ApplicationInfo appInfo = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            if (metaData != null)
                protocolVersion = metaData.getString("ProtocolVersion");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return protocolVersion;
    }

    /**
     * A null context, a missing WindowManager or an exception leaves the Point at (0, 0).
     */
    public static Point getDisplaySize(Context context) {
        Point point = new Point(0, 0);
        if (null == context)
            return point;
        try {
            WindowManager wm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                wm.getDefaultDisplay().getSize(point);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return point;
    }

    /**
     * Gives false for a null context, an empty name, absent meta-data or a thrown exception;
     * Bundle.getBoolean also returns false for a missing key.
     */
    public static boolean getMetaDataBoolean(Context context, String name) {
        boolean value = false;
        try {
            if (context == null || TextUtils.isEmpty(name))
                return value;

            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null) {
                Bundle metaData = appInfo.metaData;
                if (metaData != null)
                    value = metaData.getBoolean(name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * String form of getMetaDataBoolean: null in the same failure cases and for a missing key.
     */
    public static String getMetaDataString(Context context, String name) {
        String value = null;
        try {
            if (context == null || TextUtils.isEmpty(name))
                return value;

            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null) {
                Bundle metaData = appInfo.metaData;
                if (metaData != null)
                    value = metaData.getString(name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * For the one manufacturer string below, a system setting equal to 1 means the bar hides
     * itself, and 0 is returned. Otherwise a field of the internal dimen class is read by
     * reflection and turned into pixels, and any Throwable gives 0. Every other device uses
     * getNormalNavigationBarHeight.
     */
    public static int getNavigationBarHeight(Context context) {
        if (android.os.Build.MANUFACTURER.equals("Meizu")) {
            boolean mzCtrlBarAutoHide = Settings.System.getInt(context.getContentResolver(), "mz_smartbar_auto_hide", 0) == 1;

            if (mzCtrlBarAutoHide) {
                return 0;
            } else {
                try {
                    Class<?> c = Class.forName("com.android.internal.R$dimen");
                    Object obj = c.newInstance();
                    Field field = c.getField("mz_action_button_min_height");
                    // The field holds a resource id, which is parsed from its text form and then
                    // resolved to a pixel size.
                    int height = Integer.parseInt(field.get(obj).toString());
                    return context.getResources().getDimensionPixelSize(height);
                } catch (Throwable e) {
                    return 0;
                }
            }
        } else {
            return getNormalNavigationBarHeight(context);
        }
    }

    /**
     * Returns the framework navigation_bar_height only when the config_showNavigationBar flag
     * exists and is true; an unknown identifier (0), a false flag or any Throwable gives 0.
     */
    public static int getNormalNavigationBarHeight(Context context) {
        try {
            Resources res = context.getResources();
            int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
            if (id > 0) {
                if (res.getBoolean(id)) {
                    // get navigation bar height
                    id = res.getIdentifier("navigation_bar_height", "dimen", "android");
                    if (id > 0) {
                        return res.getDimensionPixelSize(id);
                    }
                }
            }
        } catch(Throwable e) {
        }

        return 0;
    }

    /**
     * Resolves against this context's package; an id that can't be found gives null instead of an
     * exception.
     */
    public static Uri getResourceUri(Context context, int resid) {
        Uri uri = null;
        try {
            Resources libResource = context.getResources();
            uri = getResourceUri(libResource, context.getPackageName(), resid);
        } catch (Resources.NotFoundException e) {
        }

        return uri;
    }

    /**
     * return uri for resources
     *
     * @throws Resources.NotFoundException
     */
    public static Uri getResourceUri(Resources resources, String packageName, int resid) throws Resources.NotFoundException {
        // Each lookup throws Resources.NotFoundException for an unknown id, and this method passes
        // it on to the caller.
        String resPkg = resources.getResourcePackageName(resid);
        String type = resources.getResourceTypeName(resid);
        String name = resources.getResourceEntryName(resid);
        System.out.println("resPkg=" + resPkg + ",type=" + type + ",name=" + name);
        Uri uri = makeResourceUri(packageName, resPkg, type, name);
        return uri;

    }

    /**
     * Create a Resource Uri
     */
    public static Uri makeResourceUri(String packageName, String resPkg, String type, String name) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(ContentResolver.SCHEME_ANDROID_RESOURCE);
        // The encoded setters insert the authority and path segments as given, without
        // percent-escaping.
        builder.encodedAuthority(packageName);

        builder.appendEncodedPath(type);
        if (!packageName.equals(resPkg)) {
            builder.appendEncodedPath(resPkg + ":" + name);
        } else {
            builder.appendEncodedPath(name);

        }
        return builder.build();
    }

    public static int getStatusBarHeight(Context context) {
        int height = 0;

        try {
            // Only the fallback is cached, so this branch runs only after an earlier call has
            // fallen back.
            if (statusBarHeight != 0) {
                height = statusBarHeight;
            } else {
                /**
                 * 获取状态栏高度
                 * */
                int resourceId = context.getResources().getIdentifier(
                        "status_bar_height", "dimen", "android");

                if (resourceId > 0) {
                    height = context.getResources().getDimensionPixelSize(resourceId);
                }

                // A missing or zero resource height falls back to 20 dp, which is 50 px at density
                // 2.5, and that value is remembered in statusBarHeight.
                if (height <= 0) {
                    height = (int) dip2Pixel(STATUS_BAR_DEFAULT_HEIGHT, context);
                    statusBarHeight = height;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return height;
    }

    /**
     * Returns the manifest versionName, or null on any exception, including one from a null
     * context.
     */
    public static String getVersion(Context context) {
        String version = null;
        try {
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pkgInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return version;
    }

    /**
     * HIDE_NOT_ALWAYS leaves a keyboard shown with SHOW_FORCED in place; a null context, view or
     * InputMethodManager makes this do nothing.
     */
    public static void hiddenKeyboard(Context context, View view) {
        if (context == null)
            return;

        InputMethodManager inputMethodManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null && inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * With a non-null root, LayoutInflater attaches the view and returns the root, not the
     * inflated view; a null context gives null.
     */
    public static View inflateView(Context context, int id, ViewGroup root) {
        if (context != null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            if (inflater != null)
                return inflater.inflate(id, root);
        }
        return null;
    }

    /**
     * With no parent, the root element's layout attributes from XML are not applied.
     */
    public static View inflateView(Context context, int id) {
        return inflateView(context, id, null);
    }

    /**
     * With attachToRoot false, root only supplies layout params and the inflated view itself is
     * returned.
     */
    public static View inflateView(Context context, int id, ViewGroup root, boolean attachToRoot) {
        if (context != null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            if (inflater != null)
                return inflater.inflate(id, root, attachToRoot);
        }
        return null;
    }

    /**
     * True when any running process name equals processName exactly; a null context, a missing
     * ActivityManager or a list that fails Valid.isListOk gives false.
     */
    public static boolean isAppAlive(Context context, String processName) {
        if (context == null)
            return false;

        boolean alive = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> runningApps = activityManager.getRunningAppProcesses();
        if (Valid.isListOk(runningApps)) {
            for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
                if (procInfo.processName.equals(processName)) {
                    alive = true;
                    break;
                }
            }
        }
        return alive;
    }

    public static boolean isAppForeground(Context context) {
        if (context != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                // Only the most recent task is fetched, and its top activity's package is compared
                // with this context's package.
                List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
                if (tasks != null && !tasks.isEmpty()) {
                    ComponentName topActivity = tasks.get(0).topActivity;
                    if (topActivity.getPackageName().equals(context.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private boolean isListValid(List list) {
        return list != null && !list.isEmpty();
    }

    // Only checked on Android 5.0 and above
    public static boolean isMultiSim(Context context) {
        if (SdkUtils.hasLollipop()) {
            TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
            if (null == telecomManager) {
                return false;
            }
            // The device counts as multi-SIM when there are at least two call-capable accounts and
            // the second has a non-empty id.
            List<PhoneAccountHandle> list = telecomManager.getCallCapablePhoneAccounts();
            return list.size() >= 2 && !TextUtils.isEmpty(list.get(1).getId());
        }
        return false;
    }

    /**
     * Reads the current configuration on each call; an undefined orientation makes both this and
     * the portrait check return false.
     */
    public static boolean isScreenOrientationLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isScreenOrientationPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    // check sdcard exist or not
    public static boolean isSdcardExist() {
        // True only for the exact MEDIA_MOUNTED state, so a read-only mount counts as absent.
        return Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Null and empty strings fail, while whitespace-only strings pass.
     */
    public static boolean isStringValid(String str) {
        return str != null && !str.isEmpty();
    }

    /**
     * Always posts to the main looper, even from the main thread, so the action runs after the
     * current message finishes; null is ignored.
     */
    public static final void runInNextMessage(Runnable action) {
        if (null == action)
            return;

        new Handler(Looper.getMainLooper()).post(action);
    }

    /**
     * On the main thread the action runs at once and finishes before this returns; from other
     * threads it is posted.
     */
    public static final void runOnUIThread(Runnable action) {
        if (null == action)
            return;

        if (Looper.myLooper() != Looper.getMainLooper())
            new Handler(Looper.getMainLooper()).post(action);
        else
            action.run();
    }

    /**
     * Posts after delayMillis even when called on the main thread.
     */
    public static final void runOnUiThreadDelay(Runnable action, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(action, delayMillis);
    }

    /**
     * Hands the action to the shared ThreadPool instance, which decides which thread runs it.
     */
    public static final void runOnWorkThread(Runnable action) {
        ThreadPool.getInstance().execute(action);
    }

    /**
     * Focus is requested before showSoftInput, which acts on the focused view; flag 0 asks for
     * neither an implicit nor a forced show.
     */
    public static void showKeyboard(Context context, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null) {
            view.requestFocus();
            view.setFocusableInTouchMode(true);
            inputMethodManager.showSoftInput(view, 0);
        }
    }

    /**
     * Scales by density times the user's font scale, e.g. 14 sp at density 2.0 and font scale 1.15
     * gives 32.2 px.
     */
    public static float sp2Pixel(float sp, Context context) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
        return px;
    }

	/**
	 * Takes Unix time in seconds, multiplied by 1000 for Date. A time in the current year prints
	 * as month, day and hour:minute, while other years add a two-digit year prefix; an input of 0
	 * or less gives null.
	 */
	public String getTimeStamp(long ts) {
		String timeStamp = null;
		if (ts > 0) {
			Date dateNow = new Date(System.currentTimeMillis());
			Date dateTarget = new Date(ts * 1000);
			SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm");
			if (dateNow.getYear() != dateTarget.getYear()) {
				sdf = new SimpleDateFormat("yy年MM月dd日 HH:mm");
			}
			timeStamp = sdf.format(dateTarget);
		}
		return timeStamp;
	}

    /**
     * Decodes with the default charset and appends \n after every line, the last included, so \r\n
     * endings become \n. An IOException mid-read returns what was read so far, and the stream is
     * closed either way.
     */
    public static String inputStream2String(InputStream is) {
        if (is == null)
            return null;

        BufferedReader in = new BufferedReader(new InputStreamReader(is));
        StringBuilder buffer = new StringBuilder();
        String line = "";
        try {
            while ((line = in.readLine()) != null){
                buffer.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return buffer.toString();
    }

    /**
     * Reads the whole raw resource as text; a null context, a missing resource or any other
     * exception gives null.
     */
    public static String readRawFile(Context context, int res) {
        if (null == context)
            return null;
        String resultString = null;
        try {
            resultString = inputStream2String(context.getResources().openRawResource(res));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultString;
    }

}
