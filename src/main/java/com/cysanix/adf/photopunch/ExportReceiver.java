/*
 * Reacts to export broadcasts for an ExportActivity and dispatches on the action string to save,
 * share, post, email, copy or download-finished handling. Most branches read the activity's
 * exportSource: 0 works on the local file in uploadFilename, while 1 works from the remote
 * imageUrl and its size. Broadcasts that arrive while the activity has no window focus are
 * dropped. Saving from source 1 starts an image download. The later imagedownload.finished
 * broadcast with the matching request code then marks the save complete, hands the file to the
 * media scanner and records analytics.
 */
package com.cysanix.adf.photopunch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.ClipboardManager;
import android.widget.Toast;

import com.cysanix.adf.photopunch.utils.AsyncImageDownloadTask;
import com.cysanix.adf.photopunch.utils.LoginManager;
import com.cysanix.adf.photopunch.utils.MediaScannerUtils;
import com.cysanix.adf.photopunch.utils.PhotoPunchConstants;
import com.cysanix.adf.utils.AlertManager;
import com.cysanix.adf.utils.AnalyticsUtils;
import com.cysanix.adf.utils.DeviceUtils;
import com.skplanet.rol.CropMethod;
import com.skplanet.rol.RoLTransformation;
import com.skplanet.rol.RoLURL;
import com.skplanet.rol.TranscodeMethod;

import com.cysanix.adf.photopunch.R;

class ExportReceiver extends BroadcastReceiver
{
	final ExportActivity activity;

	ExportReceiver(ExportActivity activityParam) {
		activity = activityParam;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();

		// Login success needs no handling here, while login failure only shows a toast.
		if (!activity.hasWindowFocus() || "com.cysanix.adf.photopunch.login.success".equals(action))
		{
			return;
		}
		else if ("com.cysanix.adf.photopunch.login.failed".equals(action))
			AlertManager.getInstance().showToast(R.string.loginfailed, Toast.LENGTH_LONG);
		else if ("com.skplanet.adf.photopunch.export.save_my_phone_album".equals(action))
		{
			// Source 0 saves the local file through SaveToAlbumTask, source 1 downloads a resized
			// copy, and any other value does nothing.
			if (activity.exportSource == 0)
			{
				new SaveToAlbumTask(activity).execute(new String[] { activity.uploadFilename });
			}
			else if (1 == activity.exportSource)
			{
				try
				{
					// The image size is divided by the density, so 720 by 1280 pixels at density
					// 2.0 requests a 360 by 640 transform with FIT cropping.
					float density = DeviceUtils.getInstance().getDeviceDensity();
					
					RoLURL url = new RoLURL().setImageUrl(activity.imageUrl).setRoLTransformation(
							new RoLTransformation().setWidth((float) activity.imageWidth / density)
									.setHeight((float) activity.imageHeight / density).setCropMethod(CropMethod.FIT)
									.setTranscodeMethod(TranscodeMethod.LEGACY));

					String requestUrl = url.getComposedUrl();
			
					// The save request code tags this download so the imagedownload.finished
					// branch below recognises it; the target file name is generated with a jpg
					// extension.
					new AsyncImageDownloadTask(activity, PhotoPunchConstants.IMAGEDOWNLOAD_REQUESTCODE_SAVE_FROM_PHOTPUNCH_SERVER, false).execute(new String[] {
							requestUrl,
							MediaScannerUtils.getInstance().generateFinalImageFileName("jpg") });
				}
				catch (Exception e)
				{
					// A failure while building the URL or starting the download is only printed,
					// and the user sees no message.
					e.printStackTrace();
				}
			}
		} 
		else if ("com.skplanet.adf.photopunch.export.send_phopunch_server".equals(action))
		{
			// Posting to the server is only done for a local file; source 1 does nothing here.
			if (activity.exportSource == 0)
			{
				PhotoPunchActivityManager.getInstance().goAddMoreActivityForResult(activity, 1003, activity.uploadFilename);
				AnalyticsUtils.getInstance().track(activity.pageName + ".Post");
			}
		}
		else if ("com.skplanet.adf.photopunch.export.send_facebook".equals(action))
		{
			if (activity.exportSource == 0)
			{
				activity.shareForResult("file://" + activity.uploadFilename, "com.facebook.katana", 1002);
				AnalyticsUtils.getInstance().track(activity.pageName + ".Facebook");
			}
			else if (1 == activity.exportSource)
			{
				// The comment screen needs the logged-in profile image and user name. Without a
				// valid login, a toast asks the user to log in and a login starts instead of the
				// share.
				if (LoginManager.getInstance().isLoginValid())
				{
					PhotoPunchActivityManager.getInstance().goSNSCommentActivityForResult(
							activity,
							1001,
							LoginManager.getInstance().profileImg,
							LoginManager.getInstance().username,
							activity.imageUrl,
							100, activity.description, activity.userName);
					AnalyticsUtils.getInstance().track(activity.pageName + ".Facebook");
				}
				else
				{
					AlertManager.getInstance().showToast(R.string.loginneed, Toast.LENGTH_SHORT);
					LoginManager.getInstance().login(activity, PhotoPunchConstants.FACEBOOK_ACTIVITY_CODE);
				}
			}
		}
		else if ("com.skplanet.adf.photopunch.export.send_kakakotalk".equals(action))
		{
			// The messenger shares pass uploadFilename without checking exportSource.
			activity.share(activity.uploadFilename, "com.kakao.talk");
			AnalyticsUtils.getInstance().track(activity.pageName + ".Kakaotalk");
		} 
		else if ("com.skplanet.adf.photopunch.export.send_line".equals(action))
		{
			activity.share(activity.uploadFilename, "jp.naver.line.android");
			AnalyticsUtils.getInstance().track(activity.pageName + ".line");
		} 
		else if ("com.skplanet.adf.photopunch.export.send_tictoc".equals(action))
		{
			activity.share(activity.uploadFilename, "kr.co.tictocplus");
			AnalyticsUtils.getInstance().track(activity.pageName + ".tictoc");
		} 
		else if ("com.skplanet.adf.photopunch.export.send_email".equals(action))
		{
			Intent it = new Intent(Intent.ACTION_SEND);

			it.setType("message/rfc822");
			// Source 0 attaches the file as a stream and source 1 puts uploadFilename in the body
			// text. Any other source starts an email intent with neither.
			if (activity.exportSource == 0)
				it.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + activity.uploadFilename));
			else if (1 == activity.exportSource)
				it.putExtra(Intent.EXTRA_TEXT, activity.uploadFilename);

			activity.startActivity(it);
			AnalyticsUtils.getInstance().track(activity.pageName + ".SendEMail");
		} 
		else if ("com.skplanet.adf.photopunch.export.send_etc".equals(action))
		{
			activity.share(activity.uploadFilename, null);
			AnalyticsUtils.getInstance().track(activity.pageName + ".SendOthers");
		}
		else if ("com.cysanix.adf.photopunch.imagedownload.finished".equals(action))
		{
			// Only downloads started with the save request code are handled; other finished
			// downloads fall through without effect.
			int requestCode = intent.getIntExtra("com.cysanix.adf.photopunch.scanner.requestcode", 0);
			
			if (PhotoPunchConstants.IMAGEDOWNLOAD_REQUESTCODE_SAVE_FROM_PHOTPUNCH_SERVER == requestCode)
			{
				String path = intent.getStringExtra("com.cysanix.adf.photopunch.scanner.path");

				// A missing or empty path means the save failed. Otherwise the adapter marks the
				// save item complete and the file is handed to the media scanner.
				if (path != null && !path.equals(""))
				{
					activity.adapter.setComplete("com.skplanet.adf.photopunch.export.save_my_phone_album");
					AlertManager.getInstance().showToast(R.string.image_save_alert, Toast.LENGTH_SHORT);
					MediaScannerUtils.getInstance().scanfile(path, PhotoPunchConstants.MEDIA_SCANNER_REQUESTCODE_SAVE_LOCAL_PUNCH);
					AnalyticsUtils.getInstance().track(activity.pageName + ".SaveGallery");
				}
				else
					AlertManager.getInstance().showToast(R.string.file_save_fail_alert, Toast.LENGTH_SHORT);
			}
		}
		else if ("com.skplanet.adf.photopunch.export.copy_url".equals(action))
		{
			// Copies uploadFilename as plain text through the android.text ClipboardManager.
			ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
			cm.setText(activity.uploadFilename);
			AlertManager.getInstance().showToast(R.string.urlcopy, Toast.LENGTH_LONG);
		}
	}
}
