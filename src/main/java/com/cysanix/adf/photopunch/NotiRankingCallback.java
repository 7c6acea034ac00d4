/*
 * Finishes the server update of the ranking-notification switch. A non-null response with result 1
 * copies the button's selected state into the setting, and the settings are saved whatever the
 * reply.
 */
package com.cysanix.adf.photopunch;

import com.cysanix.adf.photopunch.utils.PhotoPunchConstants;
import com.cysanix.adf.utils.http.HttpCallbackAdapter;
import com.cysanix.adf.utils.http.ProtocolResponse;

class NotiRankingCallback extends HttpCallbackAdapter {

  final SettingClickListener parent;
  NotiRankingCallback(SettingClickListener parent) {
    super();
    this.parent = parent;
  }
  
  @Override
  public void httpResponse(ProtocolResponse response) {
    if (response != null && response.result == 1) {
      PhotoPunchConstants.setNotificationRanking(parent.activity.notiRankingButton.isSelected());
    }
    PhotoPunchConstants.saveSetting(parent.activity);
  }

}
