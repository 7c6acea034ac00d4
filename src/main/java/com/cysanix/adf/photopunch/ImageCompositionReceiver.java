/*
 * Routes broadcast actions to ImageCompositionActivity by comparing the action string against each
 * known action in turn. Sticker and text bubble selections hide the board first. Picker actions
 * start the matching activity with a request code, and scanner and download completions carry
 * their request code back in an extra so this receiver can add a sticker, open crop or start
 * segmentation. Border and filter selections launch an ImageEffectTask subclass, login success
 * starts a save, and flip actions replace the top image.
 */
package com.cysanix.adf.photopunch;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.cysanix.adf.photopunch.utils.AsyncImageDownloadTask;
import com.cysanix.adf.photopunch.utils.MediaScannerUtils;
import com.cysanix.adf.photopunch.utils.PhotoPunchConstants;
import com.cysanix.adf.utils.AnalyticsUtils;
import com.skplanet.imgproc.utility.ImgProcUtil;

import java.io.File;

class ImageCompositionReceiver extends BroadcastReceiver {
	final ImageCompositionActivity activity;
	
	ImageCompositionReceiver(ImageCompositionActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		
		if("com.cysanix.adf.photopunch.sticker_select".equals(action)) {
			activity.setBoardVisible(false);
			
			String addr = intent.getStringExtra("com.cysanix.photopunch.sticker.url");
			// A remote address is downloaded to a local file first; an asset address is used in
			// place. A null address falls to the else branch and is ignored there.
			if(addr != null && !addr.startsWith("file:///android_asset/")) {
				String imageName = Uri.parse(addr).getLastPathSegment();
				if (null != imageName) {
					// getName keeps only the final name, so a decoded segment containing slashes,
					// such as a/b.png, becomes b.png inside the image directory.
					imageName = new File(imageName).getName();
				}
				String imagePath = MediaScannerUtils.getInstance().getImagePath() + File.separator + imageName;
				new AsyncImageDownloadTask(activity.progressListener, PhotoPunchConstants.IMAGEDOWNLOAD_REQUESTCODE_STICKER, false).execute(addr, imagePath);
			}
			else {
				if(addr != null && !addr.equals("")) {
					// Drops the first IMAGE_ASSET_PREFIX_LENGTH characters, so addStickerFromAsset
					// gets a path relative to the assets.
					activity.addStickerFromAsset(addr.substring(PhotoPunchConstants.IMAGE_ASSET_PREFIX_LENGTH));
				}
			}
		}
		else if("com.cysanix.adf.photopunch.textbubble_select".equals(action)) {
			activity.setBoardVisible(false);
			// A missing index extra defaults to 0.
			int number = intent.getIntExtra("com.cysanix.photopunch.textbubble.index", 0);
			try {
				// Failures, out-of-memory included, are printed and swallowed so onReceive returns
				// normally.
				activity.showTextBubbleEditor(number);
			}
			catch(Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		}
		else if("com.cysanix.adf.photopunch.textbubble_edit".equals(action)) {
			int number = intent.getIntExtra("com.cysanix.photopunch.textbubble.index", 0);
			String text = intent.getStringExtra("com.cysanix.photopunch.textbubble.string");
			
			try {
				activity.setBoardVisible(false);
				
				activity.showTextBubbleEditor(number);
				// The text is set after the editor is shown, then the cursor moves to its end,
				// e.g. after the fifth character for "Hello"; a null text skips the cursor step.
				activity.textBubbleEdit.setText(text);
				if(text != null)
					activity.textBubbleEdit.setSelection(text.length());
			}
			catch(Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		}
		else if("com.cysanix.adf.photopunch.backgroundpicker_nobg".equals(action)) {
			// Both the bitmap and the drawable are cleared, and deselecting means later border and
			// filter selections go to the top punch shot instead of the background.
			activity.backgroundView.setImageBitmap(null);
			activity.backgroundView.setImageDrawable(null);
			activity.backgroundView.setSelected(false);
			activity.updateBgGuides();
			
			// using analytics
			AnalyticsUtils.getInstance().track("BG.none");
		}
		else if("com.cysanix.adf.photopunch.backgroundpicker_camera".equals(action)) {
			activity.goCameraActivity(101);
		}
		else if("com.cysanix.adf.photopunch.backgroundpicker_gallery".equals(action)) {
			PhotoPunchActivityManager.getInstance().goGalleryActivityForResult(activity, 100);
		}
		else if("com.cysanix.adf.photopunch.scanner.finished".equals(action)) {
			int requestCode = intent.getIntExtra("com.cysanix.adf.photopunch.scanner.requestcode", 0);
			
			// 1008 hands the scanned URI back to the caller and closes this screen. 1005 adds the
			// file as a sticker. The added camera punch's code (1013) sends it to segmentation with
			// 1001. A missing or empty path is ignored.
			if(requestCode == 1008) {
				Uri candid_uri = intent.getParcelableExtra("com.cysanix.adf.photopunch.scanner.uri");
				
				// track mystyle
				AnalyticsUtils.getInstance().track("mystyle_icon.finish");
				
				Intent ret = new Intent();
				ret.setData(candid_uri);
				// The scanned URI is returned as the data of the result Intent.
				activity.setResult(Activity.RESULT_OK, ret);
				activity.finish();
			}
			else if(requestCode == 1005) {
				String addr = intent.getStringExtra("com.cysanix.adf.photopunch.scanner.path");
				if(addr != null && !addr.equals("")) {
					activity.addStickerFromUri(Uri.parse(addr));
				}
			}
			else if(requestCode == PhotoPunchConstants.MEDIA_SCANNER_REQUESTCODE_ADD_PUNCH_CAMERA) {
				String addr = intent.getStringExtra("com.cysanix.adf.photopunch.scanner.path");
				if(addr != null && !addr.equals("")) {
					activity.goSegmentationActivityForResult(Uri.parse(addr), 1001);
				}
			}
		}
		else if("com.cysanix.adf.photopunch.imagedownload.finished".equals(action)) {
			final int requestCode = intent.getIntExtra("com.cysanix.adf.photopunch.scanner.requestcode", 0);
			
			if(requestCode == 1001) {
				// -1 marks a missing extra; only modes other than 11 and the missing case go on to
				// the crop screen.
				int compositionMode =  intent.getIntExtra("com.cysanix.adf.photopunch.composition.mode", -1);
				
				if(compositionMode != 11 && compositionMode != -1) {
					String addr = intent.getStringExtra("com.cysanix.adf.photopunch.scanner.path");
					if(addr != null && !addr.equals("")) {
						Uri file_uri = Uri.parse(addr);
						PhotoPunchActivityManager.getInstance().goCropActivity(activity, file_uri);
					}
				}
			}
			else if(requestCode == PhotoPunchConstants.IMAGEDOWNLOAD_REQUESTCODE_STICKER) {
				String addr = intent.getStringExtra("com.cysanix.adf.photopunch.scanner.path");
				if(addr != null && !addr.equals("")) {
					Uri file_uri = Uri.parse(addr);
					// Unlike the 1001 case, this goes through the activity's own goCropActivity.
					activity.goCropActivity(file_uri);
				}
			}
			else if(requestCode == 1005) {
				String addr = intent.getStringExtra("com.cysanix.adf.photopunch.scanner.path");
				if(addr != null && !addr.equals("")) {
					activity.addStickerFromUri(Uri.parse(addr));
				}
			}
		}
		else if("com.cysanix.adf.photopunch.backgroundpicker_sample".equals(action)) {
			PhotoPunchActivityManager.getInstance().goSampleActivityForResult(activity, 102);
		}
		else if("com.cysanix.adf.photopunch.backgroundpicker_fromweb".equals(action)) {
			PhotoPunchActivityManager.getInstance().goFromWebActivityForResult(activity, 103);
		}
		else if("com.cysanix.adf.photopunch.backgroundpicker_fromfacebook".equals(action)) {
			activity.goFacebookActivity(104);
		}
		else if("com.cysanix.adf.photopunch.border_select".equals(action)) {
			int number = intent.getIntExtra("com.cysanix.photopunch.filter.index", -1);
			// A missing apply_all extra means only the single selected target is changed.
			boolean apply_all = intent.getBooleanExtra("com.cysanix.photopunch.apply_all", false);
			
			// if apply all
			if(apply_all) {
				// Only apply-all runs turn on the activity's progress; ImageEffectTask.showResults
				// turns both indicators off again when the task finishes.
				activity.showProgress(true);
				activity.progressListener.showProgress(false);
			}
			
			// execute returns at once; views change only when the task's onPostExecute runs.
			new FilterApplyTask(activity, number, apply_all).execute();
		}
		else if("com.cysanix.adf.photopunch.filter_select".equals(action)) {
			int number = intent.getIntExtra("com.cysanix.photopunch.border.index", 0);
			boolean apply_all = intent.getBooleanExtra("com.cysanix.photopunch.apply_all", false);
			
			// if apply all
			if(apply_all) {
				activity.showProgress(true);
				activity.progressListener.showProgress(false);
			}
			
			new BorderApplyTask(activity, number, apply_all).execute();
		}
		else if("com.cysanix.adf.photopunch.login.success".equals(action)) {
			// A save starts only while this activity has window focus, so a broadcast that arrives
			// while another window has focus starts nothing.
			if(activity.hasWindowFocus()) {
				// execute SaveImageTask
				SaveImageTask task = new SaveImageTask(activity);
				task.execute();
				
				// show progress
				activity.showProgress(true);
			}
		}
		else if("com.cysanix.adf.photopunch.flip_h_select".equals(action)) {
			// on focused PunchShotView
			if(activity.getTopPunchShotView() != null) {
				// Both the shown bitmap and the original are flipped; effect tasks rebuild from
				// the original image, so it has to carry the flip too.
				Bitmap image_src = activity.getTopImageBitmap();
				Bitmap image_src_org = activity.getTopOriginalImage();
				
				Bitmap image = ImgProcUtil.vflip(image_src);
				Bitmap org_image = ImgProcUtil.vflip(image_src_org);
				activity.replaceImageBitmap(image, org_image);
			}
		}
		else if("com.cysanix.adf.photopunch.flip_v_select".equals(action)) {
			// on focused PunchShotView
			if(activity.getTopPunchShotView() != null) {
				// Same pairing as above, using the other ImgProcUtil flip.
				Bitmap image_src = activity.getTopImageBitmap();
				Bitmap image_src_org = activity.getTopOriginalImage();
				
				Bitmap image = ImgProcUtil.hflip(image_src);
				Bitmap org_image = ImgProcUtil.hflip(image_src_org);
				activity.replaceImageBitmap(image, org_image);
			}
		}
		else if("com.cysanix.adf.photopunch.edit_remove_punch".equals(action)) {
			// on focused PunchShotView
			activity.removeFocusedPunchShot();
		}
		else if("com.cysanix.adf.photopunch.edit_add_punch_camera".equals(action)) {
			// Uses 106 rather than the background picker's 101, so the activity can tell the two
			// camera results apart.
			activity.goCameraActivity(106);
		}
		else if("com.cysanix.adf.photopunch.edit_add_punch_gallery".equals(action)) {
			PhotoPunchActivityManager.getInstance().goGalleryActivityForResult(activity, 105);
		}
		else if("com.cysanix.adf.photopunch.edit_add_punch_fromweb".equals(action)) {
			PhotoPunchActivityManager.getInstance().goFromWebActivityForResult(activity, 108);
		}
		else if("com.cysanix.adf.photopunch.edit_add_punch_fromfacebook".equals(action)) {
			activity.goFacebookActivity(109);
		}
		else if("com.cysanix.adf.photopunch.edit_add_punch_punch_library".equals(action)) {
			PhotoPunchActivityManager.getInstance().goPunchLibraryActivity(activity, 107);
		}
	}
}
