package com.fenlalin.AppManager.menu;

import android.content.DialogInterface;

/**
 * Negative button: only closes the dialog and leaves the category untouched.
 */
final class CancelDeleteCategoryListener implements DialogInterface.OnClickListener {

	final CategoryMenuClickListener menu;

	CancelDeleteCategoryListener(CategoryMenuClickListener menu) {
		this.menu = menu;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
