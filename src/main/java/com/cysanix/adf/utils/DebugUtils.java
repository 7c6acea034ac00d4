/*
 * Small debugging helpers. init only logs a message, and logStackTrace sends a full stack trace to
 * LogU at error level as one string.
 */
package com.cysanix.adf.utils;

import java.io.PrintWriter;
import java.io.StringWriter;

public class DebugUtils
{
	private static final String tag = DebugUtils.class.getSimpleName();
	
	public static void logHeap(Class clazz)
	{
		return;
	}
	
	public static void enableStrictMode()
	{
		LogU.i(tag, "DisableStrictMode");
	}
	
	public static void init()
	{
		DebugUtils.enableStrictMode();
	}
	
	public static void logStackTrace(String tag, Exception e)
	{
		// printStackTrace writes into the StringWriter, so the whole trace becomes a single log
		// entry.
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);
		LogU.e(tag, sw.toString());
	}
}
