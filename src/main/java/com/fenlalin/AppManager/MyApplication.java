/*
 * Holds the shared AppListManager for the process and a list of weak references to open activities
 * so they can all be finished together. On startup it asks the home-screen launcher once for a
 * shortcut that opens MainActivity, and records this in the "AppShortCut" preference.
 */
package com.fenlalin.AppManager;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.fenlalin.AppManager.data.AppListManager;
import com.fenlalin.AppManager.util.AppPrefs;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 定义一个可以全局引用的Application类
 * 
 */
public class MyApplication extends Application {
	/**
	 * Holds WeakReference entries, so a registered activity can still be garbage-collected.
	 */
	private final ArrayList activities;

	public MyApplication() {
		activities = new ArrayList(5);
	}

	/**
	 * Each call starts a new DataLoadThread for this application.
	 */
	public final synchronized void reloadData() {
		(new DataLoadThread(this)).start();
	}

	/**
	 * Activities are compared by identity, and an activity already in the list is not added twice.
	 */
	public final void registerActivity(final Activity activity) {
		// 检查是否已经注册
		for (Object item : this.activities) {
			if (item instanceof WeakReference) {
				final WeakReference ref = (WeakReference) item;
				if (ref != null && ref.get() != null) {
					if (ref.get() == activity) {
						// 已经注册，不需要再处理
						return;
					}
				}
			}
		}
		activities.add(new WeakReference(activity));
		Log.v("create", String.valueOf(activities.size()));
	}

	/**
	 * Removes the first live reference to the activity; if none matches, the list is unchanged.
	 */
	public final void unregisterActivity(final Activity activity) {
		WeakReference del = null;
		for (Object item : this.activities) {
			if (item instanceof WeakReference) {
				final WeakReference ref = (WeakReference) item;
				if (ref != null && ref.get() != null) {
					if (ref.get() == activity) {
						del = ref;
						break;
					}
				}
			}
		}
		if (del != null) {
			activities.remove(del);
		}
		Log.v("create", String.valueOf(activities.size()));
	}

	/**
	 * References whose activity is already collected are skipped.
	 */
	public final void finishAllActivities() {
		for (Object item : this.activities) {
			if (item instanceof WeakReference) {
				final WeakReference ref = (WeakReference) item;
				if (ref != null && ref.get() != null) {
					((Activity) ref.get()).finish();
				}
			}
		}
	}

	public final AppListManager getDataManager() {
		return dataManager;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The preference is set only after the broadcast, so the shortcut is requested on one
		// startup only.
		if (!AppPrefs.getBooleanPref(this, "AppShortCut")) {
			Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
			shortcut.putExtra("duplicate", false);
			shortcut.putExtra("android.intent.extra.shortcut.NAME",
					this.getResources().getString(R.string.app_name));
			Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource
					.fromContext(this, R.drawable.ic_launcher);
			shortcut.putExtra("android.intent.extra.shortcut.ICON_RESOURCE",
					iconRes);
			Intent openSelf = new Intent(this, MainActivity.class);
			shortcut.putExtra("android.intent.extra.shortcut.INTENT", openSelf);
			this.sendBroadcast(shortcut);
			AppPrefs.setBooleanPref(this, "AppShortCut", Boolean.valueOf(true));
			Toast.makeText(this, R.string.appshortcut_info, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Returned by getDataManager; package-visible so code in this package can set it.
	 */
	AppListManager dataManager;
}
