/*
 * Lets the user place a crop frame over an image and hands the result back to the caller. onCreate
 * measures the screen and reads optional target-size extras. It then sends the intent's data URI
 * to a local-file, content-URI or HTTP-download loader; the file and content loaders end in
 * attachImage, which puts the bitmap into the crop view and picks the frame. The post button runs
 * CropTask with the progress view shown, and returnResult sends back the saved path and size once
 * filePath is set. onCreate registers a receiver for finished downloads, and onDestroy unregisters
 * it.
 */
package com.cysanix.adf.photopunch;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.cysanix.adf.photopunch.utils.AsyncImageDownloadTask;
import com.cysanix.adf.photopunch.utils.MediaScannerUtils;
import com.cysanix.adf.photopunch.utils.PhotoPunchConstants;
import com.cysanix.adf.photopunch.view.ImageCropView;
import com.cysanix.adf.utils.AlertManager;
import com.cysanix.adf.utils.AnalyticsUtils;
import com.cysanix.adf.utils.AppUtils;
import com.cysanix.adf.utils.ImageUtils;
import com.cysanix.adf.widget.ADFProgressInterface;
import com.skplanet.imgproc.utility.ImgProcUtil;

import java.net.URL;

public class ImageCropActivity extends Activity implements View.OnClickListener, ADFProgressInterface
{
	ImageCropView cropView;
	FrameLayout cropFrame;
	FrameLayout bottomFrame;
	
	Button portraitButton;
	Button landscapeButton;
	Button rotateButton;

	/**
	 * Modes kept in cropMode; the frame type numbers given to the crop view differ from these:
	 * portrait 2, landscape 1, fixed 3.
	 */
	final int MODE_PORTRAIT = 2;
	final int MODE_LANDSCAPE = 3;
	final int MODE_FIXED = 4;

	final int MAX_SIZE = 960;
	DisplayMetrics displayMetrics = new DisplayMetrics();
	Bitmap bitmap;

	View progressView;
	
	/**
	 * Starts as portrait, but attachImage overwrites it in every branch: MODE_FIXED when a target
	 * size was given, otherwise landscape or portrait by the image's shape.
	 */
	int cropMode = MODE_PORTRAIT;
	String filePath;
	/**
	 * -1 means no target size was passed; onCreate replaces these with the intent extras, and
	 * returnResult sends them back under the same keys.
	 */
	int imageWidth = -1;
	int imageHeight = -1;
	boolean hasFixedSize=false;

	/**
	 * These heights are derived in onCreate from the screen height and the layout params of the
	 * crop and bottom frames.
	 */
	int topOffset = 0;
	int frameAreaHeight = 0;
	int cropAreaHeight = 0;
	int bottomFrameHeight = 0;
	
	Rect cropRect = new Rect();
	Matrix matrix = new Matrix();
	
	private void bindButtons()
	{
		findViewById(R.id.button_back).setOnClickListener(this);
		findViewById(R.id.button_post).setOnClickListener(this);

		portraitButton = (Button)findViewById(R.id.button_portrait);
		portraitButton.setOnClickListener(this);
		landscapeButton = (Button)findViewById(R.id.button_landscape);
		landscapeButton.setOnClickListener(this);
		rotateButton = (Button)findViewById(R.id.button_rotate);
		rotateButton.setOnClickListener(this);
	}


	private void loadIntentImage(Intent intent)
	{
		//로딩할 기본 이미지
		Uri sourceUri = intent.getData();
		String filepath = ImgProcUtil.getFilePathByUri(this, sourceUri);
		// A leading slash means a plain file path and a content prefix goes to the URI loader;
		// anything else must parse as a URL.
		if(filepath.charAt(0) == '/') {
			loadImageFromLocalFileSystem(filepath);
		} else if(filepath.startsWith("content")) {
			loadUriImage(sourceUri);
		} else {
			try{
				URL sourceUrl = new URL(filepath);
				String protocol = sourceUrl.getProtocol();
				if(protocol.equals("file")) {
					loadImageFromLocalFileSystem(Uri.parse(filepath).getPath());
				} else if(protocol.equals("http") || protocol.equals("https")) {
					// For http and https the image is downloaded in the background under a
					// generated jpg file name, and nothing is attached here; the request code
					// marks this screen as the requester.
					String downloadFileName = MediaScannerUtils.getInstance().generateDownloadImageFileName("jpg");
					new AsyncImageDownloadTask(this, PhotoPunchConstants.IMAGEDOWNLOAD_REQUESTCODE_IMAGECROP,  false).execute(filepath, downloadFileName);
				} else {
					AlertManager.getInstance().showToast("Image loading failed!! (un supported protocol)", Toast.LENGTH_SHORT);
				}
			} catch (Exception urlException) {
				AlertManager.getInstance().showToast("Image loading failed!! (invalid url)", Toast.LENGTH_SHORT);
			}
		}
	}

	private void loadUriImage(Uri uri)
	{
		// The decoded bitmap is bounded by the screen size, so displayMetrics must already be
		// filled by onCreate.
		int width = displayMetrics.widthPixels;
		int height = displayMetrics.heightPixels;
		Bitmap loaded;
		try {
			loaded = ImageUtils.loadImageFromUri(this, uri, width, height);
			attachImage(loaded);
		} catch (Exception e) {
			e.printStackTrace();
			AlertManager.getInstance().showToast("Image loading failed!!", Toast.LENGTH_SHORT);
		}
	}

	private void closeActivity()
	{
		finish();
	}

	private void setPortraitMode()
	{
		portraitButton.setSelected(true);
		landscapeButton.setSelected(false);
		cropView.setFrameType(2);
		cropMode = MODE_PORTRAIT;
	}

	private void setLandscapeMode()
	{
		portraitButton.setSelected(false);
		landscapeButton.setSelected(true);
		cropView.setFrameType(1);
		cropMode = MODE_LANDSCAPE;
	}
	
	/**
	 * Reuses the launching intent as result data, so its data URI and extras go back along with
	 * the new ones; without a filePath it only shows a toast and the activity stays open.
	 */
	final void returnResult()
	{
		if(filePath != null) {
			Intent data = getIntent();
			data.putExtra("FilePath", filePath);
			data.putExtra("com.cysanix.adf.photopunch.composition.mode", 1);
			data.putExtra("com.cysanix.adf.photopunch.imagewidth", imageWidth);
			data.putExtra("com.cysanix.adf.photopunch.imageheight", imageHeight);
			
			setResult(RESULT_OK, data);
			finish();
		} else {
			//메시지 보여줌
			AlertManager.getInstance().showToast(R.string.file_save_fail_alert, Toast.LENGTH_SHORT);
		}
	}

	public void attachImage(Bitmap bitmap){

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT , FrameLayout.LayoutParams.MATCH_PARENT , Gravity.CENTER);
		// cropView is created in onCreate but only joins the layout here, once an image is ready.
		this.cropFrame.addView(this.cropView, params);

		this.cropView.setImageBitmap(bitmap);
		this.cropView.setScaleType(ImageView.ScaleType.FIT_CENTER);

		// A target size hides the bottom bar, so the portrait, landscape and rotate buttons cannot
		// be used, and it locks the frame to that size.
		if(hasFixedSize) {
			bottomFrame.setVisibility(View.GONE);
			cropView.setFrameType(3);
			cropView.setFrameSize(imageWidth, imageHeight);
			cropMode = MODE_FIXED;
		} else {
			// Square images count as landscape: 800x600 and 500x500 pick landscape, 600x800 picks
			// portrait.
			boolean selectLandscape = (width >= height);

			if(selectLandscape) {
				setLandscapeMode();
			} else {
				setPortraitMode();
			}
		}	
	}
	public void loadImageFromLocalFileSystem(String imagePath){
		int width = displayMetrics.widthPixels;
		int height = displayMetrics.heightPixels;
		Bitmap loaded;
		boolean keepAspect = true;
		try{
			// Loaded at most at screen size with the aspect ratio kept; on failure the trace is
			// printed, a toast is shown and no image is attached.
			loaded = ImageUtils.loadImageFromLocalFileSystem(imagePath, width, height, keepAspect);
			attachImage(loaded);
		}catch(OutOfMemoryError e){
			e.printStackTrace();
			AlertManager.getInstance().showToast("Image loading failed!!", Toast.LENGTH_SHORT);
		} catch (Exception e) {
			e.printStackTrace();
			AlertManager.getInstance().showToast("Image loading failed!!", Toast.LENGTH_SHORT);
		}
	}
	@Override
	public void onClick(View v)
	{
		switch(v.getId()) {
			case R.id.button_back: closeActivity(); break;
			case R.id.button_post: {
				// CropTask is started with an empty argument array, and the progress view is shown
				// right away rather than waiting for the task.
				CropTask cropTask = new CropTask(this);
				cropTask.execute(new Integer[0]);
				progressView.setVisibility(View.VISIBLE);
				break;
			}
			case R.id.button_portrait: setPortraitMode(); break;
			case R.id.button_landscape: setLandscapeMode(); break;
			// Each tap passes 270 degrees to the crop view.
			case R.id.button_rotate: cropView.setRotate(270F); break;
		}
	}	

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.imagecrop_activity);

		cropView = new ImageCropView(this);
		progressView = findViewById(R.id.progressBar);

		bindButtons();

		cropFrame = (FrameLayout)findViewById(R.id.frame_crop);
		FrameLayout.LayoutParams cropFrameParams  = (FrameLayout.LayoutParams)this.cropFrame.getLayoutParams();

		bottomFrame = (FrameLayout)findViewById(R.id.frame_crop_bottom);
		FrameLayout.LayoutParams bottomParams = (FrameLayout.LayoutParams)bottomFrame.getLayoutParams();

		// Must run before loadIntentImage below, since the loaders read widthPixels and
		// heightPixels; before this call they are zero.
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
	
		// Example: screen height 1920, crop top margin 100, and a bottom frame of height 150 with
		// bottom margin 10 give bottomFrameHeight 160, cropAreaHeight 1660 and frameAreaHeight
		// 1820.
		bottomFrameHeight = bottomParams.height + bottomParams.bottomMargin;
		cropAreaHeight = displayMetrics.heightPixels - cropFrameParams.topMargin - bottomFrameHeight;
		frameAreaHeight = displayMetrics.heightPixels - cropFrameParams.topMargin;
		
	// 여기는 편집하려는 이미지와 완성될 이미지의 크기.
		Intent data = getIntent();
		imageWidth = data.getIntExtra("com.cysanix.adf.photopunch.imagewidth", -1);
		imageHeight = data.getIntExtra("com.cysanix.adf.photopunch.imageheight", -1);
		
		// Both extras are needed; a width of 600 with no height keeps the free portrait and
		// landscape choice.
		if(imageWidth != -1 && imageHeight != -1) {
			hasFixedSize = true;
		}
		
		Uri sourceUri = data.getData();
		// Without a data URI no image is loaded and the crop view is never added to the layout.
		if(sourceUri != null) {
			loadIntentImage(data);
		}

		imageDownloadReceiver = new CropImageReceiver(this);
		IntentFilter imageDownloadFilter = new IntentFilter();
		imageDownloadFilter.addAction("com.cysanix.adf.photopunch.imagedownload.finished");
		AppUtils.registerAppReceiver(this, imageDownloadReceiver, imageDownloadFilter);
		
		// analytics		
		AnalyticsUtils.getInstance().trackPage("crop");
	}

	@Override
	public void onDestroy()
	{
		// Undoes the receiver registration made in onCreate before the activity goes away.
		unregisterReceiver(imageDownloadReceiver);
		
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back finishes the activity here, and the key event still goes on to the default
		// handling.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			closeActivity();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	CropImageReceiver imageDownloadReceiver = null;

	@Override
	public void showProgress(boolean show) {
		// progressView is null until onCreate looks it up, so calls made before that do nothing.
		if(progressView != null) {
			if(show) {
				progressView.setVisibility(View.VISIBLE);
			} else {
				progressView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void showProgressMore(boolean show) {
	}	
}
