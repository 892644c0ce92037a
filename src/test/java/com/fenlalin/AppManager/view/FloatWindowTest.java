/*
 * Tests for FloatWindowService and the overlay windows it adds through the WindowManager: the
 * ball, the main panel, the folder view and the settings view. A test sets the running tasks to
 * pick the front app, starts the service, then drives the views with touch, key and click events.
 * It reads the windows back from the WindowManager shadow. The ball shows only while the home
 * package is in front. Tapping the ball opens the panel, which loads the tree into matching tabs
 * and pages. The settings view controls the "floatenable" preference and the restart alarm.
 * tearDown destroys the service so no overlay outlives a test.
 */
package com.fenlalin.AppManager.view;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fenlalin.AppManager.DbSettingActivity;
import com.fenlalin.AppManager.MoreAppActivity;
import com.fenlalin.AppManager.MyApplication;
import com.fenlalin.AppManager.R;
import com.fenlalin.AppManager.ThemeShopActivity;
import com.fenlalin.AppManager.service.FloatWindowService;
import com.fenlalin.AppManager.start.Start;
import com.fenlalin.AppManager.util.AppPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The floating ball service, its panel, folder and settings views, run as the phone would. */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {
	/**
	 * This package is registered as the home app, and the ball is visible only while it is in
	 * front.
	 */
	static final String LAUNCHER = "com.example.home";
	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The controller is kept so tearDown can destroy the service. A test that destroys the service
	 * itself sets this field to null.
	 */
	ServiceController<FloatWindowService> controller;

	@After
	public void tearDown() {
		if (controller != null) {
			controller.destroy();
		}
	}

	/**
	 * Passing null sets an empty task list, which means no task is running.
	 */
	void front(String pkg) {
		List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
		if (pkg != null) {
			ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
			task.numRunning = 1;
			task.topActivity = new ComponentName(pkg, pkg + ".Main");
			tasks.add(task);
		}
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
	}

	List<View> windows() {
		// The views the service has added through the WindowManager are read back from its shadow.
		ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
		return wm.getViews();
	}

	<T extends View> T window(Class<T> type) {
		for (View v : windows()) {
			if (type.isInstance(v)) {
				return type.cast(v);
			}
		}
		return null;
	}

	/** A phone with a home app in front, and the service started as MainActivity starts it. */
	FloatBallView startBall(String frontPkg) throws Exception {
		ResolveInfo home = new ResolveInfo();
		home.activityInfo = new ActivityInfo();
		home.activityInfo.packageName = LAUNCHER;
		home.activityInfo.name = LAUNCHER + ".Home";
		// The service needs a HOME resolution to tell whether the front app is the launcher.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
		front(frontPkg);
		// The service is started with the default intent, flags 0 and start id 1.
		controller = Robolectric.buildService(FloatWindowService.class).create().startCommand(0, 1);
		Start.settle(200);
		return window(FloatBallView.class);
	}

	static void touch(View v, int action, float x, float y) {
		// Down time and event time are both 0, and the event is recycled after it is dispatched.
		MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	static void back(View v) {
		// Only the key-up event is sent, and that is enough for the views to act on Back.
		v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** Installs apps, starts the ball and taps it: the panel opens and loads the tree. */
	FloatMainView openPanel() throws Exception {
		Start.installApp("com.example.notes", "便签");
		Start.installApp("com.example.puzzle", "拼图");
		FloatBallView ball = startBall(LAUNCHER);
		touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
		touch(ball, MotionEvent.ACTION_UP, 10, 10);
		FloatMainView panel = null;
		// The test waits up to 100 × 100 ms for the panel window and its pagerAdapter, which is
		// set once the tree has loaded. It returns null if the panel never appears.
		for (int i = 0; i < 100 && (panel == null || panel.pagerAdapter == null); i++) {
			Start.settle(100);
			panel = window(FloatMainView.class);
		}
		return panel;
	}

	String startedActivity() {
		Intent i = shadowOf(app).getNextStartedActivity();
		// This consumes the next started activity and returns null when none was started.
		return i == null ? null : i.getComponent().getClassName();
	}

	@Test
	public void ballAddedAtSavedPlaceAndShownOnlyOverLauncher() throws Exception {
		// The saved position must become the ball's layout x and y.
		AppPrefs.setIntPref(app, "floatxloc", 30);
		AppPrefs.setIntPref(app, "floatyloc", 200);
		FloatBallView ball = startBall(LAUNCHER);
		WindowManager.LayoutParams lp = (WindowManager.LayoutParams) ball.getLayoutParams();
		assertEquals(30, lp.x);
		assertEquals(200, lp.y);
		assertEquals(View.VISIBLE, ball.getVisibility());
		// A second start command must not add a second ball.
		controller.startCommand(0, 2);
		assertEquals(1, windows().size());
		front("com.example.chat");
		// The monitor thread gets 1200 ms to notice the change of front app.
		Start.settle(1200);
		assertEquals(View.GONE, ball.getVisibility());
		front(LAUNCHER);
		Start.settle(1200);
		assertEquals(View.VISIBLE, ball.getVisibility());
	}

	@Test
	public void monitorSleepsWhenNoTaskRuns() throws Exception {
		startBall(null);
		Start.settle(300);
		// TIMED_WAITING means the thread is in a timed sleep or wait, rather than running or
		// blocked.
		assertEquals(Thread.State.TIMED_WAITING, FloatWindowService.monitorThread.getState());
	}

	@Test
	public void dragMovesBallAndReleaseDocksToNearerEdgeAndSaves() throws Exception {
		FloatBallView ball = startBall(LAUNCHER);
		WindowManager.LayoutParams lp = (WindowManager.LayoutParams) ball.getLayoutParams();
		int w = ball.getWidth();
		int screen = app.getResources().getDisplayMetrics().widthPixels;
		touch(ball, MotionEvent.ACTION_DOWN, 50, 50);
		touch(ball, MotionEvent.ACTION_MOVE, 200, 300);
		// The ball follows the finger less its own size: a move to (200, 300) sets x = 200 - w and
		// y = 300 - height.
		assertEquals(200 - w, lp.x);
		assertEquals(300 - ball.getHeight(), lp.y);
		// The pause between down and up makes the release a drag, so the panel does not open (this
		// is asserted below).
		Thread.sleep(150);
		touch(ball, MotionEvent.ACTION_UP, screen - 20, 300);
		// Released at screen - 20, the ball is nearer the right edge, so it docks at screen - w.
		// That x is saved, along with the y from the move.
		assertEquals(screen - w, lp.x);
		assertEquals(screen - w, AppPrefs.getIntPref(app, "floatxloc"));
		assertEquals(300 - ball.getHeight(), AppPrefs.getIntPref(app, "floatyloc"));
		assertNull(window(FloatMainView.class));
		touch(ball, MotionEvent.ACTION_DOWN, 50, 50);
		Thread.sleep(150);
		touch(ball, MotionEvent.ACTION_UP, 30, 300);
		// Released at x = 30, the ball is nearer the left edge, so it docks at -w, its whole width
		// off screen.
		assertEquals(-w, AppPrefs.getIntPref(app, "floatxloc"));
	}

	@Test
	public void panelLoadsTreeIntoTabsAndPagesThatMoveTogether() throws Exception {
		FloatMainView panel = openPanel();
		int pages = panel.pagerAdapter.getCount();
		// Each page has exactly one tab in the bottom bar.
		assertEquals(pages, panel.bottomBar.getChildCount());
		((MyApplication) app).getDataManager().addGroup("工作");
		Start.settle(200);
		assertEquals(pages + 1, panel.pagerAdapter.getCount());
		TextView tab = (TextView) panel.bottomBar.getChildAt(pages);
		assertEquals("工作", tab.getText().toString());
		// The tools tab is page 1.
		panel.toolsAppTab.performClick();
		assertEquals(1, panel.viewPager.getCurrentItem());
		// Turning the page must move the selection to the games tab and clear it from the tools
		// tab.
		panel.viewPager.setCurrentItem(2);
		assertTrue(panel.gamesAppTab.isSelected());
		assertFalse(panel.toolsAppTab.isSelected());
		tab.performClick();
		assertEquals(pages, panel.viewPager.getCurrentItem());
		assertTrue(tab.isSelected());
		// a data load shows page 0 again, read by taps, with its tab alone selected
		app.sendBroadcast(new Intent("com.fractalist.EasyAppManager.GET_APP_DATA_OVER"));
		Start.settle(200);
		assertEquals(0, panel.currentPage);
		for (int i = 0; i < panel.bottomBar.getChildCount(); i++) {
			assertEquals(i == 0, panel.bottomBar.getChildAt(i).isSelected());
		}
	}

	@Test
	public void folderOpensAndItsAppTapLaunchesAndClosesBoth() throws Exception {
		FloatMainView panel = openPanel();
		panel.othersAppTab.performClick();
		// Page 3 belongs to the others tab, and item 1 on it is the downloads folder.
		android.widget.GridView grid = (android.widget.GridView) panel.gridViews.get(3);
		grid.performItemClick(null, 1, 1);
		Start.settle(200);
		FloatFolderView folder = window(FloatFolderView.class);
		assertEquals("我的下载应用", ((TextView) folder.findViewById(R.id.float_text)).getText().toString());
		android.widget.GridView apps = folder.findViewById(R.id.float_grid);
		int notes = 0;
		// The test finds the position of notes in the folder's adapter.
		while (!"com.example.notes".equals(folder.appAdapter.getAppKey(notes))) {
			notes++;
		}
		apps.performItemClick(null, notes, notes);
		Start.settle(100);
		assertEquals("com.example.notes.Main", startedActivity());
		// Only the ball is left, because launching the app closed both the panel and the folder.
		assertEquals(1, windows().size());
	}

	@Test
	public void latestAppTapLaunchesAndClosesPanel() throws Exception {
		ActivityManager.RecentTaskInfo recent = new ActivityManager.RecentTaskInfo();
		recent.baseIntent = new Intent().setClassName("com.example.notes", "com.example.notes.Main");
		List<ActivityManager.RecentTaskInfo> recents = new ArrayList<>();
		recents.add(recent);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setRecentTasks(recents);
		FloatMainView panel = openPanel();
		android.widget.GridView grid = (android.widget.GridView) panel.gridViews.get(0);
		// Child 1 of a cell is its label.
		ItemView cell = (ItemView) grid.getAdapter().getView(0, null, grid);
		assertEquals("便签", ((TextView) cell.getChildAt(1)).getText().toString());
		grid.performItemClick(cell, 0, 0);
		Start.settle(100);
		assertEquals("com.example.notes.Main", startedActivity());
		assertNull(window(FloatMainView.class));
	}

	@Test
	public void searchByLabelOrPinyinListsAppsAndTapLaunches() throws Exception {
		FloatMainView panel = openPanel();
		// "拼" matches a label, "bq" matches a label's initials, and "pintu" matches a full pinyin
		// spelling.
		panel.searchInput.setText("拼");
		Start.settle(100);
		assertEquals(View.VISIBLE, panel.searchList.getVisibility());
		assertEquals(1, panel.appSearchAdapter.getCount());
		panel.searchInput.setText("bq");
		Start.settle(100);
		assertEquals(1, panel.appSearchAdapter.getCount());
		assertEquals("com.example.notes", panel.appSearchAdapter.getApp(0).packageName);
		panel.searchInput.setText("pintu");
		Start.settle(100);
		assertEquals("com.example.puzzle", panel.appSearchAdapter.getApp(0).packageName);
		panel.searchList.performItemClick(null, 0, 0);
		assertEquals("com.example.puzzle.Main", startedActivity());
		assertNull(window(FloatMainView.class));
	}

	@Test
	public void backTwiceWithinTwoSecondsClosesPanel() throws Exception {
		FloatMainView panel = openPanel();
		// The first Back press keeps the panel open; a second press within two seconds closes it.
		back(panel);
		assertNotNull(window(FloatMainView.class));
		back(panel);
		assertNull(window(FloatMainView.class));
	}

	@Test
	public void closedPanelNoLongerFollowsDataAfterSeveralLoads() throws Exception {
		FloatMainView panel = openPanel();
		// One more data load runs before the panel is closed. After closing, the panel must not
		// react to later changes.
		app.sendBroadcast(new Intent("com.fractalist.EasyAppManager.GET_APP_DATA_OVER"));
		Start.settle(200);
		int tabs = panel.bottomBar.getChildCount();
		back(panel);
		back(panel);
		Start.settle(100);
		((MyApplication) app).getDataManager().addGroup("收藏");
		Start.settle(200);
		// The tab count stays the same even after a group is added once the panel is closed.
		assertEquals(tabs, panel.bottomBar.getChildCount());
	}

	FloatSettingView openSettings() throws Exception {
		FloatMainView panel = openPanel();
		panel.findViewById(R.id.float_setting).performClick();
		Start.settle(100);
		return window(FloatSettingView.class);
	}

	@Test
	public void settingsShowToggleOnByDefaultVersionAndCatalogueDate() throws Exception {
		AppPrefs.setIntPref(app, "updatedate", 20240115);
		FloatSettingView settings = openSettings();
		assertTrue(((ToggleButton) settings.findViewById(R.id.tbtn_float)).isChecked());
		assertEquals("1.0", ((TextView) settings.findViewById(R.id.version)).getText().toString());
		// The stored int is shown as its decimal text.
		assertEquals("20240115", ((TextView) settings.findViewById(R.id.tv_cDbVersion)).getText().toString());
		back(settings);
		assertNull(window(FloatSettingView.class));
	}

	boolean floatAlarmSet() {
		AlarmManager alarm = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// Looks for a scheduled alarm whose PendingIntent targets FloatWindowService.
		for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(alarm).getScheduledAlarms()) {
			if (FloatWindowService.class.getName().equals(
					shadowOf(a.operation).getSavedIntent().getComponent().getClassName())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void toggleStopsAndStartsBallAndAlarm() throws Exception {
		FloatSettingView settings = openSettings();
		settings.findViewById(R.id.tbtn_float).performClick();
		// Switching the toggle off stores false, makes the service stop itself and cancels its
		// alarm.
		assertFalse(AppPrefs.getBooleanPrefDefaultTrue(app, "floatenable"));
		assertTrue(shadowOf(controller.get()).isStoppedBySelf());
		assertFalse(floatAlarmSet());
		// The settings view is reopened through the service, so the toggle must now read the
		// stored false.
		controller.get().showSettingView();
		assertFalse(((ToggleButton) settings.findViewById(R.id.tbtn_float)).isChecked());
		// The started-services list is cleared so the next entry can only come from the toggle.
		shadowOf(app).clearStartedServices();
		settings.findViewById(R.id.tbtn_float).performClick();
		assertEquals(FloatWindowService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertTrue(floatAlarmSet());
	}

	@Test
	public void stopReachesBallStartedWithoutStart2() throws Exception {
		// start's intent is static and outlives earlier tests; here start has not run.
		java.lang.reflect.Field intent = FloatWindowService.class.getDeclaredField("serviceIntent");
		intent.setAccessible(true);
		intent.set(null, null);
		startBall(LAUNCHER);
		FloatWindowService.stop(app);
		assertEquals(FloatWindowService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void shopMoreAppsAndCategoryDbOpenTheirScreens() throws Exception {
		FloatSettingView settings = openSettings();
		int[] ids = {R.id.shop, R.id.myapp, R.id.categorydbsetting};
		Class<?>[] screens = {ThemeShopActivity.class, MoreAppActivity.class, DbSettingActivity.class};
		for (int i = 0; i < ids.length; i++) {
			// Each button closes the settings view, so it is reopened before the next button is
			// tapped.
			if (i > 0) {
				controller.get().showSettingView();
			}
			settings.findViewById(ids[i]).performClick();
			assertEquals(screens[i].getName(), startedActivity());
			assertNull(window(FloatSettingView.class));
		}
	}

	@Test
	public void updateCheckAnswersThroughStandIn() throws Exception {
		stubserver.StubServer.start();
		FloatSettingView settings = openSettings();
		settings.findViewById(R.id.update).performClick();
		// The update check runs off the main thread, so the test waits up to 10 s for its dialog.
		// The server's answer sets the title.
		for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
			Start.settle(100);
		}
		assertEquals("1.1", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void destroyRemovesEveryOverlay() throws Exception {
		FloatSettingView settings = openSettings();
		// Three overlays are open at this point: the ball, the panel and the settings view.
		assertEquals(3, windows().size());
		controller.destroy();
		// The field is cleared so tearDown does not destroy the service a second time.
		controller = null;
		assertTrue(windows().isEmpty());
	}
}
