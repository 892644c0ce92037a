package com.VeldeDor.sdk.tool.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

/**
 * Desktop shortcuts, asked of the launcher with its INSTALL_SHORTCUT broadcast. The names of the
 * shortcuts made are kept in preferences.
 */
public final class ShortcutHelper {
	private static final String PREFS_NAME = "ftshortcuts";

	/**
	 * Asks the launcher for a shortcut that starts the intent. The icon is copied, so the caller may
	 * recycle it on return; with no icon the launcher uses its default.
	 * @return <b>true</b> if the request was sent; false without a name or an intent.
	 */
	public static final boolean create(Context context, String name, Intent intent, Bitmap icon) {
		if (context == null || name == null || intent == null) {
			return false;
		}
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		// "duplicate" false asks the launcher not to add a second copy.
		shortcut.putExtra("duplicate", false);
		shortcut.putExtra("android.intent.extra.shortcut.NAME", name);
		shortcut.putExtra("android.intent.extra.shortcut.INTENT", intent);
		if (icon != null) {
			shortcut.putExtra("android.intent.extra.shortcut.ICON", icon.copy(Bitmap.Config.ARGB_8888, false));
		}
		context.sendBroadcast(shortcut);
		PrefsHelper.putInt(context, PREFS_NAME, name, 1);
		return true;
	}

	/**
	 * Returns true if a shortcut of the name has been made here.
	 */
	public static final boolean exists(Context context, String name) {
		return PrefsHelper.getInt(context, PREFS_NAME, name, 0) == 1;
	}
}
