package com.zalvelio.simpleRent.okhttp;

import com.zalvelio.simpleRent.http.msg.Response;

/**
 * 请求成功时回调。
 * 
 * @param <T> 请求返回数据类型。
 */
public interface OnRequestSuccess<T extends Response> {
  /**
   * 请求成功时回调。
   * 
   * @param apiResponse 接口服务器返回响应。
   */
  void onRequestSuccess(T apiResponse);
}
