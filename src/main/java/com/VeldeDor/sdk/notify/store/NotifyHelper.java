package com.VeldeDor.sdk.notify.store;

import android.content.Context;
import android.text.format.DateFormat;

import com.VeldeDor.sdk.tool.app.PrefsHelper;

/**
 * Keeps the request and receive times and today's count of received ads in preferences.
 */
public final class NotifyHelper {
	private static final String PREFS_NAME = "notifysdkstate";

	/**
	 * Ads received today; the count starts again each day.
	 */
	public static final int getRequestCount(Context context) {
		if (!today().equals(PrefsHelper.getString(context, PREFS_NAME, "countday"))) {
			return 0;
		}
		return PrefsHelper.getInt(context, PREFS_NAME, "count", 0);
	}

	public static final synchronized void onAdReceived(Context context) {
		int count = getRequestCount(context) + 1;
		PrefsHelper.putString(context, PREFS_NAME, "countday", today());
		PrefsHelper.putInt(context, PREFS_NAME, "count", count);
	}

	/**
	 * Marks the time an ad was last shown, the receive time.
	 */
	public static final void onAdNotified(Context context) {
		PrefsHelper.putLong(context, PREFS_NAME, "receivetime", System.currentTimeMillis());
	}

	/**
	 * 0 if no ad has been shown.
	 */
	public static final long getLastReceiveTime(Context context) {
		return PrefsHelper.getLong(context, PREFS_NAME, "receivetime");
	}

	public static final void saveRequestTime(Context context) {
		PrefsHelper.putLong(context, PREFS_NAME, "requesttime", System.currentTimeMillis());
	}

	/**
	 * 0 if no request has been scheduled.
	 */
	public static final long getLastRequestTime(Context context) {
		return PrefsHelper.getLong(context, PREFS_NAME, "requesttime");
	}

	private static String today() {
		return DateFormat.format("yyyyMMdd", System.currentTimeMillis()).toString();
	}
}
