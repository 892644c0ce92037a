/*
 * Runs a service that puts a small floating ball over other apps and opens centered popup windows
 * for the main list, a folder or settings when asked. onStartCommand finds the home-screen
 * package, adds the ball and starts a monitor thread. That thread polls the foreground task and
 * posts messages to the handler, which shows or hides the views. The static running flag ties the
 * monitor loop to the service's life, and onDestroy clears it before removing each window.
 */
package com.fenlalin.AppManager.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.fenlalin.AppManager.util.AppPrefs;
import com.fenlalin.AppManager.view.FloatBallView;
import com.fenlalin.AppManager.view.FloatFolderView;
import com.fenlalin.AppManager.view.FloatMainView;
import com.fenlalin.AppManager.view.FloatSettingView;

public class FloatWindowService extends Service {
	private WindowManager windowManager;

	private LayoutParams layoutParams;
	/**
	 * Display size in pixels, captured in onStartCommand; createPopupParams picks the popup height
	 * from screenHeight, which is still 0 if a popup is built before the first start command.
	 */
	private int screenWidth;
	private int screenHeight;

	/**
	 * Set by start.
	 */
	private static Intent serviceIntent = null;
	/**
	 * Package-private so FloatWindowHandler can toggle their visibility; each is created lazily
	 * and reused across show calls.
	 */
	FloatBallView floatIcon = null;
	View mainView = null;
	FloatSettingView settingView = null;
	FloatFolderView folderView = null;

	public Context context;
	/**
	 * Read by ForegroundAppMonitor on its own thread on every loop pass; setting it to false ends
	 * that loop.
	 */
	public static boolean running = false;

	ActivityManager activityManager;
	String launcherPackage;
	public static Thread monitorThread = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public static void start(Context context) {
		serviceIntent = new Intent(context, FloatWindowService.class);
		context.startService(serviceIntent);
	}

	public static void stop(Context context) {
		context.stopService(new Intent(context, FloatWindowService.class));
	}

	/**
	 * running is cleared and the thread interrupted first, so the monitor stops posting show
	 * messages while the windows are being removed.
	 */
	@Override
	public void onDestroy() {
		running = false;
		monitorThread.interrupt();
		monitorThread = null;

		if (floatIcon != null) {
			floatIcon.moving = false;
			floatIcon.setVisibility(View.GONE);
			if (windowManager != null) {
				windowManager.removeView(floatIcon);
			}
			floatIcon = null;
		}

		// Removal is wrapped because WindowManager.removeView throws when the view is not
		// currently attached, which is the usual state of a closed popup.
		if (folderView != null) {
			try {
				if (windowManager != null)
					windowManager.removeView(folderView);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		hideMainView();
		if (settingView != null) {
			try {
				if (windowManager != null)
					windowManager.removeView(settingView);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		handler.sendEmptyMessage(View.GONE);
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, START_FLAG_REDELIVERY, startId);
		running = true;
		context = this;

		// 获取桌面程序的包名
		Intent i = new Intent();
		i.setAction(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_HOME);
		ResolveInfo ri = getPackageManager().resolveActivity(i, 0);

		launcherPackage = null;
		if (ri != null && ri.activityInfo != null) {
			if (!ri.activityInfo.packageName.equals("android"))
				launcherPackage = ri.activityInfo.packageName;
		}
		if (launcherPackage == null) {
			launcherPackage = "com.android.launcher";
		}

		activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

		windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		layoutParams = new LayoutParams();

		layoutParams.type = LayoutParams.TYPE_PHONE;
		layoutParams.format = PixelFormat.RGBA_8888;
		// Touches outside the ball go to the windows behind it, and the ball never takes key
		// focus.
		layoutParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_NOT_FOCUSABLE;
		layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		int xLoc = AppPrefs.getIntPref(context, "floatxloc");
		int yLoc = AppPrefs.getIntPref(context, "floatyloc");
		layoutParams.x = xLoc;
		layoutParams.y = yLoc;

		float scale = getResources().getDisplayMetrics().scaledDensity;
		layoutParams.width = (int) (80 * scale);
		layoutParams.height = (int) (80 * scale);

		// These null checks keep repeated start commands from adding a second ball or starting a
		// second monitor thread.
		if (floatIcon == null) {
			floatIcon = new FloatBallView(getApplicationContext(), layoutParams, new FloatIconCallback(this));
			windowManager.addView(floatIcon, layoutParams);
		}
		if (monitorThread == null) {
			monitorThread = new ForegroundAppMonitor(this);
			monitorThread.start();
		}

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		// Asks the system to recreate the service and redeliver the intent if the process is
		// killed.
		return START_REDELIVER_INTENT;
	}

	/**
	 * Builds parameters for a centered popup; flags stay at 0, so the window takes focus and can
	 * receive the back key. With scale 1.5 and screenHeight 800, the size is 450 by 750 pixels.
	 */
	private LayoutParams createPopupParams() {
		float scale = getResources().getDisplayMetrics().scaledDensity;

		LayoutParams params = new LayoutParams();
		params.type = LayoutParams.TYPE_PHONE;
		params.format = PixelFormat.RGBA_8888;
		params.gravity = Gravity.CENTER;
		if (screenHeight > 480) {
			params.width = (int) (300 * scale);
			params.height = (int) (500 * scale);
		} else {
			params.width = (int) (300 * scale);
			params.height = (int) (400 * scale);
		}
		return params;
	}

	public final void showMainView() {
		try {
			LayoutParams params;
			params = createPopupParams();

			float scale = getResources().getDisplayMetrics().scaledDensity;
			if (screenHeight > 480) {
				params.width = (int) (300 * scale);
				params.height = (int) (480 * scale);
			} else {
				params.width = (int) (300 * scale);
				params.height = (int) (400 * scale);
			}

			if (mainView == null) {
				mainView = new FloatMainView(this, this);
			}

			if (mainView != null && windowManager != null) {
				// Adding a view that is already attached throws; the catch below swallows it, so a
				// second tap while the popup is open only prints a stack trace.
				windowManager.addView(mainView, params);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void hideMainView() {
		try {
			if (windowManager != null && mainView != null) {
				windowManager.removeView(mainView);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void showFolderView(String folderName) {
		if (!TextUtils.isEmpty(folderName)) {
			LayoutParams params = createPopupParams();
			if (folderView == null) {
				folderView = new FloatFolderView(this.getApplicationContext(), this);
			}
			// The name must be set before addView, because attaching the view runs
			// onAttachedToWindow, which reads it to load the folder.
			folderView.setFolderName(folderName);
			if (windowManager != null && folderView != null) {
				windowManager.addView(folderView, params);
			}
		}
	}

	public final void showSettingView() {
		LayoutParams params = createPopupParams();
		if (settingView == null) {
			settingView = new FloatSettingView(this.getApplicationContext(), this);
		}
		if (windowManager != null && settingView != null && params != null) {
			windowManager.addView(settingView, params);
		}
	}

	/**
	 * Created while the service object is constructed on the main thread, so it is bound to that
	 * thread's looper and its messages change views there.
	 */
	Handler handler = new FloatWindowHandler(this);
}
