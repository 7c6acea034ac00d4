/*
 * Runs the first, full load of an AsyncDataLoader's data source off the UI thread and passes the
 * result, either the data or a caught ProtocolException, to contentChanged. The static latestTasks
 * map records the newest task for each loader, so a task cancelled by a newer asyncLoadData call
 * does not hide the newer task's progress indicator.
 */
package com.cysanix.adf.widget;

import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Map;

import com.cysanix.adf.utils.http.ProtocolException;

/**
 * 데이터 처음 로딩시 AsyncTask
 */
class DataLoadTask extends AsyncTask<Void, Void, Object> {
	/**
	 * Read and written only in onPreExecute, onPostExecute and onCancelled, which AsyncTask runs
	 * on the UI thread.
	 */
	private static final Map<AsyncDataLoader, DataLoadTask> latestTasks = new HashMap<AsyncDataLoader, DataLoadTask>();

	final AsyncDataLoader loader;

	DataLoadTask(AsyncDataLoader loader) {
		this.loader = loader;
	}

	protected void onProgressUpdate(Void... values) {
		super.onProgressUpdate(values);
	}

	protected Object doInBackground(Void... params) {
		try {
			return loader.dataSource.getData();
		} catch (ProtocolException e) {
			return e;
		}
	}

	/**
	 * onPostExecute does not run after cancel, so progress is hidden here, unless a newer load of
	 * the same loader has started.
	 */
	protected void onCancelled() {
		super.onCancelled();
		if (latestTasks.get(loader) == this) {
			latestTasks.remove(loader);
			this.loader.progressView.showProgress(false);
		}
	}

	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		if (latestTasks.get(loader) == this) {
			latestTasks.remove(loader);
		}

		// Called even when the result is a ProtocolException, so contentChanged must check the
		// type.
		loader.dataSource.contentChanged(result);

		loader.progressView.showProgress(false);
	}

	protected void onPreExecute() {
		super.onPreExecute();
		latestTasks.put(loader, this);
		loader.progressView.showProgress(true);
	}
}
