package com.zalvelio.simpleRent.okhttp;

/**
 * 请求异常出错闭包对象。包括认证、服务、逻辑、代码等错误。
 */
public interface OnFailure {
  /**
   * 当请求出错时。
   * 
   * @param ex 出错时抛出的异常
   */
  void onFailure(Exception ex);
}
