package com.zalvelio.simpleRent.okhttp;

import com.zalvelio.simpleRent.http.msg.Request;
import com.zalvelio.simpleRent.http.msg.Response;

/**
 * 接口出错时回调。
 */
public interface OnRequestFailure {
  /**
   * 接口出错时回调。
   */
  void onRequestFailure(Request apiRequest, Response apiResponse);
}
