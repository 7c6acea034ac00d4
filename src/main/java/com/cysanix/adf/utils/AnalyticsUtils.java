/*
 * Reports app events and page views to Google Analytics through one shared tracker session.
 * getInstance creates the instance and starts the session on first use. destroy stops the session
 * and drops the instance, so the next getInstance starts a new one. Every report carries the app
 * version from Constants.
 */
package com.cysanix.adf.utils;

import android.content.Context;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

public class AnalyticsUtils
{
	private static final String tag = AnalyticsUtils.class.getCanonicalName();
	
	GoogleAnalyticsTracker tracker;
	
	private void startSession()
	{
		Context appContext = AppUtils.getApplicationContext();
		// With no application context, no tracker is created and every tracking call does nothing.
		if(appContext == null)
		{
			tracker = null;
			return;
		}
		else
		{
			tracker = GoogleAnalyticsTracker.getInstance();
			tracker.startNewSession("UA-XXXXXXXX-X", 30 ,appContext);
		}
	}
	
	private void stopSession()
	{
		if(tracker != null) tracker.stopSession();
		tracker = null;
	}
	
	private static AnalyticsUtils instance;
	public static synchronized void destroy()
	{
		if(instance != null) instance.stopSession();
		instance = null;
	}
	
	public static synchronized AnalyticsUtils getInstance()
	{
		if(instance == null)
		{
			instance = new AnalyticsUtils();
			instance.startSession();
		}
		
		return instance;
	}
	
	/**
	 * Example: track("share") sends category "share", action "version" and value 0.
	 */
	public void track(String event)
	{
		trackEvent(event, "version", 0);
	}
	
	public void trackEvent(String category, String action, int value)
	{
		try
		{
			// Exceptions from the tracker are logged and swallowed, so a tracking failure does not
			// propagate to the caller.
			if(tracker != null) tracker.trackEvent(category, action, Constants.getCurrentAppVersion(), value);
		}
		catch(Exception e)
		{
			LogU.e(tag, e.getMessage());
		}
	}
	
	public void trackPage(String pageURL)
	{
		if(tracker != null)
		{
			try
			{
				tracker.setCustomVar(1, "version", Constants.getCurrentAppVersion());
				tracker.trackPageView(pageURL);
			}
			catch(Exception e)
			{
				LogU.e(tag, e.getMessage());
			}
		}
	}
}
