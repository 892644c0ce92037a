/*
 * Background worker for the database settings screen: it checks whether a sync is due, runs it,
 * dismisses the dialog it was handed and reports to DbSettingHandler as message 200 or 300. On
 * success it records the update date and sets firstSortApp, then has MyApplication reload whether
 * or not the sync succeeded.
 */
package com.fenlalin.AppManager;

import android.app.ProgressDialog;
import android.os.Message;

import com.fenlalin.AppManager.util.AppDataHelper;
import com.fenlalin.AppManager.util.AppPrefs;

final class DbUpdateThread extends Thread
{
	private final ProgressDialog dialog;
	final DbSettingActivity activity;

	DbUpdateThread(DbSettingActivity activity, ProgressDialog progressDialog)
	{
		super();
		this.activity = activity;
		dialog = progressDialog;
	}

	public final void run()
	{
		if (AppDataHelper.isSyncNeeded(activity))
		{
			boolean success = AppDataHelper.hasUnsyncedApps(activity
					.getApplicationContext());
			dialog.dismiss();

			if (success)
			{
				AppPrefs.saveUpdateDate(activity.getApplicationContext());
				AppPrefs.setBooleanPref(activity.getApplicationContext(), "firstSortApp", true);
			}
			((MyApplication) activity.getApplication()).reloadData();// 重新加载数据
			// With no dbHandler the outcome is still saved and reloaded, but no toast is shown.
			if (activity.dbHandler != null)
			{
				Message msg = activity.dbHandler.obtainMessage(200);
				msg.arg1 = (success ? 1 : 0);
				activity.dbHandler.sendMessage(msg);
			}

		}
		else
		{
			dialog.dismiss();
			if (activity.dbHandler != null)
			{
				Message msg = activity.dbHandler.obtainMessage(300);
				activity.dbHandler.sendMessage(msg);
			}
		}
	}
}
