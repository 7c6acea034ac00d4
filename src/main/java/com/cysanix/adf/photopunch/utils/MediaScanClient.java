/*
 * Scans one file path through the MediaScannerConnection held by MediaScannerUtils and announces
 * the result. MediaScannerUtils.scannerConnection must be set before the scanner connects, because
 * both callbacks use it. Once connected, the client asks for the path to be scanned. When the scan
 * completes, it broadcasts the path, the content URI and the request code if a URI was produced,
 * and then disconnects the shared connection.
 */
package com.cysanix.adf.photopunch.utils;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.cysanix.adf.utils.AppUtils;
import com.cysanix.adf.utils.LogU;

class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {

	final MediaScannerUtils mediaScannerUtils;	
	final String path;
	final int requestCode;
	
	MediaScanClient(MediaScannerUtils utils, String path, int requestCode) {
		this.mediaScannerUtils = utils;
		this.path = path;
		this.requestCode = requestCode;
	}
	
	public void onMediaScannerConnected() {
		LogU.d(MediaScannerUtils.logTag, "media scanner scanfile" + path);
		
		// A null MIME type makes the scanner infer the type from the file extension.
		mediaScannerUtils.scannerConnection.scanFile(path, null);
	}

	public void onScanCompleted(String path, Uri uri) {
		// A null URI means the file was not added, so no broadcast is sent. The connection is
		// still disconnected below in either case.
		if (uri != null) {
			LogU.d(MediaScannerUtils.logTag, "scan complete " + path + ", " + uri.toString());
			
			Intent intent = new Intent("com.cysanix.adf.photopunch.scanner.finished");
			intent.putExtra("com.cysanix.adf.photopunch.scanner.path", path);
			intent.putExtra("com.cysanix.adf.photopunch.scanner.uri", uri);
			intent.putExtra("com.cysanix.adf.photopunch.scanner.requestcode", requestCode);			
			AppUtils.getApplicationContext().sendBroadcast(intent);
		}
		
		mediaScannerUtils.scannerConnection.disconnect();		
	}

}
