/*
 * Logger backend that appends every message, at every level, as one line to a log file under
 * Constants.SD_APP_PATH + "log/". init creates the directories and deletes the previous file
 * before opening an append stream, so each session starts with an empty log. destroy flushes and
 * closes the stream. Until init succeeds, or after destroy, messages go to Log.e instead.
 */
package com.cysanix.adf.utils;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

public class LogFile extends LogInterface {
	private static String TAG = LogFile.class.getSimpleName();
	private FileOutputStream outputStream = null;

	@Override
	public void init() {
		super.init();

		File parentDir = new File(Constants.SD_APP_PATH);
		if(!parentDir.exists() && !parentDir.mkdirs())
			Log.e(TAG, "log file create error : failed to create parent directories. path=" + parentDir.getAbsolutePath());

		parentDir = new File(Constants.SD_APP_PATH + "log/");
		if(!parentDir.exists() && !parentDir.mkdirs())
			Log.e(TAG, "log file create error : failed to create parent directories. path=" + parentDir.getAbsolutePath());

		File file = null;
		if(outputStream == null) {
			// The old file is deleted only when no stream is open yet.
			file = new File(Constants.SD_APP_PATH + "log/photopunch.log");
			if(file.exists() && !file.delete())
				Log.e(TAG, "log file create error : failed to delete old file. path=" + file.getAbsolutePath());
		}
		try {
			outputStream = new FileOutputStream(file, true);
		}
		catch(Exception e) {
			Log.e(TAG, "log file create error" + e.toString());
		}
	}

	@Override
	public void destroy() {
		super.destroy();

		if(outputStream != null) {
			try {
				outputStream.flush();
				outputStream.close();
			}
			catch(Exception e) {
			}
			finally {
				outputStream = null;
			}
		}
	}

	/**
	 * Only msg is written to the file, not tag. Each line is encoded with the platform default
	 * charset and flushed at once, so a crash loses at most the line being written.
	 */
	private void writeLog(String tag, String msg) {
		try {
			if(outputStream != null) {
				byte[] b = null;
				msg += "\n";
				b = msg.getBytes();
				outputStream.write(b);
				outputStream.flush();
			}
			else {
				Log.e(tag, msg);
			}
		}
		catch(Exception e) {
			Log.e(tag, "exception : " + e.toString());
		}
	}

	@Override
	public void logv(String tag, String msg) {
		writeLog(tag, msg);
	}

	@Override
	public void logi(String tag, String msg) {
		writeLog(tag, msg);
	}

	@Override
	public void logd(String tag, String msg) {
		writeLog(tag, msg);
	}

	@Override
	public void logw(String tag, String msg) {
		writeLog(tag, msg);
	}

	@Override
	public void loge(String tag, String msg) {
		writeLog(tag, msg);
	}
}
