/*
 * Starts an AsyncTask with parallel execution where the platform supports it.
 */
package com.tellato.android.crosspromo;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

import com.tellato.android.ads.CCLog;

public class AsyncHelper implements CrossPromoConst{

	private AsyncHelper() {}

	@SuppressLint("NewApi")
	public static <T> void executeAsyncTask(AsyncTask<T,?,?> _task, T... _params) {
        try {
            // From Honeycomb on, plain execute() runs tasks one at a time. The thread pool
            // executor lets this task run beside others.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                _task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, _params);
            else
                _task.execute(_params);
        } catch (Exception e) {
            // Start failures, such as running the same task twice, are only logged and never
            // rethrown.
            CCLog.e("Failed to load Cross promo.");
        }
    }

}
