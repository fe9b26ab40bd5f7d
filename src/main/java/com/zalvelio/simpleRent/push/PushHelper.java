/*
 * Handles push notification events. A click opens the MeiQia chat screen over the main activity
 * when the app process is alive, initializing MeiQia first if needed. postNotification relays a
 * notification to in-app receivers as a broadcast.
 */
package com.zalvelio.simpleRent.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.meiqia.core.callback.OnInitCallback;
import com.meiqia.meiqiasdk.activity.MQConversationActivity;
import com.zalvelio.core.util.CommonUtil;
import com.zalvelio.core.util.LogUtil;
import com.zalvelio.simpleRent.MainActivityEx;
import com.zalvelio.simpleRent.meiqia.MeiQia;

public class PushHelper {
	private static final String TAG = PushHelper.class.getSimpleName();

	public void notificationArrived(Context context, String title,
								String content, String customContent){

	}
	
	public void notificationClicked(final Context context, String title,
									String content, String customContent){
		try{
			LogUtil.i(TAG, "notification clicked: "+customContent);
			// When the process is not alive the click does nothing beyond logging; any exception
			// thrown on this path is caught and printed.
			boolean isAppAlive = CommonUtil.isAppAlive(context, "com.zalvelio.simpleRent");
			if(isAppAlive){
				if(!MeiQia.getInstance().isInit()){
					LogUtil.i(TAG, "notificationClicked init meiqia");
					// Init finishes asynchronously, so the chat is opened from onSuccess only
					// after the device token is registered; on failure nothing opens.
					MeiQia.getInstance().init(new OnInitCallback() {
						@Override
						public void onSuccess(String result) {
							MeiQia.getInstance().registerDeviceToken();
							startMeiqiaActivity(context);
						}

						@Override
						public void onFailure(int code, String message) {
							LogUtil.i(TAG, "notificationClicked failure: " + message);
						}
					});
				} else{
					startMeiqiaActivity(context);
				}
			}
			
		} catch (Exception e){
			e.printStackTrace();			
		}
	}
	
	private void startMeiqiaActivity(Context context){
		if(context==null){
			return;
		}
		LogUtil.i(TAG, "startMeiqiaActivity");
		//lauch main activity first
		Intent mainIntent = new Intent(context, MainActivityEx.class);
		// NEW_TASK is required to start an activity from a non-activity context, and CLEAR_TOP
		// removes anything stacked above an existing main activity.
		mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Intent chatIntent = new Intent(context, MQConversationActivity.class);
		// Starting both in one call puts the chat on top with the main activity beneath it, so
		// pressing back leaves the chat for the main screen.
		context.startActivities(new Intent[]{mainIntent, chatIntent });
	}
	
	public void postNotification(Context context, String action, XGNotification notification){
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// The notification is stored under the action string itself, so a receiver must read the
		// extra using that same action as its key.
		bundle.putSerializable(action, notification);
		intent.putExtras(bundle);
		intent.setAction(action);
		context.sendBroadcast(intent);
	}	
}
