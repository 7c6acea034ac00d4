package com.cysanix.adf.photopunch.utils.sns;

import java.util.LinkedList;

/**
 * Hands the Facebook login and logout outcomes to the listeners registered for them.
 */
public class SessionEvents {

	private static LinkedList<AuthListener> authListeners = new LinkedList<AuthListener>();
	private static LinkedList<LogoutListener> logoutListeners = new LinkedList<LogoutListener>();

	/**
	 * Listeners stay registered for the life of the process; each is told of every event in the
	 * order they were added.
	 */
	public static void addAuthListener(AuthListener listener) {
		authListeners.add(listener);
	}

	public static void addLogoutListener(LogoutListener listener) {
		logoutListeners.add(listener);
	}

	public static void onLoginSuccess() {
		for (AuthListener listener : authListeners) {
			listener.onAuthSucceed();
		}
	}

	public static void onLoginError(String error) {
		for (AuthListener listener : authListeners) {
			listener.onAuthFail(error);
		}
	}

	public static void onLogoutFinish() {
		for (LogoutListener listener : logoutListeners) {
			listener.onLogoutFinish();
		}
	}

	public static interface AuthListener {
		public void onAuthSucceed();

		public void onAuthFail(String error);
	}

	public static interface LogoutListener {
		public void onLogoutBegin();

		public void onLogoutFinish();
	}
}
