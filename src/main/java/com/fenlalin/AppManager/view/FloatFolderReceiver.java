/*
 * Receiver that a FloatFolderView relies on to refresh its open folder when the app-data broadcast
 * arrives. It reloads the app configuration through AppPrefs using the view's service, looks up
 * the folder by folderView.folderName, and gives it to the view's adapter. The adapter is then
 * told its data changed.
 */
package com.fenlalin.AppManager.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenlalin.AppManager.data.AppListManager;
import com.fenlalin.AppManager.data.Folder;
import com.fenlalin.AppManager.util.AppPrefs;

final class FloatFolderReceiver extends BroadcastReceiver {
	final FloatFolderView folderView;
	
	FloatFolderReceiver(FloatFolderView folderView) {
		this.folderView = folderView;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		if (context == null || intent == null || intent.getAction() == null) {
			return;
		}
		if ("com.fractalist.EasyAppManager.GET_APP_DATA_OVER".equals(intent.getAction())) {
			AppListManager appListManager = AppPrefs.getAppConfig(folderView.service);
			// Without a configuration the folder lookup is skipped, but the adapter is still
			// notified below.
			if (appListManager != null && folderView.appAdapter != null) {
				Folder folder = appListManager.findItem(folderView.folderName);
				folderView.appAdapter.setFolder(folder);
			}
			
			if (folderView.appAdapter != null) {
				folderView.appAdapter.notifyDataSetChanged();
			}
		}
	}
}
