/*
 * Click listener for FloatMainView's search results: the clicked row's ApplicationInfo comes from
 * the search adapter. The overlay is removed from the window, then the app is launched by package
 * name through ActivityLauncher.
 */
package com.fenlalin.AppManager.view;

import android.content.pm.ApplicationInfo;
import android.view.View;
import android.widget.AdapterView;

import com.fenlalin.AppManager.util.ActivityLauncher;

final class FloatMainItemClickListener implements AdapterView.OnItemClickListener {
	final FloatMainView mainView;
	
	FloatMainItemClickListener(FloatMainView mainView) {
		this.mainView = mainView;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (mainView.appSearchAdapter != null) {
			final ApplicationInfo applicationInfo = mainView.appSearchAdapter.getApp(position);
			// A position the adapter cannot resolve leaves the overlay open and launches nothing.
			if (applicationInfo != null) {
				// 关闭悬浮层
				if (mainView.windowManager != null) {
					mainView.windowManager.removeView(mainView);
				}

				// 启动App
				ActivityLauncher.launchApp(mainView.context, applicationInfo.packageName);
			}
		}
	}
}
