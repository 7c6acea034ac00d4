/*
 * Stand-in for the GCM client library's GCMBaseIntentService (com.google.android.gcm, not served by
 * any registry): the IntentService the app's GCMIntentService extends. A REGISTRATION intent stores
 * the id and calls onRegistered; a RECEIVE intent calls onMessage. The GCM service stand-in
 * (com.cysanix.stubs.GcmService) sends no errors or unregistrations, so onError and onUnregistered
 * are declared for the app's overrides but never called.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.cysanix.stubs.GcmService;

public abstract class GCMBaseIntentService extends IntentService {

	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService");
	}

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	@Override
	protected final void onHandleIntent(Intent intent) {
		Context context = getApplicationContext() != null ? getApplicationContext() : this;
		String action = intent.getAction();
		if (GcmService.ACTION_REGISTRATION.equals(action)) {
			String regId = intent.getStringExtra("registration_id");
			if (regId != null) {
				GCMRegistrar.setRegistrationId(context, regId);
				onRegistered(context, regId);
			}
		} else if (GcmService.ACTION_RECEIVE.equals(action)) {
			onMessage(context, intent);
		}
	}

	/**
	 * Runs the intent in the app's service className, as the GCM library starts it. No system
	 * service manager brings a started service up in this environment (the app runs under
	 * Robolectric), so the service is made here, given the application as its context, and driven
	 * through onCreate, onHandleIntent and onDestroy on the calling (main) thread.
	 */
	static void runIntentInService(Context context, Intent intent, String className) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		Intent work = new Intent(intent);
		work.setClassName(app, className);
		GCMBaseIntentService service;
		try {
			service = (GCMBaseIntentService) Class.forName(className, true, app.getClassLoader()).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("cannot make " + className, e);
		}
		service.attachBaseContext(app);
		service.onCreate();
		try {
			service.onHandleIntent(work);
		} finally {
			service.onDestroy();
		}
	}
}
