/*
 * Builds a full-screen popup of folder actions (rename, send to desktop, manage, delete) over an
 * activity and routes every click to one FolderMenuClickListener. That listener reads this menu's
 * folder name and activity reference. setFolderName both stores the target folder and adapts the
 * popup to it. Rename and delete show only when the app config reports the folder as removable,
 * and manage is hidden for the two preset folders and for an empty name. So setFolderName must be
 * called before show each time the target changes.
 */
package com.fenlalin.AppManager.menu;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.fenlalin.AppManager.R;
import com.fenlalin.AppManager.data.AppListManager;
import com.fenlalin.AppManager.util.AppPrefs;

import java.lang.ref.WeakReference;

/********************************************************************
 <p><b>应用程序文件夹功能菜单</b><p>
 功能描述：定义文件夹功能的菜单并响应该菜单的事件；
 <p>
*******************************************************************/
public final class FolderMenu {

	/**
	 * The folder the listener acts on. It also decides which items are visible; see setFolderName.
	 */
	String folderName = null;
	private android.widget.PopupWindow popupWindow = null;

	/**
	 * A weak reference to the host activity, re-checked before each use.
	 */
	WeakReference<Activity> activityRef = null;

	public FolderMenu(Activity activity) {

		activityRef = new WeakReference<Activity>(activity);

		View contentView = null;

		if (activityRef != null && activityRef.get() != null) {

			FolderMenuClickListener clickListener = new FolderMenuClickListener(this);

			LayoutInflater li = activityRef.get().getLayoutInflater();
			// Inflated with no parent view, like the other menus.
			contentView = li.inflate(R.layout.ly_menufolderoperater, null);

			if (contentView != null) {

				View menu = contentView.findViewById(R.id.menu);
				if (menu != null) {
					menu.setOnClickListener(clickListener);
				}

				View menuRename = contentView.findViewById(R.id.menu_rename);
				if (menuRename != null) {
					menuRename.setOnClickListener(clickListener);
				}

				View menuToDesktop = contentView.findViewById(R.id.menu_todesktop);
				if (menuToDesktop != null) {
					menuToDesktop.setOnClickListener(clickListener);
				}

				View manageFolder = contentView.findViewById(R.id.menu_managefolder);
				if (manageFolder != null) {
					manageFolder.setOnClickListener(clickListener);
				}

				View deleteFolder = contentView.findViewById(R.id.menu_deletefolder);
				if (deleteFolder != null) {
					deleteFolder.setOnClickListener(clickListener);
				}
			}

		}

		// May wrap a null contentView if the activity was already gone. In that case
		// getContentView is null and setFolderName changes no item.
		this.popupWindow = new PopupWindow(contentView, android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
	}

	public final void setFolderName(String folderName) {
		this.folderName = folderName;

		// A null name, a missing activity, a missing content view or a missing config all leave
		// the item visibility from the previous call unchanged.
		if (folderName != null) {
			if (activityRef != null && activityRef.get() != null) {
				if (popupWindow != null && popupWindow.getContentView() != null) {

					AppListManager appListManager = AppPrefs.getAppConfig(activityRef.get());
					if (appListManager != null) {

						// Removability comes from the app config and drives both rename and
						// delete.
						boolean removable = appListManager.isRemovable(folderName);

						// 预置的文件夹不可管理
						boolean manageable = false;
						// An empty name stays unmanageable. Only a non-empty name that matches
						// neither preset name below turns manage on.
						if (!TextUtils.isEmpty(folderName)) {
							if (folderName.equals("系统预装")) {
							} else if (folderName.equals("我的下载应用")) {
							} else {
								manageable = true;
							}
						}

						// The same popup is reused for different folders, so each item is set to
						// VISIBLE or GONE on every call. Otherwise the state from an earlier
						// folder would linger.
						View menuRename = popupWindow.getContentView().findViewById(R.id.menu_rename);
						if (menuRename != null) {
							if (!removable) {
								menuRename.setVisibility(View.GONE);
							} else {
								menuRename.setVisibility(View.VISIBLE);
							}
						}

						View manageFolder = popupWindow.getContentView().findViewById(R.id.menu_managefolder);
						if (manageFolder != null) {
							if (!manageable) {
								manageFolder.setVisibility(View.GONE);
							} else {
								manageFolder.setVisibility(View.VISIBLE);
							}
						}

						View deleteFolder = popupWindow.getContentView().findViewById(R.id.menu_deletefolder);
						if (deleteFolder != null) {
							if (!removable) {
								deleteFolder.setVisibility(View.GONE);
							} else {
								deleteFolder.setVisibility(View.VISIBLE);
							}
						}
					}
				}
			}
		}
	}

	public final boolean isShowing() {
		if (this.popupWindow != null) {
			return this.popupWindow.isShowing();
		}
		return false;
	}

	public final void show() {
		if (this.popupWindow != null && activityRef != null && activityRef.get() != null) {
			// Bottom-center placement on the decor view with no offset; skipped once the activity
			// is collected.
			this.popupWindow.showAtLocation(activityRef.get().getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	public final void dismiss() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}
}
