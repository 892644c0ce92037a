/*
 * Files one newly installed package off the main thread, then stops the owning service. It looks
 * up the package, takes the stored app list or builds and reloads a new one, chooses a folder,
 * shows a notification naming that folder and adds the package under it.
 */
package com.fenlalin.AppManager;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.fenlalin.AppManager.data.AppListManager;
import com.fenlalin.AppManager.data.Folder;
import com.fenlalin.AppManager.util.AppDataHelper;
import com.fenlalin.AppManager.util.AppPrefs;

/**
 * 如果有新安装的应用，单独在后台新开一个线程来处理.
 * 
 * 
 */
final class PackageAddThread extends
		Thread {
	final PkgChangedService service;

	private final String
			packageName;

	PackageAddThread(
			PkgChangedService service,
			String packageName) {
		this.service = service;
		this.packageName = packageName;
	}

	@Override
	public final void run() {
		try {
			// An unknown package name throws NameNotFoundException, which skips all the filing
			// below; the service is still stopped afterwards.
			ApplicationInfo appInfo = this.service
					.getApplicationContext().getPackageManager()
					.getApplicationInfo(this.packageName, 0);
			
			AppListManager appList = AppPrefs.getAppConfig(this.service);
			if (appList == null){
			    appList = new AppListManager(this.service.getApplicationContext());
			    appList.reload(this.service.getApplicationContext());
			}
			
			if (appList != null) {
			    // The helper's folder is used only if it is non-null and the list's excluded apps
			    // are non-null; every other case falls back to the flag-based choice.
			    Folder folder = AppDataHelper.findAppFolder(
						this.service.getApplicationContext(),
						appInfo.packageName);
                if (folder != null) {
                    if (appList.getExcludedApps() != null){
                        // The folder is added as an item first, then the package is filed under
                        // its key with a final argument of true, where both fallback branches pass
                        // false.
                        appList.addItem(
                                 folder, folder.getTitle(),
                                 true, true);
                        String folderName = folder.getKey();
                        PkgChangedService.showNotification(this.service,appInfo, folderName);
                        appList
                                .addPackage(this.packageName, folderName, true);
                    }else{
                    // Either flag counts as system; e.g. an app with only FLAG_UPDATED_SYSTEM_APP
                    // set still goes to 系统预装, and an app with neither goes to 我的下载应用.
                    if (((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
                            || ((appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0)) {
                        String folderName = "系统预装";
                        PkgChangedService.showNotification(this.service,appInfo, folderName);
                        appList
                                .addPackage(this.packageName, folderName, false);
                    } else {
                        String folderName = "我的下载应用";
                        PkgChangedService.showNotification(this.service,appInfo , folderName);
                        appList
                                .addPackage(this.packageName, folderName, false);
                    }
                    }

                } else {
                    // Same split as above, for when findAppFolder returns null.
                    if (((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
                            || ((appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0)) {
                        String folderName = "系统预装";
                        PkgChangedService.showNotification(this.service,appInfo, folderName);
                        appList
                                .addPackage(this.packageName, folderName, false);
                    } else {
                        String folderName = "我的下载应用";
                        PkgChangedService.showNotification(this.service,appInfo , folderName);
                        appList
                                .addPackage(this.packageName, folderName, false);
                    }

                }

			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		this.service.stopSelf();
	}

}
