/*
 * Shows a short toast on the settings screen for a download status: 1 gives the success string,
 * and every other value gives the failure string.
 */
package com.fenlalin.AppManager;

import android.widget.Toast;

import com.umeng.b.a;

final class UpdateDownloadListener implements
		a {
	final SettingActivity activity;

	UpdateDownloadListener(SettingActivity activity) {
		this.activity = activity;
	}

	public final void a(int status) {
		if (status == 1) {
			Toast.makeText(this.activity, R.string.update_down_success, Toast.LENGTH_SHORT)
					.show();
		} else {
			Toast.makeText(this.activity, R.string.update_down_failed, Toast.LENGTH_SHORT)
					.show();
		}
	}

}
