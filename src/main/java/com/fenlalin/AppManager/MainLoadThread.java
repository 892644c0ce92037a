/*
 * Runs MainActivity's app-data sync in the background. While firstSortApp is unset it first saves
 * the app data. On success it stores the update date and sets firstSortApp, so later runs skip
 * that save. It then has MyApplication reload and posts message 40298574 to MainHandler, with arg1
 * set to 1 or 0.
 */
package com.fenlalin.AppManager;

import android.os.Message;

import com.fenlalin.AppManager.util.AppDataHelper;
import com.fenlalin.AppManager.util.AppPrefs;

final class MainLoadThread extends Thread
{

	final MainActivity activity;

	MainLoadThread(MainActivity activity)
	{
		super();
		this.activity = activity;
	}

	public final void run()
	{
		if (!AppPrefs.getBooleanPref(activity.getApplicationContext(), "firstSortApp"))
		{
			AppDataHelper.saveAppData(activity
					.getApplicationContext());
		}
		boolean success = AppDataHelper
				.hasUnsyncedApps(activity.getApplicationContext());
		if (success)
		{
			AppPrefs.saveUpdateDate(activity
					.getApplicationContext());
			AppPrefs.setBooleanPref(activity.getApplicationContext(), "firstSortApp", Boolean
					.valueOf(true));
		}
		((MyApplication) activity
				.getApplication()).reloadData();

		if (activity.handler != null)
		{
			Message message = activity.handler.obtainMessage(40298574);
			message.arg1 = (success ? 1 : 0);
			activity.handler.sendMessage(message);
		}
	}
}
