package com.talnora.core.task;

import android.os.AsyncTask;

/**
 * A request run off the UI thread; its result reaches onPostExecute on the UI thread.
 */
public abstract class EfunRequestAsyncTask extends AsyncTask<String, Void, String> {

	public void asyncExcute() {
		executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
