/*
 * Confirms leaving the SNS comment screen: OK in the popup finishes it with RESULT_CANCELED, so no
 * comment goes back to the caller.
 */
package com.cysanix.adf.photopunch;

import android.app.Activity;

import com.cysanix.adf.photopunch.view.PhotoPunchPopup.PopupCallback;

class SnsCommentPopupCallback extends PopupCallback {

  private final SNSCommentActivity activity;
  SnsCommentPopupCallback(SNSCommentActivity snsCommentActivity) {
    super();
    activity = snsCommentActivity;
  }
  
  @Override
  public void ok() {
    super.ok();
    
    activity.setResult(Activity.RESULT_CANCELED);
    activity.finish();
  }
}
