/*
 * Reads the active network from ConnectivityManager and answers simple questions about it; every
 * method returns false or null when no service or no active network exists.
 */
package com.dorrevik.libcore.zip;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtil {

	public static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null)
			return null;
		
		// Can be null when no network is active.
		return connectivityManager.getActiveNetworkInfo();
	}
	
	public static boolean isMobileConnected(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}
	
	public static boolean isWifiConnected(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
	
	public static boolean isConnected(Context context) {
		// Only checks that an active network exists, while isNetworkAvailable also needs it to
		// report connected.
		return getActiveNetworkInfo(context) != null;
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected();
	}

	/**
	 * The following three methods are aliases that delegate to the checks above.
	 */
	public static boolean isOnline(Context context) {
		return isNetworkAvailable(context);
	}

	public static boolean isMobileNetwork(Context context) {
		return isMobileConnected(context);
	}

	public static boolean isWifi(Context context) {
		return isWifiConnected(context);
	}
	
}
