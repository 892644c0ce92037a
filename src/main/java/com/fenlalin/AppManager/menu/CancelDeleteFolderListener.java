/*
 * Negative button of the delete-folder dialog: it only closes the dialog and leaves the folder as
 * it was.
 */
package com.fenlalin.AppManager.menu;

import android.content.DialogInterface;

final class CancelDeleteFolderListener implements DialogInterface.OnClickListener {

	final FolderMenuClickListener listener;

	CancelDeleteFolderListener(FolderMenuClickListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
