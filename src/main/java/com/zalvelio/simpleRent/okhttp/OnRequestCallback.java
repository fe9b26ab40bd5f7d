package com.zalvelio.simpleRent.okhttp;

import com.zalvelio.simpleRent.http.msg.Request;
import com.zalvelio.simpleRent.http.msg.Response;

/**
 * 请求接口时各类情况下的回调集成。
 * 
 * @param <T> 请求返回数据类型。
 */
public interface OnRequestCallback<T extends Response> {
  /**
   * 接口出错时回调。
   * 
   * @param apiRequest 接口请求实例。
   * @param apiResponse 接口服务器返回响应。
   */
  void onRequestFailure(Request apiRequest, Response apiResponse);

  /**
   * 当请求出错时。
   * 
   * @param ex 出错时抛出的异常
   */
  void onFailure(Exception ex);

  /**
   * 请求成功时回调。
   * 
   * @param apiResponse 接口服务器返回响应。
   */
  void onRequestSuccess(T apiResponse);

  /**
   * 接口请求开始时回调。
   */
  void onRequestStart();
}
