package com.zalvelio.threadpool;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 异步任务
 */
public class BaseTask {

	private static final String TAG = BaseTask.class.getSimpleName();
	/**
	 * Only publishProgress reads this flag; the result is still posted and onCompletedAsync still
	 * runs after cancel, so doInBackground must poll isCancelled itself.
	 */
	private final AtomicBoolean mCancelled = new AtomicBoolean();
	
	private static final int MESSAGE_POST_RESULT = 0x1;
	private static final int MESSAGE_POST_PROGRESS = 0x2;
	private static InternalHandler mHandler;
	
	public void doInBackground() {
	}

	/**
	 * 任务完成：线程运行在后台线程
	 */
	public void onCompleted() {
	}

	/**
	 * 任务完成：线程运行在UI主线程，子类实现
	 */
	public void onCompletedAsync() {
	}

	/**
	 * 正在运行：线程运行在UI主线程，子类实现
	 */
	public void onProgressAsync() {
	}
	
	/**
	 * 取消任务
	 */
	public void cancel(boolean cancel) {
		// Passing false clears an earlier cancel.
		mCancelled.set(cancel);
	}
	
	public boolean isCancelled() {
		return mCancelled.get();
	}
	
	public void finish() {
		onCompletedAsync();
	}

	/**
	 * 执行任务
	 */
	public void exec() {
		// Each call submits a new Runnable, so calling exec twice runs doInBackground twice,
		// possibly at the same time.
		ThreadPoolMgr.getInstance().getExec().execute(new Task());
	}
	
	/**
	 * 获取线程池
	 */
	public ExecutorService getExecutorService() {
		return ThreadPoolMgr.getInstance().getExec();
	}
	
    private void postResult() {
        getHandler().obtainMessage(MESSAGE_POST_RESULT, new AsyncTaskResult(this)).sendToTarget();
    }
	
    /**
     * This method can be invoked from {@link #doInBackground} to
     * publish updates on the UI thread while the background computation is
     * still running. Each call to this method will trigger the execution of
     * {@link #onProgressAsync()} on the UI thread.
     */
    protected final void publishProgress() {
        if (!isCancelled()) {
            getHandler().obtainMessage(MESSAGE_POST_PROGRESS, new AsyncTaskResult(this)).sendToTarget();
        }
    }	
	protected Handler getHandler() {
		// One handler is shared by all tasks; the class lock keeps two threads from each creating
		// one.
		synchronized (BaseTask.class) {
			if (mHandler == null) {
				// Bound to the main looper, so callbacks run on the UI thread whichever thread
				// first calls this.
				mHandler = new InternalHandler();
			}
			
			return mHandler;
		}
    } 
	
	/**
	 * 任务Runnable
	 */
	private class Task implements Runnable {
		
        @Override
		public void run() {
        	// If doInBackground or onCompleted throws, the error is logged and the result is still
        	// posted, so onCompletedAsync runs.
        	try {
				// Pool threads are reused, so this priority stays on the thread after the task
				// ends.
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

	        	// doInBackground
				doInBackground();
	        	
	            // onCompleted
	        	onCompleted();
	        	
	        	// deliver the result on the UI thread
				postResult();
				
        	} catch (Exception e) {
	           	// errors are logged and the result is still delivered
	           	Log.e(TAG, "task failed", e);
	           	postResult();
        	}
		}

	};	
	
    @SuppressWarnings({"RawUseOfParameterizedType"})
    private static class InternalHandler extends Handler {
        @SuppressWarnings({"unchecked"})
        public InternalHandler() {
            super(Looper.getMainLooper());
        }

        @SuppressWarnings({"unchecked", "RawUseOfParameterizedType"})
        @Override
        public void handleMessage(Message msg) {
            AsyncTaskResult result = (AsyncTaskResult) msg.obj;
            // Messages with any other code are ignored.
            switch (msg.what) {
            case MESSAGE_POST_RESULT:
                result.mTask.finish();
                break;
            case MESSAGE_POST_PROGRESS:
                result.mTask.onProgressAsync();
                break;
            }
        }
    }
    
    private static class AsyncTaskResult {
        final BaseTask mTask;
        
        @SuppressWarnings({"unchecked", "RawUseOfParameterizedType"})
        AsyncTaskResult(BaseTask task) {
            mTask = task;
        }
    }
}
