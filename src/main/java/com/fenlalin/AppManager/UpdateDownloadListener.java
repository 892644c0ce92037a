package com.fenlalin.AppManager;

import android.widget.Toast;

import com.umeng.b.a;

final class UpdateDownloadListener implements
		a {
	final SettingActivity activity;

	UpdateDownloadListener(SettingActivity paramSettingActivity) {
		this.activity = paramSettingActivity;
	}

	public final void a(int paramInt) {
		// Only status 1 counts as success. Every other value, including unknown ones, shows the
		// failure toast.
		if (paramInt == 1) {
			Toast.makeText(this.activity, R.string.update_down_success, Toast.LENGTH_SHORT)
					.show();
		} else {
			Toast.makeText(this.activity, R.string.update_down_failed, Toast.LENGTH_SHORT)
					.show();
		}
	}

}
