/*
 * Holds one process-wide cached thread pool. It is created lazily under a class lock on the first
 * getInstance call, and getExec hands back that same executor, which BaseTask.exec and
 * getExecutorService use.
 */
package com.zalvelio.threadpool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolMgr {

	private ExecutorService mExec;
	private static ThreadPoolMgr mThreadPool;
	
	/**
	 * 获取单例
	 */
	public static ThreadPoolMgr getInstance() {
		synchronized (ThreadPoolMgr.class) {
			if (mThreadPool == null) {
				mThreadPool = new ThreadPoolMgr();
				mThreadPool.initialize();
			}
			
			return mThreadPool;
		}
	}
	
	private void initialize() {
		if (mExec == null) {
			mExec = Executors.newCachedThreadPool();
		}	
	}
	
	public ExecutorService getExec() {
		return mExec;
	}
}
