package com.VeldeDor.sdk.notify;

import com.VeldeDor.sdk.notify.push.ClearMode;

/**
 * Settings of the notification SDK.
 */
public final class NotifySettings {
	/** 开发者ID，由 NotifySdk.init 设置 */
	public static String publisherId;

	/** 调试模式：不限请求次数和间隔 */
	public static boolean debugMode = false;

	/** 通知清除方式 */
	public static ClearMode clearMode = ClearMode.auto_clear;
}
