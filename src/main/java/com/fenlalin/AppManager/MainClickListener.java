package com.fenlalin.AppManager;

import android.view.View;

final class MainClickListener implements View.OnClickListener
{
	final MainActivity activity;

	MainClickListener(MainActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * Any click on the attached view (the retry button) fetches the recommendations again.
	 */
	public final void onClick(View view)
	{
		MainActivity.startReloadThread(activity);
	}
}
