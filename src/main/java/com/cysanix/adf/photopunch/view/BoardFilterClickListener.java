/*
 * Turns taps on a filter view into a broadcast with an index and an apply-all flag. Negative tags
 * stand for apply-all and reuse the selected child's index, while other tags select the tapped
 * item and send its tag. Progress is shown first when a progress target is set.
 */
package com.cysanix.adf.photopunch.view;

import android.content.Intent;
import android.view.View;

import com.cysanix.adf.utils.LogU;

class BoardFilterClickListener implements View.OnClickListener {

	final BoardFilterView filterView;

	BoardFilterClickListener(BoardFilterView filterView) {
		this.filterView = filterView;
	}
	
	@Override
	public void onClick(View v) {		
		boolean invokeAll = false;
		int position = 0;
		
		// The tag must be an Integer. With tag -1 and nothing selected, position stays 0, so the
		// first item is applied to all.
		if(((Integer) v.getTag()).intValue() < 0){
			invokeAll = true;
			
			// apply to all using the currently selected item (first one if none)
			for(int i=0; i < filterView.content.getChildCount(); i++){
				if(filterView.content.getChildAt(i).isSelected()){
					position = i;
					break;
				}
			}
		}else{
			// Deselect all so only the tapped item stays selected.
			for(int i=0; i < filterView.content.getChildCount(); i++){
				filterView.content.getChildAt(i).setSelected(false);
			}
			
			v.setSelected(true);
			position = ((Integer) v.getTag()).intValue();
		}
		
		Intent broadcastIntent = new Intent("com.cysanix.adf.photopunch.border_select");
		broadcastIntent.putExtra("com.cysanix.photopunch.filter.mode", false);
		broadcastIntent.putExtra("com.cysanix.photopunch.apply_all", invokeAll);
		broadcastIntent.putExtra("com.cysanix.photopunch.filter.index", position);
		
		if(filterView.mProgress != null){
			filterView.mProgress.showProgress(true);
		}
		
		filterView.getContext().sendBroadcast(broadcastIntent);
		
		LogU.d(BoardFilterView.LOG_TAG, "boardfilter onClick = " + v.getTag());
	}

}
