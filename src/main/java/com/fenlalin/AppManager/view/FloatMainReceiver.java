/*
 * Receiver that reacts to the app-data broadcast for a FloatMainView. It reloads the configuration
 * through AppPrefs and registers the view as a listener on it. It then posts message 400, which
 * FloatMainHandler turns into a category and page rebuild.
 */
package com.fenlalin.AppManager.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenlalin.AppManager.data.AppListManager;
import com.fenlalin.AppManager.util.AppPrefs;

final class FloatMainReceiver extends BroadcastReceiver {
	final FloatMainView mainView;
	
	FloatMainReceiver(FloatMainView mainView) {
		this.mainView = mainView;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		if (context == null || intent == null || intent.getAction() == null) {
			return;
		}
		
		if ("com.fractalist.EasyAppManager.GET_APP_DATA_OVER".equals(intent.getAction())) {
			AppListManager appListManager = AppPrefs.getAppConfig(mainView.service);
			if (appListManager != null) {
				// Removing before adding keeps a repeated broadcast from asking for a second
				// registration of the same view.
				appListManager.removeListener(mainView);
				appListManager.addListener(mainView);
			}
			
			// The message is sent even when no configuration loaded, so the page rebuild and
			// progress-bar hiding still happen.
			mainView.handler.sendEmptyMessage(400);
		}
	}
}
