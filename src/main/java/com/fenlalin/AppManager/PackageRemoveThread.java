/*
 * Removes an uninstalled package from the stored app list off the main thread, building and
 * reloading a new list when none is stored, then stops the owning service.
 */
package com.fenlalin.AppManager;

import com.fenlalin.AppManager.data.AppListManager;
import com.fenlalin.AppManager.util.AppPrefs;

/**
 * 如果有应用被删除，单独在后台新开一个线程来处理.
 * 
 * 
 */
final class PackageRemoveThread extends Thread {
	final PkgChangedService service;

	private final String packageName;

	PackageRemoveThread(PkgChangedService service,
			String packageName) {
		this.service = service;
		this.packageName = packageName;
	}

	@Override
	public final void run() {
		AppListManager appList = AppPrefs.getAppConfig(this.service);
        if (appList == null){
            appList = new AppListManager(this.service.getApplicationContext());
            appList.reload(this.service.getApplicationContext());
        }
        // One hard-coded package name is never removed, even when it is the one reported.
        if ((appList != null) 
                && (!this.packageName.equals("com.fractalist.EasyAppManager"))) {
            appList.removeApp(this.packageName);
        }

		this.service.stopSelf();
	}

}
