/*
 * Sets the filter number on the target views, then runs ImageEffectTask.applyEffect on each from
 * doInBackground. Targets are all compositionFrame children when applyAll is set, else the
 * selected background, else the top punch shot. The new bitmaps are swapped in by onPostExecute.
 */
package com.cysanix.adf.photopunch;

import android.util.Log;

import com.cysanix.adf.photopunch.view.ImageCompositionView;

class FilterApplyTask extends ImageEffectTask {
	final ImageCompositionActivity activity3;
	
	boolean applyAll	=	false;
	
	public FilterApplyTask(ImageCompositionActivity activity, int number, boolean apply_all) {
		super(activity, number);
		
		activity3 = activity;
		this.applyAll = apply_all;
	}

	@Override
	protected Void doInBackground(Void... params) {
		return applyFilter(params);
	}

	protected Void applyFilter(Void... params) {
		try {
			int filter_number = getNumber();
			// if apply to all PunchShotView
			if(applyAll) {
				int count = activity3.compositionFrame.getChildCount();
				for(int i = 0; i < count; i++) {
					// Each child must be an ImageCompositionView; any other child throws here,
					// which the catch below logs, keeping the children already processed.
					ImageCompositionView v = (ImageCompositionView)activity3.compositionFrame.getChildAt(i);
					v.setFilterNumber(filter_number);
					applyEffect(v);
				}
			}
			else {
				// if selected, apply to Background
				if(activity3.backgroundView.isSelected()) {
					activity3.backgroundView.setFilterNumber(filter_number);
					applyEffect(activity3.backgroundView);
				}
				else {
					// apply to focused PunchShotView
					ImageCompositionView v = activity3.getTopPunchShotView();
					if(v != null) {
						v.setFilterNumber(filter_number);
						applyEffect(v);
					}
				}
			}
		} catch (Exception e) {
			Log.e("FilterApplyTask", "Failed to apply filter", e);
		}
		catch(OutOfMemoryError e) {
			Log.e("FilterApplyTask", "Out of memory while applying filter", e);
		}
		
		return null;
	}
}
