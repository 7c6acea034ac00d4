/*
 * Stand-in for Google's GCM service (the cloud side the GCM client talks to, not served here):
 * hands out registration ids to the GCM client stand-in (com.google.android.gcm) and delivers
 * messages to them. Both answers reach the app as GCM's would: a REGISTRATION or RECEIVE intent
 * for the app's GCMBroadcastReceiver, handed over on the main looper.
 */
package com.cysanix.stubs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public final class GcmService {

	public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	/** Registered ids and the application each was handed to. */
	private static final Map<String, Context> registrations = new LinkedHashMap<String, Context>();
	private static final AtomicLong counter = new AtomicLong();

	private GcmService() {
	}

	static void reset() {
		synchronized (registrations) {
			registrations.clear();
		}
	}

	/** Makes a registration id for the app and sends it back as a REGISTRATION broadcast. */
	public static void register(Context context, String senderId) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		String regId = "APA91b" + Long.toHexString(System.nanoTime()) + "-" + counter.incrementAndGet() + "-"
				+ Math.abs((app.getPackageName() + senderId).hashCode());
		synchronized (registrations) {
			registrations.put(regId, app);
		}
		Intent intent = new Intent(ACTION_REGISTRATION);
		intent.putExtra("registration_id", regId);
		broadcast(app, intent);
	}

	/**
	 * Delivers a message (its data as string extras) to a registration id. Returns false for an id
	 * that was never handed out, as GCM answers NotRegistered.
	 */
	public static boolean send(String regId, Map<String, String> data) {
		Context app;
		synchronized (registrations) {
			app = registrations.get(regId);
		}
		if (app == null) {
			return false;
		}
		Intent intent = new Intent(ACTION_RECEIVE);
		for (Map.Entry<String, String> e : data.entrySet()) {
			intent.putExtra(e.getKey(), e.getValue());
		}
		broadcast(app, intent);
		return true;
	}

	/**
	 * Hands the intent to each receiver of the app that the package manager resolves for it (the
	 * manifest's GCMBroadcastReceiver), as the system delivers GCM's broadcast to the receivers
	 * that hold the SEND permission.
	 */
	private static void deliver(Context app, Intent intent) {
		List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
		for (ResolveInfo info : receivers) {
			if (!"com.google.android.c2dm.permission.SEND".equals(info.activityInfo.permission)) {
				continue;
			}
			try {
				BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(info.activityInfo.name, true,
						app.getClassLoader()).getDeclaredConstructor().newInstance();
				receiver.onReceive(app, new Intent(intent));
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("cannot make receiver " + info.activityInfo.name, e);
			}
		}
	}

	private static void broadcast(final Context app, final Intent intent) {
		intent.setPackage(app.getPackageName());
		intent.addCategory(app.getPackageName());
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				deliver(app, intent);
			}
		});
	}
}
