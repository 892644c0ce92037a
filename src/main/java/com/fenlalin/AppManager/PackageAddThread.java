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
			PkgChangedService paramPkgChangeReceiver,
			String paramString) {
		this.service = paramPkgChangeReceiver;
		this.packageName = paramString;
	}

	@Override
	public final void run() {
		try {
			// Throws NameNotFoundException when the package cannot be found. That skips all
			// filing, but stopSelf below still runs.
			ApplicationInfo localApplicationInfo = this.service
					.getApplicationContext().getPackageManager()
					.getApplicationInfo(this.packageName, 0);
			
			AppListManager localAppDataManager = AppPrefs.getAppConfig(this.service);
			// No saved configuration: build one from the installed packages before filing the new
			// app.
			if (localAppDataManager == null){
			    localAppDataManager = new AppListManager(this.service.getApplicationContext());
			    localAppDataManager.reload(this.service.getApplicationContext());
			}
			
			if (localAppDataManager != null) {
			    Folder localFolder = AppDataHelper.findAppFolder(
						this.service.getApplicationContext(),
						localApplicationInfo.packageName);
                // A matching folder is filed under its own key, with the true flags, only when
                // excluded apps exist. Otherwise the app falls through to the flag-based folder
                // name, like an unmatched app.
                if (localFolder != null) {
                    if (localAppDataManager.getExcludedApps() != null){
                        localAppDataManager.addItem(
                                 localFolder, localFolder.getTitle(),
                                 true, true);
                        String str = localFolder.getKey();
                        PkgChangedService.showNotification(this.service,localApplicationInfo, str);
                        localAppDataManager
                                .addPackage(this.packageName, str, true);
                    }else{
                    // Updated system apps still count as preinstalled, so either flag selects the
                    // preinstalled folder name.
                    if (((localApplicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
                            || ((localApplicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0)) {
                        String str = "系统预装";
                        PkgChangedService.showNotification(this.service,localApplicationInfo, str);
                        localAppDataManager
                                .addPackage(this.packageName, str, false);
                    } else {
                        String str = "我的下载应用";
                        PkgChangedService.showNotification(this.service,localApplicationInfo , str);
                        localAppDataManager
                                .addPackage(this.packageName, str, false);
                    }
                    }

                } else {
                    if (((localApplicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
                            || ((localApplicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0)) {
                        String str = "系统预装";
                        PkgChangedService.showNotification(this.service,localApplicationInfo, str);
                        localAppDataManager
                                .addPackage(this.packageName, str, false);
                    } else {
                        String str = "我的下载应用";
                        PkgChangedService.showNotification(this.service,localApplicationInfo , str);
                        localAppDataManager
                                .addPackage(this.packageName, str, false);
                    }

                }

			}
		} catch (PackageManager.NameNotFoundException localNameNotFoundException) {
			localNameNotFoundException.printStackTrace();
		}
		// Ends the service whether or not the package was found.
		this.service.stopSelf();
	}

}
