package org.cyritra.bloc.usercenter.task;

import android.os.AsyncTask;

import org.cyritra.bloc.usercenter.util.JARLog;

/**
 * AsyncTask whose work may throw: an exception from doInBackgroundSafely is caught on the worker
 * thread and handed to onPostExecuteSafely on the main thread together with a null result, and an
 * exception thrown by onPostExecuteSafely itself is logged instead of crashing the main thread.
 */
public abstract class SafeTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	private Exception exception;

	protected abstract Result doInBackgroundSafely(Params... params) throws Exception;

	/**
	 * Called on the main thread with the result, or with null and the exception when the work
	 * failed. This base version logs the failure; overrides may call it first.
	 */
	protected void onPostExecuteSafely(Result result, Exception e) throws Exception {
		if (e != null) {
			JARLog.e("SafeTask", getClass().getName() + " failed: " + e);
		}
	}

	@Override
	protected final Result doInBackground(Params... params) {
		try {
			return doInBackgroundSafely(params);
		} catch (Exception e) {
			e.printStackTrace();
			exception = e;
			return null;
		}
	}

	@Override
	protected final void onPostExecute(Result result) {
		try {
			onPostExecuteSafely(result, exception);
		} catch (Exception e) {
			e.printStackTrace();
			JARLog.e("SafeTask", "onPostExecuteSafely: " + e);
		}
	}
}
