/*
 * Builds a full-screen popup main menu over an activity with four items: dialer, messaging,
 * settings and quit. Every click goes to one MainMenuClickListener, which reaches the activity
 * through this menu's weak reference. Unlike the other menus, it holds no target value, so it can
 * be shown without any setup call.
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
 <p><b>应用程序的主菜单</b><p>
 功能描述：定义主菜单并响应该菜单的事件；
 <p>
*******************************************************************/
public final class MainMenu {

	private android.widget.PopupWindow popupWindow = null;

	/**
	 * Held weakly and re-checked before each use, since the activity may be collected while the
	 * menu lives.
	 */
	WeakReference<Activity> activityRef = null;

	public MainMenu(Activity activity) {

		activityRef = new WeakReference<Activity>(activity);

		View contentView = null;

		if (activityRef != null && activityRef.get() != null) {

			MainMenuClickListener clickListener = new MainMenuClickListener(this);

			LayoutInflater li = activityRef.get().getLayoutInflater();
			// Inflated with no parent view, like the other menus.
			contentView = li.inflate(R.layout.ly_menu, null);

			if (contentView != null) {

				View menuPhone = contentView.findViewById(R.id.menu_phone);
				if (menuPhone != null) {
					menuPhone.setOnClickListener(clickListener);
				}

				View menuSMS = contentView.findViewById(R.id.menu_sms);
				if (menuSMS != null) {
					menuSMS.setOnClickListener(clickListener);
				}

				View menuSetting = contentView.findViewById(R.id.menu_setting);
				if (menuSetting != null) {
					menuSetting.setOnClickListener(clickListener);
				}

				View menuQuit = contentView.findViewById(R.id.menu_quit);
				if (menuQuit != null) {
					menuQuit.setOnClickListener(clickListener);
				}

			}

		}

		// Created even if the activity was already gone, in which case contentView is null.
		this.popupWindow = new PopupWindow(contentView, android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
	}

	public final boolean isShowing() {
		if (this.popupWindow != null) {
			return this.popupWindow.isShowing();
		}
		return false;
	}

	public final void show() {
		// Anchored at the bottom center of the activity's decor view with no offset; nothing
		// happens once the activity is collected.
		if (this.popupWindow != null && activityRef != null && activityRef.get() != null) {
			this.popupWindow.showAtLocation(activityRef.get().getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	public final void dismiss() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}
}
