package com.VeldeDor.sdk.tool.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.VeldeDor.sdk.base.log.Logger;

import java.io.File;

public class PackageHelper {
	private static final String TAG = PackageHelper.class.getSimpleName();
	
	/**
	 * Install apk file.
	 * @param context The context
	 * @param filePath The apk file path.
	 */
	public static final void installApk(Context context, String filePath) {
		if (context == null || TextUtils.isEmpty(filePath)) {
			return;
		}
		
		final File file = new File(filePath);
		if (context != null) {
			final Uri data = Uri.fromFile(file);
			final Intent install = new Intent(Intent.ACTION_VIEW);

			// The APK MIME type is what routes this view intent to the package installer.
			install.setDataAndType(data, "application/vnd.android.package-archive");
			// Always added, because the caller's context may not be an Activity.
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// A failure to start the installer is only logged; the caller gets no signal.
			try {
				context.startActivity(install);
			} catch (Exception ex) {
				Logger.debug(TAG, ex);
			}
		}
	}
	
	/**
	 * Returns <b>true</b> if the specified package is installed,
	 * <b>false</b> otherwise.
	 * @param context The context
	 * @param packageName Package name of package.
	 * @return <b>true</b> if the specified package is installed,
	 * false otherwise.
	 */
	public static boolean isPackageInstalled(Context context,String packageName) {
		// A null context or empty package name reports not installed.
		boolean installed = false;
		if (context == null || TextUtils.isEmpty(packageName)) {
			return installed;
		}
		
		try {
			// Flags of 0 because only existence matters; NameNotFoundException means not
			// installed.
			context.getPackageManager().getPackageInfo(packageName, 0);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		
		return installed;
	}
	
	
	/**
	 * Lauch an package.
	 * @param pkg Package name of package.
	 * @return <b>true</b> if launch successfully.
	 * false otherwise.
	 */
	public static final boolean launchPackage(Context context, String pkg) {
		if (context == null || TextUtils.isEmpty(pkg)) {
			return false;
		}
		
		// Any exception while resolving or starting the intent is swallowed and reported as false.
		try {
			Intent intent = context.getPackageManager()
					.getLaunchIntentForPackage(pkg);
			
			// Null when the package is missing or has no launcher activity.
			if (intent != null) {
				context.startActivity(intent);
				return true;
			}
		} catch (Exception ex) {
		}
		
		return false;
	}
}
