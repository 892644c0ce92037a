/*
 * Fetches recommended apps in the background, stores them on MainActivity and posts message 600 so
 * MainHandler refreshes the selected page; notifyEnabled is always true here.
 */
package com.fenlalin.AppManager;

import com.fenlalin.AppManager.util.AppDataHelper;

final class MainInitThread extends Thread
{
	private final boolean notifyEnabled;
	final MainActivity activity;

	MainInitThread(MainActivity activity)
	{
		super();
		this.activity = activity;
		notifyEnabled = true;
	}

	public final void run()
	{
		activity.recommendApps = AppDataHelper
				.fetchRecommendedApps(activity.getApplicationContext());
		if (notifyEnabled)
			activity.handler.sendEmptyMessage(600);
	}
}
