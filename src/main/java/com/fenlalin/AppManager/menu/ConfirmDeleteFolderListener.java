package com.fenlalin.AppManager.menu;

import android.content.DialogInterface;

import com.fenlalin.AppManager.data.AppListManager;
import com.fenlalin.AppManager.util.AppPrefs;

/**
 * Positive button of the folder delete dialog. It removes the folder named on the menu at the
 * moment of the click.
 */
final class ConfirmDeleteFolderListener implements DialogInterface.OnClickListener {

	final FolderMenuClickListener menu;

	ConfirmDeleteFolderListener(FolderMenuClickListener menu) {
		this.menu = menu;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {

		AppListManager listItem = AppPrefs.getAppConfig(menu.menu.activityRef.get());
		if (listItem != null) {
			listItem.removeItem(menu.menu.folderName);
		}
		dialog.dismiss();
	}
}
