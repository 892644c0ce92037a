/*
 * Carries out the action picked in a FolderMenu on the menu's current folder. Rename opens
 * ShowFolderActivity in rename mode with the folder and its category, manage opens
 * ManageFolderActivity, and delete removes the folder. Send to desktop draws the folder's icon
 * centered on a frame drawable, scales the result and creates a home-screen shortcut whose intent
 * opens MainActivity with the folder name. A folder holding items is deleted only after
 * confirmation; an empty one is removed at once. Every branch ends by dismissing the popup.
 */
package com.fenlalin.AppManager.menu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.VeldeDor.sdk.tool.app.ShortcutHelper;
import com.fenlalin.AppManager.MainActivity;
import com.fenlalin.AppManager.ManageFolderActivity;
import com.fenlalin.AppManager.R;
import com.fenlalin.AppManager.ShowFolderActivity;
import com.fenlalin.AppManager.display.DisplayDimens;
import com.fenlalin.AppManager.data.AppListManager;
import com.fenlalin.AppManager.data.Folder;
import com.fenlalin.AppManager.util.AppPrefs;

/**
 * 处理应用程序的文件夹功能菜单的点击事件
 */
final class FolderMenuClickListener implements View.OnClickListener {
	/**
	 * The menu whose folder name and activity each click reads.
	 */
	final FolderMenu menu;

	FolderMenuClickListener(FolderMenu menu) {
		this.menu = menu;
	}

	@Override
	public final void onClick(View v) {
		if (v != null) {
			switch (v.getId()) {

				case R.id.menu_rename:
					if (menu.activityRef != null && menu.activityRef.get() != null && !TextUtils.isEmpty(menu.folderName)) {
						Intent intent = new Intent(menu.activityRef.get(), ShowFolderActivity.class);
						intent.putExtra("operatemethod", "rename");
						intent.putExtra("foldername", menu.folderName);
						if (menu.folderName != null && menu.activityRef != null && menu.activityRef.get() != null) {
							AppListManager mgr = AppPrefs.getAppConfig(menu.activityRef.get());
							if (mgr != null) {
								// The category that holds the folder goes along as categoryname.
								// It is left out when no config is loaded.
								intent.putExtra("categoryname", mgr.getGroupName(menu.folderName));
							}
						}
						menu.activityRef.get().startActivity(intent);
					}
					menu.dismiss();
					break;
				case R.id.menu:
					menu.dismiss();
					break;
				case R.id.menu_todesktop:

					if (menu.activityRef != null && menu.activityRef.get() != null && !TextUtils.isEmpty(menu.folderName)) {

						AppListManager appListManager = AppPrefs.getAppConfig(menu.activityRef.get());
						if (appListManager != null) {

							Folder folderItem = appListManager.findItem(menu.folderName);
							if (folderItem != null) {
								// The frame's intrinsic size sets the size of the canvas the
								// shortcut icon is drawn on. A zero or negative size skips the
								// shortcut.
								Drawable box = menu.activityRef.get().getResources().getDrawable(R.drawable.ic_item_out);
								if (box != null && box.getIntrinsicWidth() > 0 && box.getIntrinsicHeight() > 0) {
									// ARGB_8888 keeps the frame's transparent areas.
									Bitmap bmpBox = Bitmap.createBitmap(box.getIntrinsicWidth(), box.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
									Bitmap bmp = folderItem.getIcon(menu.activityRef.get());
									if (bmp != null && bmp.getWidth() > 0 && bmp.getHeight() > 0) {
										Canvas canvas = new Canvas(bmpBox);
										Rect bounds = new Rect(0, 0, bmpBox.getWidth(), bmpBox.getHeight());
										box.setBounds(bounds);
										box.draw(canvas);
										// Centers the folder icon on the frame. Because >> binds
										// looser than -, this is (frame width - icon width) / 2;
										// for example, (96 - 64) >> 1 = 16.
										canvas.drawBitmap(bmp, bmpBox.getWidth() - bmp.getWidth() >> 1, bmpBox.getHeight() - bmp.getHeight() >> 1, null);
										// Scaled to the shared DisplayDimens icon size without
										// bilinear filtering.
										Bitmap scaledBox = Bitmap.createScaledBitmap(bmpBox, DisplayDimens.iconSize, DisplayDimens.iconSize, false);
										if (scaledBox != null) {
											Intent intent = new Intent(menu.activityRef.get(), MainActivity.class);
											// The openbyshortcutdatafolder extra carries the
											// folder name to MainActivity.
											intent.putExtra("openbyshortcutdatafolder", menu.folderName);
											ShortcutHelper.create(menu.activityRef.get(), menu.folderName, intent, scaledBox);
											// create must be done with the bitmap when it
											// returns, since the bitmap is recycled here.
											scaledBox.recycle();
										}
									}
									// The frame bitmap is recycled on every path after its
									// creation, including when the folder icon is missing.
									bmpBox.recycle();
								}
							}
						}
					}
					menu.dismiss();
					break;

				case R.id.menu_managefolder:
					if (menu.activityRef != null && menu.activityRef.get() != null && !TextUtils.isEmpty(menu.folderName)) {
						Intent manageIntent = new Intent(menu.activityRef.get(), ManageFolderActivity.class);
						manageIntent.putExtra("foldername", menu.folderName);
						menu.activityRef.get().startActivity(manageIntent);
					}
					menu.dismiss();
					break;
				case R.id.menu_deletefolder:
					// This branch checks the name only for null, so an empty name still reaches
					// findItem.
					if (menu.folderName != null && menu.activityRef != null && menu.activityRef.get() != null) {
						AppListManager appListManager = AppPrefs.getAppConfig(menu.activityRef.get());
						if (appListManager != null) {
							Folder itemData = appListManager.findItem(menu.folderName);
							if (itemData != null) {
								if (itemData.size() > 0) {
									// The popup is dismissed right after the dialog shows. The
									// buttons act later and read the menu's folder name at that
									// time.
									AlertDialog alertDialog = new android.app.AlertDialog.Builder(menu.activityRef.get()).create();
									alertDialog.setTitle(R.string.delete_folder_title);
									alertDialog.setMessage(menu.activityRef.get().getString(R.string.delete_folder_message));
									alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, menu.activityRef.get().getString(R.string.ok), new ConfirmDeleteFolderListener(this));
									alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, menu.activityRef.get().getString(R.string.cancel), new CancelDeleteFolderListener(this));
									alertDialog.show();
								} else {
									// An empty folder is removed directly, with no dialog.
									appListManager.removeItem(menu.folderName);
								}
							}
						}
					}
					menu.dismiss();
					break;
			}
		}
	}
}
