/*
 * Dispatches taps on the detail screen by view id. Lock toggling and board deletion go through
 * yes/no popups, and like and comment require a valid login. Profile taps open the owner's page,
 * export opens the export screen, and add posts the typed comment. All taps are ignored while the
 * activity lacks window focus. The lock, like and comment branches set activity.modified, which
 * DetailFinishClickListener returns to the caller.
 */
package com.cysanix.adf.photopunch;

import android.view.View;
import android.widget.Toast;

import com.cysanix.adf.photopunch.utils.LoginManager;
import com.cysanix.adf.photopunch.utils.PhotoPunchConstants;
import com.cysanix.adf.photopunch.view.PhotoPunchPopup;
import com.cysanix.adf.utils.AlertManager;

import com.cysanix.adf.photopunch.R;

class DetailClickListener implements View.OnClickListener {
	
	final DetailActivity activity;
	
	DetailClickListener(final DetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		if (activity.hasWindowFocus()) {
	    	switch(v.getId()) {
	    		case R.id.lockButton :
	    		case R.id.unlockButton :
	    		{
	    			// The flag is set before the popup is answered, so a declined popup still
	    			// reports a change.
	    			activity.modified = true;
	    			// publicType 1 picks the change-to-public messages and any other value the
	    			// change-to-private ones, matching what DetailLockCallback later sends.
	    			int msg = (activity.publicType == 1)? R.array.board_publictype_change_public_msg_array : R.array.board_publictype_change_private_msg_array;
	    			activity.popup = PhotoPunchPopup.createYesNoPopup(R.string.notice_title, msg, new DetailLockCallback(this) );
	    			activity.popup.show(activity);  		
	    			break;
	    		}
	    		case R.id.fun_button :
	    		{
	    			activity.modified = true;
	    			if(LoginManager.getInstance().isLoginValid()) {
	    				// userLike 0 becomes 1, and any other value becomes 0.
	    				if (activity.userLike == 0) {
	    					activity.updateLike(1);
	    				} else {
	    					activity.updateLike(0);
	    				}
	    			} else {
	    				AlertManager.getInstance().showToast(R.string.loginneed, Toast.LENGTH_SHORT);
	    				// A like-specific request code lets the login result be told apart from
	    				// the comment case below.
	    				LoginManager.getInstance().login(activity, PhotoPunchConstants.FACEBOOK_LIKE_CODE);
	    			}
	    			break;
	    		}
	    		case R.id.comment_button :
	    		{
	    			activity.modified = true;
	    			if(LoginManager.getInstance().isLoginValid()) {
	    				// The runnable is posted to the list view, so it runs on a later pass of
	    				// the UI loop instead of inside this click.
	    				activity.getListView().post(new DetailScrollToBottomRunnable(this));
	    		
	    			} else {
	    				AlertManager.getInstance().showToast(R.string.loginneed, Toast.LENGTH_SHORT);
	    				LoginManager.getInstance().login(activity, PhotoPunchConstants.FACEBOOK_ACTIVITY_CODE);
	    			}
	    			break;
	    		}
	    		case R.id.name_text :
	    		case R.id.ownerProfile :
	    		case R.id.imageView :
	    		{
	    			PhotoPunchActivityManager.getInstance().goMyPage(activity, activity.userId, activity.profileImg, activity.userName, "");
	    			break;
	    		}
	    		case R.id.export_button :
	    		{
	    			// The share link is the fixed board base address followed by boardId.
	    			String sUrl = "http://www.board-host.example/board/" + activity.boardId;
	    			PhotoPunchActivityManager.getInstance().goExportActivity(activity, sUrl, 1, activity.userName, activity.description.getText().toString(), activity.imageUrl, activity.imageWidth, activity.imageHeight);
	    			break;
	    		}
	    		case R.id.add_button :
	    		{
	    			String comment = activity.commentEditText.getText().toString();
	    			// Empty input is ignored, and the field is cleared before the post starts.
	    			if (comment != null && comment.length() > 0) {
	    				activity.commentEditText.setText("");
	    				DetailActivity.postComment(activity, comment);
	    			}
	    			break;
	    		}
	    		case R.id.deleteButton :
	    		{
	    			// Unlike the lock case, this popup is not stored in activity.popup and
	    			// modified is not set.
	    			PhotoPunchPopup.createYesNoPopup(R.string.notice_title, R.array.board_delete_msg_array, new DetailDeleteCallback(this)).show(activity);
	    			break;
	    		}
	    		case R.id.comment_view :
	    		{
	    			// A tap on the comment overlay closes the comment input.
	    			activity.hideCommentInput();
	    			break;
	    		}
	    		default:
	    			break;
	    	}
		}
	}
}
