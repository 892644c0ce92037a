package com.fenlalin.AppManager.menu;

import android.content.DialogInterface;

import com.fenlalin.AppManager.data.AppListManager;
import com.fenlalin.AppManager.util.AppPrefs;

/**
 * Positive button of the category delete dialog. It removes whatever name the menu holds at the
 * moment of the click.
 */
final class ConfirmDeleteCategoryListener implements DialogInterface.OnClickListener {

	final CategoryMenuClickListener menu;

	ConfirmDeleteCategoryListener(CategoryMenuClickListener menu) {
		this.menu = menu;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		AppListManager listItem = AppPrefs.getAppConfig(menu.menu.activityRef.get());
		if (listItem != null) {
			listItem.removeGroup(menu.menu.categoryName);
		}
		dialog.dismiss();
	}
}
