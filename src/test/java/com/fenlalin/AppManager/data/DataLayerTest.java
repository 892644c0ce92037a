/*
 * Tests for the data layer's tree of groups (Category), folders (Folder) and apps (AppItem), held
 * by AppListManager. sorted() installs apps and drives MyApplication's first-run sort, then waits
 * for the data-loaded broadcast. reread() builds a second manager from the database alone. Every
 * edit is checked on the live manager and again on that reread copy, so the tests prove what is
 * stored as well as what is in memory. pkgChanged() runs PkgChangedService directly, the way the
 * system delivers a package change.
 */
package com.fenlalin.AppManager.data;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.fenlalin.AppManager.MyApplication;
import com.fenlalin.AppManager.PkgChangedService;
import com.fenlalin.AppManager.database.AppInfoDao;
import com.fenlalin.AppManager.start.Start;
import com.fenlalin.AppManager.util.AppDataHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;

import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The data layer's jobs: first-run sorting by the bundled catalogue, loading the tree, and its
 * edits as the screens make them, each checked again on a tree read anew from the store.
 */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
	private Application ctx;

	@Before
	public void freshStores() throws Exception {
		// Each test drops the store singletons before anything opens a database.
		Start.freshStores();
		ctx = RuntimeEnvironment.getApplication();
	}

	/** Installs the apps (package, label, ...), sorts them and loads the tree as MyApplication does. */
	private AppListManager sorted(String... apps) throws Exception {
		for (int i = 0; i < apps.length; i += 2)
			Start.installApp(apps[i], apps[i + 1]);
		// A precondition: the newly installed apps must count as unsynced, or the first-run path
		// would not run.
		assertTrue(AppDataHelper.hasUnsyncedApps(ctx));
		((MyApplication) ctx).reloadData();
		// The test waits up to 200 × 50 ms = 10 s for the broadcast that marks the load as done.
		for (int n = 0; n < 200 && sent("com.fractalist.EasyAppManager.GET_APP_DATA_OVER") == null; n++)
			Start.settle(50);
		// This returns the manager the application keeps, which is the one the screens edit.
		return ((MyApplication) ctx).getDataManager();
	}

	private Intent sent(String action) {
		// Returns the first broadcast sent with the given action, or null if none was sent.
		for (Intent i : shadowOf(ctx).getBroadcastIntents())
			if (action.equals(i.getAction()))
				return i;
		return null;
	}

	/** A tree read anew from the store. */
	private AppListManager reread() {
		// This manager shares no state with the live one, so anything it finds must have come from
		// the store.
		AppListManager m = new AppListManager(ctx);
		m.reload(ctx);
		return m;
	}

	/** "group/folder" holding the app, or the group it lies loose in. */
	private static String place(AppListManager m, String pkg) {
		AppItem app = m.findApp(pkg);
		if (app == null)
			return null;
		Node p = app.getParent();
		// An app in folder 工具 under group 应用 gives "应用/工具", and a loose app gives just its group's
		// name. The cast assumes that any parent other than a Folder is a Category.
		return p instanceof Folder ? group(m, ((Folder) p).getKey()) + "/" + ((Folder) p).getKey()
				: ((Category) p).getName();
	}

	private static String group(AppListManager m, String folder) {
		Folder f = m.findItem(folder);
		// Returns null when the folder is not in the tree.
		return f == null ? null : ((Category) f.getParent()).getName();
	}

	/** An installed app whose stored row names a folder that is not in the tree. */
	private void looseApp(String pkg, String label) {
		Start.installApp(pkg, label);
		AppItem row = new AppItem();
		row.setKey(pkg);
		row.setTitle(label);
		row.setFolderKey("旧文件夹");
		// The row is written directly, skipping the sort, so the folder it names never reaches the
		// tree.
		assertTrue(AppInfoDao.getInstance(ctx).upsert(row));
	}

	/** The package change as the system reports it to PkgChangedService; waits for its thread. */
	private void pkgChanged(String pkg, String action) throws Exception {
		// The service reads the package and the action from these two extras.
		Intent i = new Intent(ctx, PkgChangedService.class).putExtra("pkgname", pkg).putExtra("pkgstate", action);
		PkgChangedService s = Robolectric.buildService(PkgChangedService.class, i).create().startCommand(0, 1).get();
		// The service works on its own thread and stops itself when it is done. The test polls for
		// that for up to 10 s.
		for (int n = 0; n < 200 && !shadowOf(s).isStoppedBySelf(); n++)
			Start.settle(50);
	}

	@Test
	public void firstRunFilesInstalledAppsByTheCatalogue() throws Exception {
		AppListManager m = sorted("com.example.notes", "便签", "com.example.puzzle", "拼图",
				"com.example.weather", "天气");
		assertEquals("应用/工具", place(m, "com.example.notes"));
		assertEquals("游戏/休闲", place(m, "com.example.puzzle"));
		// A package the catalogue does not know lands in the downloads folder of the others group.
		assertEquals("fractalistothers/我的下载应用", place(m, "com.example.weather"));
		// A folder created by the catalogue cannot be removed.
		assertFalse(m.isRemovable("工具"));
		// MainLoadThread marks the first run done only on true: a second pass finds nothing new.
		assertFalse(AppDataHelper.hasUnsyncedApps(ctx));
	}

	/** The first-run writes of the user's saved sorting and of the catalogue's leave no cursor open. */
	@Test
	public void firstRunWritesCloseEveryCursor() throws Exception {
		// Resetting the guard means open resources left by earlier tests are not counted.
		ShadowCloseGuard.reset();
		// Each row names a preferences file, followed by two key/value pairs: group to "1", folder
		// to group, and package to folder.
		String[][] saved = {{"usercategory", "办公", "1", "影音", "1"}, {"userfoldercategory", "文档", "办公", "音乐", "影音"},
				{"userappfolder", "com.example.notes", "文档", "com.example.music", "音乐"}};
		for (String[] p : saved)
			ctx.getSharedPreferences(p[0], 0).edit().putString(p[1], p[2]).putString(p[3], p[4]).commit();
		// These saved preferences are written into the database before the sort runs.
		AppDataHelper.saveAppData(ctx);
		sorted("com.example.notes", "便签", "com.example.puzzle", "拼图");
		// No unclosed-resource report may include a frame from the database package.
		for (Throwable open : ShadowCloseGuard.getErrors())
			for (StackTraceElement at : open.getStackTrace())
				assertFalse(at.toString(), at.getClassName().startsWith("com.fenlalin.AppManager.database."));
	}

	@Test
	public void reloadPutsAnAppWhoseFolderIsGoneLooseInOthers() throws Exception {
		looseApp("com.example.weather", "天气");
		// No sort runs here; the reread alone must place the app loose in the others group.
		assertEquals("fractalistothers", place(reread(), "com.example.weather"));
	}

	@Test
	public void categoryAndFolderAddedAndRenamed() throws Exception {
		AppListManager m = sorted("com.example.notes", "便签");
		assertTrue(m.addGroup("办公"));
		// Unlike a catalogue folder, a group the user adds can be removed.
		assertTrue(m.isRemovable("办公"));
		m.addShortcut("文档", "办公");
		assertTrue(m.renameGroup("办公", "工作"));
		// The folder's next write must file it under the new name.
		m.renameItem("文档", "文件");
		AppListManager r = reread();
		// Neither the old group name nor the old folder name may survive in the store.
		assertNull(r.findGroup("办公"));
		assertNull(r.findItem("文档"));
		assertEquals("工作", group(r, "文件"));
	}

	@Test
	public void categoryDeletedSendsItsFoldersToOthers() throws Exception {
		AppListManager m = sorted("com.example.notes", "便签");
		m.addGroup("办公");
		m.addShortcut("文档", "办公");
		assertTrue(m.removeGroup("办公"));
		// The folder moves to the others group in memory; the reread below checks the stored copy.
		assertEquals("fractalistothers", group(m, "文档"));
		AppListManager r = reread();
		assertNull(r.findGroup("办公"));
		assertEquals("fractalistothers", group(r, "文档"));
	}

	@Test
	public void categoryDeletedGivesItsLooseAppADefaultFolder() throws Exception {
		looseApp("com.example.weather", "天气");
		AppListManager m = sorted("com.example.notes", "便签");
		// The others group itself is removed; its loose app must still get a home in the downloads
		// folder.
		m.removeGroup("fractalistothers");
		for (AppListManager t : new AppListManager[] {m, reread()})
			assertEquals("fractalistothers/我的下载应用", place(t, "com.example.weather"));
	}

	@Test
	public void appPutIntoFolderStaysAfterTheFolderIsRenamed() throws Exception {
		AppListManager m = sorted("com.example.notes", "便签", "com.example.weather", "天气");
		m.addShortcut("常用", "应用");
		assertTrue(m.attachApp(m.findApp("com.example.weather"), m.findItem("常用"), true));
		assertTrue(m.attachApp(m.findApp("com.example.notes"), m.findItem("常用"), true));
		m.renameItem("常用", "每天");
		AppListManager r = reread();
		assertEquals("应用/每天", place(r, "com.example.weather"));
		assertEquals("应用/每天", place(r, "com.example.notes"));
	}

	@Test
	public void looseAppPutIntoFolderLeavesTheFolderInItsCategory() throws Exception {
		looseApp("com.example.weather", "天气");
		AppListManager m = sorted("com.example.puzzle", "拼图");
		m.attachApp(m.findApp("com.example.weather"), m.findItem("休闲"), true);
		assertEquals("游戏/休闲", place(reread(), "com.example.weather"));
	}

	@Test
	public void folderDeletedGivesEveryAppBack() throws Exception {
		AppListManager m = sorted("com.example.notes", "便签", "com.example.weather", "天气",
				"com.example.racing", "赛车", "com.example.music", "音乐");
		m.addShortcut("常用", "游戏");
		for (String pkg : new String[] {"com.example.weather", "com.example.notes", "com.example.racing", "com.example.music"})
			m.attachApp(m.findApp(pkg), m.findItem("常用"), true);
		// The test rereads before removing, so the deletion acts on a tree loaded from the store
		// rather than on the tree built in memory.
		m = reread();
		m.removeItem("常用");
		for (AppListManager t : new AppListManager[] {m, reread()}) {
			assertNull(t.findItem("常用"));
			// notes goes back to its catalogue folder, and the other three go to the downloads
			// folder.
			assertEquals("应用/工具", place(t, "com.example.notes"));
			for (String pkg : new String[] {"com.example.weather", "com.example.racing", "com.example.music"})
				assertEquals("fractalistothers/我的下载应用", place(t, pkg));
		}
	}

	@Test
	public void deletingTheFolderAnInstallMadeSendsItsAppToDownloads() throws Exception {
		sorted("com.example.notes", "便签");
		Start.installApp("com.example.chess", "象棋");
		// An install after the first run creates the folder 棋牌 under 游戏. That folder is removable,
		// unlike the catalogue's folders.
		pkgChanged("com.example.chess", Intent.ACTION_PACKAGE_ADDED);
		AppListManager m = reread();
		assertEquals("游戏/棋牌", place(m, "com.example.chess"));
		assertTrue(m.isRemovable("棋牌"));
		m.removeItem("棋牌");
		assertEquals("fractalistothers/我的下载应用", place(m, "com.example.chess"));
		assertEquals("fractalistothers/我的下载应用", place(reread(), "com.example.chess"));
	}

	@Test
	public void looseAppRemovedLeavesNoTile() throws Exception {
		looseApp("com.example.weather", "天气");
		AppListManager m = reread();
		shadowOf(ctx.getPackageManager()).deletePackage("com.example.weather");
		// The package is gone from the package manager before removeApp runs, just as it is when
		// the system removes an app.
		assertTrue(m.removeApp("com.example.weather"));
		assertNull(reread().findApp("com.example.weather"));
	}

	@Test
	public void recommendedAppShowsItsAlreadyLoadedLogo() throws Exception {
		stubserver.StubServer.start();
		GridView grid = new GridView(ctx);
		AppGridAdapter adapter = new AppGridAdapter(ctx, grid);
		AppInfo app = new AppInfo();
		app.setLabel("天气晴");
		app.setPackageName("http://www.apphub.example/img/com.sunnyday.weather-logo-72x72.png");
		adapter.setItems(Arrays.asList(app));
		grid.setAdapter(adapter);
		// The grid is measured and laid out so it asks the adapter for its views, and icon loading
		// begins from there.
		grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 480, 800);
		for (int n = 0; n < 200 && app.getIcon() == null; n++)
			Start.settle(50);
		assertNotNull(app.getIcon());
		// A view built after the icon arrived must show that icon.
		com.fenlalin.AppManager.view.ItemView shown =
				(com.fenlalin.AppManager.view.ItemView) adapter.getView(0, null, grid);
		assertNotNull(shown.getIconView().getDrawable());
		// An icon arriving after its row has gone is still kept.
		AppInfo gone = new AppInfo();
		android.graphics.drawable.Drawable logo = new android.graphics.drawable.ColorDrawable();
		// This AppInfo is not in the adapter's items, yet the callback still stores the icon on
		// it.
		new AppIconCallback(adapter, gone).onIconLoaded(logo, "http://www.apphub.example/img/gone.png");
		assertSame(logo, gone.getIcon());
	}
}
