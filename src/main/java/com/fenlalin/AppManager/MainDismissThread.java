/*
 * On a background thread, checks whether a sync is due and, if so, posts a UI-thread task that
 * reveals MainActivity's update button. It then dismisses the activity's progress dialog whether
 * or not a sync is due.
 */
package com.fenlalin.AppManager;

import android.view.View;

import com.fenlalin.AppManager.util.AppDataHelper;

final class MainDismissThread extends Thread
{
	final MainActivity activity;

	MainDismissThread(MainActivity activity)
	{
		super();
		this.activity = activity;
	}

	public final void run()
	{
		if (AppDataHelper.isSyncNeeded(activity)
				&& activity.updateButton != null)
		{
			activity.runOnUiThread(new Runnable()
			{
				public void run()
				{
					activity.updateButton
							.setVisibility(View.VISIBLE);
				}
			});
		}
		if (activity.updateProgressDialog != null)
		{
			activity.updateProgressDialog
					.dismiss();
		}
	}
}
