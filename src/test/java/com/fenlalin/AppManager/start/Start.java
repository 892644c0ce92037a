/*
 * Shared helpers for the tests, and the host run itself. installApp registers a launchable package
 * with the package manager. settle alternates between running the main looper and sleeping, so
 * results posted by worker threads are handled. launch resolves the manifest's launcher activity
 * and builds it. freshStores clears the store singletons through reflection. start() combines
 * these: it starts the StubServer, installs DEVICE_APPS and adds them to the recent tasks,
 * launches the app, then draws its window into a 480×800 PNG.
 */
package com.fenlalin.AppManager.start;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.fenlalin.AppManager.database.AppClassDao;
import com.fenlalin.AppManager.database.AppInfoDao;
import com.fenlalin.AppManager.database.CategoryStore;
import com.fenlalin.AppManager.database.FolderStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the host's part only. Robolectric creates the application from the manifest;
 * this puts a few apps on the device (and in its recent tasks), starts the stand-in servers, launches the manifest's
 * MAIN/LAUNCHER activity, lets it load and saves a screenshot. Run by `mvn -q test
 * -Dtest=Start` (see README); its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	/**
	 * Package and label pairs. start() installs each one and also lists it as a recent task.
	 */
	static final String[][] DEVICE_APPS = {
			{"com.example.notes", "记事本"}, {"com.android.calculator2", "计算器"},
			{"com.example.chat", "聊天"}, {"com.android.music", "音乐"},
			{"com.example.puzzle", "拼图"}, {"com.example.chess", "象棋"},
			{"com.example.weather", "天气"}};

	/**
	 * The app's stores are process-wide singletons bound to the first context they get; under the
	 * host each test has a fresh application, so tests drop them to open their own database.
	 */
	public static void freshStores() throws Exception {
		// Each of these classes must declare a static field named "instance", or getDeclaredField
		// throws. Setting it to null makes the next lookup create a store bound to the current
		// application.
		for (Class<?> store : new Class<?>[] {AppClassDao.class, AppInfoDao.class,
				CategoryStore.class, FolderStore.class}) {
			Field instance = store.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
	}

	/** Installs a launchable app on the device, as the phone would have it. */
	public static void installApp(String pkg, String label) {
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionName = "1.0";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.name = label;
		// The label is given as nonLocalizedLabel, so it is the name the package manager reports
		// for the app.
		info.applicationInfo.nonLocalizedLabel = label;
		info.applicationInfo.sourceDir = "/data/app/" + pkg + ".apk";
		shadowOf(app.getPackageManager()).installPackage(info);
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(pkg);
		// Registering this resolve info lets a MAIN/LAUNCHER query for the package find the
		// activity pkg + ".Main".
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(launch, new android.content.pm.ResolveInfo() {
			{
				activityInfo = new android.content.pm.ActivityInfo();
				activityInfo.packageName = pkg;
				activityInfo.name = pkg + ".Main";
				activityInfo.applicationInfo = info.applicationInfo;
			}
		});
	}

	/** Runs the main looper and waits for the app's worker threads until the screen settles. */
	public static void settle(long millis) throws InterruptedException {
		// The loop uses wall-clock time. It idles the looper every 50 ms so that work posted by
		// threads gets run, then idles once more after the deadline for the last posts. Even
		// settle(0) idles once.
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Launches the manifest's MAIN/LAUNCHER activity as the launcher does, and lets it load. */
	public static Activity launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The launch intent comes from the manifest's MAIN/LAUNCHER entry, and its class name is
		// loaded and built as an Activity.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		// The app gets 4 s for its loads before the activity is returned.
		settle(4000);
		return activity;
	}

	@Test
	public void start() throws Exception {
		stubserver.StubServer.start();
		List<ActivityManager.RecentTaskInfo> recent = new ArrayList<>();
		for (String[] device : DEVICE_APPS) {
			installApp(device[0], device[1]);
			ActivityManager.RecentTaskInfo task = new ActivityManager.RecentTaskInfo();
			task.baseIntent = new Intent().setClassName(device[0], device[0] + ".Main");
			recent.add(task);
		}
		Application app = RuntimeEnvironment.getApplication();
		// Recent tasks give the main screen's latest-apps tab something to show.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setRecentTasks(recent);
		Activity activity = launch();
		View root = activity.getWindow().getDecorView();
		// The window is never laid out on its own here, so the test measures and lays it out at
		// 480×800 before drawing. The NATIVE graphics mode makes the draw produce real pixels.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, so the file lands in target/ of the
		// directory the build runs from.
		File out = new File("target/start.png").getAbsoluteFile();
		try (FileOutputStream stream = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		System.out.println("Screenshot: " + out);
	}
}
