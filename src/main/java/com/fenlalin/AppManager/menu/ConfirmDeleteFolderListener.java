/*
 * Positive button of the delete-folder dialog, which is shown only for folders holding items. It
 * removes the item named by the menu's folder name at the time of the click, then closes the
 * dialog. If no config is loaded, it only closes the dialog.
 */
package com.fenlalin.AppManager.menu;

import android.content.DialogInterface;

import com.fenlalin.AppManager.data.AppListManager;
import com.fenlalin.AppManager.util.AppPrefs;

final class ConfirmDeleteFolderListener implements DialogInterface.OnClickListener {

	final FolderMenuClickListener listener;

	ConfirmDeleteFolderListener(FolderMenuClickListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {

		AppListManager appListManager = AppPrefs.getAppConfig(listener.menu.activityRef.get());
		if (appListManager != null) {
			appListManager.removeItem(listener.menu.folderName);
		}
		dialog.dismiss();
	}
}
