/*
 * Base for grid adapters that fixes a square cell size from the screen width.
 */
package com.cysanix.adf.photopunch.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;

public abstract class GridAdapter extends PhotoPunchBaseAdapter {
	private int cellSize = 0;
	
	public GridAdapter(Activity activity, int count){
		super(activity);
		
		DisplayMetrics metrics = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		// Integer division: a 1080-pixel-wide screen with 3 columns gives cells of 360 pixels.
		cellSize = metrics.widthPixels / count;
	}
	public int getCellSize(){
		return cellSize;
	}
}
