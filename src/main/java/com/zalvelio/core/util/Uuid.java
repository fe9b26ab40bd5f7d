/*
 * Builds a device identifier: getUuid joins the telephony device ID, the secure Android ID, a
 * random install UUID stored in an app-private file, and a string of Build fields, then hashes the
 * joined text with Md5.getMd5. The install UUID is written on the first request and read back on
 * later calls, so it stays the same until the app's files are cleared. The getters return null for
 * a null context, and the ones that catch exceptions print them and carry on.
 */
package com.zalvelio.core.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.calrerel.common.utils.Md5;
import com.calrerel.common.utils.SdkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class Uuid {

	public static final String INSTALLATION = "INSTALLATION";
	public static final String TAG = Uuid.class.getSimpleName();

	public static String getAndroidId(Context context) {
		if (context == null)
			return null;
		return Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
	}

	public static String getDeviceId(Context context) {
		if (context == null)
			return null;
		String deviceId = null;
		// Any exception from the telephony lookup is caught here, leaving deviceId null.
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = tm.getDeviceId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return deviceId;
	}

	public static String getInstallationId(Context context) {
		if ( context == null )
			return null;
		String uuid = null;
		try {
			File installation = new File(context.getFilesDir(), INSTALLATION);
			// Only the first call writes the file; later calls reuse the value already stored in
			// it.
			if (!installation.exists()) {
				writeInstallationFile(installation);
			}
			uuid = readInstallationFile(installation);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return uuid;
	}

	public static String getPseudoUuid() {
		// A fixed two-character prefix is followed by Build fields in a set order, so changing the
		// order or the fields changes every hash built from this string.
		StringBuilder m_szDevIDShort = new StringBuilder("35");
		try {
			m_szDevIDShort.append(Build.BOARD);
			m_szDevIDShort.append(Build.BRAND);
			// Newer SDKs report a list of ABIs, and all of them are appended in order; older SDKs
			// report a single CPU_ABI.
			if (SdkUtils.hasLollipop()) {
				String[] abis = Build.SUPPORTED_ABIS;
				if (abis != null) {
					for (int i = 0; i < abis.length; i++) {
						m_szDevIDShort.append(abis[i]);
					}
				}
			} else {
				m_szDevIDShort.append(Build.CPU_ABI);
			}
			m_szDevIDShort.append(Build.DEVICE);

			m_szDevIDShort.append(Build.DISPLAY);
			m_szDevIDShort.append(Build.HOST);

			m_szDevIDShort.append(Build.ID);
			m_szDevIDShort.append(Build.MANUFACTURER);

			m_szDevIDShort.append(Build.MODEL);
			m_szDevIDShort.append(Build.PRODUCT);

			m_szDevIDShort.append(Build.TAGS);
			m_szDevIDShort.append(Build.TYPE);

			m_szDevIDShort.append(Build.USER);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return m_szDevIDShort.toString();
	}

	public static String getUuid(Context context) {
		if (context == null)
			return null;
		StringBuilder sb = new StringBuilder();
		// A null part is appended as the text "null", so a missing ID still feeds the same
		// characters into the hash on every call.
		sb.append(getDeviceId(context));
		sb.append(getAndroidId(context));
		sb.append(getInstallationId(context));
		String pseudoUuid = getPseudoUuid();
		sb.append(pseudoUuid);
		String uuid = pseudoUuid;
		if (sb.length() <= 0) {
			LogUtil.e(TAG, "getUuid error!");
		} else {
			uuid = Md5.getMd5(sb.toString());
		}
		return uuid;
	}

	public static String readInstallationFile(File installation) throws IOException {
		RandomAccessFile f = new RandomAccessFile(installation, "r");
		// Reads the whole file in one pass, and the bytes are decoded with the platform default
		// charset.
		byte[] bytes = new byte[(int) f.length()];
		f.readFully(bytes);
		f.close();
		return new String(bytes);
	}

	public static void writeInstallationFile(File installation) throws IOException {
		FileOutputStream out = new FileOutputStream(installation);
		String id = UUID.randomUUID().toString();
		out.write(id.getBytes());
		out.close();
	}
}
