package com.cysanix.adf.widget;

import android.os.AsyncTask;

import com.cysanix.adf.utils.http.ProtocolException;

/**
 * 데이터 처음 로딩시 AsyncTask
 */
class DataLoadTask extends AsyncTask<Void, Void, Object> {
	final AsyncDataLoader loader;

	DataLoadTask(AsyncDataLoader loader) {
		this.loader = loader;
	}

	protected void onProgressUpdate(Void... values) {
		super.onProgressUpdate(values);
	}

	/**
	 * A ProtocolException is returned rather than thrown, so contentChanged receives either the
	 * data or the exception.
	 */
	protected Object doInBackground(Void... params) {
		try {
			return loader.dataSource.getData();
		} catch (ProtocolException e) {
			return e;
		}
	}

	/**
	 * onPostExecute does not run after cancel, so progress must be hidden here.
	 */
	protected void onCancelled() {
		super.onCancelled();
		this.loader.progressView.showProgress(false);
	}

	protected void onPostExecute(Object result) {
		super.onPostExecute(result);

		loader.dataSource.contentChanged(result);

		loader.progressView.showProgress(false);
	}

	protected void onPreExecute() {
		super.onPreExecute();
		loader.progressView.showProgress(true);
	}
}
