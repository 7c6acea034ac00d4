/*
 * Opens the device camera off the UI thread, then starts its preview on the UI thread, reporting
 * through the overlay's preview listener. doInBackground opens the camera with retries and binds
 * it to the overlay's surface holder. onPostExecute then picks a preview size, starts the preview
 * and fires the success and start callbacks. The code reads and writes the overlay's camera field
 * only inside cameraLock, and previewing is cleared only when onPostExecute ends.
 */
package com.cysanix.adf.photopunch.view;

import android.hardware.Camera;
import android.os.AsyncTask;

import com.cysanix.adf.utils.LogU;

class CameraPreviewTask extends AsyncTask<Void, Void, Boolean> {

	final CameraOverlayView overlayView;

	CameraPreviewTask(CameraOverlayView overlayView) {
		this.overlayView = overlayView;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		LogU.d("CameraOverlayView", "AsyncCameraTask.doInBackground() start");

		boolean cameraOpened = false;
		try {

			// Up to three attempts, each failure followed by a one-second sleep, so a camera that
			// stays unavailable costs about three seconds before the failure callback.
			int tryCount = 3;
			while (tryCount > 0) {
				try {
					synchronized (overlayView.cameraLock) {
						// camera is already open, nothing to set up
						if (overlayView.camera != null) {
							// Returning false makes onPostExecute skip setup, so an already open
							// camera is neither reconfigured nor restarted.
							return false;
						}

						LogU.d("CameraOverlayView", "mCamera == null");
						overlayView.camera = Camera.open();
						LogU.d("CameraOverlayView", "mCamera opened");

						if (overlayView.camera == null) {
							LogU.d("CameraOverlayView", "mCamera still null");
							// A null from open is turned into an exception so it counts as a
							// failed attempt.
							throw new IllegalStateException();
						}
					}
					cameraOpened = true;
					break;
				} catch (Exception e) {
					tryCount--;
					cameraOpened = false;

					LogU.d("CameraOverlayView", "mCamera.open failed");

					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
					}
				}
			}

			if (cameraOpened) {
				synchronized (overlayView.cameraLock) {
					if (overlayView.camera != null) {
						overlayView.camera.setDisplayOrientation(90);
						overlayView.camera.setPreviewDisplay(overlayView.holder);
					}
				}
			} else {
				// This path and the outer catch run on the background thread, so onPreviewFailed
				// is called off the UI thread here.
				LogU.d("CameraOverlayView", "onPreviewFailed");
				if (overlayView.previewListener != null) {
					overlayView.previewListener.onPreviewFailed();
				}
			}
		} catch (Exception e) {
			// A failure while binding the display releases the camera and clears the field so a
			// later task can open it again.
			synchronized (overlayView.cameraLock) {
				if (overlayView.camera != null) {
					overlayView.camera.release();
				}
				overlayView.camera = null;
			}
			if (overlayView.previewListener != null) {
				overlayView.previewListener.onPreviewFailed();
			}
			e.printStackTrace();
			return false;
		}
		return cameraOpened;
	}

	@Override
	protected void onPostExecute(Boolean result) {

		try {
			if (result == true) {
				synchronized (overlayView.cameraLock) {
					if (overlayView.camera != null) {
						Camera.Parameters parameters = overlayView.camera.getParameters();
						// setParameters refuses a size the camera does not offer, so the offered
						// size nearest the surface's is set.
						Camera.Size nearest = null;
						for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
							// Example: a surface of 800x480 against offered sizes 800x600
							// (distance 120) and 640x480 (distance 160) picks 800x600; on a tie
							// the earlier size is kept.
							if (nearest == null || Math.abs(size.width - overlayView.previewWidth) + Math.abs(size.height - overlayView.previewHeight)
									< Math.abs(nearest.width - overlayView.previewWidth) + Math.abs(nearest.height - overlayView.previewHeight)) {
								nearest = size;
							}
						}
						if (nearest != null) {
							parameters.setPreviewSize(nearest.width, nearest.height);
							overlayView.camera.setParameters(parameters);
						}
						overlayView.camera.startPreview();
						LogU.d("CameraOverlayView", "start Preview");
					}
				}
				if (overlayView.previewListener != null) {
					overlayView.previewListener.onPreviewSuccess();
					overlayView.previewListener.onPreviewStart();
				}
			} 
		} catch (Exception e) {
			if (overlayView.previewListener != null) {
				overlayView.previewListener.onPreviewFailed();
			}
			e.printStackTrace();
		} finally {
			// Cleared in finally so it resets whether the result was false, the preview started or
			// an exception was caught.
			overlayView.previewing = false;
		}
	}

}
