/*
 * Performs the action picked in a CategoryMenu on the menu's current category. Rename does not
 * rename directly: it stores the name as the tag of the activity's add-folder bar, shows that bar
 * and fills its input with the name. Delete opens a confirmation dialog that uses
 * ConfirmDeleteCategoryListener and CancelDeleteCategoryListener. Move left or right swaps the
 * stored order with a neighbour and reloads the application data. Every branch closes the popup.
 */
package com.fenlalin.AppManager.menu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.fenlalin.AppManager.MyApplication;
import com.fenlalin.AppManager.R;
import com.fenlalin.AppManager.data.AppListManager;
import com.fenlalin.AppManager.data.Category;
import com.fenlalin.AppManager.database.CategoryStore;
import com.fenlalin.AppManager.util.AppPrefs;

/**
 * 处理应用程序分类功能菜单的点击事件
 */
final class CategoryMenuClickListener implements View.OnClickListener {

	/**
	 * The menu whose category name and activity each click reads.
	 */
	final CategoryMenu menu;

	CategoryMenuClickListener(CategoryMenu menu) {
		this.menu = menu;
	}

	@Override
	public final void onClick(View v) {
		if (v != null) {
			switch (v.getId()) {

				case R.id.menu_rename:

					if (menu.activityRef != null && menu.activityRef.get() != null && !TextUtils.isEmpty(menu.categoryName)) {

						// Rename goes ahead only if the config still holds a group with this name.
						AppListManager appListManager = AppPrefs.getAppConfig(menu.activityRef.get());
						if (appListManager != null && appListManager.findGroup(menu.categoryName) != null) {

							View addFolderBar = menu.activityRef.get().findViewById(R.id.addfolderBar);
							if (addFolderBar != null) {
								// The old name rides on the bar as its tag, while the input starts
								// filled with that same name for editing.
								addFolderBar.setTag(menu.categoryName);
							}
							if (addFolderBar != null) {
								addFolderBar.setVisibility(View.VISIBLE);
							}
							View addInput = menu.activityRef.get().findViewById(R.id.addfolderInput);
							if (addInput != null && addInput instanceof EditText) {
								((EditText) addInput).setText(menu.categoryName);
							}

						}
					}
					menu.dismiss();

					break;

				case R.id.menu_deletecategory:

					if (menu.activityRef != null && menu.activityRef.get() != null && !TextUtils.isEmpty(menu.categoryName)) {

						// The popup is dismissed right after the dialog shows. The buttons act
						// later and read the menu's category name at that moment.
						AlertDialog alertDialog = new android.app.AlertDialog.Builder(menu.activityRef.get()).create();
						alertDialog.setTitle(R.string.delete_folder_title);
						alertDialog.setMessage(menu.activityRef.get().getString(R.string.delete_category_message));
						alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, menu.activityRef.get().getString(R.string.ok), new ConfirmDeleteCategoryListener(this));
						alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, menu.activityRef.get().getString(R.string.cancel), new CancelDeleteCategoryListener(this));
						alertDialog.show();

					}
					menu.dismiss();

					break;

				case R.id.menu_movetoleft:

					if (menu.activityRef != null && menu.activityRef.get() != null && !TextUtils.isEmpty(menu.categoryName)) {
						// A step of -1 moves the category one place toward the start of the group
						// list, and 1 moves it toward the end.
						move(-1);
					}
					menu.dismiss();

					break;

				case R.id.menu_movetoright:

					if (menu.activityRef != null && menu.activityRef.get() != null && !TextUtils.isEmpty(menu.categoryName)) {
						move(1);
					}
					menu.dismiss();

					break;

				case R.id.menu:

					menu.dismiss();

					break;
			}
		}
	}

	/**
	 * Moves the menu's category one place (step -1 left, 1 right) among the stored categories by
	 * swapping its row with its neighbour's, as they load in row order, then reloads so tabs and
	 * pages follow. The fixed groups around them have no row (id 0) and stay where they are.
	 */
	private void move(int step) {
		AppListManager mgr = AppPrefs.getAppConfig(menu.activityRef.get());
		Category category = mgr != null ? mgr.findGroup(menu.categoryName) : null;
		// The loop finds the category's position by reference equality, not by name, and stops at
		// once if the category was not found.
		for (int i = 0; category != null && i < mgr.getGroupCount(); i++) {
			Category neighbour = mgr.getGroup(i + step);
			if (mgr.getGroup(i) == category && neighbour != null && category.getId() > 0 && neighbour.getId() > 0) {
				// Swaps the two row ids. For example, ids 5 and 7 become 7 and 5, so after the
				// reload the two load in the other order.
				long id = category.getId();
				category.setId(neighbour.getId());
				neighbour.setId(id);
				CategoryStore store = CategoryStore.getInstance(menu.activityRef.get());
				// Both rows are written before the reload, so the reload reads the new order.
				store.updateCategory(category);
				store.updateCategory(neighbour);
				((MyApplication) menu.activityRef.get().getApplication()).reloadData();
				// Returning after the first swap moves the category exactly one place.
				return;
			}
		}
	}
}
