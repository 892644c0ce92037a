/*
 * Background thread that creates the application's shared AppListManager if none exists yet,
 * reloads it from the application context, and then broadcasts the GET_APP_DATA_OVER action.
 */
package com.fenlalin.AppManager;

import android.content.Intent;

import com.fenlalin.AppManager.data.AppListManager;

/**
 * 数据加载后台线程
 *
 */
final class DataLoadThread extends Thread {
	final MyApplication	app;

	DataLoadThread(MyApplication application) {
		this.app = application;
	}

	@Override
	public final void run() {
		if (this.app.dataManager==null)
		    this.app.dataManager = new AppListManager(this.app.getApplicationContext());
		this.app.dataManager.reload(this.app.getApplicationContext());
		
		// Sent only after reload returns, so receivers read finished data.
		Intent intent = new Intent("com.fractalist.EasyAppManager.GET_APP_DATA_OVER");
		this.app.sendBroadcast(intent);
	}

}
