/*
 * Static Android helpers for package and process queries, resource URIs, screen metrics, reading a
 * channel tag from the APK's entries, hashing to lowercase hex, parsing numbers with fallbacks and
 * posting work to the main thread. Several calls chain: isAvailable(File) reads an archive's
 * package name and then scans the installed list, the hash methods feed digests through the
 * per-algorithm hex wrappers into bytesToHex, and isUiProcess compares getCurrentProcessName with
 * the package name. The only shared state is three public char buffers that the hex wrappers reuse
 * under a lock on each buffer. Many methods catch failures, print the stack trace and return null,
 * an empty string, -1 or a caller default instead of throwing.
 */
package com.calrerel.common.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ComUtils {

    /**
     * Lookup table indexed by a 4-bit value 0..15, giving one lowercase hex digit per nibble.
     */
    public static final char[] HEX_CHAR_ARRAY = "0123456789abcdef".toCharArray();

    /**
     * Reused output buffer of 64 chars, two per byte of a 32-byte SHA-256 digest; sha256BytesToHex
     * locks on it while filling it.
     */
    public static final char[] SHA_256_CHARS = new char[64];

    /**
     * Reused buffer of 40 chars for a 20-byte SHA-1 digest; sha1BytesToHex locks on it.
     */
    public static final char[] SHA_1_CHARS = new char[40];

    /**
     * Reused buffer of 32 chars for a 16-byte MD5 digest; md5BytesToHex locks on it.
     */
    public static final char[] MD5 = new char[32];

    /**
     * Reads the platform's internal status_bar_height resource id by reflection and converts it to
     * pixels for this context's display; any failure, such as the class or field being absent,
     * leaves the result at -1.
     */
    public static int getStatusBarHeight(Context context) {

        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int x = 0, statusBarHeight = -1;
        try {
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            // The field holds a static int resource id, so the instance passed to get is not
            // needed for its value; toString and parseInt turn the boxed Integer back into an int.
            x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return statusBarHeight;
    }

    /**
     * Reads the package name declared inside the archive file, then checks whether a package with
     * that name is installed; an archive that cannot be parsed gives a null name.
     */
    public static boolean isAvailable(Context context, File file) {
        return isAvailable(context, getPackageName(context, file.getAbsolutePath()));
    }

    /**
     * Collects the names of every package the PackageManager reports as installed and tests for an
     * exact match.
     */
    public static boolean isAvailable(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        List<String> packageNames = new ArrayList<String>();
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                packageNames.add(pn);
            }
        }
        return packageNames.contains(packageName);
    }

    /**
     * Returns the string meta-data entry "ProtocolVersion" from the application's manifest, or
     * null when it is absent, is not a String value in the Bundle, or any lookup throws.
     */
    public static String getProtocolVersion(Context context) {
        String appVersion = null;
        try {
            PackageManager pckManager = context.getPackageManager();
            pckManager.getPackageInfo(context.getPackageName(), 0);
            Bundle metaData =
                pckManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            if (metaData != null) {
                appVersion = metaData.getString("ProtocolVersion");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appVersion;
    }

    /**
     * Returns the raw resource's text via inputStream2String, or null for a null context or a
     * missing resource.
     */
    public static String readRawFile(Context context, int resId) {
        if (context == null) {
            return null;
        }
        String result = null;
        try {
            InputStream in = context.getResources().openRawResource(resId);
            result = inputStream2String(in);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Reads the stream line by line with the platform default charset and always closes it; each
     * line is re-terminated with "\n", so "a\r\nb" becomes "a\nb\n" and an empty stream gives "".
     * On an IOException the text read so far is returned.
     */
    public static String inputStream2String(InputStream in) {
        if (in == null) {
            return null;
        }
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(in));
        StringBuilder out = new StringBuilder();
        String line;
        try {
            while ((line = bufferedReader.readLine()) != null) {
                out.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return out.toString();
    }

    /**
     * Null and size zero both count as empty.
     */
    public static boolean isListEmpty(@Nullable Collection<?> list) {
        return list == null || list.size() <= 0;
    }

    public static boolean isMapEmpty(@Nullable Map<?, ?> map) {
        return map == null || map.size() <= 0;
    }

    /**
     * True only when there is an active network that reports itself both connected and available;
     * a missing ConnectivityManager gives false.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivity =
            (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null && info.isConnected() && info.isAvailable()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scans the running processes for one whose name equals processName exactly; a null context,
     * missing ActivityManager or empty list gives false.
     */
    public static boolean isAppAlive(Context context, String processName) {
        boolean isAppAlive = false;
        if (context == null) {
            return isAppAlive;
        }
        ActivityManager am =
            (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> appProcessList =
                am.getRunningAppProcesses();
            if (!isListEmpty(appProcessList)) {
                Iterator<ActivityManager.RunningAppProcessInfo> iter =
                    appProcessList.iterator();
                while (iter.hasNext()) {
                    ActivityManager.RunningAppProcessInfo appProcess = iter.next();
                    if (appProcess.processName.equals(processName)) {
                        isAppAlive = true;
                        break;
                    }
                }
            }
        }
        return isAppAlive;
    }

    /**
     * Builds the URI for a resource of this app; an id that does not resolve yields null instead
     * of the exception the three-argument overload throws.
     */
    public static Uri getResourceUri(Context context, int id) {
        try {
            return getResourceUri(context.getResources(), context.getPackageName(), id);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /**
     * Resolves the id into its package, type and entry name, each of which throws
     * NotFoundException for an unknown id, and prints them to standard output before building the
     * URI.
     */
    public static Uri getResourceUri(Resources resources, String appPkg, int id)
        throws Resources.NotFoundException {
        String resPkg = resources.getResourcePackageName(id);
        String type = resources.getResourceTypeName(id);
        String name = resources.getResourceEntryName(id);
        System.out.println("resPkg=" + resPkg + ",type=" + type + ",name=" + name);
        return makeResourceUri(appPkg, resPkg, type, name);
    }

    public static Uri makeResourceUri(String appPkg, String resPkg, String type,
        String name) {
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.scheme(ContentResolver.SCHEME_ANDROID_RESOURCE);
        uriBuilder.encodedAuthority(appPkg);
        uriBuilder.appendEncodedPath(type);
        if (!appPkg.equals(resPkg)) {
            uriBuilder.appendEncodedPath(resPkg + ":" + name);
        } else {
            uriBuilder.appendEncodedPath(name);
        }
        return uriBuilder.build();
    }

    /**
     * getDisplaySize never returns null here, so a failed lookup shows up as width 0.
     */
    public static int getDisplayWidth(Context context) {
        Point displaySize = getDisplaySize(context);
        return displaySize != null ? displaySize.x : 0;
    }

    /**
     * Fills the default display's size in pixels into a fresh Point; a null context, missing
     * WindowManager or exception leaves it at (0, 0).
     */
    public static Point getDisplaySize(Context context) {
        Point displaySize = new Point(0, 0);
        if (context == null) {
            return displaySize;
        }

        try {
            WindowManager wm =
                (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                wm.getDefaultDisplay().getSize(displaySize);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return displaySize;
    }

    /**
     * Opens the installed APK as a zip and takes the first entry whose path starts with
     * "META-INF/" plus channelPrefix, then returns the rest of that path after the prefix, or ""
     * when none matches or the file cannot be read.
     */
    public static String getChannelFromApk(Context context, String channelPrefix) {
        // 从apk包中获取
        String channelResult = "";
        // With prefix "channel_", the entry "META-INF/channel_store" yields "store".
        String startMkt = "META-INF/" + channelPrefix;

        ApplicationInfo appinfo = context.getApplicationInfo();
        String sourceDir = appinfo.sourceDir;
        ZipFile zipfile = null;
        String channelName = "";
        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration<? extends ZipEntry> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                String entryName = entries.nextElement().getName();
                if (entryName.startsWith(startMkt)) {
                    channelName = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // 切割得到渠道名称，默认取第一个后面的渠道名称
        if (!TextUtils.isEmpty(channelName)) {
            // split treats channelPrefix as a regular expression and drops trailing empty strings,
            // so an entry ending right at the prefix, such as "META-INF/channel_", splits to one
            // part and leaves the result "".
            String[] split = channelName.split(channelPrefix);
            if (split.length >= 2) {
                channelResult = channelName.substring(startMkt.length());
            }
        }
        return channelResult;
    }

    public static String getApplicationId(Context context) {
        return context.getPackageName();
    }

    /**
     * Returns the manifest versionName, or null if the package lookup throws.
     */
    public static String getAppVersion(Context context) {
        String appVersion = null;
        try {
            appVersion = context.getPackageManager().getPackageInfo(
                context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appVersion;
    }

    /**
     * Starts the system installer for the APK; NEW_TASK lets a non-Activity context start it, and
     * the read grant lets the installer open a content URI.
     */
    public static void install(Context context, File destFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // From Android 7 a file is handed to the installer through the app's FileProvider.
        Uri data = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", destFile)
                : Uri.fromFile(destFile);
        intent.setDataAndType(data, "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /**
     * Asks the system to uninstall the package through an ACTION_DELETE intent on a "package:"
     * URI.
     */
    public static void uninstall(Context context, String pkgName) {
        Uri packageURI = Uri.parse("package:" + pkgName);
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
        context.startActivity(uninstallIntent);
    }

    /**
     * Divides a numeric string by 10000 and formats it with at most one decimal and no trailing
     * zero: "123456" gives "12.3", "20000" gives "2", "5000" gives "0.5"; an unparsable value
     * gives "".
     */
    public static String convert2W(String value) {
        String result = "";
        try {
            double tenThousands = Double.valueOf(value) / 10000;
            DecimalFormat decimalFormat = new DecimalFormat("#0.#");
            result = decimalFormat.format(tenThousands);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Null or empty input returns "" without hashing; otherwise the string's bytes in the platform
     * default charset are hashed, so non-ASCII input depends on that charset.
     */
    public static String getMd5Hex(String input) {
        if (TextUtils.isEmpty(input)) {
            return "";
        }
        String result = "";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(input.getBytes());
            byte[] digest = messageDigest.digest();
            result = md5BytesToHex(digest);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same rules as getMd5Hex, using the "SHA1" algorithm name and a one-shot digest call.
     */
    public static String getSha1Hex(String input) {
        if (TextUtils.isEmpty(input)) {
            return "";
        }
        String result = "";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA1");
            byte[] bytes = messageDigest.digest(input.getBytes());
            result = sha1BytesToHex(bytes);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same rules as getMd5Hex, giving 64 hex characters.
     */
    public static String getSha256Hex(String input) {
        if (TextUtils.isEmpty(input)) {
            return "";
        }
        String result = "";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(input.getBytes());
            byte[] messageDigestBytes = messageDigest.digest();
            result = sha256BytesToHex(messageDigestBytes);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Writes two hex digits per byte into chars, high nibble first, then copies chars into a new
     * String: byte -85 masks to 171, giving 'a' for 171 >>> 4 = 10 and 'b' for 171 & 15 = 11. The
     * buffer is expected to be exactly twice the byte count, as each wrapper's buffer is for its
     * digest.
     */
    public static String bytesToHex(byte[] bytes, char[] chars) {
        for (int i = 0; i < bytes.length; ++i) {
            int value = bytes[i] & 255;
            chars[i * 2] = HEX_CHAR_ARRAY[value >>> 4];
            chars[i * 2 + 1] = HEX_CHAR_ARRAY[value & 15];
        }

        return new String(chars);
    }

    /**
     * The lock on the shared buffer keeps concurrent callers from interleaving writes before the
     * String copy is made.
     */
    public static String md5BytesToHex(byte[] bytes) {
        synchronized (MD5) {
            return bytesToHex(bytes, MD5);
        }
    }

    public static String sha256BytesToHex(byte[] bytes) {
        synchronized (SHA_256_CHARS) {
            return bytesToHex(bytes, SHA_256_CHARS);
        }
    }

    public static String sha1BytesToHex(byte[] bytes) {
        synchronized (SHA_1_CHARS) {
            return bytesToHex(bytes, SHA_1_CHARS);
        }
    }

    /**
     * Creates a SizeDeterminer for the view and hands it the callback through getSize.
     */
    public static void getViewSize(View view, SizeReadyCallback cb) {
        SizeDeterminer callback = new SizeDeterminer(view);
        callback.getSize(cb);
    }

    public static int string2Int(@NonNull String value) {
        return string2Int(value, 0);
    }

    /**
     * Parses with Integer.valueOf and falls back to defaultValue on any format error: "42" gives
     * 42, while "12a" or " 12" with a space gives the default.
     */
    public static int string2Int(String value, int defaultValue) {
        int r = defaultValue;
        try {
            r = Integer.valueOf(value);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return r;
    }

    public static double string2Double(@NonNull String value) {
        return string2Double(value, 0);
    }

    /**
     * Double.valueOf accepts surrounding whitespace and forms such as "1e3"; a format error
     * returns defaultValue.
     */
    public static double string2Double(String value, double defaultValue) {
        double r = defaultValue;
        try {
            r = Double.valueOf(value);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return r;
    }


    /**
     * Converts density-independent pixels to whole pixels, rounding half up: at density 1.5, 3dp
     * is 4.5 and becomes 5.
     */
    public static int dip2Pixel(Context context, float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
            context.getResources().getDisplayMetrics()));
    }

    /**
     * A null activity counts as destroyed; when SdkUtils.hasJellyBeanMR1() is false, isFinishing
     * is used because Activity.isDestroyed only exists from API 17.
     */
    public static boolean isActivityDestroyed(Activity context) {
        if (context == null) {
            return true;
        }
        return SdkUtils.hasJellyBeanMR1() ? context.isDestroyed() : context.isFinishing();
    }

    /**
     * Finds this process's name by matching its pid against the running-process list; null when
     * the context, service or matching entry is missing.
     */
    public static String getCurrentProcessName(Context context) {
        if (context != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
                if (!isListEmpty(list)) {
                    int pid = android.os.Process.myPid();
                    for (ActivityManager.RunningAppProcessInfo process : list) {
                        if (process.pid == pid) {
                            return process.processName;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * By default the main process is named after the package, so a process declared under another
     * name, or one whose name cannot be found, returns false.
     */
    public static final boolean isUiProcess(@NonNull Context context) {
        return getPackageName(context).equals(getCurrentProcessName(context));
    }

    /**
     * Returns arg unchanged so a check can be inlined in an assignment or call.
     */
    public static <T> T checkNotNull(T arg, String errorMessage) {
        if (arg == null) {
            throw new NullPointerException(errorMessage);
        } else {
            return arg;
        }
    }

    public static <T> T checkNotNull(T arg) {
        return checkNotNull(arg, "Argument must not be null");
    }

    /**
     * Always posts to the main looper, even from the main thread, so the runnable runs after the
     * current message finishes rather than immediately.
     */
    public static void runOnNextMessage(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void runOnNextMessageDelay(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    /**
     * Runs at once on the main thread; from any other thread it is posted to the main looper and
     * runs later.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * True only for a non-null collection and 0 <= index < size.
     */
    public static final boolean isIndexOk(@Nullable Collection<?> objects, int index) {
        return objects != null && index >= 0 && index < objects.size();
    }

    /**
     * Gives the opposite answer to isIndexOk for every input: a null or empty collection is always
     * out of bounds.
     */
    public static boolean isIndexOutOfBounds(@Nullable Collection<?> list, int index) {
        if (isListEmpty(list)) {
            return true;
        }
        if (index < 0 || index >= list.size()) {
            return true;
        }
        return false;
    }

    /**
     * Same lookup as getProtocolVersion for any key; a null context or a null or empty name
     * returns null without querying.
     */
    public static String getMetaData(Context context, String metaName) {
        if (context == null || metaName == null || metaName.isEmpty()) {
            return null;
        }
        String metaString = null;
        try {
            PackageManager pckManager = context.getPackageManager();
            pckManager.getPackageInfo(context.getPackageName(), 0);
            Bundle metaData =
                pckManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            if (metaData != null) {
                metaString = metaData.getString(metaName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return metaString;
    }

    /**
     * Parses the archive at archiveFilePath without installing it and returns its declared package
     * name, or null when the file cannot be parsed.
     */
    public static String getPackageName(@NonNull Context context, @NonNull String archiveFilePath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(archiveFilePath,
            PackageManager.GET_ACTIVITIES);
        if (info != null) {
            ApplicationInfo appInfo = info.applicationInfo;
            return appInfo.packageName;
        }
        return null;
    }

    public static final String getPackageName(@NonNull Context context) {
        return context.getPackageName();
    }
}
