/*
 * Static helpers that report the device's connectivity and manage shared Wi-Fi and CPU wake locks.
 * State and type queries read the active network from ConnectivityManager through the application
 * context and map it to this class's constants, with -1 for anything else. acquireLock and
 * releaseLock share two lazily created, reference-counted locks, so each acquire must be matched
 * by exactly one release.
 */
package com.cysanix.adf.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiManager.WifiLock;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class NetUtils {
	private static final String TAG = NetUtils.class.getSimpleName();

	private static NetUtils instance = null;

	private static WifiLock wifiLock = null;
	private static WakeLock wakeLock = null;

	private boolean initialized = false;

	public static final int STATE_UNKNOWN = -1;
	public static final int STATE_CONNECTED = 1;
	public static final int STATE_CONNECTING = 2;
	public static final int STATE_DISCONNECTED = 3;
	public static final int STATE_DISCONNECTING = 4;
	public static final int STATE_SUSPENDED = 5;

	public static final int TYPE_UNKNOWN = -1;
	public static final int TYPE_MOBILE = 0;
	public static final int TYPE_WIFI = 1;
	public static final int TYPE_WIMAX = 6;

	private NetUtils() {
		markInitialized();
	}

	private void markInitialized() {
		initialized = true;
	}

	/**
	 * Lazily creates the instance without synchronization, so concurrent first calls can each
	 * construct one.
	 */
	public static NetUtils getInstance() {
		if(instance == null) {
			instance = new NetUtils();
		}
		return instance;
	}

	public static String getIpAddress() {
		try {
			for(Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for(Enumeration<InetAddress> enumIpAddress = intf.getInetAddresses(); enumIpAddress.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddress.nextElement();
					// Returns the first non-loopback address found in interface enumeration order,
					// which may be IPv4 or IPv6. It returns null when there is none or when
					// listing the interfaces fails.
					if(!inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		}
		catch(SocketException e) {
			LogU.e(TAG, e.toString());
		}
		return null;
	}

	public static int getNetworkState() {
		ConnectivityManager cm = (ConnectivityManager) AppUtils.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network, or one not reporting connected, the result is STATE_UNKNOWN.
		if(info != null && info.isConnected()) {
			State state = info.getState();
			if (state == State.CONNECTED) return STATE_CONNECTED;
			if (state == State.CONNECTING) return STATE_CONNECTING;
			if (state == State.DISCONNECTED) return STATE_DISCONNECTED;
			if (state == State.DISCONNECTING) return STATE_DISCONNECTING;
			if (state == State.SUSPENDED) return STATE_SUSPENDED;
		}
		
		return STATE_UNKNOWN;
	}

	public static boolean isConnected() {
		int state = getNetworkState();
		// Counts CONNECTING as connected as well as CONNECTED.
		return (state == STATE_CONNECTED || state == STATE_CONNECTING);
	}

	public static int getCurrentNetworkType() {
		ConnectivityManager cm = (ConnectivityManager) AppUtils.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if(info != null && info.isConnected()) {
			// The returned values equal ConnectivityManager's own constants 0, 1 and 6; any other
			// network type gives TYPE_UNKNOWN.
			switch(info.getType()) {
				case ConnectivityManager.TYPE_MOBILE: return TYPE_MOBILE;
				case ConnectivityManager.TYPE_WIFI: return TYPE_WIFI;
				case ConnectivityManager.TYPE_WIMAX: return TYPE_WIMAX;
			}
		}
		return TYPE_UNKNOWN;
	}

	/**
	 * Both locks are reference counted, so every call adds one hold to each. The Wi-Fi lock keeps
	 * Wi-Fi up and the partial wake lock keeps the CPU running with the screen allowed off.
	 */
	public static void acquireLock() {
		if(wifiLock == null) {
			WifiManager wm = (WifiManager) AppUtils.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			wifiLock = wm.createWifiLock("Photo Punch");
			wifiLock.setReferenceCounted(true);
		}
		wifiLock.acquire();

		if(wakeLock == null) {
			PowerManager pm = (PowerManager) AppUtils.getApplicationContext().getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Photo Punch");
			wakeLock.setReferenceCounted(true);
		}
		wakeLock.acquire();
	}
	
	/**
	 * Removes one hold from each lock. With reference counting, releasing more times than acquired
	 * makes the platform throw.
	 */
	public static void releaseLock() {
		if(wifiLock != null) {
			wifiLock.release();
		}
		if(wakeLock != null) {
			wakeLock.release();
		}
	}
}
