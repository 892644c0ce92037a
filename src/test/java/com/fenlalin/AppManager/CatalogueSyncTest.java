/*
 * Drives the category-database update through DbSettingActivity's update button and through
 * MainActivity's start-up check. The server is stubserver.StubServer, started once for the whole
 * class and stopped only inside the server-down test. Each test resets the stores, installs apps
 * with Start.installApp, and then reads the result three ways: the toast text, the row count from
 * AppClassDao, and the folderRefer column the app's database keeps per package. The "updatedate"
 * preference holds the last successful update as a yyyyMMdd integer. It stays 0 when an update
 * fails or finds nothing.
 */
package com.fenlalin.AppManager;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.fenlalin.AppManager.database.AppClassDao;
import com.fenlalin.AppManager.start.Start;
import com.fenlalin.AppManager.storage.DatabaseHelper;
import com.fenlalin.AppManager.util.AppPrefs;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;

/** The category-database update against the stand-in catalogue server. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueSyncTest {

	/**
	 * Runs once per class, so every test shares one running server. The server-down test must
	 * therefore restart it itself.
	 */
	@BeforeClass
	public static void server() {
		stubserver.StubServer.start();
	}

	/**
	 * Gives every test the same baseline. When nothing is fetched, the category count stays at 11,
	 * as the server-down and three-day tests assert.
	 */
	@Before
	public void freshStores() throws Exception {
		Start.freshStores();
	}

	/** The folder the app's own database files the package under, or null. */
	static String folderOf(String pkg) {
		// A new DatabaseHelper is opened on each call, so the query sees whatever the activities
		// under test have written so far.
		SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
		// The package is bound as a query argument, and try-with-resources closes the cursor on
		// both return paths.
		try (Cursor c = db.rawQuery("select folderRefer from ftappinfo where pkgName=?", new String[] {pkg})) {
			// With no row for the package, moveToNext is false and the result is null.
			return c.moveToNext() ? c.getString(0) : null;
		}
	}

	/**
	 * Clicks update and polls up to 100 times, settling 100 ms each time, so it waits at most
	 * about ten seconds. It returns null if no toast ever appeared.
	 */
	static String updateToast(DbSettingActivity activity) throws Exception {
		// Clears earlier toasts so a toast from a previous click in the same test cannot end the
		// wait at once.
		ShadowToast.reset();
		activity.findViewById(R.id.update).performClick();
		for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Start.settle(100);
		}
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void updateFetchesMissingRowsAndSortsInstalledApps() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Start.installApp("com.brightnote.memo", "轻笔记");
		DbSettingActivity activity = Robolectric.buildActivity(DbSettingActivity.class).setup().get();

		// The installed memo app gives the fetched rows an installed package to sort, so this
		// first click reports update_success.
		assertEquals(app.getString(R.string.update_success), updateToast(activity));
		assertEquals(31, new AppClassDao(app).countAppClasses());
		assertEquals("办公", folderOf("com.brightnote.memo"));
		// The preference must equal today's date formatted as yyyyMMdd and parsed to an int, so it
		// is stored as a number, not as text.
		assertEquals(Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date())),
				AppPrefs.getIntPref(app, "updatedate"));

		// A second click on the same screen fetches nothing new and reports update_nodata instead
		// of success.
		assertEquals(app.getString(R.string.update_nodata), updateToast(activity));
	}

	@Test
	public void mainStartUpCheckShowsUpdateButtonThatSorts() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Start.installApp("com.blockpop.match", "方块消消");
		// These are the same two flags the three-day test sets. The only difference between the
		// two tests is the saved update date.
		AppPrefs.setBooleanPref(app, "firstSortApp", true);
		AppPrefs.setBooleanPref(app, "mobilerefresh", true);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Gives the background start-up check time to fetch. The count is already 31 before the
		// button is pressed, so the fetch happens first and the click only sorts.
		Start.settle(3000);
		assertEquals(View.VISIBLE, activity.updateButton.getVisibility());
		assertEquals(31, new AppClassDao(app).countAppClasses());

		ShadowToast.reset();
		activity.updateButton.performClick();
		for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Start.settle(100);
		}
		assertEquals(app.getString(R.string.update_success), ShadowToast.getTextOfLatestToast());
		assertEquals("休闲", folderOf("com.blockpop.match"));
		// After a successful sort the button hides again.
		assertEquals(View.GONE, activity.updateButton.getVisibility());
	}

	@Test
	public void updateWithServerDownChangesNothing() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Stopped before the screen is built so the click meets no server at all.
		stubserver.StubServer.stop();
		try {
			DbSettingActivity activity = Robolectric.buildActivity(DbSettingActivity.class).setup().get();
			assertEquals(app.getString(R.string.update_nodata), updateToast(activity));
			// Nothing is fetched, so the count stays at the 11 rows of the fresh stores and the
			// date is not saved.
			assertEquals(11, new AppClassDao(app).countAppClasses());
			assertEquals(0, AppPrefs.getIntPref(app, "updatedate"));
		} finally {
			// Restarted in finally because @BeforeClass will not run again for the tests that
			// follow.
			stubserver.StubServer.start();
		}
	}

	@Test
	public void newRowsNamingNoInstalledAppFailAndKeepTheDate() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		DbSettingActivity activity = Robolectric.buildActivity(DbSettingActivity.class).setup().get();
		assertEquals(app.getString(R.string.update_failed), updateToast(activity));
		assertEquals(31, new AppClassDao(app).countAppClasses());
		assertEquals(0, AppPrefs.getIntPref(app, "updatedate"));
	}

	@Test
	public void startUpCheckWaitsThreeDaysAfterAnUpdate() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		AppPrefs.setBooleanPref(app, "firstSortApp", true);
		AppPrefs.setBooleanPref(app, "mobilerefresh", true);
		// Saves today as the update date, so the start-up check finds the last update too recent
		// and neither shows the button nor fetches.
		AppPrefs.saveUpdateDate(app);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Start.settle(2000);
		assertEquals(View.GONE, activity.updateButton.getVisibility());
		assertEquals(11, new AppClassDao(app).countAppClasses());
	}
}
