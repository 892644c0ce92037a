/*
 * Shows UI-thread toasts for the results DbUpdateThread posts: message 300 when no sync is due,
 * and message 200 carrying the sync outcome in arg1.
 */
package com.fenlalin.AppManager;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class DbSettingHandler extends Handler
{
	final DbSettingActivity activity;

	DbSettingHandler(DbSettingActivity activity)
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
		case 300:
			Toast.makeText(activity.getApplicationContext(),
					R.string.update_nodata, Toast.LENGTH_SHORT).show();
			break;
		case 200:
			// arg1 is 0 only when DbUpdateThread's hasUnsyncedApps call returned false, and 1
			// otherwise.
			if (message.arg1 == 0)
				Toast.makeText(activity.getApplicationContext(),
						R.string.update_failed, Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(activity.getApplicationContext(),
						R.string.update_success, Toast.LENGTH_SHORT).show();
		}
	}
}
