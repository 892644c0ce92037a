/*
 * Tests for the main screen's recommendations tab, served by a StubServer started once for the
 * class. Each test installs apps, builds MainActivity, waits for its loads and opens the tab
 * through recommendPage. The list leaves out apps that are already installed. Tapping an item
 * shows a popup with details and a download link. A list with nothing new shows a message instead.
 * A failed fetch shows a retry button, which refetches once the server is back.
 */
package com.fenlalin.AppManager;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import android.support.v4.view.ViewPager;

import com.fenlalin.AppManager.data.AppGridAdapter;
import com.fenlalin.AppManager.data.AppInfo;
import com.fenlalin.AppManager.start.Start;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's recommendations page, fed by the stand-in recommendation server. */
@RunWith(RobolectricTestRunner.class)
public class RecommendationsTest {

	@BeforeClass
	public static void server() {
		// This runs once for the class, so the server-down test must restart the server before it
		// returns.
		stubserver.StubServer.start();
	}

	@Before
	public void freshStores() throws Exception {
		Start.freshStores();
	}

	/** Lets the main screen load and opens the recommendations tab; returns its page. */
	static View recommendPage(MainActivity activity) throws Exception {
		// The screen's load threads get 3000 ms before the tab is tapped.
		Start.settle(3000);
		activity.findViewById(R.id.topapp).performClick();
		Start.settle(200);
		// pageViews is indexed by pager position. This page can be a GridView, a TextView message
		// or a failure layout, depending on what the fetch returned.
		return (View) activity.pageViews.get(activity.viewPager.getCurrentItem());
	}

	@Test
	public void showsUninstalledAppsWithPopupAndDownload() throws Exception {
		Start.installApp("com.sunnyday.weather", "天气晴");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView grid = (GridView) recommendPage(activity);
		AppGridAdapter adapter = (AppGridAdapter) grid.getAdapter();
		// The server lists four apps (see the retry test). One of them is installed here, which
		// leaves 4 - 1 = 3.
		assertEquals(3, adapter.getCount());
		AppInfo first = adapter.getAppInfo(0);
		assertEquals("云记账", first.getLabel());
		// The icon loads asynchronously, so the test polls for up to 50 × 100 ms = 5 s.
		for (int i = 0; i < 50 && first.getIcon() == null; i++) {
			Start.settle(100);
		}
		assertNotNull(first.getIcon());

		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Start.settle(200);
		// The popup is attached to the application, so it is read from the application's shadow.
		PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
		View pop = popup.getContentView();
		assertEquals("云记账", ((TextView) pop.findViewById(R.id.tv_recomm_app_name)).getText().toString());
		assertEquals("2.1MB", ((TextView) pop.findViewById(R.id.tv_recomm_app_size)).getText().toString());
		assertEquals("随手记账，月底自动汇总收支。", ((TextView) pop.findViewById(R.id.tv_recomm_app_desc)).getText().toString());
		assertNotNull(((ImageView) pop.findViewById(R.id.iv_recomm_app_icon)).getDrawable());
		assertEquals(3, ((ViewPager) pop.findViewById(R.id.vp_recomm_app_tumb)).getAdapter().getCount());

		// The download button must start an ACTION_VIEW intent for the apk's URL.
		pop.findViewById(R.id.btn_recomm_app_downurl).performClick();
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("https://www.apphub.example/download/com.cloudledger.book_1.0.3.apk", open.getDataString());
	}

	@Test
	public void allRecommendedAppsInstalledShowsNone() throws Exception {
		// All four listed packages are installed, so nothing is left to recommend.
		for (String[] app : new String[][] {{"com.cloudledger.book", "云记账"}, {"com.sunnyday.weather", "天气晴"},
				{"org.wordbee.vocab", "背单词"}, {"com.snakerun.arcade", "蛇形跑酷"}}) {
			Start.installApp(app[0], app[1]);
		}
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("暂无新应用推荐", ((TextView) recommendPage(activity)).getText().toString());
	}

	@Test
	public void serverDownShowsRetryThatFetchesOnceUp() throws Exception {
		// The server is stopped before the activity is built, so the first fetch fails.
		stubserver.StubServer.stop();
		try {
			MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			Button retry = (Button) recommendPage(activity).findViewById(R.id.btn_failure);
			// The page index is kept so the test can check that this same page is replaced and
			// still current after the retry.
			int top = activity.viewPager.getCurrentItem();
			stubserver.StubServer.start();
			retry.performClick();
			// A successful retry replaces this page's entry with a GridView.
			MainScreenTest.waitUntil(() -> activity.pageViews.get(top) instanceof GridView);
			MainScreenTest.assertOnPage(activity, top);
			// Nothing is installed in this test, so all four listed apps appear.
			assertEquals(4, ((GridView) activity.pageViews.get(top)).getAdapter().getCount());
		} finally {
			// This restarts the server even when an assertion fails, so later tests in the class
			// can still reach it.
			stubserver.StubServer.start();
		}
	}
}
