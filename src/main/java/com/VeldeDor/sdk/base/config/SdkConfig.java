package com.VeldeDor.sdk.base.config;

import android.content.Context;
import android.text.TextUtils;

import com.VeldeDor.sdk.tool.app.PrefsHelper;

/**
 * SDK settings: the ad server, the notification icon and sound, and the ids the ad server hands
 * out (the session id for this process, the user id kept in preferences).
 */
public final class SdkConfig {
	/** 广告服务器地址，以 / 结尾 */
	private static final String SERVER_URL = "http://adserver.example/";

	private static final String PREFS_NAME = "ftsdkconfig";

	/** 会话编号，由服务器返回，进程内有效 */
	public static String sessionId;

	/** 通知是否带提示音 */
	private static boolean soundEnabled = true;

	public static final String getServerUrl() {
		return SERVER_URL;
	}

	/**
	 * An empty id leaves the stored one in place.
	 */
	public static final void setUserId(Context context, String userId) {
		if (!TextUtils.isEmpty(userId)) {
			PrefsHelper.putString(context, PREFS_NAME, "userid", userId);
		}
	}

	/**
	 * Null until the ad server has sent one.
	 */
	public static final String getUserId(Context context) {
		return PrefsHelper.getString(context, PREFS_NAME, "userid");
	}

	/**
	 * The notification icon is the application's own icon.
	 */
	public static final int getIconId(Context context) {
		return context.getApplicationInfo().icon;
	}

	public static final boolean isSoundEnabled() {
		return soundEnabled;
	}

	public static final String getPackageName(Context context) {
		return context.getPackageName();
	}
}
