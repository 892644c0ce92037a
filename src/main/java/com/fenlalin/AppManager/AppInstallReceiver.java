/*
 * Receives package added and removed broadcasts, takes the package name from the intent data and
 * hands the name and the action to PkgChangedService as extras.
 */
package com.fenlalin.AppManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * 应用程序安装和卸载都会激发该类，进行进一步的处理
 */
public class AppInstallReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		if (context == null || intent == null) {
            return;
		}
		
		final String action = intent.getAction();
		if (!Intent.ACTION_PACKAGE_ADDED.equals(action)
				&& !Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
			return;
		}
		
		final String dataString = intent.getDataString();

		// "package:" is 8 characters long, so a string of 8 or fewer leaves no name to extract.
		if (dataString == null || dataString.length() <= 8) {
			return;
		}
		
		// For "package:com.example.app", substring(8) yields "com.example.app".
		final String pkgName = dataString.substring(8); // the start string is
														// "package:"
		if (TextUtils.isEmpty(pkgName)) {
			return;
		}
		
		// The service gets the raw action string under "pkgstate" and tells added from removed by
		// it.
		Intent serviceIntent = new Intent(context, PkgChangedService.class);
		serviceIntent.putExtra("pkgname", pkgName);
		serviceIntent.putExtra("pkgstate", action);
		context.startService(serviceIntent);
	}
}
