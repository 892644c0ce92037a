/*
 * After boot, starts FloatWindowService and the float alarm through AppPrefs, unless the
 * "floatenable" preference reads false.
 */
package com.fenlalin.AppManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenlalin.AppManager.service.FloatWindowService;
import com.fenlalin.AppManager.util.AppPrefs;

/**
 * 开机自启动服务 
 *
 */
public class BootCompleteReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent == null || context == null || intent.getAction() == null) {
			return;
		}
		// Every other action that reaches this receiver is ignored.
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			// 开机自启动
			boolean float_enable = AppPrefs.getBooleanPrefDefaultTrue(context, "floatenable");
			if (float_enable) {
				// 启动服务
				try {
					Intent uiService = new Intent(context, FloatWindowService.class);
					context.startService(uiService);
					AppPrefs.startFloatAlarm(context);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}
}
