/*
 * Refreshes the folder screen when the data-loaded broadcast arrives: it reads the stored app
 * config, points the grid adapter at the folder named by the activity's folderName, redraws the
 * grid and dismisses the progress dialog.
 */
package com.fenlalin.AppManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenlalin.AppManager.data.AppListManager;
import com.fenlalin.AppManager.data.Folder;
import com.fenlalin.AppManager.util.AppPrefs;

final class FolderDataReceiver extends BroadcastReceiver {
	final ShowFolderActivity activity;

	FolderDataReceiver(ShowFolderActivity folderActivity) {
		this.activity = folderActivity;
	}

	public final void onReceive(Context context, Intent intent) {
		// A null context or intent, or any other action, is ignored entirely, leaving the grid and
		// dialog as they were.
		if ((context != null)
				&& (intent != null)
				&& (intent.getAction() != null)
				&& ("com.fractalist.EasyAppManager.GET_APP_DATA_OVER"
						.equals(intent.getAction()))) {
			
            AppListManager appListManager = AppPrefs.getAppConfig(this.activity);
            if ((appListManager != null) && (this.activity.gridAdapter != null)){
                Folder folder = appListManager.findItem(this.activity.folderName);
                this.activity.gridAdapter.setFolder(folder);
            }
            // The grid is redrawn even when no config is stored, so the adapter keeps its previous
            // folder.
            if (this.activity.gridAdapter != null) {
				this.activity.gridAdapter.notifyDataSetChanged();
			}
			if (this.activity.progressDialog != null) {
				this.activity.progressDialog.dismiss();
			}
		}

	}

}
