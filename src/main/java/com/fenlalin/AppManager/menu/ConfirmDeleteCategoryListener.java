/*
 * Positive button of the delete-category dialog. When pressed, it removes from the app config the
 * group named by the menu's category name as it stands at that moment, then closes the dialog. If
 * no config is loaded, it only closes the dialog.
 */
package com.fenlalin.AppManager.menu;

import android.content.DialogInterface;

import com.fenlalin.AppManager.data.AppListManager;
import com.fenlalin.AppManager.util.AppPrefs;

final class ConfirmDeleteCategoryListener implements DialogInterface.OnClickListener {

	final CategoryMenuClickListener listener;

	ConfirmDeleteCategoryListener(CategoryMenuClickListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		AppListManager appListManager = AppPrefs.getAppConfig(listener.menu.activityRef.get());
		if (appListManager != null) {
			appListManager.removeGroup(listener.menu.categoryName);
		}
		dialog.dismiss();
	}
}
