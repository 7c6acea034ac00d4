/*
 * Runs an image-search HTTP request off the UI thread and hands the parsed result to a callback.
 * doInBackground passes its parameters to requestImages. That method reads the whole response body
 * as text, logs it and maps the JSON onto a new GoogleResponse. On the UI thread, onPostExecute
 * hides the progress indicator and passes any non-null result to the callback. Cancelling the task
 * also hides the progress indicator.
 */
package com.cysanix.adf.photopunch.utils;

import android.os.AsyncTask;

import com.cysanix.adf.photopunch.googleimage.GoogleResponse;
import com.cysanix.adf.utils.LogU;
import com.cysanix.adf.utils.jsonparser.JSONParser;
import com.cysanix.adf.widget.ADFProgressInterface;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;

class GoogleImageSearchTask extends AsyncTask<String, Void, GoogleResponse> {
	
	GoogleImageSearch.GoogleImageSearchCallback callback;
	ADFProgressInterface progress;	
	
	public GoogleImageSearchTask(GoogleImageSearch.GoogleImageSearchCallback callback, ADFProgressInterface progress) {
		super();
		this.callback = callback;
		this.progress = progress;
	}
	
	protected GoogleResponse requestImages(String... params) {
		try {
			// Only the first parameter is used, as the request URL. Executing with no parameters
			// throws ArrayIndexOutOfBoundsException, which neither catch below handles.
			String reqUrl = params[0];
			
			URL urlObj = new URL(reqUrl);
			URLConnection urlConn = urlObj.openConnection();
			urlConn.addRequestProperty("Referer",
					"http://www.app-service.example");
			urlConn.setRequestProperty(
					"User-Agent",
					"Mozilla/5.0 (Macintosh; Intel Mac OS X 10_8_3) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/28.0.1500.95 Safari/537.36");
			StringBuilder sb = new StringBuilder();
			BufferedReader br = new BufferedReader(new InputStreamReader(
					urlConn.getInputStream()));

			try {
				String buf = null;
				// readLine strips line terminators, so the lines are joined with no separators
				// before JSON parsing.
				while ((buf = br.readLine()) != null) {
					sb.append(buf);
				}
			} finally {
				br.close();
			}

			LogU.d(GoogleImageSearch.TAG, sb.toString());
			
			JSONObject jo = new JSONObject(sb.toString());
			GoogleResponse resp = new GoogleResponse();
			
			JSONParser.parseElement(resp, jo);
			return resp;
			
		} catch (IOException e) {
			if (callback != null) {
				callback.errorGoogleImage();
			}
		} catch (JSONException e) {
			if (callback != null) {
				callback.errorGoogleImage();
			}
		}
		
		return null;
	}
	
	protected void handleResponse(GoogleResponse result) {
		if (progress != null) {
			progress.showProgress(false);
		}
		
		// A null result, from a failed request, produces no callback here because the error was
		// already reported from requestImages.
		if (result != null) {
			callback.responseGoogleImage(result);
		}
		
		super.onPostExecute(result);
	}
	
	@Override
	protected GoogleResponse doInBackground(String... params) {
		return requestImages(params);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (progress != null) {
			progress.showProgress(false);
		}
	}

	@Override
	protected void onPostExecute(GoogleResponse result) {
		handleResponse(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}	
}
