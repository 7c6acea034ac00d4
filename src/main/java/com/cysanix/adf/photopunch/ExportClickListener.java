/*
 * Handles the export screen's clicks by view id: back finishes ExportActivity, post calls
 * goMainActivity with 0 and true, and any other id does nothing.
 */
package com.cysanix.adf.photopunch;

import android.view.View;

import com.cysanix.adf.photopunch.R;

class ExportClickListener implements View.OnClickListener
{
	final ExportActivity activity;
	
	ExportClickListener(ExportActivity activityParam) {
		activity = activityParam;
	}

	@Override
	public void onClick(View v) 
	{
		switch( v.getId() )
		{
		case R.id.backbutton:
			activity.finish();
			break;
		case R.id.postbutton:
			PhotoPunchActivityManager.getInstance().goMainActivity(activity, 0, true);
			break;
		}
	}
}
