/*
 * Builds a full-screen popup of category actions (rename, delete, move left, move right) over an
 * activity. Each item is wired to one CategoryMenuClickListener, which reads this menu's category
 * name and activity reference. setCategoryName must come before show so the listener works on the
 * chosen category. Show places the popup at the bottom center of the activity's decor view, and
 * dismiss hides it.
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
 <p><b>应用程序的分类功能菜单</b><p>
 功能描述：定义分类功能的菜单并响应该菜单的事件；
 <p>
*******************************************************************/
public final class CategoryMenu {

	/**
	 * The category the listener acts on. While it is null or empty, every action is skipped and
	 * the popup only closes.
	 */
	String categoryName = null;
	private android.widget.PopupWindow popupWindow = null;

	/**
	 * A weak reference to the host activity. get() is re-checked before each use and returns null
	 * once the activity is collected.
	 */
	WeakReference<Activity> activityRef = null;

	public CategoryMenu(Activity activity) {

		activityRef = new WeakReference<Activity>(activity);

		View contentView = null;

		if (activityRef != null && activityRef.get() != null) {

			CategoryMenuClickListener clickListener = new CategoryMenuClickListener(this);

			LayoutInflater li = activityRef.get().getLayoutInflater();
			// Inflated with no parent view, like the other menus.
			contentView = li.inflate(R.layout.ly_menucategoryoperater, null);

			if (contentView != null) {

				// A single listener handles every item and switches on the view id.
				View menu = contentView.findViewById(R.id.menu);
				if (menu != null) {
					menu.setOnClickListener(clickListener);
				}

				View menuRename = contentView.findViewById(R.id.menu_rename);
				if (menuRename != null) {
					menuRename.setOnClickListener(clickListener);
				}

				View menuRemove = contentView.findViewById(R.id.menu_deletecategory);
				if (menuRemove != null) {
					menuRemove.setOnClickListener(clickListener);
				}

				View menuMoveLeft = contentView.findViewById(R.id.menu_movetoleft);
				if (menuMoveLeft != null) {
					menuMoveLeft.setOnClickListener(clickListener);
				}

				View menuMoveRight = contentView.findViewById(R.id.menu_movetoright);
				if (menuMoveRight != null) {
					menuMoveRight.setOnClickListener(clickListener);
				}

			}

		}

		// Created even if the activity was already gone, in which case contentView is null.
		this.popupWindow = new PopupWindow(contentView, android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
	}

	/**
	 * Only stores the name. Unlike FolderMenu, it shows every item for every category.
	 */
	public final void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public final boolean isShowing() {
		if (this.popupWindow != null) {
			return this.popupWindow.isShowing();
		}
		return false;
	}

	public final void show() {
		if (this.popupWindow != null && activityRef != null && activityRef.get() != null) {
			// Bottom-center placement on the decor view with no offset; skipped if the activity is
			// gone.
			this.popupWindow.showAtLocation(activityRef.get().getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	public final void dismiss() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}
}
