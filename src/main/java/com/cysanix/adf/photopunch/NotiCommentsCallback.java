/*
 * Finishes the server update of the comment-notification switch. Only a non-null response with
 * result 1 copies the button's current selected state into the stored setting, but settings are
 * saved on every reply.
 */
package com.cysanix.adf.photopunch;

import com.cysanix.adf.photopunch.utils.PhotoPunchConstants;
import com.cysanix.adf.utils.http.HttpCallbackAdapter;
import com.cysanix.adf.utils.http.ProtocolResponse;

class NotiCommentsCallback extends HttpCallbackAdapter {

  final SettingClickListener parent;
  NotiCommentsCallback(SettingClickListener parent) {
    super();
    this.parent = parent;
  }
  
  @Override
  public void httpResponse(ProtocolResponse response) {
    if (response != null && response.result == 1) {
      PhotoPunchConstants.setNotificationComments(parent.activity.notiCommentsButton.isSelected());
    }
    PhotoPunchConstants.saveSetting(parent.activity);
  }
  
}
