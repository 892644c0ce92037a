/*
 * Runs MainActivity from a fresh start with four installed apps. The first launch sorts those apps
 * into folders on the fixed pages 1 to 3, while page 0 shows apps taken from the device's
 * recent-task list. Helpers read the screen through its public fields: pageViews with their
 * FolderContentAdapter, the bottomBar tabs, the page-indicator dots and the viewPager. Private
 * menu fields are read by reflection. Work the screen does off the main thread is awaited by
 * polling with waitUntil or Start.settle. The tests also check that the pager, the selected tab
 * and the disabled dot always move together.
 */
package com.fenlalin.AppManager;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenlalin.AppManager.data.AppItem;
import com.fenlalin.AppManager.data.AppListManager;
import com.fenlalin.AppManager.data.Folder;
import com.fenlalin.AppManager.data.FolderContentAdapter;
import com.fenlalin.AppManager.menu.AppMenu;
import com.fenlalin.AppManager.menu.CategoryMenu;
import com.fenlalin.AppManager.menu.FolderMenu;
import com.fenlalin.AppManager.start.Start;
import com.fenlalin.AppManager.util.AppPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen from the start: first-run sorting, pages, tabs, taps, menus, search, back. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	/** Lets the app's threads and the main looper run (its clock too, so views lay out). */
	static void waitUntil(BooleanSupplier done) throws InterruptedException {
		// Up to 200 rounds, each advancing the looper's clock 50 ms and sleeping 50 ms of real
		// time, about ten seconds in all. It does not fail on timeout; the caller's assertions
		// will.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
		// Settles once more even when the condition already holds, so work posted by the last step
		// is run.
		Start.settle(100);
	}

	static MainActivity launch(Intent intent) throws InterruptedException {
		MainActivity a = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// The first launch shows a progress dialog while it sorts, so the screen is ready only
		// once pages exist and the dialog is closed.
		waitUntil(() -> a.pageViews != null && !a.updateProgressDialog.isShowing());
		return a;
	}

	static Object field(Object o, String name) throws Exception {
		// getDeclaredField searches only the object's own runtime class, so a field declared in a
		// superclass is not found here.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** The page's tiles as folder keys, "app:" package names and "+" for the add tile. */
	static List<String> tiles(MainActivity a, int page) {
		FolderContentAdapter ad = (FolderContentAdapter) ((GridView) a.pageViews.get(page)).getAdapter();
		List<String> out = new ArrayList<>();
		for (int i = 0; i < ad.getCount(); i++) {
			Object n = ad.getItemAt(i);
			// Anything neither a Folder nor an AppItem is the add tile, shown as "+".
			out.add(n instanceof Folder ? ((Folder) n).getKey()
					: n instanceof AppItem ? "app:" + ((AppItem) n).getKey() : "+");
		}
		return out;
	}

	/** The key of the folder the app is filed in, null if it is not in the tree. */
	static String folderOf(MainActivity a, String pkg) {
		// The tree comes from AppPrefs.getAppConfig. An unfiled app gives null instead of a cast
		// failure.
		AppItem app = AppPrefs.getAppConfig(a).findApp(pkg);
		return app == null ? null : ((Folder) app.getParent()).getKey();
	}

	static int pos(MainActivity a, int page, String tile) {
		// indexOf gives -1 when the tile is absent, and tap would then pass -1 as the position.
		return tiles(a, page).indexOf(tile);
	}

	static void tap(MainActivity a, int page, String tile) {
		GridView g = (GridView) a.pageViews.get(page);
		// Calls the activity's item listener directly with the page's grid as parent, as a tap on
		// that grid would.
		a.onItemClick(g, null, pos(a, page, tile), 0);
	}

	static int dot(MainActivity a) {
		LinearLayout dots = a.findViewById(R.id.ly_page_indicator);
		for (int i = 0; i < dots.getChildCount(); i++) {
			// The current page's dot is the one disabled, so the first disabled child gives the
			// page, or -1 if none is.
			if (!dots.getChildAt(i).isEnabled()) {
				return i;
			}
		}
		return -1;
	}

	static List<Integer> selectedTabs(MainActivity a) {
		List<Integer> out = new ArrayList<>();
		for (int i = 0; i < a.bottomBar.getChildCount(); i++) {
			if (a.bottomBar.getChildAt(i).isSelected()) {
				out.add(i);
			}
		}
		return out;
	}

	static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Puts the packages into the device's recent-task list, as a phone that ran them has them. */
	static void recentTasks(String... pkgs) {
		List<ActivityManager.RecentTaskInfo> tasks = new ArrayList<>();
		for (String pkg : pkgs) {
			ActivityManager.RecentTaskInfo t = new ActivityManager.RecentTaskInfo();
			t.baseIntent = new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName(pkg, pkg + ".Main"));
			tasks.add(t);
		}
		// "activity" is the service name Context.ACTIVITY_SERVICE stands for. Each task's base
		// intent names the component pkg + ".Main".
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService("activity"))
				.setRecentTasks(tasks);
	}

	static void assertFolderScreen(Intent i, String method, String folder) {
		assertEquals(ShowFolderActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(method, i.getStringExtra("operatemethod"));
		assertEquals(folder, i.getStringExtra("foldername"));
	}

	static void assertOnPage(MainActivity a, int page) {
		assertEquals(page, a.viewPager.getCurrentItem());
		assertEquals(page, a.selectedPage);
		// Exactly one tab may be selected, and it must be the one at the page's index.
		assertEquals(List.of(page), selectedTabs(a));
		assertEquals(page, dot(a));
	}

	@Before
	public void setUp() throws Exception {
		// The four apps are placed by the first-run sort as firstRunSortsInstalledAppsIntoPages
		// asserts: notes and chat under 工具 and 社交, puzzle under 休闲, and other under 我的下载应用.
		Start.freshStores();
		Start.installApp("com.example.notes", "记事本");
		Start.installApp("com.example.chat", "聊天");
		Start.installApp("com.example.puzzle", "拼图");
		Start.installApp("com.example.other", "别的");
	}

	@Test
	public void firstRunSortsInstalledAppsIntoPages() throws Exception {
		MainActivity a = launch(null);
		assertFalse(a.updateProgressDialog.isShowing());
		assertEquals("分类数据更新成功", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, a.updateButton.getVisibility());
		assertEquals(List.of("工具", "社交", "+"), tiles(a, 1));
		assertEquals("工具", folderOf(a, "com.example.notes"));
		assertEquals("社交", folderOf(a, "com.example.chat"));
		assertEquals(List.of("休闲", "+"), tiles(a, 2));
		// Page 3 also shows 系统预装, though none of the installed apps is asserted to be in it.
		assertEquals(List.of("系统预装", "我的下载应用", "+"), tiles(a, 3));
		assertEquals("休闲", folderOf(a, "com.example.puzzle"));
		assertEquals("我的下载应用", folderOf(a, "com.example.other"));
	}

	@Test
	public void tabsSwipesAndCustomTabsMovePageTabAndDotTogether() throws Exception {
		MainActivity a = launch(null);
		// A new user category adds the first custom tab, whose page is index 4 after the four
		// fixed pages.
		AppPrefs.getAppConfig(a).addGroup("我的");
		Start.settle(100);
		a.toolsAppTab.performClick();
		assertOnPage(a, 1);
		a.viewPager.setCurrentItem(2); // where a swipe ends
		assertOnPage(a, 2);
		TextView custom = (TextView) a.categoryTabs.get(0);
		custom.performClick();
		assertOnPage(a, 4);
		// Clicking the current custom tab again keeps the same page rather than toggling anything.
		custom.performClick();
		assertOnPage(a, 4);
		// the next data-loaded broadcast rebuilds the pages at the first one, with its tab and dot
		a.gamesAppTab.performClick();
		a.sendBroadcast(new Intent("com.fractalist.EasyAppManager.GET_APP_DATA_OVER"));
		Start.settle(500);
		assertOnPage(a, 0);
	}

	@Test
	public void tapsLaunchTheAppOpenTheFolderOrFolderCreation() throws Exception {
		recentTasks("com.example.chat");
		MainActivity a = launch(null);
		// Page 0 lists only apps from the recent-task list, so only chat appears there.
		assertEquals(List.of("app:com.example.chat"), tiles(a, 0));
		tap(a, 0, "app:com.example.chat");
		assertEquals("com.example.chat", nextStarted().getComponent().getPackageName());
		a.toolsAppTab.performClick();
		tap(a, 1, "工具");
		Intent i = nextStarted();
		assertFolderScreen(i, "show", "工具");
		// Folders on page 1 open with categoryname 应用; the "+" tile opens folder creation in that
		// same category with no folder name.
		assertEquals("应用", i.getStringExtra("categoryname"));
		tap(a, 1, "+");
		i = nextStarted();
		assertFolderScreen(i, "create", null);
		assertEquals("应用", i.getStringExtra("categoryname"));
	}

	@Test
	public void longPressOpensTheMenusAndBackClosesThem() throws Exception {
		recentTasks("com.example.chat");
		MainActivity a = launch(null);
		AppListManager mgr = AppPrefs.getAppConfig(a);
		mgr.addGroup("我的");
		Start.settle(100);
		// Each long press opens one menu, and each back press closes only the open menu. The
		// activity keeps running, as the final assertion shows.
		assertTrue(a.onItemLongClick(null, null, pos(a, 0, "app:com.example.chat"), 0));
		assertTrue(((AppMenu) field(a, "appMenuPopup")).isShowing());
		a.onBackPressed();
		assertFalse(((AppMenu) field(a, "appMenuPopup")).isShowing());
		a.toolsAppTab.performClick();
		assertTrue(a.onItemLongClick(null, null, pos(a, 1, "工具"), 0));
		assertTrue(((FolderMenu) field(a, "folderMenuPopup")).isShowing());
		a.onBackPressed();
		assertFalse(((FolderMenu) field(a, "folderMenuPopup")).isShowing());
		assertTrue(((TextView) a.categoryTabs.get(0)).performLongClick());
		assertTrue(((CategoryMenu) field(a, "categoryMenuPopup")).isShowing());
		a.onBackPressed();
		assertFalse(((CategoryMenu) field(a, "categoryMenuPopup")).isShowing());
		assertFalse(a.isFinishing());
	}

	@Test
	public void addCategoryWithTheBarAndRenameItThroughItsMenu() throws Exception {
		MainActivity a = launch(null);
		AppListManager mgr = AppPrefs.getAppConfig(a);
		View add = a.findViewById(R.id.addfolder);
		View confirm = a.findViewById(R.id.addfolderConfirm);
		EditText input = a.findViewById(R.id.addfolderInput);
		add.performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.addfolderBar).getVisibility());
		// Confirming an empty name gives the empty-name toast and adds nothing.
		confirm.performClick();
		assertEquals("分类名称不能为空", ShadowToast.getTextOfLatestToast());
		input.setText("我的");
		confirm.performClick();
		Start.settle(100);
		assertNotNull(mgr.findGroup("我的"));
		assertEquals("我的", ((TextView) a.categoryTabs.get(0)).getText().toString());
		assertEquals(View.GONE, a.findViewById(R.id.addfolderBar).getVisibility());
		add.performClick();
		input.setText("我的");
		confirm.performClick();
		assertEquals("该分类已存在", ShadowToast.getTextOfLatestToast());
		// After the duplicate is refused, the bar holds one more child than there are pages.
		assertEquals(a.bottomBar.getChildCount() - 1, a.pageViews.size());
		assertOnPage(a, 4);
		((TextView) a.categoryTabs.get(0)).performLongClick();
		// The rename item is reached through the CategoryMenu's own popupWindow field, read by
		// reflection.
		PopupWindow menu = (PopupWindow) field(field(a, "categoryMenuPopup"), "popupWindow");
		menu.getContentView().findViewById(R.id.menu_rename).performClick();
		// Rename reuses the add bar, filled in advance with the current name.
		assertEquals("我的", input.getText().toString());
		input.setText("你的");
		confirm.performClick();
		Start.settle(100);
		assertNull(mgr.findGroup("我的"));
		assertNotNull(mgr.findGroup("你的"));
		assertEquals("你的", ((TextView) a.categoryTabs.get(0)).getText().toString());
	}

	@Test
	public void searchByLabelInitialsOrPinyinAndLaunchAResult() throws Exception {
		MainActivity a = launch(null);
		// The same app must be the only result for its label, for the initials of its pinyin, and
		// for the full pinyin.
		for (String query : new String[] {"记事", "jsb", "jishiben"}) {
			a.searchInput.setText(query);
			Start.settle(0);
			assertEquals(query, 1, a.searchAdapter.getCount());
			assertEquals("com.example.notes", a.searchAdapter.getApp(0).packageName);
		}
		assertEquals(View.VISIBLE, a.searchList.getVisibility());
		a.searchList.performItemClick(null, 0, 0);
		assertEquals("com.example.notes", nextStarted().getComponent().getPackageName());
		// Clearing the query hides the result list and shows the pager again.
		a.searchInput.setText("");
		assertEquals(View.GONE, a.searchList.getVisibility());
		assertEquals(View.VISIBLE, a.viewPager.getVisibility());
	}

	@Test
	public void backCancelsTheAddBarThenExitsOnASecondPress() throws Exception {
		MainActivity a = launch(null);
		int tabs = a.bottomBar.getChildCount();
		int pages = a.pageViews.size();
		a.findViewById(R.id.addfolder).performClick();
		// Opening the add bar adds one tab and one page for the category being typed.
		assertEquals(tabs + 1, a.bottomBar.getChildCount());
		assertEquals(pages + 1, a.pageViews.size());
		// The first back press closes the bar and removes that tab and page again.
		a.onBackPressed();
		assertEquals(View.GONE, a.findViewById(R.id.addfolderBar).getVisibility());
		assertEquals(tabs, a.bottomBar.getChildCount());
		assertEquals(pages, a.pageViews.size());
		a.onBackPressed();
		// The next press only warns with a toast. Only a further press finishes the activity.
		assertEquals("再按一次返回键退出", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	@Test
	public void theSyncCheckShowsTheUpdateButtonWithoutKillingTheApp() throws Exception {
		stubserver.StubServer.start();
		MainActivity a = launch(null);
		// MainDismissThread needs a laid-out screen, so the looper is run briefly before the
		// thread starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the screen is laid out
		Throwable[] died = new Throwable[1];
		Thread check = new MainDismissThread(a);
		// The handler records anything the thread throws. join waits for the thread to end, so
		// died[0] is final when it is read.
		check.setUncaughtExceptionHandler((t, e) -> died[0] = e);
		check.start();
		check.join();
		// Runs the work the thread posted to the main looper, such as showing the update button.
		Start.settle(0);
		assertNull(died[0]);
		assertEquals(View.VISIBLE, a.updateButton.getVisibility());
	}

	@Test
	public void folderShortcutOpensItsFolderAlsoWhenTheScreenRuns() throws Exception {
		Intent shortcut = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
				new Intent(shortcut).putExtra("openbyshortcutdatafolder", "工具")).setup();
		assertFolderScreen(nextStarted(), "show", "工具");
		// newIntent delivers the shortcut to the screen that is already running, and that also
		// opens the named folder.
		c.newIntent(new Intent(shortcut).putExtra("openbyshortcutdatafolder", "社交"));
		assertFolderScreen(nextStarted(), "show", "社交");
	}

	@Test
	public void theScreenIsADataListenerOnceAndNotAfterItIsDestroyed() throws Exception {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity a = c.get();
		waitUntil(() -> a.pageViews != null);
		// Kept so the wait below can test by identity whether a new list was built.
		List old = a.pageViews;
		((MyApplication) a.getApplication()).reloadData(); // a second data-loaded broadcast
		waitUntil(() -> a.pageViews != old);
		AppListManager mgr = AppPrefs.getAppConfig(a);
		c.pause().stop().destroy();
		mgr.addGroup("我的");
		// After destroy, a change to the tree leaves no message of that code queued on the
		// screen's handler.
		assertFalse(a.handler.hasMessages(20930));
	}
}
