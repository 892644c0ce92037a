package com.VeldeDor.sdk.base.sys;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;

import com.VeldeDor.sdk.base.log.Logger;

import java.util.ArrayList;

/**
 * Runs the ServiceTask or ServiceHandler class named in its intent, with the intent's extras as
 * params, and stops once none it started is still running.
 */
public class FtService extends Service {
	private static final String TAG = FtService.class.getSimpleName();

	/** Intent extra naming the class to run. */
	private static final String EXTRA_CLASS = "ftserviceclass";

	/** 正在运行的任务和处理器 */
	private final ArrayList<Object> running = new ArrayList<Object>();

	/**
	 * Returns true if the application's manifest declares this service.
	 */
	public static final boolean isRegistered(Context context) {
		try {
			context.getPackageManager().getServiceInfo(new ComponentName(context, FtService.class), 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * An intent that starts this service to run the class (a ServiceTask or ServiceHandler) with
	 * the params.
	 */
	public static final Intent createIntent(Context context, Bundle params, Class cls) {
		Intent intent = new Intent(context, FtService.class);
		intent.putExtras(params);
		intent.putExtra(EXTRA_CLASS, cls.getName());
		return intent;
	}

	public static final void start(Context context, Bundle params, Class cls) {
		context.startService(createIntent(context, params, cls));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * A task or handler that is the same as one still running is not started again; a task is
	 * only if it is repeating.
	 */
	@Override
	public synchronized int onStartCommand(Intent intent, int flags, int startId) {
		Object job = null;
		try {
			job = Class.forName(intent.getStringExtra(EXTRA_CLASS)).newInstance();
		} catch (Exception e) {
			Logger.error(TAG, e);
		}
		if (job instanceof ServiceTask) {
			ServiceTask task = (ServiceTask) job;
			if (task.isRepeating() || !isRunning(task)) {
				task.service = this;
				running.add(task);
				task.init(this, intent.getExtras());
				task.execute();
			}
		} else if (job instanceof ServiceHandler) {
			ServiceHandler handler = (ServiceHandler) job;
			handler.init(this, intent.getExtras());
			if (!isRunning(handler)) {
				handler.service = this;
				running.add(handler);
				handler.handle();
			}
		}
		if (running.isEmpty()) {
			stopSelf();
		}
		return START_NOT_STICKY;
	}

	private boolean isRunning(Object job) {
		for (Object other : running) {
			if ((job instanceof ServiceTask && other instanceof ServiceTask
					&& ((ServiceTask) other).isSameTask((ServiceTask) job))
					|| (job instanceof ServiceHandler && other instanceof ServiceHandler
					&& ((ServiceHandler) other).isSameHandler((ServiceHandler) job))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Called by a task or handler when it is done; a task is destroyed.
	 */
	final synchronized void finish(Object job) {
		running.remove(job);
		if (job instanceof ServiceTask) {
			((ServiceTask) job).destroy();
		}
		if (running.isEmpty()) {
			stopSelf();
		}
	}
}
