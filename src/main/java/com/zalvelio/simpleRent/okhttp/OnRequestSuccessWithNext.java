package com.zalvelio.simpleRent.okhttp;

import com.zalvelio.simpleRent.http.msg.Request;
import com.zalvelio.simpleRent.http.msg.Response;

/**
 * 请求成功时回调。
 *
 * @param <R> 请求返回数据类型。
 */
public interface OnRequestSuccessWithNext<R extends Response> {
  /**
   * 请求成功时回调。
   * 
   * @param apiResponse 接口服务器返回响应。
   * @return 返回下个请求。
   */
  Request onRequestSuccessWithNext(R apiResponse);
}
