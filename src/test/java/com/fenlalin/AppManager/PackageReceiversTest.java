/*
 * Robolectric tests for start-up and the system broadcasts the app listens to. Calling the
 * application's onCreate again must not ask the launcher for a second desktop shortcut.
 * AppInstallReceiver hands package additions and removals to PkgChangedService, which files or
 * drops the app in the tree that MainActivity shows and posts a notification for a new app.
 * BootCompleteReceiver starts FloatWindowService and schedules an alarm unless the "floatenable"
 * preference is false. Each test first clears the store singletons, so the stores open this test's
 * own database.
 */
package com.fenlalin.AppManager;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;

import com.fenlalin.AppManager.service.FloatWindowService;
import com.fenlalin.AppManager.start.Start;
import com.fenlalin.AppManager.util.AppPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Start-up and the package receivers: the desktop shortcut, installs and removals, boot. */
@RunWith(RobolectricTestRunner.class)
public class PackageReceiversTest {
	Application app;

	@Before
	public void setUp() throws Exception {
		// This must run before anything touches a store, because each store binds to the first
		// context it receives.
		Start.freshStores();
		app = RuntimeEnvironment.getApplication();
	}

	/** Sends the package broadcast to the receiver and runs the service it starts, as the phone does. */
	void packageChanged(String action, String pkg) {
		// The receiver only starts the service, and Robolectric never runs a started service, so
		// this helper finds the intent and runs the service itself.
		new AppInstallReceiver().onReceive(app, new Intent(action, Uri.parse("package:" + pkg)));
		Intent started;
		// Other services may have been started first, such as the floating ball, so they are
		// skipped. If the queue runs out, started ends as null and the assertion below fails.
		while ((started = shadowOf(app).getNextStartedService()) != null
				&& !started.getComponent().getClassName().equals(PkgChangedService.class.getName())) {
		}
		assertNotNull(started);
		// Arguments are flags 0 and start id 1, the same as a first delivery.
		Robolectric.buildService(PkgChangedService.class, started).create().startCommand(0, 1);
	}

	@Test
	public void theDesktopShortcutIsAskedForOnce() {
		// Robolectric has already run onCreate once when it built the application. A count of one
		// after this second call shows that the shortcut request is made only once.
		app.onCreate(); // a later start of the application
		assertEquals(1, shadowOf(app).getBroadcastIntents().stream().filter(
				i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())).count());
		// This assumes the shortcut request is the first broadcast that was sent.
		Intent shortcut = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals(app.getString(R.string.app_name), shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		assertEquals(MainActivity.class.getName(), ((Intent) shortcut.getParcelableExtra(
				Intent.EXTRA_SHORTCUT_INTENT)).getComponent().getClassName());
	}

	@Test
	public void anInstalledAppIsFiledWithANotificationAndARemovedOneLeavesTheTree() throws Exception {
		Start.installApp("com.example.notes", "记事本");
		Start.installApp("com.example.puzzle", "拼图");
		// The screen is loaded before match3 is installed, so its arrival reaches a screen that is
		// already showing the tree.
		MainActivity a = MainScreenTest.launch(null);
		Start.installApp("com.example.match3", "消消乐");
		packageChanged(Intent.ACTION_PACKAGE_ADDED, "com.example.match3");
		// The service finishes its work off the main thread, so the test polls until the app shows
		// up in a folder.
		MainScreenTest.waitUntil(() -> MainScreenTest.folderOf(a, "com.example.match3") != null);
		assertEquals("休闲", MainScreenTest.folderOf(a, "com.example.match3"));
		// Page 2 still holds only the one folder tile and the "+" tile; filing the app did not
		// create a duplicate folder.
		assertEquals(List.of("休闲", "+"), MainScreenTest.tiles(a, 2)); // its folder, not a second one
		Notification n = shadowOf((NotificationManager) app.getSystemService("notification"))
				.getAllNotifications().get(0);
		// Tapping the notification must open the folder screen in "show" mode on that folder.
		MainScreenTest.assertFolderScreen(shadowOf(n.contentIntent).getSavedIntent(), "show", "休闲");

		// The package leaves the package manager before the broadcast, in the same order the
		// system uses.
		shadowOf(app.getPackageManager()).deletePackage("com.example.puzzle");
		packageChanged(Intent.ACTION_PACKAGE_REMOVED, "com.example.puzzle");
		MainScreenTest.waitUntil(() -> MainScreenTest.folderOf(a, "com.example.puzzle") == null);
		assertNull(MainScreenTest.folderOf(a, "com.example.puzzle"));
		((MyApplication) app).reloadData(); // and it stays out of the stored tree
		// reloadData works in the background, so the test gives it 500 ms before it checks the
		// reread tree.
		Start.settle(500);
		assertNull(MainScreenTest.folderOf(a, "com.example.puzzle"));
		assertEquals("休闲", MainScreenTest.folderOf(a, "com.example.match3"));
	}

	@Test
	public void afterBootTheFloatingBallStartsUnlessItIsSwitchedOff() {
		Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
		// The preference is unset on this first pass, which counts as enabled.
		new BootCompleteReceiver().onReceive(app, boot);
		assertEquals(FloatWindowService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertNotNull(shadowOf((AlarmManager) app.getSystemService("alarm")).getNextScheduledAlarm());
		AppPrefs.setBooleanPref(app, "floatenable", false);
		new BootCompleteReceiver().onReceive(app, boot);
		// getNextStartedService already consumed the first start above, so null here means the
		// second boot started nothing.
		assertNull(shadowOf(app).getNextStartedService());
	}
}
