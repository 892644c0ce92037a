/*
 * Listens for the app-data-loaded broadcast on behalf of MainActivity. When the action matches, it
 * re-attaches the activity as a listener on the shared AppListManager and posts message 400 to the
 * activity's handler. MainHandler then restarts the reload and rebuilds the tabs and pages.
 */
package com.fenlalin.AppManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenlalin.AppManager.data.AppListManager;
import com.fenlalin.AppManager.util.AppPrefs;

final class DataOverReceiver extends BroadcastReceiver
{
	final MainActivity activity;

	DataOverReceiver(MainActivity activity)
	{
		super();
		this.activity = activity;
	}

	public final void onReceive(Context context, Intent intent)
	{
		if (context == null || intent == null
				|| intent.getAction() == null)
		{
			return;
		}
		String action = intent.getAction();
		if ("com.fractalist.EasyAppManager.GET_APP_DATA_OVER".equals(action))
		{
			AppListManager appList = AppPrefs.getAppConfig(activity);
			if (appList != null)
			{
				// Removed first so each load leaves it registered once.
				appList.removeListener(activity);
				appList.addListener(activity);
			}
			activity.handler.sendEmptyMessage(400);
		}
	}
}
