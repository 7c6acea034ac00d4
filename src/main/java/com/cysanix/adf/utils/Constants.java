/*
 * Holds fixed app settings: timeouts in milliseconds, log options, and cache paths and limits. It
 * also holds the app version, which init reads from the package manager and getCurrentAppVersion
 * returns, for example to AnalyticsUtils.
 */
package com.cysanix.adf.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

public class Constants
{
	public static final String APP_NAME = "Photo Punch";
	
	public static final String ENCODING = "UTF-8";
	public static final int IMAGEDOWNLOAD_TIME_OUT = 10000;
	public static final int CONNECTION_TIME_OUT = 30000;
	public static final int SOCKET_TIME_OUT = 15000;
	public static final int SOCKET_MULTIPARTTIME_OUT = 35000;
	
	public static final boolean DEBUGMODE = false;
	public static final boolean FILELOG = false;
	public static final int LOGLEVEL = 2;
	public static final String LOGFILE_NAME = "photopunch.log";
	
	/**
	 * Built once at class load from the external storage directory reported at that moment.
	 */
	public static final String SD_APP_PATH = Environment.getExternalStorageDirectory().getPath() + "/photopunch";
	public static final String IMAGE_CACHE_DIR = SD_APP_PATH + "/caches";
	public static final int IMAGE_MEMCACHE_MAX_COUNT = 50;
	public static final int IMAGE_FILECACHE_MAX_COUNT = 500;
	/**
	 * 10 * 1024 * 1024 bytes, which is 10 MiB.
	 */
	public static final int IMAGE_FILECACHE_MIN_SDSIZE = 10 * 1024 * 1024;
	
	/* ADF Constants */
	public static final String ADF_SHOW_PROGRESS = "com.cysanix.adf.showProgress";
	
	
	/**
	 * Empty until init succeeds; if the package lookup fails, it stays empty.
	 */
	private static String appVersion = "";
	
	
	public static String getCurrentAppVersion()
	{
		return appVersion;
	}
	
	public static void init(Context context)
	{
		try
		{
			appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
	}
}
