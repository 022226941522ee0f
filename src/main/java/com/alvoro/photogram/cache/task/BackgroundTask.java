package com.alvoro.photogram.cache.task;

import android.os.AsyncTask;

/**
 * Background work with its result handed back on the UI thread, on Android's AsyncTask contract:
 * executeOnExecutor, THREAD_POOL_EXECUTOR, cancel, isCancelled, onPostExecute, onCancelled.
 */
public abstract class BackgroundTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
