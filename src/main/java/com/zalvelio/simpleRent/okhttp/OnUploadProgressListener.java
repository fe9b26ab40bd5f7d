package com.zalvelio.simpleRent.okhttp;

/**
 * 上传数据的进度回调监听。用于上传文件等较耗时且需要让用户知晓进度的场景。
 */
public interface OnUploadProgressListener {
  /**
   * 上传进度回调。
   * 
   * @param written 已上传数据大小。
   * @param total 总体数据大小。
   * @param speed 上传速率
   */
  void onUploadProgress(long written, long total, long speed);
}
