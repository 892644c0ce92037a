/*
 * Reports whether the device is online: no connectivity service or no active network reads as
 * offline, otherwise the active network's connected flag decides.
 */
package com.VeldeDor.sdk.tool.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkState {
	/**
	 * Returns true if a network is connected.
	 */
	public static final boolean isAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
		return info != null && info.isConnected();
	}
}
