package com.zalvelio.simpleRent.okhttp;

/**
 * 接口请求开始时回调。
 */
public interface OnRequestStart {
  /**
   * 接口请求开始时回调。
   */
  void onRequestStart();
}
