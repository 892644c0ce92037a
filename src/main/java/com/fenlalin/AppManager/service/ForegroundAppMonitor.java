/*
 * Polls the foreground task every half second while the service runs and posts show or hide
 * messages to the service's handler, showing the floating views only when the launcher or one
 * other named package is in front.
 */
package com.fenlalin.AppManager.service;

import android.app.ActivityManager.RunningTaskInfo;
import android.view.View;

import java.util.List;

final class ForegroundAppMonitor extends Thread {
	final FloatWindowService service;

	ForegroundAppMonitor(FloatWindowService service) {
		super();
		this.service = service;
	}

	@Override
	public final void run() {
		RunningTaskInfo topTask = null;
		while (FloatWindowService.running) {
			List<RunningTaskInfo> list = service.activityManager.getRunningTasks(10);
			for (int i = 0; i < list.size(); i++)
				if (list.get(i).numRunning > 0) {
					topTask = list.get(i);
					break;
				}
			// If no listed task has a running activity, topTask keeps the previous pass's value,
			// so the last decision is repeated.
			if (topTask != null) {
				String packageName = topTask.topActivity.getPackageName();
				if (packageName.equals(service.launcherPackage) || packageName.equals("com.fractalist.MobileAcceleration"))
					if (FloatWindowService.running)
						service.handler.sendEmptyMessage(View.VISIBLE);
					else
						service.handler.sendEmptyMessage(View.GONE);
				else
					service.handler.sendEmptyMessage(View.GONE);
			}
			try {
				Thread.sleep(500L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
