/*
 * Handles the status code given to its callback, using FloatSettingView's context. Code 0 passes
 * the response object on to a static library call. Codes 1 to 3 each show their own toast string.
 * Any other code does nothing.
 */
package com.fenlalin.AppManager.view;

import android.widget.Toast;

import com.fenlalin.AppManager.R;

final class FloatSettingUpdateListener implements com.umeng.b.e {
	final FloatSettingView settingView;
	
	FloatSettingUpdateListener(FloatSettingView settingView) {
		this.settingView = settingView;
	}
	
	@Override
	public final void a(int updateStatus,
			com.umeng.b.f response) {
		switch (updateStatus) {
		case 0: //has update
			com.umeng.b.b.a(settingView.context, response);
			break;
		case 1: //has no update
			Toast.makeText(settingView.context, R.string.update_nonew, Toast.LENGTH_SHORT).show();
			break;
		case 2: //none wifi
			Toast.makeText(settingView.context, R.string.update_nowifi, Toast.LENGTH_SHORT).show();
			break;
		case 3: //time out
			Toast.makeText(settingView.context, R.string.update_timeout, Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
