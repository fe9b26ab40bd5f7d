/*
 * Maps reminders from the request lifecycle onto a BaseFragmentActivity: type 0 is the error
 * alert, type 1 is the progress indicator, and any other type does nothing. Every method returns
 * silently when the context is null or not a BaseFragmentActivity, so callers may pass any
 * Context.
 */
package com.zalvelio.simpleRent.okhttp;

import android.content.Context;

import com.zalvelio.core.view.BaseFragmentActivity;
import com.zalvelio.simpleRent.http.msg.Response;

/**
 * 提醒功能实际实现适配器。
 */
public class RemindAdapter {

  /**
   * 取消提醒。包括错误提醒、进度提醒。
   * 
   * @param ctx Android上下文。
   * @param type 0 为错误提醒，1 为进度提醒。
   */
  public static void cancelRemind(Context ctx, int type) {
    if (ctx == null) {
      return;
    }
    if (!(ctx instanceof BaseFragmentActivity)) {
      return;
    }

    BaseFragmentActivity base = (BaseFragmentActivity) ctx;
    if (type == 0) {
      base.cancelAlert();
    } else if (1 == type) {
      base.cancelProgressNow();
    }
  }

  /**
   * 请求接口时对应的提醒消息。不包含请求接口时不发起提醒的情况。
   * 
   * @param type 提醒类型。0 为错误提醒，1 为进度提醒。
   */
  public static void remind(Context ctx, int type) {
    if (ctx == null) {
      return;
    }
    if (!(ctx instanceof BaseFragmentActivity)) {
      return;
    }

    BaseFragmentActivity base = (BaseFragmentActivity) ctx;
    // No error is shown when a request starts; errors come through cancelRemind together with the
    // response.
    if (type == 0) {
      // 请求接口未结束时不进行错误提醒。
    } else if (1 == type) {
      base.showProgress("");
    }
  }


  /**
   * 取消提醒。包括错误提醒、进度提醒。响应数据失败后的提示消息以接口响应实际数据包含的信息为准。
   * 
   * @param ctx Android上下文。
   * @param type 0 为错误提醒，1 为进度提醒。
   * @param apiRes 提示消息取自响应数据中包含的消息。
   */
  public static void cancelRemind(Context ctx, int type,
      Response apiRes) {
    if (ctx == null) {
      return;
    }
    if (!(ctx instanceof BaseFragmentActivity)) {
      return;
    }

    BaseFragmentActivity base = (BaseFragmentActivity) ctx;
    // apiRes must be non-null once the context checks pass. Its error message is shown in the
    // alert for type 0 and passed as the text when the progress closes for type 1.
    String resultMsg = apiRes.getErrMsg();
    if (type == 0) {
      base.showAlertMessage(resultMsg);
    } else if (1 == type) {
      base.disMissProgress(resultMsg);
    }
  }
}
