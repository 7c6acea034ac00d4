/*
 * SurfaceView that drives a camera preview through its surface callbacks. surfaceChanged records
 * the size and starts a preview while the view is visible, and surfaceDestroyed stops it.
 * resumePreview restarts the preview once a size is known and no camera is held. Starting is
 * guarded by the previewing flag and hands the work to a CameraPreviewTask, while stopping
 * releases the camera under cameraLock.
 */
package com.cysanix.adf.photopunch.view;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.cysanix.adf.utils.LogU;

public class CameraOverlayView extends SurfaceView implements SurfaceHolder.Callback {

	SurfaceHolder holder;
	Camera camera;
	PreviewListener previewListener;

	/**
	 * A value of -1 means surfaceChanged has not yet run while the view was visible; until both
	 * are set, resumePreview does nothing.
	 */
	int previewWidth = -1;
	int previewHeight = -1;

	boolean previewing = false;
	final Object cameraLock = new Object();

	public CameraOverlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupHolder();
	}

	public CameraOverlayView(Context context) {
		super(context);
		setupHolder();
	}

	private void setupHolder() {
		holder = getHolder();
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		previewListener = null;
	}

	public void resumePreview() {
		LogU.d("CameraOverlayView", "resumePreview");
		if (-1 == previewWidth || -1 == previewHeight)
			return;
		if (null == camera) {
			startPreview();
		}
	}

	public interface PreviewListener {
		public void onPreviewStart();
		public void onPreviewSuccess();
		public void onPreviewFailed();
		public void onPreviewStop();
	}

	public void setOnPreviewListener(PreviewListener previewListener) {
		this.previewListener = previewListener;
	}

	synchronized public void startPreview() {
		// A task is launched only while previewing is false. This class only ever sets the flag to
		// true.
		if (false == previewing) {
			LogU.d("CameraOverlayView", "startPreview");
			previewing = true;
			new CameraPreviewTask(this).execute();
		}
	}

	public void stopPreview() {
		synchronized (cameraLock) {
			if (null != camera) {
				LogU.d("CameraOverlayView", "mCamera.stopPreview()");
				camera.stopPreview();
				// Releasing frees the camera. Setting the field to null lets resumePreview start a
				// new preview.
				camera.release();
				camera = null;
			}
		}

		try {
			// Blocks the calling thread for 300 ms after release. An interrupt just ends the wait
			// early and is swallowed.
			Thread.sleep(300);
		} catch (InterruptedException e) {}
	}

	public void surfaceCreated(SurfaceHolder holder) {}

	public void surfaceDestroyed(SurfaceHolder holder) {
		LogU.d("CameraOverlayView", "surfaceDestroyed");
		stopPreview();
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		LogU.d("CameraOverlayView", "surfaceChanged");

		if (View.VISIBLE == getVisibility()) {
			previewWidth = width;
			previewHeight = height;
			startPreview();
		}
	}

}
