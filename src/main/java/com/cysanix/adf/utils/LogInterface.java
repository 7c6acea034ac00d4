/*
 * Base logger whose lifecycle and per-level methods do nothing; LogFile overrides them to write to
 * a file.
 */
package com.cysanix.adf.utils;

public class LogInterface {
	public LogInterface() {
	}

	public void init() {
	}

	public void destroy() {
	}

	public void logv(String tag, String msg) {
	}

	public void logi(String tag, String msg) {
	}

	public void logd(String tag, String msg) {
	}

	public void logw(String tag, String msg) {
	}

	public void loge(String tag, String msg) {
	}
}
