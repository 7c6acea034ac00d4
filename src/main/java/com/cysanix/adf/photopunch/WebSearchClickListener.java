/*
 * Starts a web search when the search button is tapped. It reads the input, shows progress, and
 * searches, using the search hint as the query when the input is empty. Taps on any other view are
 * ignored.
 */
package com.cysanix.adf.photopunch;

import android.view.View;

import com.cysanix.adf.photopunch.utils.PhotoPunchConstants;

class WebSearchClickListener implements View.OnClickListener {

	final WebSearchActivity activity;
	
	WebSearchClickListener(final WebSearchActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		if(v == activity.searchButton) {
			activity.query = activity.searchInput.getText().toString();
			activity.showProgress(true);
			if (activity.query == null || activity.query.equals(""))
				activity.query = PhotoPunchConstants.getSearchHint();
			activity.search(activity.query);
		}
	}

}
