/*
 * Fetches the sample-gallery category list in the background, fills the activity's category
 * spinner with it and then starts the gallery's first load. The progress indicator shows in
 * onPreExecute and hides on completion or cancellation, but only while the activity is not
 * finishing. Once the spinner has an adapter, a SampleGalleryItemSelectedListener is attached, and
 * it reloads the gallery when a different category is picked.
 */
package com.cysanix.adf.photopunch;

import android.os.AsyncTask;

import com.cysanix.adf.photopunch.adapter.SampleGallerySpinnerAdapter;
import com.cysanix.adf.photopunch.protocol.GetGalleryCategoryListResponse;
import com.cysanix.adf.photopunch.protocol.item.Categories;
import com.cysanix.adf.photopunch.utils.PhotoPunchProtocolUtils;
import com.cysanix.adf.utils.http.ProtocolResponse;

import com.cysanix.adf.photopunch.R;

class SampleGalleryCategoryTask extends AsyncTask<Void, Void, Object> {

  final SampleGalleryActivity activity;
  SampleGalleryCategoryTask(SampleGalleryActivity activity) {
    super();
    this.activity = activity;
  }

  /**
   * Any exception from the protocol call becomes a null result, so onPostExecute treats a failed
   * request the same as no response.
   */
  protected Object loadCategories(Void...arg0) {
    ProtocolResponse response = null;
    try {
      response = PhotoPunchProtocolUtils.getInstance().sampleGalleryCategory(null);
    } catch (Exception e) {
      response = null;
    } 
    return response; 
  }
  @Override
  protected Object doInBackground(Void... arg0) {
    return loadCategories(arg0);
  }
  @Override
  protected void onCancelled() {
    if (activity.isFinishing() == false) {
      activity.showProgress(false);
    }
    super.onCancelled();
  }
  @Override
  protected void onPostExecute(Object result) {
    super.onPostExecute(result);
    
    if (activity.isFinishing() == false) {
      activity.showProgress(false);
      // A null or other response type leaves the spinner untouched; the gallery loads with
      // category "0", and its own load shows any network error.
      if (result != null && result instanceof GetGalleryCategoryListResponse) {
        GetGalleryCategoryListResponse response = (GetGalleryCategoryListResponse) result;
        // The list is stored even when it is empty, because the selection listener checks
        // positions against it.
        activity.categories = response.categories;
        if (activity.categories == null || activity.categories.size() == 0) {
          activity.categorySpinner.setAdapter(null);
        } else {
          // The list is copied into an array because the spinner adapter is built from an array of
          // Categories.
          Categories cates[] = new Categories[activity.categories.size()];
          activity.categories.toArray(cates);
          SampleGallerySpinnerAdapter adapter = new SampleGallerySpinnerAdapter(activity, R.layout.samplegallery_spinner_item, cates);
          adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
          activity.categorySpinner.setAdapter(adapter);
          activity.categorySpinner.setOnItemSelectedListener(new SampleGalleryItemSelectedListener(this));
        } 
      }
      // This runs whether or not categories arrived, so a live activity gets its gallery load once
      // the task completes.
      activity.mLoader.asyncLoadData();
    }
  }
  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    
    if (activity.isFinishing() == false) {
      activity.showProgress(true);
    }
  }
  
  
}
