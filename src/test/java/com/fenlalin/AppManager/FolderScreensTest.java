/*
 * Exercises the folder, category and single-app screens and the popup menus that lead between
 * them, all built over one AppListManager tree. Each test installs one app, rebuilds
 * app.dataManager from the stores, and keeps the same instance as mgr, so the screens and the
 * assertions see one shared tree. Menus are shown, then tapped through the latest popup window.
 * The activities they start are taken from the application's started-activity queue and built from
 * those intents, so a flow runs screen by screen as a user would. Persistence is checked by
 * reloading into a second AppListManager.
 */
package com.fenlalin.AppManager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenlalin.AppManager.data.AppListManager;
import com.fenlalin.AppManager.data.Folder;
import com.fenlalin.AppManager.data.FolderContentAdapter;
import com.fenlalin.AppManager.data.MainAdapter;
import com.fenlalin.AppManager.menu.CategoryMenu;
import com.fenlalin.AppManager.menu.FolderMenu;
import com.fenlalin.AppManager.start.Start;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The folder, category and app screens and their popup menus, on a freshly loaded app list. */
@RunWith(RobolectricTestRunner.class)
public class FolderScreensTest {
	static final String PKG = "com.example.notes";
	/**
	 * The running application, which holds dataManager as the screens read it.
	 */
	MyApplication app;
	/**
	 * The same object as app.dataManager, not a copy, so changes through either are seen by both.
	 */
	AppListManager mgr;

	@Before
	public void load() throws Exception {
		Start.freshStores();
		app = (MyApplication) RuntimeEnvironment.getApplication();
		Start.installApp(PKG, "便签");
		// A new manager is reloaded after the install so its tree already holds PKG in its default
		// folder.
		app.dataManager = new AppListManager(app);
		app.dataManager.reload(app);
		mgr = app.dataManager;
	}

	static void idle() {
		// Runs the main-looper tasks that click handlers post, so their effects exist before the
		// next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	Intent nextStarted() {
		// Each call removes the intent it returns from the queue, so calls must follow the order
		// in which activities were started.
		return shadowOf(app).getNextStartedActivity();
	}

	/** Presses a popup menu item by its id, as the user taps it. */
	void tapMenu(int id) {
		// Uses the most recent popup window, so the wanted menu must have been the last one shown.
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(id).performClick();
		idle();
	}

	/**
	 * Extras passed as null are left out rather than set, so the screen finds them absent.
	 */
	ShowFolderActivity folderScreen(String method, String category, String folder) {
		Intent i = new Intent(app, ShowFolderActivity.class).putExtra("operatemethod", method);
		if (category != null) i.putExtra("categoryname", category);
		if (folder != null) i.putExtra("foldername", folder);
		return Robolectric.buildActivity(ShowFolderActivity.class, i).setup().get();
	}

	/**
	 * Serves both ShowFolderActivity and ManageAppActivity, since both use the addfolderInput and
	 * addfolderConfirm views.
	 */
	void typeAndConfirm(Activity a, String name) {
		((EditText) a.findViewById(R.id.addfolderInput)).setText(name);
		a.findViewById(R.id.addfolderConfirm).performClick();
		idle();
	}

	ManageAppActivity manageApp() {
		return Robolectric.buildActivity(ManageAppActivity.class,
				new Intent(app, ManageAppActivity.class).putExtra("pkgname", PKG)).setup().get();
	}

	/**
	 * Keeps only groups with an id above 0 and keeps their order, so the result is the user's
	 * categories in the tree's sequence.
	 */
	List<String> userCategories(AppListManager m) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < m.getGroupCount(); i++)
			if (m.getGroup(i).getId() > 0) names.add(m.getGroup(i).getName());
		return names;
	}

	@Test
	public void folderScreenShowsItsAppsAndLaunchesOne() {
		// A freshly installed app is filed in 我的下载应用 under fractalistothers, as
		// deletedFolderGivesItsAppsBack also asserts.
		ShowFolderActivity a = folderScreen("show", "fractalistothers", "我的下载应用");
		GridView grid = a.findViewById(R.id.grid);
		grid.performItemClick(null, position(a), 0);
		assertEquals(PKG, nextStarted().getPackage());
	}

	@Test
	public void createRenameAndDuplicateFolder() {
		mgr.addGroup("工作");
		// A create screen with no folder name; confirming a name makes the folder under 工作 and
		// finishes the screen.
		ShowFolderActivity a = folderScreen("create", "工作", null);
		typeAndConfirm(a, "文档");
		assertTrue(a.isFinishing());
		assertSame(mgr.findGroup("工作"), mgr.findItem("文档").getParent());

		FolderMenu menu = new FolderMenu(a);
		menu.setFolderName("文档");
		menu.show();
		tapMenu(R.id.menu_rename);
		// The rename menu item starts a ShowFolderActivity whose operatemethod is "rename". That
		// intent is built into the screen that takes the new name.
		Intent rename = nextStarted();
		assertEquals("rename", rename.getStringExtra("operatemethod"));
		typeAndConfirm(Robolectric.buildActivity(ShowFolderActivity.class, rename).setup().get(), "报表");
		assertNull(mgr.findItem("文档"));
		assertSame(mgr.findGroup("工作"), mgr.findItem("报表").getParent());

		// A second 报表 in 工作 yields this toast, and the category still has just its two children.
		typeAndConfirm(folderScreen("create", "工作", null), "报表");
		assertEquals(app.getString(R.string.folder_created), ShadowToast.getTextOfLatestToast());
		assertEquals(2, mgr.findGroup("工作").getChildren().size()); // the folder and the divider only
	}

	/** Where the folder screen lists the test's app. */
	static int position(ShowFolderActivity a) {
		// Scans upward from 0 until the adapter's key at i is PKG.
		int i = 0;
		while (!PKG.equals(a.gridAdapter.getAppKey(i))) i++;
		return i;
	}

	/** Opens the app's menu as a long press on it in its folder does. */
	void longPressApp() {
		ShowFolderActivity shown = folderScreen("show", "fractalistothers", "我的下载应用");
		GridView grid = shown.findViewById(R.id.grid);
		// Calls the long-click listener directly with a null view, which is how the grid would
		// report a long press.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, position(shown), 0);
	}

	String folderOf(String pkg) {
		// Casts the app's parent to Folder, so the app must be filed in a folder, and findApp must
		// find it.
		return ((Folder) mgr.findApp(pkg).getParent()).getKey();
	}

	@Test
	public void appGoesIntoAFolderThroughItsMenu() {
		mgr.addGroup("工作");
		mgr.addGroup("娱乐");
		mgr.addShortcut("文档", "工作");
		longPressApp();
		tapMenu(R.id.menu_managefolder);
		ManageAppActivity a = Robolectric.buildActivity(ManageAppActivity.class, nextStarted()).setup().get();
		// ManageAppActivity's tab 0 is the first user category. Clicking it shows that page, so
		// position 0 below falls on 文档.
		a.categoryTabs.get(0).performClick(); // 工作's page, not the one after it
		idle();
		a.onItemClick(null, null, 0, 0); // the folder 文档 on the page shown
		assertEquals("文档", folderOf(PKG));
		// Filing the app also opens the chosen folder's screen and finishes the manage screen.
		assertEquals("文档", nextStarted().getStringExtra("foldername"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void backSwipeStopsOnThePreviousPage() {
		mgr.addGroup("工作");
		mgr.addGroup("娱乐");
		mgr.addGroup("学习");
		ManageAppActivity a = manageApp();
		ViewPager pager = a.findViewById(R.id.vPager);
		// With three user categories, pages 3, 4 and 5 hold 工作, 娱乐 and 学习, so tab i matches page i
		// + 3. Page 4 therefore selects tab 1.
		pager.setCurrentItem(5);
		pager.setCurrentItem(4); // swiped back from 学习 to 娱乐
		idle();
		assertEquals(4, pager.getCurrentItem());
		assertTrue(a.categoryTabs.get(1).isSelected());
	}

	@Test
	public void categoryAddedOnTheScreenGetsItsPage() {
		ManageAppActivity a = manageApp();
		a.findViewById(R.id.addfolder).performClick();
		// An empty name is refused with a toast. The bar stays open, so the next typeAndConfirm
		// can reuse it.
		typeAndConfirm(a, "");
		assertEquals(app.getString(R.string.category_name_empty), ShadowToast.getTextOfLatestToast());
		typeAndConfirm(a, "工作");
		a.categoryTabs.get(0).performClick();
		idle();
		// A new category holds only its divider, so position 0 is the divider, and a click there
		// opens folder creation in that category.
		a.onItemClick(null, null, 0, 0); // its divider: make a folder in it
		Intent create = nextStarted();
		assertEquals("create", create.getStringExtra("operatemethod"));
		assertEquals("工作", create.getStringExtra("categoryname"));
	}

	/** A folder 文档 in the category 工作 holding the test's app, as ManageAppActivity files it. */
	void folderWithApp() {
		mgr.addGroup("工作");
		mgr.addShortcut("文档", "工作");
		// Files PKG into 文档 through attachApp, the call ManageAppActivity uses.
		mgr.attachApp(mgr.findApp(PKG), mgr.findItem("文档"), true);
	}

	/** The folder menu as a long press on the folder opens it; returns its popup. */
	PopupWindow folderMenu(String folder) {
		// FolderMenu needs a host activity, so any folder screen will serve.
		FolderMenu menu = new FolderMenu(folderScreen("show", "fractalistothers", "我的下载应用"));
		menu.setFolderName(folder);
		menu.show();
		return shadowOf(app).getLatestPopupWindow();
	}

	@Test
	public void folderMovesToAnotherCategory() {
		folderWithApp();
		mgr.addGroup("娱乐");
		folderMenu("文档");
		tapMenu(R.id.menu_managefolder);
		ManageFolderActivity a = Robolectric.buildActivity(ManageFolderActivity.class, nextStarted()).setup().get();
		GridView grid = a.findViewById(R.id.grid);
		// the groups less the internal first (latest apps) and last (recommendations), then a divider
		assertEquals(mgr.getGroupCount() - 1, grid.getAdapter().getCount());
		assertSame(mgr.getGroup(1), ((MainAdapter) grid.getAdapter()).getNodeAt(0));
		int target = 0;
		while (((MainAdapter) grid.getAdapter()).getNodeAt(target) != mgr.findGroup("娱乐")) target++;
		grid.performItemClick(null, target, target);
		assertSame(mgr.findGroup("娱乐"), mgr.findItem("文档").getParent());
		assertTrue(a.isFinishing());
		AppListManager reloaded = new AppListManager(app);
		// A separate manager reloaded from the stores shows that the move was saved, not only
		// changed in memory.
		reloaded.reload(app);
		assertSame(reloaded.findGroup("娱乐"), reloaded.findItem("文档").getParent());
	}

	@Test
	public void deletedFolderGivesItsAppsBack() {
		folderWithApp();
		folderMenu("文档");
		tapMenu(R.id.menu_deletefolder);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A folder that holds an app asks first. Only the dialog's positive button deletes it.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertNull(mgr.findItem("文档"));
		assertEquals("我的下载应用", folderOf(PKG));
		mgr.reload(app);
		// Reloading the same manager proves the app's return to 我的下载应用 was saved.
		assertEquals("我的下载应用", folderOf(PKG));
	}

	@Test
	public void emptyFolderGoesWithoutAskingAndPresetOnesStay() {
		mgr.addGroup("工作");
		mgr.addShortcut("空", "工作");
		folderMenu("空");
		tapMenu(R.id.menu_deletefolder);
		// A folder with no apps is deleted at the tap itself, without a dialog.
		assertNull(mgr.findItem("空")); // gone with no confirm pressed
		// The preset 我的下载应用 folder's menu hides delete, rename and manage, so preset folders
		// cannot be removed or renamed.
		View menu = folderMenu("我的下载应用").getContentView();
		assertEquals(View.GONE, menu.findViewById(R.id.menu_deletefolder).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.menu_rename).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.menu_managefolder).getVisibility());
	}

	@Test
	public void deletedCategoryIsGoneAfterItsConfirm() {
		mgr.addGroup("工作");
		CategoryMenu menu = new CategoryMenu(folderScreen("show", "fractalistothers", "我的下载应用"));
		menu.setCategoryName("工作");
		menu.show();
		tapMenu(R.id.menu_deletecategory);
		// Deleting a category likewise waits for the dialog's positive button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertNull(mgr.findGroup("工作"));
		AppListManager reloaded = new AppListManager(app);
		reloaded.reload(app);
		assertNull(reloaded.findGroup("工作"));
	}

	@Test
	public void appAndFolderGoToTheDesktop() {
		longPressApp();
		tapMenu(R.id.menu_todesktop);
		folderWithApp();
		folderMenu("文档");
		tapMenu(R.id.menu_todesktop);
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// Each to-desktop tap sends one broadcast, so the last two are the app's shortcut and then
		// the folder's, in tap order.
		Intent appShortcut = sent.get(sent.size() - 2);
		Intent folderShortcut = sent.get(sent.size() - 1);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", appShortcut.getAction());
		assertEquals("便签", appShortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		assertEquals(PKG, ((Intent) appShortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getPackage());
		assertNotNull(appShortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON));
		assertEquals("文档", folderShortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		// The folder shortcut's intent carries the folder name in "openbyshortcutdatafolder", the
		// extra MainActivity reads when the shortcut is opened.
		assertEquals("文档", ((Intent) folderShortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT))
				.getStringExtra("openbyshortcutdatafolder"));
		assertTrue(((Bitmap) folderShortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON)).getWidth() > 0);
	}

	@Test
	public void appMenuUninstallAsksTheSystem() {
		longPressApp();
		tapMenu(R.id.menu_uninstall);
		Intent delete = nextStarted();
		assertEquals(Intent.ACTION_DELETE, delete.getAction());
		// Uninstalling is handed to the system through ACTION_DELETE, with a "package:" URI for
		// the app.
		assertEquals("package:" + PKG, delete.getDataString());
	}

	static TextView tab(MainActivity main, int i) {
		// The tabs are kept as views; the cast lets the test read their labels.
		return (TextView) main.categoryTabs.get(i);
	}

	@Test
	public void categoryMovesAmongTheUserCategoriesOnly() throws Exception {
		mgr.addGroup("工作");
		mgr.addGroup("娱乐");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Lets MainActivity finish the work it posts while loading, so the tabs exist before the
		// long press.
		Start.settle(1500);
		tab(main, 0).performLongClick();
		tapMenu(R.id.menu_movetoright);
		Start.settle(1500);
		assertEquals("娱乐", tab(main, 0).getText().toString());
		assertEquals("工作", tab(main, 1).getText().toString());
		// Index 4 is the first page after the four fixed pages. Its adapter follows the new tab
		// order, so it now shows 娱乐.
		GridView page = (GridView) main.pageViews.get(4); // after the four fixed pages
		assertEquals("娱乐", ((FolderContentAdapter) page.getAdapter()).getCategory().getName());
		tab(main, 1).performLongClick();
		// Moving the last tab right and the first tab left changes nothing. The reload below shows
		// the order stayed 娱乐, 工作.
		tapMenu(R.id.menu_movetoright); // already last
		tab(main, 0).performLongClick();
		tapMenu(R.id.menu_movetoleft); // already first
		Start.settle(1500);
		AppListManager reloaded = new AppListManager(app);
		reloaded.reload(app);
		assertEquals(Arrays.asList("娱乐", "工作"), userCategories(reloaded));
	}
}
