/*
 * Launches the app behind a tapped search result in MainActivity. The position is mapped to an
 * ApplicationInfo through the activity's search adapter, and its package name goes to
 * ActivityLauncher. Taps do nothing before the adapter exists or when no app is at that position.
 */
package com.fenlalin.AppManager;

import android.content.pm.ApplicationInfo;
import android.view.View;
import android.widget.AdapterView;

import com.fenlalin.AppManager.util.ActivityLauncher;

final class MainItemClickListener implements AdapterView.OnItemClickListener
{
	final MainActivity activity;

	MainItemClickListener(MainActivity activity)
	{
		this.activity = activity;
	}

	public final void onItemClick(AdapterView<?> parent,
			View view, int position, long id)
	{
		if (activity.searchAdapter != null)
		{
			ApplicationInfo appInfo = activity.searchAdapter.getApp(position);
			if (appInfo != null)
			{
				ActivityLauncher.launchApp(activity.getApplicationContext(),
						appInfo.packageName);
			}
		}
	}
}
