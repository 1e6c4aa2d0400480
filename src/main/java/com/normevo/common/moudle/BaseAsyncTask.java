/*
 * Fixes AsyncTask's types to String parameters and a RetCode result, and forwards each stage to an
 * abstract hook. onPreExecuteMethod and onPostExecuteMethod run on the UI thread and
 * doInBackgroundMethod runs on a worker thread. Its return value reaches onPostExecuteMethod
 * unless the task is cancelled.
 */
package com.normevo.common.moudle;

import android.os.AsyncTask;

import com.normevo.common.base.RetCode;

/**
 * 异步任务父类：后台执行doInBackgroundMethod，结果交给onPostExecuteMethod
 */
public abstract class BaseAsyncTask extends AsyncTask<String, Integer, RetCode> {

	@Override
	protected void onPreExecute() {
		onPreExecuteMethod();
	}

	@Override
	protected RetCode doInBackground(String... params) {
		return doInBackgroundMethod(params);
	}

	@Override
	protected void onPostExecute(RetCode result) {
		onPostExecuteMethod(result);
	}

	public abstract void onPreExecuteMethod();

	public abstract RetCode doInBackgroundMethod(String... params);

	public abstract void onPostExecuteMethod(RetCode retCode);
}
