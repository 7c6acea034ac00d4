/*
 * Groups app-wide helpers: the application context, receiver registration, date strings and a file
 * timestamp update with a fallback. It also holds init, which loads the app version, sets the log
 * level and runs debug setup, in that order.
 */
package com.cysanix.adf.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import com.cysanix.adf.photopunch.PhotoPunchApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.util.Calendar;

public class AppUtils
{
	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private static AppUtils instance = new AppUtils();
	
	private AppUtils()
	{
	}
	
	public static Context getApplicationContext()
	{
		return PhotoPunchApplication.getAppContext();
	}
	
	public static AppUtils getInstance()
	{
		return instance;
	}
	
	/**
	 * Registers a receiver of the app's own broadcasts. From Android 13 on it is not exported, so
	 * no other app can send to it.
	 */
	public static void registerAppReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
	}
	
	/**
	 * Returns the date `days` days before today as yyyyMMdd. Calendar months start at 0, hence mon
	 * + 1. Example: on 1 March with days = 1, add rolls back into February, so the result ends in
	 * 0228 or 0229. A negative value gives a future date.
	 */
	public static String getYesterday(int days)
	{
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, days * -1);
		
		int ye = calendar.get(Calendar.YEAR);
		int mon = calendar.get(Calendar.MONTH);
		int da = calendar.get(Calendar.DATE);
		
		DecimalFormat format = new DecimalFormat("00");
		
		String yyyymmdd = format.format(ye) + format.format(mon + 1) + format.format(da);
		
		return yyyymmdd;
	}
	
	/**
	 * Returns false when the file is missing. When setLastModified fails, it grows the file by one
	 * byte and shrinks it back so the system stamps a new time. Success then means only that the
	 * timestamp changed, not that it equals l.
	 */
	public static boolean updateLastModifiedTime(File f, long l)
	{
		boolean success = true;
		
		if(!f.exists()) return false;
		
		success = f.setLastModified(l);
		
		if(!success)
		{
			long cur = f.lastModified();
			try
			{
				final RandomAccessFile rFile = new RandomAccessFile(f, "rw");
				try
				{
					long fileLength = rFile.length();
					rFile.setLength(fileLength + 1);
					rFile.setLength(fileLength);
				}
				finally
				{
					rFile.close();
				}
				// Compared against the time read before the length change.
				success = (f.lastModified() != cur);
				if(!success)
				{
					String msg = "workaround failed";
					msg += " : w=" + f.canWrite() + ", r=" + f.canRead() + ", size=" + f.length() + ", curLMT=" + f.lastModified() + ", target=" + l;
					LogU.e("updateLastModifiedTime", msg);
				}
			}
			catch (FileNotFoundException e1)
			{
				success = false;
			}
			catch (IOException e2)
			{
				success = false;
			}
		}
		
		return success;
	}
	
	/**
	 * DebugUtils.init logs through LogU, so LogU is initialized before it.
	 */
	public void init()
	{
		Constants.init(PhotoPunchApplication.getAppContext());
		LogU.init(Constants.LOGLEVEL);
		DebugUtils.init();
	}
}
