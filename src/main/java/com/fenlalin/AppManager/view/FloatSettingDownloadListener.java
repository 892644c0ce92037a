/*
 * Reports the status handed to its callback as a toast in FloatSettingView's context: status 1
 * shows the download-success string, and any other value shows the failure string.
 */
package com.fenlalin.AppManager.view;

import android.widget.Toast;

import com.fenlalin.AppManager.R;

final class FloatSettingDownloadListener implements com.umeng.b.a {
	final FloatSettingView settingView;
	
	FloatSettingDownloadListener(FloatSettingView settingView) {
		this.settingView = settingView;
	}
	
	@Override
	public final void a(int status) {
		if (status == 1) {
			Toast.makeText(settingView.context, R.string.update_down_success, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(settingView.context, R.string.update_down_failed, Toast.LENGTH_SHORT).show();
		}
	}
}
