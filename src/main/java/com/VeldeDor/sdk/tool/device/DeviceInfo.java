package com.VeldeDor.sdk.tool.device;

import android.content.Context;

public final class DeviceInfo {
	/**
	 * Width of the display in pixels, in its current orientation.
	 */
	public static final int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
