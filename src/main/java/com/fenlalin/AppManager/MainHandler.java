/*
 * Applies MainActivity's UI updates for messages posted by its threads and receiver: 600 after
 * recommendations load, 500 for search results, 20930 and 400 to rebuild tabs and pages, and
 * 40298574 with MainLoadThread's result. Each case reads the activity's fields directly, so
 * senders must fill them before posting.
 */
package com.fenlalin.AppManager;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

final class MainHandler extends Handler
{
	final MainActivity activity;

	MainHandler(MainActivity activity)
	{
		super();
		this.activity = activity;
	}

	public final void handleMessage(Message message)
	{
		switch (message.what)
		{
		default:
			break;
		case 600:
			MainActivity.refreshPageViews(activity, activity.selectedPage);
			break;
		case 500:
			// Without an adapter or results there is nothing to show, so the message is ignored.
			if (activity.searchAdapter == null || activity.searchResults == null)
				break;

			activity.searchAdapter.setApps(activity.searchResults);
			activity.searchAdapter.notifyDataSetChanged();
			break;
		case 20930:
			activity.refreshCategoryTabs();
			MainActivity.refreshPageViews(activity, activity.lastPageIndex);

			if (activity.updateProgressDialog != null)
			{
				activity.updateProgressDialog
						.dismiss();
			}
			break;
		case 400:
			MainActivity.startReloadThread(activity);
			activity.refreshCategoryTabs();
			MainActivity.initPageViews(activity);

			if (activity.updateProgressDialog != null)
			{
				activity.updateProgressDialog
						.dismiss();
			}
			break;
		case 40298574:
			// arg1 0 means MainLoadThread's sync returned false, so the update button stays
			// visible.
			if (message.arg1 == 0)
			{
				Toast.makeText(activity.getApplicationContext(),
						R.string.update_nodata, Toast.LENGTH_SHORT).show();
				return;
			}
			Toast.makeText(activity.getApplicationContext(),
					R.string.update_success, Toast.LENGTH_SHORT).show();

			activity.updateButton
					.setVisibility(View.GONE);
		}
	}
}
