/*
 * Base AsyncTask that rebuilds composition view images with a numbered filter and border.
 * Subclasses call applyEffect from doInBackground for each target view. It runs the filter through
 * the library pipeline, blocks until onCapture hands back the filtered bitmap, adds the border,
 * and queues view and bitmap in two parallel lists. onPostExecute then swaps the queued bitmaps
 * into their views on the UI thread and hides both progress indicators. The ready flag and
 * resultBitmap are shared between applyEffect and onCapture.
 */
package com.cysanix.adf.photopunch;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.cysanix.adf.photopunch.view.ImageCompositionView;
import com.skplanet.imagefilter.ImageFilterPixelBuffer;
import com.skplanet.imagefilter.filter.ImageAmatorkaFilter;
import com.skplanet.imagefilter.filter.ImageChineseInkFilter;
import com.skplanet.imagefilter.filter.ImageCottonFilter;
import com.skplanet.imagefilter.filter.ImageDawnFilter;
import com.skplanet.imagefilter.filter.ImageEspressoFilter;
import com.skplanet.imagefilter.filter.ImageKuwaharaFilter;
import com.skplanet.imagefilter.filter.ImageMilkyFilter;
import com.skplanet.imagefilter.filter.ImageMissEtikateFilter;
import com.skplanet.imagefilter.filter.ImageOvidFilter;
import com.skplanet.imagefilter.filter.ImageSepiaFilter;
import com.skplanet.imagefilter.filter.ImageSketchbookFilter;
import com.skplanet.imagefilter.filter.ImageSpotLightFilter;
import com.skplanet.imagefilter.filter.ImageToonFilter;
import com.skplanet.imagefilter.filter.ImageVanillaSkyFilter;
import com.skplanet.imagefilter.filter.ImageVignetteFilter;
import com.skplanet.imagefilter.filter.impl.ImageFilterPicture;
import com.skplanet.imagefilter.filter.impl.ImageFilterUnit;
import com.skplanet.imagefilter.filter.impl.ImageFilterUnit.CaptureListener;
import com.skplanet.imgproc.utility.BorderEffector;

import java.util.ArrayList;

import com.cysanix.adf.photopunch.R;

abstract class ImageEffectTask extends AsyncTask<Void, Void, Void> implements CaptureListener {
	final ImageCompositionActivity activity;
	
	/**
	 * Cleared before each effect and set again by onCapture or after a border-only pass;
	 * applyEffect polls it.
	 */
	private boolean ready	=	true;
	private int number; 
	private Bitmap resultBitmap;
	/**
	 * views and bitmaps are parallel: index i of each belongs to the same effect run.
	 */
	private ArrayList<ImageCompositionView> views;
	private ArrayList<Bitmap> bitmaps;

	public ImageEffectTask(ImageCompositionActivity activity, int number) {
		super();
		this.activity = activity;
		this.number = number;
		
		views = new ArrayList<ImageCompositionView>();
		bitmaps = new ArrayList<Bitmap>();
	}
	
	/**
	 * Picks the border by number, with sizes converted from dp to px. Zero or any number outside 1
	 * to 12 returns a mutable ARGB_8888 copy of src. Several cases chain effects; 9, for example,
	 * adds a plain border, then a shadow, then an inner blur.
	 */
	private Bitmap applyBorderEffect(Bitmap src, int number) {
		Bitmap result = null;
		
		switch(number) {
			case 1:
				result = BorderEffector.addBorder(src, activity.dpToPx(10));
				break;
			case 2:
				result = BorderEffector.addTwoStroke(src, activity.dpToPx(9));
				break;
			case 3:
				Bitmap s = BorderEffector.addShadow(src, 3, activity.dpToPx(4), activity.dpToPx(16.6));
				result = BorderEffector.addInnerBlur(s, activity.dpToPx(5));
				break;
			case 4:
				result = BorderEffector.addInnerBlur(src, activity.dpToPx(20));
				break;
			case 5:
			{
				// The pattern bitmap is decoded on each call and recycled once addImageBorder has
				// returned.
				Bitmap temp = BitmapFactory.decodeResource(activity.getResources(), R.drawable.border_check);
				result = BorderEffector.addImageBorder(src, temp,  activity.dpToPx(10));
				
				temp.recycle();
				temp = null;
			}
				break;
			case 6:
			{
				Bitmap temp = BitmapFactory.decodeResource(activity.getResources(), R.drawable.border_diagonal);
				result = BorderEffector.addImageBorder(src, temp, activity.dpToPx(10));
				
				temp.recycle();
				temp = null;
			}
				break;
			case 7:
				result = BorderEffector.addTearBorder(src, activity.dpToPx(10));
				Bitmap _7_s = BorderEffector.addShadow(result, 3, 2, activity.dpToPx(15));
				result = BorderEffector.addInnerBlur(_7_s, activity.dpToPx(5));
				break;
			case 8:
				Bitmap _8_s = BorderEffector.addShadow(src, 4, activity.dpToPx(15), activity.dpToPx(16.6));
				result = BorderEffector.addInnerBlur(_8_s, activity.dpToPx(5));
				break;
			case 9:
				Bitmap _9_s = BorderEffector.addBorder(src, activity.dpToPx(10));
				Bitmap _9_s2 = BorderEffector.addShadow(_9_s, 3, activity.dpToPx(5), activity.dpToPx(27.3));
				result = BorderEffector.addInnerBlur(_9_s2, activity.dpToPx(5));
				break;
			case 10:
				result = BorderEffector.addInnerGlow(src, activity.dpToPx(20));
				break;
			case 11:
				result = BorderEffector.addOuterGlow(src, activity.dpToPx(20));
				break;
			case 12:
				result = BorderEffector.addDotBorder(src, activity.dpToPx(12), activity.dpToPx(2.8), activity.dpToPx(5.3));
				break;
			default:
				result = src.copy(Bitmap.Config.ARGB_8888, true);
				break;
		}
		
		return result;
		
	}
	
	/**
	 * Returns null for 0 and any number outside 1 to 15, which applyEffect treats as no filter.
	 * Every filter shares the activity's filterPixelBuffer.
	 */
	private ImageFilterUnit createFilterUnit(int number) {
		ImageFilterUnit unit = null;
		
		switch(number) {
			case 1:
				unit = new ImageChineseInkFilter(activity.filterPixelBuffer);
				break;
			case 2:
				unit = new ImageCottonFilter(activity.filterPixelBuffer);
				break;
			case 3:
				unit = new ImageSpotLightFilter(activity.filterPixelBuffer);
				break;
			case 4:
				unit = new ImageSepiaFilter(activity.filterPixelBuffer);
				break;
			case 5:
				unit = new ImageMilkyFilter(activity.filterPixelBuffer);
				break;
			case 6:
				unit = new ImageDawnFilter(activity.filterPixelBuffer);
				break;
			case 7:
				unit = new ImageSketchbookFilter(activity.filterPixelBuffer);
				break;
			case 8:
				unit = new ImageToonFilter(activity.filterPixelBuffer);
				break;
			case 9:
				unit = new ImageMissEtikateFilter(activity.filterPixelBuffer);
				break;
			case 10:
				unit = new ImageEspressoFilter(activity.filterPixelBuffer);
				break;
			case 11:
				unit = new ImageKuwaharaFilter(activity.filterPixelBuffer);
				break;
			case 12:
				unit = new ImageAmatorkaFilter(activity.filterPixelBuffer);
				break;
			case 13:
				unit = new ImageVanillaSkyFilter(activity.filterPixelBuffer);
				break;
			case 14:
				unit = new ImageOvidFilter(activity.filterPixelBuffer);
				break;
			case 15:
				unit = new ImageVignetteFilter(activity.filterPixelBuffer);
				break;
		}
		
		return unit;
	}
	
	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	protected void applyEffect(final ImageCompositionView view) {
		Bitmap src = view.getOriginalImage();
		if(src != null) {
			// The shared pixel buffer starts at least 2000x2000 and only grows. A first source of
			// 3000x1500 gives 3000x2000, and a later 2500x2500 source replaces it with 3000x2500.
			if(activity.filterPixelBuffer == null) {
				int width	=	src.getWidth() > 2000 ?  src.getWidth() : 2000;
				int height	=	src.getHeight() > 2000 ? src.getHeight() : 2000;
				
				activity.filterPixelBuffer = new ImageFilterPixelBuffer(width, height);
			}
			else if(activity.filterPixelBuffer.getContextWidth() < src.getWidth() || activity.filterPixelBuffer.getContextHeight() < src.getHeight()) {
				int width	=	src.getWidth() > activity.filterPixelBuffer.getContextWidth() ?  src.getWidth() : activity.filterPixelBuffer.getContextWidth();
				int height	=	src.getHeight() > activity.filterPixelBuffer.getContextHeight() ? src.getHeight() : activity.filterPixelBuffer.getContextHeight();
				
				activity.filterPixelBuffer = new ImageFilterPixelBuffer(width, height);
			}
			activity.getWindowManager().getDefaultDisplay().getMetrics(activity.displayMetrics);
			
			// Cleared before either branch, so the wait below ends only after this run's capture.
			ready = false;
			
			// set resultBitmap null
			resultBitmap = null;
			
			int filter_number = view.getFilterNumber();
			ImageFilterUnit unit = createFilterUnit(filter_number);
			
			if(unit == null) {
				// With no filter, the border is applied straight to the original image.
				resultBitmap = applyBorderEffect(src, view.getBorderNumber());
				
				ready = true;
			}
			else {
				// set ImageFilterPicture
				ImageFilterPicture imageSource = new ImageFilterPicture(activity.filterPixelBuffer, src);
				imageSource.addTarget(unit);
				
				// if filter not null, apply filter, and capture listener
				unit.setCaptureListener(this);
				imageSource.processImage();
				
				// wait until onCapture delivers the filtered bitmap
				while(true) {
					if(isReady()) {
						break;
					}
					
					try {
						Thread.sleep(100);
					} catch (Exception e) {
					
					}
				}
				
				// get result Bitmap
				Bitmap temp = resultBitmap;
				
				// add border
				resultBitmap = applyBorderEffect(temp, view.getBorderNumber());
				temp.recycle();
				temp = null;
			}
			
			// Queued rather than applied, because views are changed on the UI thread in
			// onPostExecute.
			views.add(view);
			bitmaps.add(resultBitmap);
		}
	}
	
	/**
	 * Runs on the UI thread through onPostExecute. It hands each queued bitmap to its view, from
	 * the last queued to the first, then hides both progress indicators.
	 */
	protected void showResults(Void result) {
		super.onPostExecute(result);
		
		for(int i = views.size() - 1; i >= 0; i--) {
			Bitmap b = bitmaps.get(i);
			views.get(i).changeImageBitmap(b, null);
		}
		
		activity.progressListener.showProgress(false);
		activity.showProgress(false);
	}

	public boolean isReady() {
		return ready;
	}

	@Override
	public void onCapture(Bitmap bitmap) {
		resultBitmap = bitmap;
		
		ready = true;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		showResults(result);
	}
}
