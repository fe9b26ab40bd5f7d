package com.zalvelio.simpleRent.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.zalvelio.simpleRent.RentApplication;
import com.zalvelio.simpleRent.view.activity.SplashActivity;
import com.umeng.analytics.MobclickAgent;

//未处理异常的处理类：上报友盟，1秒后从启动页重新启动app，并关闭当前的app实例。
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
            Context context = RentApplication.getInstance().getBaseContext();
            Intent intent = new Intent(context, SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent restartIntent = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000,
                    restartIntent); // 1秒钟后重启应用
            mActivity.finish();
            System.exit(2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
