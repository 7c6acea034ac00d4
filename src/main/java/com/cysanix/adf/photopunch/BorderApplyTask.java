/*
 * Sets the border number on the target composition views and rebuilds their images off the UI
 * thread through the shared ImageEffectTask pipeline. The target is every child of
 * compositionFrame when applyAll is set, otherwise the background view if it is selected,
 * otherwise the top punch shot. The new bitmaps are swapped in later by onPostExecute.
 */
package com.cysanix.adf.photopunch;

import android.util.Log;

import com.cysanix.adf.photopunch.view.ImageCompositionView;

class BorderApplyTask extends ImageEffectTask {
	final ImageCompositionActivity activity2;
	
	boolean applyAll	=	false;
	
	public BorderApplyTask(ImageCompositionActivity activity, int number, boolean apply_all) {
		super(activity, number);
		
		activity2 = activity;
		this.applyAll = apply_all;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		return applyBorder(params);
	}
	
	protected Void applyBorder(Void... params) {
		try {
			int border_number = getNumber();
			
			// if apply to all PunchShotView
			if(applyAll) {
				int count = activity2.compositionFrame.getChildCount();
				for(int i = 0; i < count; i++) {
					ImageCompositionView v = (ImageCompositionView)activity2.compositionFrame.getChildAt(i);
					v.setBorderNumber(border_number);
					applyEffect(v);
				}
			}
			else {
				if(activity2.backgroundView.isSelected()) {
					activity2.backgroundView.setBorderNumber(border_number);
					applyEffect(activity2.backgroundView);
				}
				else {
					// Null when there is no punch shot, in which case nothing is queued and only
					// the progress is hidden afterwards.
					ImageCompositionView v = activity2.getTopPunchShotView();
					if(v != null) {
						v.setBorderNumber(border_number);
						applyEffect(v);
					}
				}
			}
		} catch (Exception e) {
			// Catching here lets doInBackground return normally, so onPostExecute still runs,
			// shows any views finished before the failure and hides progress.
			Log.e("BorderApplyTask", "Failed to apply border", e);
		}
		catch(OutOfMemoryError e) {
			Log.e("BorderApplyTask", "Out of memory while applying border", e);
		}
		
		return null;
	}
}
