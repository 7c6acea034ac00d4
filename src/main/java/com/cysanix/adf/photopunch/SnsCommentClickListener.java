/*
 * Handles the post and back buttons of the SNS comment screen. Post hides the soft keyboard,
 * returns the typed comment as an extra with RESULT_OK and closes the screen. Back defers to
 * showExitConfirm instead of closing directly.
 */
package com.cysanix.adf.photopunch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;

class SnsCommentClickListener implements OnClickListener {

  final SNSCommentActivity activity;
  SnsCommentClickListener(SNSCommentActivity activity) {
    super();
    this.activity = activity;
  }
  
  @Override
  public void onClick(View v) {
    if (v == activity.postButton) {
      InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
      // The keyboard is hidden before finishing so it does not stay open over the screen that
      // comes back.
      imm.hideSoftInputFromWindow(activity.commentInput.getWindowToken(),0);
      Intent intent = new Intent();
      intent.putExtra("com.cysanix.adf.photopunch.snsshare.comment", activity.commentInput.getText().toString());
      activity.setResult(Activity.RESULT_OK, intent);
      activity.finish();
    } else if (v == activity.backButton) {
      activity.showExitConfirm();
    }
  }

}
