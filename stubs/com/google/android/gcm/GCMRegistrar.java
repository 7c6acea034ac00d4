/*
 * Stand-in for the GCM client library's GCMRegistrar (com.google.android.gcm, not served by any
 * registry): the device and manifest checks, the stored registration id, and register, which asks
 * the GCM service stand-in (com.cysanix.stubs.GcmService) for an id that arrives, as with GCM, at the
 * app's GCMBroadcastReceiver and from there at its GCMIntentService.onRegistered.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.cysanix.stubs.GcmService;

import java.util.List;

public final class GCMRegistrar {

	static final String GSF_PACKAGE = "com.google.android.gsf";
	static final String PERMISSION_GCM_INTENTS = "com.google.android.c2dm.permission.SEND";
	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";
	private static final String PROPERTY_APP_VERSION = "appVersion";

	private GCMRegistrar() {
	}

	/** Throws UnsupportedOperationException when the device has no Google Services Framework. */
	public static void checkDevice(Context context) {
		try {
			context.getPackageManager().getPackageInfo(GSF_PACKAGE, 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new UnsupportedOperationException("Device does not have package " + GSF_PACKAGE);
		}
	}

	/**
	 * Throws IllegalStateException unless the manifest declares <package>.permission.C2D_MESSAGE
	 * and a receiver guarded by the GCM SEND permission that handles REGISTRATION and RECEIVE.
	 */
	public static void checkManifest(Context context) {
		PackageManager pm = context.getPackageManager();
		String packageName = context.getPackageName();
		String permission = packageName + ".permission.C2D_MESSAGE";
		try {
			pm.getPermissionInfo(permission, PackageManager.GET_PERMISSIONS);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("Application does not define permission " + permission);
		}
		PackageInfo info;
		try {
			info = pm.getPackageInfo(packageName, PackageManager.GET_RECEIVERS);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("Could not get receivers for package " + packageName);
		}
		boolean guarded = false;
		if (info.receivers != null) {
			for (android.content.pm.ActivityInfo receiver : info.receivers) {
				if (PERMISSION_GCM_INTENTS.equals(receiver.permission)) {
					guarded = true;
				}
			}
		}
		if (!guarded) {
			throw new IllegalStateException("No receiver allowed to receive " + PERMISSION_GCM_INTENTS);
		}
		for (String action : new String[] { GcmService.ACTION_REGISTRATION, GcmService.ACTION_RECEIVE }) {
			Intent intent = new Intent(action);
			intent.setPackage(packageName);
			intent.addCategory(packageName);
			List<ResolveInfo> found = pm.queryBroadcastReceivers(intent, 0);
			if (found == null || found.isEmpty()) {
				throw new IllegalStateException("No receivers for action " + action);
			}
		}
	}

	/** Asks GCM for a registration id; it arrives later at the app's GCMIntentService. */
	public static void register(Context context, String... senderIds) {
		GcmService.register(context, String.join(",", senderIds));
	}

	/** The stored id, or "" when none is stored or the app's version changed since. */
	public static String getRegistrationId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		String regId = prefs.getString(PROPERTY_REG_ID, "");
		if (prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE) != appVersion(context)) {
			return "";
		}
		return regId;
	}

	static void setRegistrationId(Context context, String regId) {
		context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
				.putString(PROPERTY_REG_ID, regId)
				.putInt(PROPERTY_APP_VERSION, appVersion(context))
				.commit();
	}

	private static int appVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
