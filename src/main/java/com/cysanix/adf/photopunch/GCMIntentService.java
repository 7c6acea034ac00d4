/*
 * Receives GCM push messages and turns them into one status-bar notification. onMessage reads the
 * extras, vibrates or plays the notification sound according to the ringer mode, and drops upgrade
 * notices that are not newer than the installed version before calling showNotification. An
 * upgrade notice opens the app's market page. Any other message is posted only when the ranking
 * notification setting is on, and opens DetailActivity if an activity from this package is on top
 * of the most recent task, otherwise MainActivity. Registration and unregistration IDs are passed
 * on to GCMUtils.
 */
package com.cysanix.adf.photopunch;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

import com.google.android.gcm.GCMBaseIntentService;
import com.cysanix.adf.photopunch.utils.GCMUtils;
import com.cysanix.adf.photopunch.utils.PhotoPunchConstants;
import com.cysanix.adf.utils.LogU;

import java.util.List;

import com.cysanix.adf.photopunch.R;

public class GCMIntentService extends GCMBaseIntentService {
	/**
	 * Every notification uses this ID, so a new one replaces the one already shown.
	 */
	public static final int NOTIFICATION_ID = 10001;
	private static String tag = GCMIntentService.class.getSimpleName();

	public GCMIntentService() {
		// The sender ID is passed to the base class, which uses it for registration.
		super("YOUR_GCM_SENDER_ID");
	}

	/**
	 * Issues a notification to inform the user that server has sent a message.
	 */
	private void showNotification(Context context, String type, String boardid, String message, String imageurl, String username, String userid, String width, String height) {
		// Any exception, such as an empty running-task list, is logged and no notification is
		// posted.
		try {
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification = new Notification(R.drawable.photopunch_icon, message, System.currentTimeMillis());
			// Only the exact type "upgrade" takes this branch; a null type goes to the board
			// branch.
			if (type != null && type.equals("upgrade")) {
				Uri uri = Uri.parse("market://details?id=com.cysanix.adf.photopunch");
				Intent myIntent = new Intent(Intent.ACTION_VIEW, uri);
				PendingIntent appIntent = PendingIntent.getActivity(context, 0, myIntent, 0);
				notification.setLatestEventInfo(context, context.getResources().getString(R.string.app_title), message, appIntent);

				LogU.d(tag, "decode : " + Uri.decode(message));
				nm.notify(NOTIFICATION_ID, notification);
			} else {
				Class<?> startActivity;
				ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
				// Only the first entry, the most recent task, is checked; if its top class name
				// contains the package string, the detail screen is opened.
				List<ActivityManager.RunningTaskInfo> info = activityManager.getRunningTasks(10);
				ComponentName topActivity = info.get(0).topActivity;
				String className = topActivity.getClassName();
				if (className.contains("com.cysanix.adf.photopunch") == true)
					startActivity = DetailActivity.class;
				else
					startActivity = MainActivity.class;

				// 수신설정 체크(내 게시판 반응)
				PhotoPunchConstants.restoreSetting(context);
				// Settings are restored first so the flag is current; when it is off, nothing is
				// posted for board messages.
				if (PhotoPunchConstants.getNotificationRanking()) {
					Intent i = new Intent(context, startActivity);

			        // These are the defaults when width or height is missing or not a number; a
			        // null or "abc" width makes parseInt throw and 640 stays.
			        int nImageWidth = 640;
			        int nImageHeight = 480;
					try {
				        nImageWidth = Integer.parseInt(width);
				    } catch(Exception e) {
				        // ignore exception
				    }
					try {
                        nImageHeight = Integer.parseInt(height);
                    } catch(Exception e) {
                        // ignore exception
                    }
					i.putExtra("com.cysanix.adf.photopunch.detail.boardid", boardid);
					i.putExtra("com.cysanix.adf.photopunch.detail.notification", true);
					i.putExtra("com.cysanix.adf.photopunch.detail.image", imageurl);
					i.putExtra("com.cysanix.adf.photopunch.detail.username", username);
					i.putExtra("com.cysanix.adf.photopunch.detail.userid", userid);
					i.putExtra("com.cysanix.adf.photopunch.detail.image_width", nImageWidth);
					i.putExtra("com.cysanix.adf.photopunch.detail.image_height", nImageHeight);

					// With FLAG_UPDATE_CURRENT and request code 0, a pending intent that is
					// already posted gets these new extras.
					PendingIntent appIntent = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
					notification.setLatestEventInfo(context, context.getResources().getString(R.string.app_title), message, appIntent);

					LogU.d(tag, "decode : " + Uri.decode(message));
					nm.notify(NOTIFICATION_ID, notification);
				}
			}
		} catch (Exception e) {
			LogU.e(tag, "[setNotification] Exception : " + e.getMessage());
		}
	}

	/**
	 * Errors are not handled.
	 */
	@Override
	protected void onError(Context context, String errorId) {
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		// Any of these extras may be null; showNotification copes with null type, width and
		// height.
		String message = intent.getStringExtra("message");
		String type = intent.getStringExtra("type");
		String boardid = intent.getStringExtra("boardid");
		String imageurl = intent.getStringExtra("imageurl");
		String username = intent.getStringExtra("username");
		String userid = intent.getStringExtra("userid");
		String width = intent.getStringExtra("width");
		String height = intent.getStringExtra("height");
		LogU.d(tag, "message arrived : " + message);

		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Silent does nothing, vibrate runs for 1000 ms, and normal plays the default notification
		// sound. This happens before the upgrade check, so a dropped upgrade notice still gives
		// feedback.
		switch (am.getRingerMode()) {
		case AudioManager.RINGER_MODE_SILENT:
			break;
		case AudioManager.RINGER_MODE_VIBRATE:
			Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(1000);
			break;
		case AudioManager.RINGER_MODE_NORMAL:
			Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			Ringtone r = RingtoneManager.getRingtone(this, notification);
			r.play();
			break;
		default:
			break;
		}

		// skip upgrade notices for versions that are already installed
		if (type != null && type.equals("upgrade")) {
			// The version is compared as an integer. With an installed versionCode of 12, a pushed
			// "12" is dropped and "13" goes on; a missing or non-numeric version is also dropped.
			String currentVersion = intent.getStringExtra("version");
			PackageInfo packageInfo;
			try {
				packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);

				int version = Integer.parseInt(currentVersion);
				if (version <= packageInfo.versionCode)
					return;
			} catch (Exception e) {
				return;
			}
		}

		showNotification(context, type, boardid, message, imageurl, username, userid, width, height);
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		LogU.d(tag, "GCM Registered, " + registrationId);
		// The new registration ID is passed to GCMUtils.
		GCMUtils.getInstance().registerKey(registrationId);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		LogU.d(tag, "GCM Unregistered, " + registrationId);
		// The removed registration ID is passed to GCMUtils.
		GCMUtils.getInstance().unregisterKey(registrationId);
	}
}
