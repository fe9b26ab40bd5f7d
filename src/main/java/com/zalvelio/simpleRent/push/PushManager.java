/*
 * Chooses and starts the device's push channel and caches the resulting token and channel type.
 * initPush picks XGPushManager on Flyme devices and MiPushClient elsewhere, and each registers
 * only from the app's main process. The XG success callback stores the token through setPushToken,
 * which writes token and type to shared preferences named after this class. The getters fall back
 * to those stored values when the in-memory field is unset. This store is separate from the one
 * PushTokenRegister uses.
 */
package com.zalvelio.simpleRent.push;

import android.app.ActivityManager;
import android.app.Notification;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import com.zalvelio.core.util.LogUtil;
import com.zalvelio.core.util.Valid;
import com.zalvelio.core.util.device.DeviceUtil;
import com.zalvelio.core.util.file.FileUtil;
import com.zalvelio.simpleRent.AppMgrBase;
import com.zalvelio.simpleRent.R;
import com.tencent.android.tpush.XGBasicPushNotificationBuilder;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.Logger;

import java.util.List;

public class PushManager extends AppMgrBase {
	private static final String TAG = PushManager.class.getSimpleName();
	private static final String KEY_TOKEN = "token_key";
	private static final String KEY_TYPE = "type_key";

	private String pushToken;
	/**
	 * Starts at TYPE_INVALID (-1) so that getPushType knows to read the stored value.
	 */
	private int pushType = Constant.TYPE_INVALID;

    public String getPushToken(){
		// Reloads from preferences whenever the cached token fails Valid.isStringOk, for example
		// after a process restart.
		if(!Valid.isStringOk(pushToken)){
			pushToken = FileUtil.getSharedPreferencesString(getAppCore(),
					PushManager.class.getName(), KEY_TOKEN);
		}
		return pushToken;
	}

	public void setPushToken(int type, String token){
		LogUtil.i(TAG, "setPushToken token: "+token);
		pushToken = token;
		pushType = type;
		FileUtil.saveSharedPreferencesString(getAppCore(), PushManager.class.getName(),
				KEY_TOKEN, token);
		FileUtil.saveSharedPreferencesInt(getAppCore(), PushManager.class.getName(),
				KEY_TYPE, type);
	}

    public int getPushType() {
		// Any negative value counts as unset; once read, the stored type is kept in memory.
		if(pushType < 0){
			pushType = FileUtil.getSharedPreferencesInt(getAppCore(),
					PushManager.class.getName(), KEY_TYPE);
		}
        return pushType;
    }

    /**
     * Changes only the in-memory value; unlike setPushToken it writes nothing, so a new process
     * still reads the last stored type.
     */
    public void setPushType(int pushType) {
        this.pushType = pushType;
    }

	public static PushManager getInstance(){
		return getAppCore().getAppMgr(PushManager.class);
	}

	public void initPush(){
		new StringBuilder("manufacturer: ").append(Build.MANUFACTURER)
				.append(" model: ").append(Build.MODEL)
				.append(" release: ").append(Build.VERSION.RELEASE);
		registerLoginEvent();
		// The type set here lives only in memory. For XG it is persisted together with the token
		// when registration succeeds.
		if(DeviceUtil.isFlyme()){
			pushType = Constant.TYPE_XGPUSH;
			initXGPush();
		} else{
			pushType = Constant.TYPE_MIPUSH;
			initMiPush();
		}
	}

	private void registerLoginEvent(){
	}

	public void initHWPush(){
		
	}

	public void initMiPush() {
		ActivityManager am = (ActivityManager) getAppCore().getSystemService(Context.ACTIVITY_SERVICE);
		boolean isMainProcess = false;

		List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
		String mainProcessName = getAppCore().getPackageName();
		int myPid = Process.myPid();
		// The main process is the one whose name equals the package name. Registration runs there
		// and is skipped in any other process of the app that reaches this code.
		for (ActivityManager.RunningAppProcessInfo info : processInfos) {
			if (info.pid == myPid && mainProcessName.equals(info.processName)) {
				isMainProcess = true;
				break;
			}
		}

		// 初始化push推送服务
		if (isMainProcess) {
			MiPushClient.registerPush(getAppCore(), Constant.MIPUSH_ID, Constant.MIPUSH_KEY);
			Logger.disablePushFileLog(getAppCore());
		}
	}

	private void initXGPush(){
		ActivityManager am = (ActivityManager) getAppCore().getSystemService(Context.ACTIVITY_SERVICE);
		boolean isMainProcess = false;

		List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
		String mainProcessName = getAppCore().getPackageName();
		int myPid = Process.myPid();
		for (ActivityManager.RunningAppProcessInfo info : processInfos) {
			if (info.pid == myPid && mainProcessName.equals(info.processName)) {
				isMainProcess = true;
				break;
			}
		}

		if(isMainProcess){
			XGPushConfig.enableDebug(getAppCore(), false);
			XGPushManager.registerPush(getAppCore(), new XGIOperateCallback() {
				@Override
				public void onSuccess(Object data, int flag) {
					new StringBuilder("register xg push success: ").append(data);
					// Only a String payload is treated as the token; any other payload is ignored
					// and nothing is stored.
					if(data instanceof String){
						String token = (String)data;
						setPushToken(Constant.TYPE_XGPUSH, token);
					}
				}

				@Override
				public void onFail(Object data, int errCode, String msg) {
					StringBuilder sb = new StringBuilder();
					sb.append("init xg push failed");
					// 失败回调
					sb.append(" ");
					sb.append("error code: ");
					sb.append(errCode);
					sb.append(" ");
					sb.append("error message: ");
					sb.append(msg);
				}
			});
			defineNotificationStyle();
		}
	}

	private void defineNotificationStyle(){
		// The builder uses the logo for every icon, vibration as the default alert, and flags that
		// dismiss the notification on tap and show the light.
		XGBasicPushNotificationBuilder builder = new XGBasicPushNotificationBuilder();
		builder.setIcon(R.drawable.logo);
		builder.setSmallIcon(R.drawable.logo);
		builder.setNotificationLargeIcon(R.drawable.logo);
		builder.setDefaults(Notification.DEFAULT_VIBRATE);
		builder.setFlags(Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS);
	}


}
