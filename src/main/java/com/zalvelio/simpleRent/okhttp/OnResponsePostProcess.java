package com.zalvelio.simpleRent.okhttp;

import com.zalvelio.simpleRent.http.msg.Response;

/**
 * 响应数据后再处理。
 *
 * @param <R> 请求返回数据类型。
 */
public interface OnResponsePostProcess<R extends Response> {
  /**
   * 响应数据后再处理。
   * 
   * @param apiResponse 接口服务器返回响应。
   * @return 处理过后的数据。
   */
  R onResponsePostProcess(R apiResponse);
}
