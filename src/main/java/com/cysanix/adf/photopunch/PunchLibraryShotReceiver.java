/*
 * Returns a chosen punch shot from the library screen to the activity that started it. When the
 * library has window focus and a punchshot_select broadcast arrives, the shot id and its data URI
 * are wrapped in a PunchShotCompositionData. That object goes into the result intent, and the
 * library finishes with RESULT_OK.
 */
package com.cysanix.adf.photopunch;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cysanix.adf.photopunch.adapter.PunchShotCompositionData;

class PunchLibraryShotReceiver extends BroadcastReceiver {

  final PunchLibraryActivity activity;
  PunchLibraryShotReceiver(PunchLibraryActivity activity) {
    super();
    this.activity = activity;
  }
  
  @Override
  public void onReceive(Context cntext, Intent intent) {
    String action = intent.getAction();
    if (activity.hasWindowFocus() == true) {
      if ("com.cysanix.adf.photopunch.punchshot_select".equals(action)) {
        String shotId = intent.getStringExtra("com.cysanix.photopunch.punchshot.id");
        Uri shotData = Uri.parse(intent.getStringExtra("com.cysanix.photopunch.punchshot.data"));
        
        // Only the id and URI come from the broadcast; the first argument is fixed at 0 and the
        // last at an empty string.
        PunchShotCompositionData data = new PunchShotCompositionData(0, shotId, shotData, "");
        Intent intentBack = new Intent();
        intentBack.putExtra("com.cysanix.adf.photopunch.composition.data", data);
        activity.setResult(Activity.RESULT_OK, intentBack);
        activity.finish();
       
      }
    }
  }

}
