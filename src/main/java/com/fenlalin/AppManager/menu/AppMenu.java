/*
 * Builds a full-screen popup of app actions over an activity: uninstall, a home-screen shortcut,
 * and opening the app's manage screen. Every item sends its click to one AppMenuClickListener,
 * which reads back this menu's package name and activity reference. A caller sets the package name
 * with setPackageName before show, so the listener acts on the right app.
 */
package com.fenlalin.AppManager.menu;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.fenlalin.AppManager.R;

import java.lang.ref.WeakReference;

/********************************************************************
 <p><b>应用程序的操作菜单</b><p>
 功能描述：定义应用操作的菜单并响应该菜单的事件；
 <p>
 *******************************************************************/
public final class AppMenu {

	/**
	 * The package the listener acts on. While it is null or empty, every action is skipped and a
	 * click only closes the popup.
	 */
	String packageName = null;
	private android.widget.PopupWindow popupWindow = null;

	/**
	 * Held weakly, so this menu does not by itself keep the activity reachable. Each use re-checks
	 * get() for null.
	 */
	WeakReference<Activity> activityRef = null;

	public AppMenu(Activity activity) {

		activityRef = new WeakReference<Activity>(activity);

		View contentView = null;

		if (activityRef != null && activityRef.get() != null) {

			AppMenuClickListener clickListener = new AppMenuClickListener(this);

			contentView = null;
			if (activityRef != null && activityRef.get() != null) {
				LayoutInflater li = activityRef.get().getLayoutInflater();
				// Inflated with no parent view, as in the other menus of this package.
				contentView = li.inflate(R.layout.ly_menuapporerater, null);
			}

			if (contentView != null) {

				// One listener serves all items and tells them apart by view id.
				View menu = contentView.findViewById(R.id.menu);
				if (menu != null) {
					menu.setOnClickListener(clickListener);
				}

				View menuUninstall = contentView.findViewById(R.id.menu_uninstall);
				if (menuUninstall != null) {
					menuUninstall.setOnClickListener(clickListener);
				}

				View menuToDesktop = contentView.findViewById(R.id.menu_todesktop);
				if (menuToDesktop != null) {
					menuToDesktop.setOnClickListener(clickListener);
				}

				View manageFolder = contentView.findViewById(R.id.menu_managefolder);
				if (manageFolder != null) {
					manageFolder.setOnClickListener(clickListener);
				}

			}

		}

		// Created even when the activity was already gone, so contentView may be null here. The
		// popup fills the whole window.
		this.popupWindow = new PopupWindow(contentView, android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
	}

	public final void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public final boolean isShowing() {
		if (this.popupWindow != null) {
			return this.popupWindow.isShowing();
		}
		return false;
	}

	public final void show() {
		if (this.popupWindow != null && activityRef != null && activityRef.get() != null) {
			// Placed at the bottom, horizontally centered, on the activity's decor view with no
			// offset. Does nothing once the activity has been collected.
			this.popupWindow.showAtLocation(activityRef.get().getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	public final void dismiss() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}
}
