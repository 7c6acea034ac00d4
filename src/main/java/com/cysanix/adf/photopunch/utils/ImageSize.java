/*
 * Holds pixel sizes for the app's image slots and shared placeholder drawables, all in static
 * fields. Every size starts as a dip value converted through DeviceUtils when the class loads, so
 * the numbers follow whatever device metrics DeviceUtils reports at that moment. init() then loads
 * the placeholder drawables and adjusts sizes for low-density and large density-1.0 screens,
 * overwriting the load-time values. Callers read everything through static getters. Sizes read
 * before init() lack those adjustments, and drawables read before it are null.
 */
package com.cysanix.adf.photopunch.utils;

import android.graphics.drawable.Drawable;

import com.cysanix.adf.utils.AppUtils;
import com.cysanix.adf.utils.DeviceUtils;

import com.cysanix.adf.photopunch.R;

public class ImageSize {
	/**
	 * The placeholder drawables stay null until init() loads them; no getter loads them on demand.
	 */
	private static Drawable defaultImage = null;
	private static Drawable eventBannerDefaultImage = null;
	private static Drawable user1DefaultImage = null;
	private static Drawable user2DefaultImage = null;
	private static Drawable myProfileImage = null;
	/**
	 * Each size is converted from dip to pixels during class initialization. Several are written
	 * as a difference: for example, 345.0 - 34.5 passes 310.5 dip for this width.
	 */
	private static int popularTopImageWidth = DeviceUtils.getInstance().convertDIPtoPixel(345.0f - 34.5f);
	private static int popularTopImageHeight = DeviceUtils.getInstance().convertDIPtoPixel(214.0f);
	private static int popularLargeImageWidth = DeviceUtils.getInstance().convertDIPtoPixel(145.5f);
	private static int popularLargeImageHeight = DeviceUtils.getInstance().convertDIPtoPixel(167.5f);
	private static int popularSmallImageWidth = DeviceUtils.getInstance().convertDIPtoPixel(155.5f - 16.0f);
	private static int popularSmallImageHeight = DeviceUtils.getInstance().convertDIPtoPixel(102.0f - 10.0f);
	private static int latestImageWidth = DeviceUtils.getInstance().convertDIPtoPixel(118.0f - 12.0f);
	private static int latestImageHeight = DeviceUtils.getInstance().convertDIPtoPixel(90.0f - 9.0f);
	private static int myImageWidth = DeviceUtils.getInstance().convertDIPtoPixel(183.5f - 10.0f);
	private static int myImageHeight = DeviceUtils.getInstance().convertDIPtoPixel(179.5f - 10.0f);
	private static int myProfileWidth = DeviceUtils.getInstance().convertDIPtoPixel(78.0f);
	private static int myProfileHeight = DeviceUtils.getInstance().convertDIPtoPixel(78.0f);
	private static int settingProfileWidth = DeviceUtils.getInstance().convertDIPtoPixel(51.5f);
	private static int settingProfileHeight = DeviceUtils.getInstance().convertDIPtoPixel(51.5f);
	private static int userProfileWidth = DeviceUtils.getInstance().convertDIPtoPixel(43.0f - 6.0f);
	private static int userProfileHeight = DeviceUtils.getInstance().convertDIPtoPixel(43.0f - 6.0f);	
	private static int punchshotDetailWidth = DeviceUtils.getInstance().convertDIPtoPixel(275.0f - 15.0f);
	private static int punchshotDetailHeight = DeviceUtils.getInstance().convertDIPtoPixel(304.5f - 15.0f);
	private static int boardStickerWidth = DeviceUtils.getInstance().convertDIPtoPixel(59.0f);
	private static int boardStickerHeight = DeviceUtils.getInstance().convertDIPtoPixel(59.0f);
	private static int eventBannerWidth = DeviceUtils.getInstance().convertDIPtoPixel(177.0f - 10.5f);
	private static int eventBannerHeight = DeviceUtils.getInstance().convertDIPtoPixel(47.0f - 10.5f);
	private static int snsCommentImageWidth = DeviceUtils.getInstance().convertDIPtoPixel(106.0f);
	private static int snsCommentImageHeight = DeviceUtils.getInstance().convertDIPtoPixel(81.0f);
	private static int notificationProfileWidth = DeviceUtils.getInstance().convertDIPtoPixel(40.0f - 4.5f);
	private static int notificationProfileHeight = DeviceUtils.getInstance().convertDIPtoPixel(40.0f - 4.5f);
	private static int notificationContentWidth = DeviceUtils.getInstance().convertDIPtoPixel(53.0f - 4.5f);
	private static int notificationContentHeight = DeviceUtils.getInstance().convertDIPtoPixel(53.0f - 4.5f);
	/**
	 * The export button has only a height, and init() never changes it.
	 */
	private static int exportButtonHeight = DeviceUtils.getInstance().convertDIPtoPixel(131.5f);
	
	/**
	 * Each int getter returns the field as it currently stands. A value copied before init() keeps
	 * its load-time size and does not follow a later adjustment.
	 */
	public static int getBoardStickerHeight() {
		return boardStickerHeight;
	}
	public static int getBoardStickerWidth() {
		return boardStickerWidth;
	}
	public static int getEventBannerHeight() {
		return eventBannerHeight;
	}
	public static int getEventBannerWidth() {
		return eventBannerWidth;
	}
	public static int getExportButtonHeight() {
		return exportButtonHeight;
	}
	/**
	 * Returns null until init() has run.
	 */
	public static Drawable getImageDefault() {
		return defaultImage;
	}
	public static Drawable getImageEventBannerDefault() {
		return eventBannerDefaultImage;
	}
	public static Drawable getImageMyProfile() {
		return myProfileImage;
	}
	public static Drawable getImageUser1Default() {
		return user1DefaultImage;
	}
	public static Drawable getImageUser2Default() {
		return user2DefaultImage;
	}
	public static int getLatestImageHeight() {
		return latestImageHeight;
	}
	public static int getLatestImageWidth() {
		return latestImageWidth;
	}
	public static int getMyImageHeight() {
		return myImageHeight;
	}
	public static int getMyImageWidth() {
		return myImageWidth;
	}
	public static int getMyProfileHeight() {
		return myProfileHeight;
	}
	public static int getMyProfileWidth() {
		return myProfileWidth;
	}
	public static int getNotificationContentHeight() {
		return notificationContentHeight;
	}
	public static int getNotificationContentWidth() {
		return notificationContentWidth;
	}
	public static int getNotificationProfileHeight() {
		return notificationProfileHeight;
	}
	public static int getNotificationProfileWidth() {
		return notificationProfileWidth;
	}
	public static int getPopularLargeImageHeight() {
		return popularLargeImageHeight;
	}
	public static int getPopularLargeImageWidth() {
		return popularLargeImageWidth;
	}
	public static int getPopularSmallImageHeight() {
		return popularSmallImageHeight;
	}
	public static int getPopularSmallImageWidth() {
		return popularSmallImageWidth;
	}
	public static int getPopularTopImageHeight() {
		return popularTopImageHeight;
	}
	public static int getPopularTopImageWidth() {
		return popularTopImageWidth;
	}
	public static int getPunchshotDetailHeight() {
		return punchshotDetailHeight;
	}
	public static int getPunchshotDetailWidth() {
		return punchshotDetailWidth;
	}
	public static int getSettingProfileHeight() {
		return settingProfileHeight;
	}
	public static int getSettingProfileWidth() {
		return settingProfileWidth;
	}
	public static int getSnsCommentImageHeight() {
		return snsCommentImageHeight;
	}
	public static int getSnsCommentImageWidth() {
		return snsCommentImageWidth;
	}
	public static int getUserProfileHeight() {
		return userProfileHeight;
	}
	public static int getUserProfileWidth() {
		return userProfileWidth;
	}
	
	/**
	 * Loads each placeholder drawable only while its field is still null, so repeated calls reuse
	 * the first instances. The size adjustments below run again on every call but recompute the
	 * same values. The application context from AppUtils is dereferenced without a check, so it
	 * must be available before this is called.
	 */
	public static void init() {
		if ( defaultImage == null )
			defaultImage = AppUtils.getApplicationContext().getResources().getDrawable(R.drawable.icon_noimage_contents);
		
		if ( eventBannerDefaultImage == null )
			eventBannerDefaultImage = AppUtils.getApplicationContext().getResources().getDrawable(R.drawable.popular_img_deco);
		
		if ( user1DefaultImage == null )
			user1DefaultImage = AppUtils.getApplicationContext().getResources().getDrawable(R.drawable.noti_profile_noimage);
		
		if ( user2DefaultImage == null )
			user2DefaultImage = AppUtils.getApplicationContext().getResources().getDrawable(R.drawable.setting_profile_noimage);
		
		if ( myProfileImage == null )
			myProfileImage = AppUtils.getApplicationContext().getResources().getDrawable(R.drawable.my_profile_noimage);
		
		// The density is compared exactly below, so the large-display branch applies only when
		// DeviceUtils reports exactly 1.0.
		float density = DeviceUtils.getInstance().getDeviceDensity();
		
		// At density 1.5 or lower, the board sticker shrinks from 59 to 54 dip on both sides. At
		// density 1.0 this also applies alongside the large-display sizes, because the two tests
		// are independent.
		if ( density <= 1.5f ) {
			boardStickerWidth = DeviceUtils.getInstance().convertDIPtoPixel(59.0f - 5.0f);
			boardStickerHeight = DeviceUtils.getInstance().convertDIPtoPixel(59.0f - 5.0f);
		}
		
		// large displays at density 1.0 get bigger sizes
		if ( density == 1.0f ) {
			// Either display dimension reaching 960 is enough, so the test holds in both
			// orientations. The block replaces ten width/height pairs. It leaves the my-profile,
			// board sticker, notification and export button sizes as they were. The setting
			// profile becomes non-square here, at 152 by 154 dip.
			if ( DeviceUtils.getInstance().getDisplayWidth() >= 960.0f || DeviceUtils.getInstance().getDisplayHeight() >= 960.0f ) {
				popularTopImageWidth = DeviceUtils.getInstance().convertDIPtoPixel(600.0f);
				popularTopImageHeight = DeviceUtils.getInstance().convertDIPtoPixel(413.0f);
				popularLargeImageWidth = DeviceUtils.getInstance().convertDIPtoPixel(295.0f);
				popularLargeImageHeight = DeviceUtils.getInstance().convertDIPtoPixel(221.0f);
				popularSmallImageWidth = DeviceUtils.getInstance().convertDIPtoPixel(240.0f);
				popularSmallImageHeight = DeviceUtils.getInstance().convertDIPtoPixel(180.0f);
				latestImageWidth = DeviceUtils.getInstance().convertDIPtoPixel(212.0f);
				latestImageHeight = DeviceUtils.getInstance().convertDIPtoPixel(162.0f);
				myImageWidth = DeviceUtils.getInstance().convertDIPtoPixel(347.0f);
				myImageHeight = DeviceUtils.getInstance().convertDIPtoPixel(339.0f);
				settingProfileWidth = DeviceUtils.getInstance().convertDIPtoPixel(152.0f);
				settingProfileHeight = DeviceUtils.getInstance().convertDIPtoPixel(154.0f);
				userProfileWidth = DeviceUtils.getInstance().convertDIPtoPixel(83.0f);
				userProfileHeight = DeviceUtils.getInstance().convertDIPtoPixel(83.0f);
				punchshotDetailWidth = DeviceUtils.getInstance().convertDIPtoPixel(390.0f);
				punchshotDetailHeight = DeviceUtils.getInstance().convertDIPtoPixel(434.25f);
				eventBannerWidth = DeviceUtils.getInstance().convertDIPtoPixel(333.0f);
				eventBannerHeight = DeviceUtils.getInstance().convertDIPtoPixel(73.0f);
				snsCommentImageWidth = DeviceUtils.getInstance().convertDIPtoPixel(212.0f);
				snsCommentImageHeight = DeviceUtils.getInstance().convertDIPtoPixel(162.0f);
			}
		}
	}
}
