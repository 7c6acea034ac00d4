/*
 * Static logging facade that drops messages below a minimum level and null messages, and hands the
 * rest to the held LogInterface instance. The level starts at WARN until init(int) is called.
 * init(int) starts the logger before it sets the level, and the no-argument init does nothing.
 */
package com.cysanix.adf.utils;

import android.util.Log;

public class LogU {
	private static int level = Log.WARN;

	private static LogInterface logger = new LogInterface();

	public final static int VERBOSE = Log.VERBOSE;
	public final static int DEBUG = Log.DEBUG;
	public final static int INFO = Log.INFO;
	public final static int WARN = Log.WARN;
	public final static int ERROR = Log.ERROR;
	public final static int ASSERT = Log.ASSERT;

	public static void init() {
	}

	public static void init(int level) {
		logger.init();

		LogU.level = level;
	}

	public static void destroy() {
		logger.destroy();
	}

	public static void v(String tag, String msg) {
		// Android's levels rise from VERBOSE (2) to ASSERT (7). With the default WARN (5), v, d
		// and i are dropped, while w (5) and e (6) pass.
		if(level <= VERBOSE && msg != null)
			logger.logv(tag, msg);
	}

	public static void i(String tag, String msg) {
		if(level <= INFO && msg != null)
			logger.logi(tag, msg);
	}

	public static void d(String tag, String msg) {
		if(level <= DEBUG && msg != null)
			logger.logd(tag, msg);
	}

	public static void w(String tag, String msg) {
		if(level <= WARN && msg != null)
			logger.logw(tag, msg);
	}

	public static void e(String tag, String msg) {
		if(level <= ERROR && msg != null)
			logger.loge(tag, msg);
	}
}
