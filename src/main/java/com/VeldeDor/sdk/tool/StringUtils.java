package com.VeldeDor.sdk.tool;

import android.content.Context;
import android.content.pm.PackageManager;
import android.webkit.URLUtil;

public final class StringUtils {
	/**
	 * Joins the parts' string forms in order.
	 */
	public static final String concat(Object[] parts) {
		StringBuilder sb = new StringBuilder();
		for (Object part : parts) {
			sb.append(part);
		}
		return sb.toString();
	}

	public static final boolean isNotEmpty(String value) {
		return value != null && value.trim().length() > 0;
	}

	/**
	 * Returns true for an http or https address.
	 */
	public static final boolean isUrl(String value) {
		return URLUtil.isNetworkUrl(value);
	}

	/**
	 * Id of the named resource of the type in the application's package; 0 if there is none.
	 */
	public static final int getResourceId(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	/**
	 * Returns true if the application's manifest asks for the permission and it is granted.
	 */
	public static final boolean hasPermission(Context context, String permission) {
		return context.getPackageManager().checkPermission(permission, context.getPackageName())
				== PackageManager.PERMISSION_GRANTED;
	}
}
