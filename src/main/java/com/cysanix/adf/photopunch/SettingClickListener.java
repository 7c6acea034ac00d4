/*
 * Handles clicks on the settings screen by comparing the clicked view with each of the activity's
 * buttons. The three notification buttons flip their selected state and send the new state to the
 * server, and their callbacks store and save it. The like-share, camera preview and kenburns
 * buttons flip their state and save it locally at once. Login and logout go through LoginManager,
 * and the logout's completion comes back by broadcast to SettingLoginReceiver.
 */
package com.cysanix.adf.photopunch;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;

import com.cysanix.adf.photopunch.utils.LoginManager;
import com.cysanix.adf.photopunch.utils.PhotoPunchConstants;
import com.cysanix.adf.photopunch.utils.PhotoPunchProtocolUtils;
import com.cysanix.adf.photopunch.view.PhotoPunchPopup;
import com.cysanix.adf.utils.http.ProtocolException;

import com.cysanix.adf.photopunch.R;

class SettingClickListener implements OnClickListener {

  final SettingActivity activity;
  SettingClickListener(SettingActivity activity) {
    super();
    this.activity = activity;
  }
  
  @Override
  public void onClick(View v) {
    if (v == activity.backButton) {
      activity.finish();
    } else if (v == activity.notiFunsButton) {
      // The button is toggled before the request, so the value sent is the new one. If the request
      // throws, the button stays toggled but the stored setting keeps its old value.
      activity.notiFunsButton.setSelected(activity.notiFunsButton.isSelected() ? false : true);
      try {
        PhotoPunchProtocolUtils.getInstance().updateNotiFuns(
            activity.notiFunsButton.isSelected(), 
            new NotiFunsCallback(this));
      } catch (ProtocolException e) {
        e.printStackTrace();
      }
    } else if (v == activity.notiCommentsButton) {
      activity.notiCommentsButton.setSelected(activity.notiCommentsButton.isSelected() ? false : true);
      try {
        PhotoPunchProtocolUtils.getInstance().updateNotiComments(
            activity.notiCommentsButton.isSelected(), 
            new NotiCommentsCallback(this));
      } catch (ProtocolException e) {
        e.printStackTrace();
      }
    } else if (v == activity.notiRankingButton) {
      activity.notiRankingButton.setSelected(activity.notiRankingButton.isSelected() ? false : true);
      try {
        PhotoPunchProtocolUtils.getInstance().updateNotiRanking(
            activity.notiRankingButton.isSelected(), 
            new NotiRankingCallback(this));
      } catch (ProtocolException e) {
        e.printStackTrace();
      }
    } else if (v == activity.likeShareButton) {
      activity.likeShareButton.setSelected(activity.likeShareButton.isSelected() ? false : true);
      // Unlike the notification switches, this setting needs no server reply and is stored and
      // saved at once.
      PhotoPunchConstants.setLikeFacebooksharing(activity.likeShareButton.isSelected());
      PhotoPunchConstants.saveSetting(activity);
    } else if (v == activity.emailButton) {
      // ACTION_SENDTO with a mailto URI opens a new mail message addressed to support.
      Uri uri = Uri.parse("mailto:support@mail.example");
      Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
      activity.startActivity(intent);
    } else if (v == activity.facebookButton) {
      // When already logged in, a tap asks for confirmation in a yes/no popup before logging out.
      // Otherwise it starts login with the request code FACEBOOK_ACTIVITY_CODE.
      if (LoginManager.getInstance().isLoginValid()) {
        PhotoPunchPopup confirmPopup = 
          PhotoPunchPopup.createYesNoPopup(
            R.string.logouttitle, 
            R.array.logout_msg_array, 
            new LogoutPopupCallback(this));
        confirmPopup.show(activity);
      } else {
        LoginManager.getInstance().login(activity, PhotoPunchConstants.FACEBOOK_ACTIVITY_CODE);
      }
    } else if (v == activity.loginButton) {
      // The login button logs out at once without the popup, and its progress bar stays until the
      // logout-finish broadcast hides it.
      if (LoginManager.getInstance().isLoginValid()) {
        activity.progressBar.setVisibility(View.VISIBLE);
        LoginManager.getInstance().logout();
      } else {
        LoginManager.getInstance().login(activity, PhotoPunchConstants.FACEBOOK_ACTIVITY_CODE);
      }
    } else if (v == activity.termsButton) {
      // The second argument tells the two terms buttons apart: 0 for termsButton and 1 for
      // terms2Button.
      TermDetailActivity.startActivity(activity, 0);
    } else if (v == activity.terms2Button) {
      TermDetailActivity.startActivity(activity, 1);
    } else if (v == activity.newVersionButton) {
      // The store page opens only while the new-version icon is visible; otherwise the tap does
      // nothing.
      if (activity.findViewById(R.id.newversion_icon).getVisibility() == View.VISIBLE) {
        Uri uri = Uri.parse("market://details?id=com.cysanix.adf.photopunch");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);  
      }
    } else if (v == activity.cameraPreviewButton) {
      activity.cameraPreviewButton.setSelected(activity.cameraPreviewButton.isSelected() ? false : true);
      PhotoPunchConstants.setCameraPreview(activity.cameraPreviewButton.isSelected());
      PhotoPunchConstants.saveSetting(activity);
    } else if (v == activity.kenburnsButton) {
      activity.kenburnsButton.setSelected(activity.kenburnsButton.isSelected() ? false : true);
      PhotoPunchConstants.setKenburnImage(activity.kenburnsButton.isSelected());
      PhotoPunchConstants.saveSetting(activity);
    }
  }

}
