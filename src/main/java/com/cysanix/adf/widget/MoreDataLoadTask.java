/*
 * Runs an AsyncDataLoader's getMoreData off the UI thread and appends the result through
 * contentAppended, showing the "more" progress indicator meanwhile. The loader's loading flag, set
 * by asyncMoreData, is cleared under the loader's lock whether the task finishes or is cancelled;
 * without that, asyncMoreData would never start another load.
 */
package com.cysanix.adf.widget;

import android.os.AsyncTask;
import android.widget.Toast;

import com.cysanix.adf.utils.AlertManager;
import com.cysanix.adf.utils.DebugUtils;
import com.cysanix.adf.utils.LogU;
import com.cysanix.adf.utils.http.ProtocolException;

/**
 * 데이터를 추가로 로딩할 때 AsyncTask
 */
class MoreDataLoadTask extends AsyncTask<Void, Void, Object> {
	final AsyncDataLoader loader;
	protected String TAG = MoreDataLoadTask.class.getSimpleName();

	MoreDataLoadTask(AsyncDataLoader loader) {
		this.loader = loader;
	}

	protected void onProgressUpdate(Void... values) {
		super.onProgressUpdate(values);
	}

	protected Object doInBackground(Void... params) {
		try {
			return loader.dataSource.getMoreData();
		} catch (ProtocolException e) {
			return e;
		}
	}

	protected void onCancelled() {
		super.onCancelled();
		this.loader.progressView.showProgressMore(false);
		synchronized(this.loader.lock){
			this.loader.loading = false;
		}
	}

	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		
		// A ProtocolException returned by doInBackground is logged and shown as a short toast, and
		// is still passed on to contentAppended.
		if(result instanceof ProtocolException) {
			LogU.e(TAG, "ProtocolException occured!! (message:" + ((ProtocolException)result).getMessage() + ")");
			DebugUtils.logStackTrace(this.TAG, ((ProtocolException)result));
			
			AlertManager.getInstance().showToast(((ProtocolException)result).getMessage(), Toast.LENGTH_SHORT);
		}

		loader.dataSource.contentAppended(result);
		loader.progressView.showProgressMore(false);

		synchronized(this.loader.lock){
			this.loader.loading = false;
		}
	}

	protected void onPreExecute() {
		super.onPreExecute();
		loader.progressView.showProgressMore(true);
	}
}
