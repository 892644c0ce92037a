/*
 * Carries out the action picked in an AppMenu on that menu's current package. It asks the system
 * to uninstall the package, puts a home-screen shortcut for it using its cached label and icon, or
 * opens ManageAppActivity with the name as the pkgname extra. Each action needs a live activity
 * and a non-empty package name. Every branch dismisses the popup whether or not the action ran.
 */
package com.fenlalin.AppManager.menu;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.VeldeDor.sdk.tool.app.ShortcutHelper;
import com.fenlalin.AppManager.ManageAppActivity;
import com.fenlalin.AppManager.R;
import com.fenlalin.AppManager.util.AppInfoUtil;
import com.fenlalin.AppManager.util.IconUtils;

/**
 * 处理应用程序操作菜单的点击事件
 */
final class AppMenuClickListener implements View.OnClickListener {

	final AppMenu menu;

	AppMenuClickListener(AppMenu menu) {
		this.menu = menu;
	}

	@Override
	public final void onClick(View v) {
		if (v != null) {
			switch (v.getId()) {
				case R.id.menu_uninstall:

					if (menu.activityRef != null && menu.activityRef.get() != null && !TextUtils.isEmpty(menu.packageName)) {
						// A package: URI names the app for ACTION_DELETE; for example, a package
						// a.b gives package:a.b.
						Uri packageURI = Uri.parse("package:" + menu.packageName);
						Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
						// Starts the uninstall screen in a new task.
						uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						if (menu.activityRef != null && menu.activityRef.get() != null) {
							menu.activityRef.get().startActivity(uninstallIntent);
						}
					}
					menu.dismiss();

					break;

				case R.id.menu_todesktop:

					if (menu.activityRef != null && menu.activityRef.get() != null && !TextUtils.isEmpty(menu.packageName)) {

						// Null if the package has no launcher activity; it is handed to
						// ShortcutHelper as it is.
						Intent launchIntent = menu.activityRef.get().getPackageManager().getLaunchIntentForPackage(menu.packageName);
						ShortcutHelper.create(menu.activityRef.get(), AppInfoUtil.getCachedLabel(menu.packageName), launchIntent,
								IconUtils.toBitmap(AppInfoUtil.getCachedIcon(menu.packageName)));
					}
					menu.dismiss();

					break;

				case R.id.menu_managefolder:
					if (menu.activityRef != null && menu.activityRef.get() != null && !TextUtils.isEmpty(menu.packageName)) {
						Intent manageIntent = new Intent(menu.activityRef.get(), ManageAppActivity.class);
						manageIntent.putExtra("pkgname", menu.packageName);
						menu.activityRef.get().startActivity(manageIntent);
					}
					menu.dismiss();

					break;

				// Tapping the R.id.menu view only closes the popup.
				case R.id.menu:
					menu.dismiss();
					break;
			}
		}
	}
}
