/*
 * Runs the main menu actions: it opens the dialer with no number, opens a messaging screen with an
 * empty smsto: address, starts SettingActivity, or asks MyApplication to finish all its
 * activities. Each action needs a live activity, and every branch closes the popup.
 */
package com.fenlalin.AppManager.menu;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.fenlalin.AppManager.MyApplication;
import com.fenlalin.AppManager.R;
import com.fenlalin.AppManager.SettingActivity;

/**
 * 处理主菜单的点击事件
 */
final class MainMenuClickListener implements View.OnClickListener {

	final MainMenu menu;

	MainMenuClickListener(MainMenu menu) {
		this.menu = menu;
	}

	/**
	 * A field shared by the dial and SMS branches. Each click overwrites it, so it holds the last
	 * intent built.
	 */
	Intent intent = null;

	@Override
	public final void onClick(View v) {
		if (v != null) {
			switch (v.getId()) {
				case R.id.menu_phone:

					intent = new Intent(Intent.ACTION_DIAL);
					if (menu.activityRef != null && menu.activityRef.get() != null) {
						menu.activityRef.get().startActivity(intent);
					}
					menu.dismiss();

					break;

				case R.id.menu_sms:

					intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
					if (menu.activityRef != null && menu.activityRef.get() != null) {
						menu.activityRef.get().startActivity(intent);
					}
					menu.dismiss();

					break;

				case R.id.menu_setting:

					// Settings dismisses the popup before starting the activity, while the other
					// branches dismiss it after acting.
					menu.dismiss();
					if (menu.activityRef != null && menu.activityRef.get() != null) {
						Intent settingIntent = new Intent(menu.activityRef.get(), SettingActivity.class);
						menu.activityRef.get().startActivity(settingIntent);
					}

					break;

				case R.id.menu_quit:

					if (menu.activityRef != null && menu.activityRef.get() != null) {
						((MyApplication) menu.activityRef.get().getApplication()).finishAllActivities();
					}
					menu.dismiss();

					break;

				default:
					break;
			}
		}
	}
}
