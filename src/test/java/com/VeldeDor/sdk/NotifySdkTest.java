/*
 * Runs the notification SDK end to end under Robolectric. Each test starts the stub server, clears
 * its recorded hits and inits the SDK as publisher pub1, then runs the worker and checks server
 * hits, notifications, alarms, broadcasts and started activities. Each worker request takes the
 * next ad, so the first run yields 1001, the next 1002, and a test needing a later ad runs the
 * worker that many times first. The SDK finishes its work asynchronously, so helpers poll with
 * Start.settle instead of asserting at once.
 */
package com.VeldeDor.sdk;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.VeldeDor.sdk.base.sys.FtActivity;
import com.VeldeDor.sdk.base.sys.FtService;
import com.VeldeDor.sdk.base.view.FtBrowser;
import com.VeldeDor.sdk.base.view.FtJumpView;
import com.VeldeDor.sdk.notify.NotifySdk;
import com.VeldeDor.sdk.notify.NotifySettings;
import com.VeldeDor.sdk.notify.push2.NotifyWorker;
import com.VeldeDor.sdk.notify.push2.PushScheduler;
import com.VeldeDor.sdk.notify.view.FtNotifyBrowser;
import com.VeldeDor.sdk.notify.view.FtNotifyContentView;
import com.fenlalin.AppManager.MainActivity;
import com.fenlalin.AppManager.R;
import com.fenlalin.AppManager.start.Start;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The notification SDK's jobs, run against the stand-in ad server (stubs/data/ads.tsv in turn:
 * 1001 icon ad opening a page, 1002 picture ad of an app, 1003 shortcut, ...).
 */
@RunWith(RobolectricTestRunner.class)
public class NotifySdkTest {
	/**
	 * INDEX is the page ad 1001 opens; ABOUT is a page linked from it and the url carried by the
	 * 1003 shortcut.
	 */
	static final String INDEX = "https://www.moreapps.example/index.html";
	static final String ABOUT = "https://www.moreapps.example/about.html";

	Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		StubServer.start();
		// Reset clears hits from earlier tests, so counts in each test start at zero.
		StubServer.reset();
		NotifySdk.init("pub1");
	}

	@After
	public void tearDown() {
		// debugMode is static and one test sets it, so it is cleared to keep it from carrying into
		// later tests.
		NotifySettings.debugMode = false;
	}

	/** Runs FtService on the intent, as the system would, until the service stops itself. */
	void runService(Intent intent) throws Exception {
		// startCommand(0, 1) delivers the intent as a first start; the loop allows up to 400 polls
		// of 50 ms, 20 s in all.
		ServiceController<FtService> c = Robolectric.buildService(FtService.class, intent).create().startCommand(0, 1);
		for (int i = 0; i < 400 && !shadowOf(c.get()).isStoppedBySelf(); i++) {
			Start.settle(50);
		}
		assertTrue(shadowOf(c.get()).isStoppedBySelf());
	}

	void runWorker() throws Exception {
		// workerAlarms recognises alarms for this worker by its class name in the ftserviceclass
		// extra.
		runService(FtService.createIntent(app, new Bundle(), NotifyWorker.class));
	}

	/** The ad server's hits that contain the text, once n of them came or 15 s passed. */
	List<String> hits(String part, int n) throws Exception {
		List<String> found = new ArrayList<String>();
		// Each pass rebuilds the list from every hit so far, so it returns all matches, not only
		// new ones; n of 0 returns after one pass, which tests use to count hits that must not
		// have grown.
		for (int i = 0; i < 300; i++) {
			found.clear();
			for (String hit : StubServer.hits()) {
				if (hit.contains(part)) {
					found.add(hit);
				}
			}
			if (found.size() >= n) {
				break;
			}
			Start.settle(50);
		}
		return found;
	}

	List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/**
	 * Matched by ticker text; null lets tests check that a notification was removed.
	 */
	Notification notification(String ticker) {
		for (Notification n : notifications()) {
			if (ticker.equals(String.valueOf(n.tickerText))) {
				return n;
			}
		}
		return null;
	}

	void setOnline(boolean online) {
		// Offline means no active network at all, which NetworkState.isAvailable reads as offline.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	List<ShadowAlarmManager.ScheduledAlarm> workerAlarms() {
		List<ShadowAlarmManager.ScheduledAlarm> found = new ArrayList<ShadowAlarmManager.ScheduledAlarm>();
		for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
				.getScheduledAlarms()) {
			if (NotifyWorker.class.getName().equals(shadowOf(a.operation).getSavedIntent().getStringExtra("ftserviceclass"))) {
				found.add(a);
			}
		}
		return found;
	}

	/** Taps the notification: starts what its content intent names. */
	ActivityController<FtActivity> tap(Notification n) throws Exception {
		// Starts FtActivity straight from the intent saved in the content PendingIntent instead of
		// sending it, then lets it run 100 ms.
		ActivityController<FtActivity> c = Robolectric.buildActivity(FtActivity.class,
				shadowOf(n.contentIntent).getSavedIntent()).setup();
		Start.settle(100);
		return c;
	}

	static <T extends View> T find(View root, Class<T> type) {
		// Depth-first, root included; returns the first match.
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T found = find(((ViewGroup) root).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static View withText(View root, String text) {
		ArrayList<View> views = new ArrayList<View>();
		root.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
		// Throws when nothing has the text, so a missing text fails the test here.
		return views.get(0);
	}

	@Test
	public void mainActivitySetsThePublisherIdAndTheAlarmThatRunsTheWorker() throws Exception {
		// Cleared first so the assertion proves MainActivity sets it.
		NotifySettings.publisherId = null;
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals("YOUR_APP_ID", NotifySettings.publisherId);
		ShadowAlarmManager.ScheduledAlarm alarm = workerAlarms().get(0);
		// The worker alarm repeats every 2 hours: 2 × 60 × 60 × 1000 = 7,200,000 ms.
		assertEquals(2L * 60 * 60 * 1000, alarm.interval);
		// Drains the queue so the next started service is the one the alarm starts.
		while (shadowOf(app).getNextStartedService() != null) {
			// Drops the services the main screen started.
		}
		shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).fireAlarm(alarm);
		runService(shadowOf(app).getNextStartedService());
		assertTrue(hits("POST /appadpushreq", 1).get(0).contains("publisherid=YOUR_APP_ID"));
	}

	@Test
	public void schedulingWaitsAMinuteBetweenRequestsAndTwoHoursAfterAnAd() throws Exception {
		PushScheduler.scheduleRequest(app);
		ShadowAlarmManager.ScheduledAlarm alarm = workerAlarms().get(0);
		// An immediate second call keeps the same alarm object.
		PushScheduler.scheduleRequest(app);
		assertSame(alarm, workerAlarms().get(0));
		// The last request was two minutes ago: the alarm is set again, in place of the last one.
		app.getSharedPreferences("notifysdkstate", Context.MODE_PRIVATE).edit()
				.putLong("requesttime", System.currentTimeMillis() - 120000L).commit();
		PushScheduler.scheduleRequest(app);
		assertEquals(1, workerAlarms().size());
		assertNotSame(alarm, workerAlarms().get(0));
		alarm = workerAlarms().get(0);
		// This run receives ad 1001, so the next scheduling counts from an ad shown just now.
		runWorker();
		// The last request was two minutes ago, the ad came just now.
		app.getSharedPreferences("notifysdkstate", Context.MODE_PRIVATE).edit()
				.putLong("requesttime", System.currentTimeMillis() - 120000L).commit();
		PushScheduler.scheduleRequest(app);
		assertSame(alarm, workerAlarms().get(0));
	}

	@Test
	public void workerMakesNoRequestOfflineOrWithoutAPermission() throws Exception {
		setOnline(false);
		runWorker();
		setOnline(true);
		PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		String[] asked = info.requestedPermissions;
		// Only ACCESS_NETWORK_STATE stays declared, so any other permission the worker checks
		// counts as missing; both runs must leave the server untouched.
		info.requestedPermissions = new String[] {"android.permission.ACCESS_NETWORK_STATE"};
		runWorker();
		assertEquals(new ArrayList<String>(), StubServer.hits());
		assertEquals(0, notifications().size());
		// With the list restored and the device online, the worker makes exactly one request.
		info.requestedPermissions = asked;
		runWorker();
		assertEquals(1, hits("POST /appadpushreq", 1).size());
	}

	@Test
	public void workerShowsIconAndPictureNotificationsAndAShortcutUnderTheDailyCap() throws Exception {
		runWorker();
		View icon = notification("每日一签").contentView.apply(app, null);
		assertEquals("今天的好运签已备好，点开看看", ((TextView) icon.findViewById(R.id.ft_panel_icon_content)).getText().toString());
		assertEquals(View.GONE, icon.findViewById(R.id.ft_panel_pic).getVisibility());
		assertTrue(hits("POST /stat/view?aoid=1001", 1).get(0).contains("publisherid=pub1"));
		runWorker();
		View picture = notification("宝石掉落 新版上线").contentView.apply(app, null);
		assertEquals(View.GONE, picture.findViewById(R.id.ft_panel_icon).getVisibility());
		assertEquals(1, hits("POST /stat/view?aoid=1002", 1).size());
		runWorker();
		// The third run makes no request, so three runs give two; debugMode below lets the fourth
		// run request ad 1003.
		assertEquals(2, hits("POST /appadpushreq", 0).size());
		NotifySettings.debugMode = true;
		runWorker();
		// The last broadcast sent is the shortcut install.
		Intent shortcut = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
		assertEquals("星空壁纸", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent target = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(FtActivity.class.getName(), target.getComponent().getClassName());
		assertEquals(ABOUT, target.getStringExtra("url"));
		assertEquals(1, hits("POST /stat/view?aoid=1003", 1).size());
	}

	@Test
	public void appAdIsNotShownWhenTheAppIsInstalled() throws Exception {
		// Registers the app that ad 1002 advertises, so the second run fetches that ad but neither
		// shows it nor reports a view.
		Start.installApp("com.gemdrop.puzzle", "宝石掉落");
		runWorker();
		runWorker();
		assertEquals(2, hits("POST /appadpushreq", 2).size());
		assertEquals(1, notifications().size());
		assertEquals(0, hits("/stat/view?aoid=1002", 0).size());
	}

	@Test
	public void type1AdOpensTheInAppBrowserWithBackForwardRefreshOutAndClose() throws Exception {
		runWorker();
		ActivityController<FtActivity> c = tap(notification("每日一签"));
		// Tapping removes the notification.
		assertEquals(0, notifications().size());
		FtBrowser browser = find(c.get().getWindow().getDecorView(), FtBrowser.class);
		WebView web = find(browser, WebView.class);
		ShadowWebView page = shadowOf(web);
		assertEquals(INDEX, page.getLastLoadedUrl());
		// The user follows a link on the page.
		page.pushEntryToHistory(INDEX);
		page.pushEntryToHistory(ABOUT);
		page.getWebViewClient().onPageFinished(web, ABOUT);
		assertTrue(hits("POST /stat/click?aoid=1001", 1).get(0).endsWith("&action=1"));
		// Bar children in order: back, forward, refresh, open in an outside browser, close.
		ViewGroup bar = (ViewGroup) browser.getChildAt(1);
		View back = bar.getChildAt(0), forward = bar.getChildAt(1);
		assertTrue(back.isClickable());
		assertFalse(forward.isClickable());
		back.performClick();
		assertEquals(INDEX, web.getOriginalUrl());
		page.getWebViewClient().onPageFinished(web, INDEX);
		assertFalse(back.isClickable());
		assertTrue(forward.isClickable());
		forward.performClick();
		assertEquals(ABOUT, web.getOriginalUrl());
		bar.getChildAt(2).performClick();
		assertEquals(1, page.getReloadInvocations());
		bar.getChildAt(3).performClick();
		Intent out = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, out.getAction());
		assertEquals(ABOUT, out.getDataString());
		bar.getChildAt(4).performClick();
		Start.settle(100);
		assertTrue(c.get().isFinishing());
		// After all the navigation only one click stat exists for 1001.
		assertEquals(1, hits("/stat/click?aoid=1001", 0).size());
	}

	@Test
	public void backClosesTheAdPageOnlyWhenItIsCancelable() throws Exception {
		runWorker();
		ActivityController<FtActivity> c = tap(notification("每日一签"));
		pressBack(c.get());
		assertTrue(c.get().isFinishing());
		// Anonymous subclass whose initializer sets cancelable false before show.
		FtJumpView fixed = new FtNotifyBrowser(c.get()) {{ cancelable = false; }};
		fixed.setActivity(c.get());
		fixed.show();
		Start.settle(100);
		pressBack(c.get());
		// Still attached, so back did not dismiss it.
		assertNotNull(fixed.getParent());
	}

	static void pressBack(Activity activity) throws Exception {
		// Both down and up are sent, since the activity acts on back at key-up.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Start.settle(100);
	}

	@Test
	public void type2AdOpensTheAppPageWhoseDownloadInstallsAndCancelCloses() throws Exception {
		runWorker();
		// Two runs, so ad 1002's notification is shown.
		runWorker();
		Notification ad = notification("宝石掉落 新版上线");
		ActivityController<FtActivity> c = tap(ad);
		View page = find(c.get().getWindow().getDecorView(), FtNotifyContentView.class);
		assertNotNull(withText(page, "消除类益智游戏，三百关全新关卡。"));
		// The preview is the second child of the scroll view's content.
		ImageView preview = (ImageView) ((ViewGroup) find(page, ScrollView.class).getChildAt(0)).getChildAt(1);
		// The preview loads asynchronously; wait up to 100 × 50 ms = 5 s.
		for (int i = 0; i < 100 && preview.getDrawable() == null; i++) {
			Start.settle(50);
		}
		assertEquals(480, preview.getDrawable().getIntrinsicWidth());
		assertTrue(hits("POST /stat/click?aoid=1002", 1).get(0).endsWith("&action=1"));
		withText(page, "下载安装").performClick();
		Start.settle(100);
		assertTrue(c.get().isFinishing());
		// The download click started a service; running it fetches the APK from the server.
		runService(shadowOf(app).getNextStartedService());
		assertEquals(1, hits("GET /download/com.gemdrop.puzzle.apk", 1).size());
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(new File(install.getData().getPath()).length() > 0);
		// After the download the ad's notification is gone.
		assertNull(notification("宝石掉落 新版上线"));
		// The notification object is kept from before, so its intent can be tapped again after the
		// notification is gone.
		c = tap(ad);
		withText(find(c.get().getWindow().getDecorView(), FtNotifyContentView.class), "取消").performClick();
		Start.settle(100);
		assertTrue(c.get().isFinishing());
		assertEquals(1, hits("&action=6", 1).size());
		assertEquals(1, hits("POST /stat/click?aoid=1002 ", 0).stream().filter(h -> h.endsWith("&action=2")).count());
	}

	@Test
	public void statSentOfflineIsStoredAndSentOnTheNextRunOnce() throws Exception {
		runWorker();
		setOnline(false);
		ActivityController<FtActivity> c = tap(notification("每日一签"));
		WebView web = find(c.get().getWindow().getDecorView(), WebView.class);
		// The page finishes while offline, so the click stat cannot be sent and must wait.
		shadowOf(web).getWebViewClient().onPageFinished(web, INDEX);
		Start.settle(300);
		assertEquals(0, hits("/stat/click", 0).size());
		setOnline(true);
		runWorker();
		assertEquals(1, hits("POST /stat/click?aoid=1001", 1).size());
		// A further run sends nothing more, so a stored stat is sent once.
		runWorker();
		assertEquals(1, hits("POST /stat/click?aoid=1001", 0).size());
	}
}
