/*
 * Negative button of the delete-category dialog: it only closes the dialog and leaves the category
 * in place. The held listener is never read.
 */
package com.fenlalin.AppManager.menu;

import android.content.DialogInterface;

final class CancelDeleteCategoryListener implements DialogInterface.OnClickListener {

	final CategoryMenuClickListener listener;

	CancelDeleteCategoryListener(CategoryMenuClickListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
