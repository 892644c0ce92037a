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

	public final void onReceive(Context paramContext, Intent paramIntent) {
		// Reacts only to the broadcast DataLoadThread sends once reload finishes. Other actions
		// and null inputs are ignored.
		if ((paramContext != null)
				&& (paramIntent != null)
				&& (paramIntent.getAction() != null)
				&& ("com.fractalist.EasyAppManager.GET_APP_DATA_OVER"
						.equals(paramIntent.getAction()))) {
			
            AppListManager localAppDataManager = AppPrefs.getAppConfig(this.activity);
            if ((localAppDataManager != null) && (this.activity.gridAdapter != null)){
                // Looked up again by name so the adapter shows the reloaded data. A name with no
                // match passes on whatever findItem returns.
                Folder localFolder = localAppDataManager.findItem(this.activity.folderName);
                this.activity.gridAdapter.setFolder(localFolder);
            }
            // The refresh and the dismissal run even without a saved configuration, so the
            // progress dialog is closed on every matching broadcast.
            if (this.activity.gridAdapter != null) {
				this.activity.gridAdapter.notifyDataSetChanged();
			}
			if (this.activity.progressDialog != null) {
				this.activity.progressDialog.dismiss();
			}
		}

	}

}
