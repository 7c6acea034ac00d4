/*
 * Routes broadcasts to the segmentation activity by action. Picker actions launch camera, gallery,
 * web, Facebook or punch-library screens with distinct request codes. Scanner and download results
 * load an image directly, force-update exits through a popup callback, and load failure posts an
 * error popup. Every picker action acts only when the broadcast id extra is 2; a missing id reads
 * as 0 and is ignored.
 */
package com.cysanix.adf.photopunch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.cysanix.adf.photopunch.utils.LoginManager;
import com.cysanix.adf.photopunch.utils.MediaScannerUtils;
import com.cysanix.adf.photopunch.utils.PhotoPunchConstants;
import com.cysanix.adf.utils.AnalyticsUtils;
import com.cysanix.adf.utils.LogU;

import java.io.File;

class SegmentationReceiver extends BroadcastReceiver{
	
	final ImageSegmentationActivity activity;

	SegmentationReceiver(ImageSegmentationActivity activity){
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		int id = intent.getIntExtra("broadcast.id", 0);
		if ("com.cysanix.adf.photopunch.picker_camera".equals(action)) {
			if (id == 2) {
				// The output file is named by the current time in milliseconds under the media
				// image path. It is stored on the activity before the camera launches with request
				// code 101.
				activity.cameraOutputFile = new File(
						MediaScannerUtils.getInstance().getImagePath()
								+ File.separator + System.currentTimeMillis()
								+ ".jpg");
				PhotoPunchActivityManager.getInstance()
						.goCameraActivityForResult(activity, 101,
								activity.cameraOutputFile.getPath());
				AnalyticsUtils.getInstance().track("select.cam");
			}
		} else if ("com.cysanix.adf.photopunch.picker_gallery".equals(action)) {
			if (id == 2) {
				PhotoPunchActivityManager.getInstance()
						.goGalleryActivityForResult(activity, 100);
				AnalyticsUtils.getInstance().track("select.gallery");
			}
		} else if ("com.cysanix.adf.photopunch.picker_fromweb".equals(action)) {
			if (id == 2) {
				PhotoPunchActivityManager.getInstance()
						.goFromWebActivityForResult(activity, 102);
				AnalyticsUtils.getInstance().track("select.web");
			}
		} else if ("com.cysanix.adf.photopunch.picker_fromfacebook".equals(action)) {
			if (id == 2) {
				// Without a valid login, the login flow starts with request code 10002 instead of
				// opening the Facebook picker, and nothing is tracked.
				if (!LoginManager.getInstance().isLoginValid()) {
					LoginManager.getInstance().login(activity,
							10002);
				} else {
					PhotoPunchActivityManager.getInstance()
							.goFromFacebookActivityForResult(activity,
									103);
					AnalyticsUtils.getInstance().track("select.facebook");
				}
			}
		} else if ("com.cysanix.adf.photopunch.picker_punch_library".equals(action)) {
			if (id == 2) {
				PhotoPunchActivityManager.getInstance().goPunchLibraryActivity(
						activity, 104);
				AnalyticsUtils.getInstance().track("select.punch library");
			}
		} else if ("com.cysanix.adf.photopunch.scanner.finished".equals(action)) {
			int requestCode = intent.getIntExtra("com.cysanix.adf.photopunch.scanner.requestcode", 0);
			if (requestCode == PhotoPunchConstants.MEDIA_SCANNER_REQUESTCODE_IMAGESEGMENTATION) {
				String imgUri = intent.getStringExtra("com.cysanix.adf.photopunch.scanner.path");
				// A null or empty path is ignored. Load exceptions are logged, and the selection
				// view stays visible in that case.
				if (imgUri != null && !imgUri.equals("")) {
					try {
						activity.loadImage(Uri.parse(imgUri));
						activity.selectionView.setVisibility(View.GONE);
					} catch (Exception e) {
						LogU.e(ImageSegmentationActivity.TAG, e.getMessage());
					}
				}
			}
		} else if ("com.cysanix.adf.photopunch.imagedownload.finished".equals(action)) {
			int requestCode = intent.getIntExtra("com.cysanix.adf.photopunch.scanner.requestcode", 0);
			// Only downloads tagged for segmentation are handled here. The path is loaded
			// directly, not parsed as a uri.
			if (requestCode == PhotoPunchConstants.IMAGEDOWNLOAD_REQUESTCODE_IMAGESEGMENTATION) {
				String imgUrl = intent.getStringExtra("com.cysanix.adf.photopunch.scanner.path");
				try {
					activity.loadImageFromPath(imgUrl);
					activity.selectionView.setVisibility(View.GONE);
				} catch (Exception e) {
					LogU.e(ImageSegmentationActivity.TAG, e.getMessage());
				}
			}
		} else if ("com.cysanix.adf.photopunch.force_update".equals(action)) {
			// systemExit is given ForceUpdateCallback, which finishes the activity when the popup
			// is confirmed.
			PhotoPunchActivityManager.getInstance().systemExit(
					activity,
					ImageSegmentationActivity.class,
					new ForceUpdateCallback(this));
		} else if ("com.cysanix.adf.photopunch.image_load_faield".equals(action)) {
			View view = activity.getWindow().getDecorView().getRootView();
			// The popup is posted to the root view so it is shown from the UI thread's queue
			// rather than inside onReceive.
			view.post(new LoadFailedRunnable(this));
		}
	}
}
