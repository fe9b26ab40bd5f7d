/*
 * Uncaught-exception handler that reports the crash to the analytics agent, schedules
 * SplashActivity through AlarmManager for one second later, then finishes the given activity and
 * ends the process with status 2. The pending intent and alarm are built from the application's
 * base context, while the activity is used for reporting, for the intent and for finish.
 */
package com.zalvelio.simpleRent;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.umeng.analytics.MobclickAgent;

//继承自UncaughtExceptionHandler的DefaultExceptionHandler，这是一个异常处理类。
//    当app出现未处理异常时，我们起一个新的app实例，并关闭之前的app实例。
public class DefaultExceptionHandler implements Thread.UncaughtExceptionHandler {
    Activity mActivity;

    public DefaultExceptionHandler(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            //友盟记录
            if (mActivity != null && ex != null) {
                MobclickAgent.reportError(mActivity, ex);
            }
            Intent intent = new Intent(mActivity, SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent restartIntent = PendingIntent.getActivity(
                    RentApplication.getInstance().getBaseContext(), 0, intent,
                    intent.getFlags());
            AlarmManager mgr = (AlarmManager)RentApplication.getInstance().getBaseContext()
                    .getSystemService(Context.ALARM_SERVICE);
            //取消程序运行err弹窗，直接重启app
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000,
                    restartIntent); // 1秒钟后重启应用
            mActivity.finish();
            // The alarm is held by the system, so it outlives the process and still fires the
            // restart.
            System.exit(2);
        } catch (Exception e) {
            // If any step throws, the trace is printed and the handler returns without ending the
            // process.
            e.printStackTrace();
        }
    }
}
