/*
 * Reloads the sample gallery when the user picks a different category, reaching the activity
 * through the task that created this listener.
 */
package com.cysanix.adf.photopunch;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;

class SampleGalleryItemSelectedListener implements OnItemSelectedListener {

  final SampleGalleryCategoryTask owner;
  SampleGalleryItemSelectedListener(SampleGalleryCategoryTask owner) {
    super();
    this.owner = owner;
  }
  
  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position,
      long id) {
    // Positions beyond the stored list are ignored. Reselecting the current index causes no
    // reload; for example, picking 2 while categoryIndex is 2 does nothing.
    if (owner.activity.categories != null && owner.activity.categories.size() > position) {
      if (owner.activity.categoryIndex != position) {
        owner.activity.categoryIndex = position;
        owner.activity.mLoader.asyncLoadData();
      }
      
    }
  }

  @Override
  public void onNothingSelected(AdapterView<?> parent) {
    // do nothing
  }

}
