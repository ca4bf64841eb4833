/*
 * Waits in the background for the number of milliseconds passed to execute, then calls the
 * subclass's runOnUiThread on the main thread through onPostExecute.
 */
package com.selbemex.util;

import android.os.AsyncTask;

/**
 * 延时任务：execute(毫秒数) 后在后台等待，到时在主线程调用 runOnUiThread()
 */
public abstract class DelayTask extends AsyncTask<Long, Void, Void> {

	@Override
	protected Void doInBackground(Long... params) {
		try {
			// Only the first argument is used. If the sleep is interrupted the stack trace is
			// printed and the callback still runs, just early.
			Thread.sleep(params[0]);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		runOnUiThread();
	}

	/**
	 * 延时结束后在主线程执行
	 */
	protected abstract void runOnUiThread();
}
