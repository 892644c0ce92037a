/*
 * Builds and edits an in-memory tree of categories that hold folders and app entries, and keeps it
 * in step with three stores: app records, folders and categories. reload clears the category list,
 * rebuilds it from the installed packages and the stores, then notifies the listeners. Edits find
 * their targets with findGroup, findItem and findApp, which match fixed name strings and keys,
 * change the tree and write through to the stores. addGroup, renameGroup and removeGroup notify
 * the listeners; other edits pass a notify flag to the node they change. The tree is empty after
 * construction, so lookups find nothing until reload has run.
 */
package com.fenlalin.AppManager.data;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.fenlalin.AppManager.database.AppInfoDao;
import com.fenlalin.AppManager.database.CategoryStore;
import com.fenlalin.AppManager.database.FolderStore;
import com.fenlalin.AppManager.util.AppDataHelper;
import com.fenlalin.AppManager.util.AppInfoUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * 列表管理类
 * 
 * 对界面提供数据
 * 
 * 根据用户请求进行数据的改动
 * 
 * 数据的存储
 * 
 */

public final class AppListManager {

	/*
	 * 数据回调接口
	 */
	private List	  listeners;

	/*
	 * app 存储接口 dao
	 */
	private AppInfoDao	   appStore;

	/*
	 * 目录存储接口 dao
	 */
	private FolderStore	   folderStore;

	/**
	 * Holds the user categories: loadGroups reads them, and addGroup, renameGroup and removeGroup
	 * write them.
	 */
	private CategoryStore		  categoryStore;

	/*
	 * 用来存储历史列表内容
	 */
	private List	   storedFolders;

	/**
	 * 已存储的应用列表
	 */
	private List	   excludedApps;

	/**
	 * 已存储的分组列表
	 */
	private List storedGroups;
	/**
	 * Used for app labels, package-manager lookups and building Folders. loadGroups uses its own
	 * parameter for the recent-apps and installed-package reads.
	 */
	private Context	   context;

	/**
	 * 分组，这部分不保存在内存之外，每次读取时初始化
	 */
	private ArrayList<Category>	   groups;

	/**
	 * Holds the recently used apps outside groups. loadGroups replaces it on every load and
	 * removeApp prunes it.
	 */
	private Category	   latestGroup;


	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public AppListManager(Context context) {
		this.context = context;
		groups = new ArrayList<Category>();
		// Only the stores are fetched here; groups stays empty until reload calls loadGroups.
		appStore = AppInfoDao.getInstance(context);
		folderStore = FolderStore.getInstance(context);
		categoryStore = CategoryStore.getInstance(context);
	}

	/**
	 * 加载分组
	 */
	private void loadGroups(Context context) {
		// The filled recent-apps category lives only in latestGroup. An empty category with the
		// same name takes the first slot in groups instead.
		Category latest = new Category();
		latest.setName("fractalistlatestapp");
		List<ApplicationInfo> apps = AppInfoUtil.getRecentApps(context);
		for(ApplicationInfo app : apps) {
			if(null != app && null != app.packageName) {
				AppItem item = new AppItem();
				item.setKey(app.packageName);
				item.setTitle(AppInfoUtil.getAppLabelByPackage(context, app.packageName));
				
				latest.addChild(item, false);
			}
			
		}
		latestGroup = latest;
		// 其他类固定分类的“最近使用”
		Category fixedLatest = new Category();
		fixedLatest.setName("fractalistlatestapp");
		// After loading, groups holds in order: this placeholder, the two named categories, the
		// others group, each stored category not already present, and last the recommendation
		// group.
		groups.add(fixedLatest);

		// 应用
		Category category = new Category();
		category.setName("应用");
		groups.add(category);

		// 游戏
		Category gameCategory = new Category();
		gameCategory.setName("游戏");
		groups.add(gameCategory);

		// 其他
		Category otherGroup = new Category();
		otherGroup.setName("fractalistothers");
		groups.add(otherGroup);

		// The two built-in folders are found later by these exact keys in moveAppToGroup and
		// isRemovable, so the strings must stay identical.
		Folder sysApp = new Folder(this.context);
		sysApp.setKey("系统预装");
		otherGroup.addChild(sysApp, false);

		Folder dwApp = new Folder(this.context);
		dwApp.setKey("我的下载应用");
		otherGroup.addChild(dwApp, false);

		/*
		 * 读取本机应用列表
		 */
		PackageManager pm = context.getPackageManager();
		List<ApplicationInfo> appList = pm.getInstalledApplications(0);

		// These store lists are cached in fields and reused by containsPackage checks in
		// removeGroup, removeItem and isRemovable until the next reload.
		excludedApps = appStore.getAll();
		storedGroups = categoryStore.getAllCategories();
		storedFolders = folderStore.getAllFolders();

		for(int i = 0; i < appList.size(); i++) {
			ApplicationInfo iapp = appList.get(i);
			if(iapp == null)
				continue;
			String packageName = iapp.packageName;
			if(TextUtils.isEmpty(packageName))
				continue;

			// 如果在排除列表中，则跳过
			if(!containsPackage(excludedApps, packageName)) {
				// Apps with neither system flag go to the downloads folder, and all others go to
				// the system folder. For example, an updated system app has
				// FLAG_UPDATED_SYSTEM_APP set, so it lands in 系统预装. Packages already in the store
				// list are skipped here and placed later.
				if((iapp.flags & ApplicationInfo.FLAG_SYSTEM) == 0
						&& (iapp.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0) {
					// 我的下载应用
					AppItem item = new AppItem();
					item.setKey(packageName);
					item.setTitle(this.context.getPackageManager()
							.getApplicationLabel(iapp).toString());
					dwApp.addAppItem(item, false);
				} else {
					// 系统预装
					AppItem item = new AppItem();
					item.setKey(packageName);
					item.setTitle(this.context.getPackageManager()
							.getApplicationLabel(iapp).toString());
					sysApp.addAppItem(item, false);
				}

			}
		}


		// 已存储的分组
		for(Category storedGroup : (List<Category>) storedGroups) {
			// Names that match are skipped, so a stored category named like a fixed group is
			// dropped.
			if(null == findGroup(storedGroup.getName()))
				groups.add(storedGroup);
		}
		Category recomGroups = new Category();
		recomGroups.setName("fractalistrecomm");
		groups.add(recomGroups);

		for(Folder item : (List<Folder>) storedFolders) {
			String key = item.getKey();
			String title = item.getTitle();
			// The folder's title is passed as the group name. A stored folder therefore joins the
			// category whose name equals its title, and it is left out of the tree if none
			// matches.
			if(null == findItem(key)) {
				addItem(item, title, false, false);
			}
		}

		/**
		 * 最后加载排除的应用进来
		 */
		// 有对应文件夹的放入文件夹，否则放在其他里
		Iterator iter = excludedApps.iterator();
		// Stored app records come last, after the stored folders are in place, so findItem can
		// resolve each record's folder key. Records whose folder is not in the tree sit directly
		// in the others group.
		while(iter.hasNext()) {

			AppItem item = (AppItem) iter.next();
			Folder folder = findItem(item.getFolderKey());
			if(null != folder){
				folder.addAppItem(item, false);	
			} else {
				otherGroup.addChild(item, false);	 
			}
			
		}

		// Every group except those named fractalistlatestapp ends with a Divider; addGroup repeats
		// this for new groups.
		for(Category g : groups) {
			if(null != g && !g.getName().equals("fractalistlatestapp"))
				g.addChild(new Divider(), false);
		}
	}

	public final int getGroupCount() {
		return groups.size();
	}

	/**
	 * Returns null for an index outside 0..size-1.
	 */
	public final Category getGroup(int i) {
		if(i >= 0 && i < groups.size()) {
			return groups.get(i);
		}
		return null;
	}

	/**
	 * groups is set in the constructor, so each call clears the tree, reloads it and notifies the
	 * listeners.
	 */
	public final void reload(Context context) {
		if(groups == null) {
			loadGroups(context);
		} else {
			groups.clear();
			loadGroups(context);
			notifyListeners();
		}

	}

	/**
	 * Only a folder whose parent is a Category moves, and only to an existing group. Its title
	 * becomes the group name, which is how loadGroups places it again on the next load.
	 */
	public final void moveItem(Folder item, String group) {
		if(null == item)
			return;
		Category childGroup = findGroup(group);
		if(item != null && childGroup != null) {
			if(item.getParent() != null && item.getParent() instanceof Category) {
				((Category) item.getParent()).removeFolder(item);
				childGroup.addChild(item, true);
				item.setTitle(group);
				folderStore.updateFolder(item);
			}
		}
	}

	public final void addItem(Folder item, String group, boolean notify,
			boolean saveData) {
		Category childGroup = findGroup(group);
		// The tree insert is skipped when the group is missing or a folder with that key already
		// exists. saveData still writes the folder in both cases.
		if(childGroup != null && null == findItem(item.getKey())) {
			childGroup.addChild(item, notify);
		}
		if(saveData && folderStore != null)
			folderStore.addFolder(item);
	}

	public final void addListener(DataChangeListener l) {
		if(listeners == null) {
			// No duplicate check, so a listener added twice is notified twice.
			listeners = new ArrayList(10);
		}
		listeners.add(l);
	}

	/**
	 * 将某个应用附着到一个普通列表项目中
	 * 
	 * @param app
	 * @param item
	 * @param attach
	 *            是否存入数据库
	 * @return
	 */
	public final boolean attachApp(AppItem app, Folder item, boolean attach) {
		// Returns false for a null app, a null target or an app with no parent.
		if(app != null && app.getParent() != null && item != null) {

			// 从 group 到item
			if(app.getParent() instanceof Category) {
				// Here the move happens in memory before any write. The return value reports the
				// folder update only when attach is true, and the app stays moved even if that
				// update fails.
				Category group = ((Category) app.getParent());
				group.removeAppItem(app, true);
				item.addAppItem(app, true);
				return attach && folderStore != null
						&& folderStore.updateFolder(item);
			} else
			// 从 item 到 item
			if(app.getParent() instanceof Folder) {
				// Before saving, a move between folders sets the app's folder key to the target
				// folder key and its kind to 1. The app moves in memory only when attach is true
				// and both writes succeed. Otherwise the method returns false and the app stays in
				// its old folder with its old folder key and kind.
				String oldFolderKey = app.getFolderKey();
				int oldKind = app.getKind();
				app.setFolderKey(item.getKey());
				app.setKind(1);
				if(attach && appStore.upsert(app)
						&& folderStore.addFolder(item)) {
					Folder toParent = (Folder) app.getParent();
					if(toParent != null) {
						toParent.removeAppItem(app, true);
					}
					item.addAppItem(app, true);

					return true;
				} else {
					app.setFolderKey(oldFolderKey);
					app.setKind(oldKind);
					return false;
				}
			}
		}
		return false;
	}

	/**
	 * Needs a loaded tree: with groups empty, add at index -1 throws IndexOutOfBoundsException.
	 * After loadGroups the new group goes just before the recommendation group.
	 */
	public final boolean addGroup(String group) {
		if(TextUtils.isEmpty(group)) {
			return false;
		}
		// 首先添加到数据库
		Category groupItem = new Category();
		groupItem.setName(group);
		groupItem.setSortOrder(1);
		long id = categoryStore.insertCategory(groupItem);
		if(id > 0) {
			// Only a positive id from the insert is stored on the group. In either branch the
			// group joins the tree and the method returns true.
			groupItem.setId(id);
			groups.add(groups.size() - 1, groupItem);
			groupItem.addChild(new Divider(), true);
			notifyListeners();
		} else {
			groups.add(groups.size() - 1, groupItem);
			groupItem.addChild(new Divider(), true);
			notifyListeners();
		}
		return true;
	}

	public final boolean renameGroup(String oldName, String newName) {
		Category oldGroup = findGroup(oldName);
		if(null != oldGroup) {
			oldGroup.setName(newName);
			// Listeners see the new name before the store is updated. The return value reflects
			// only the store update, so a failed update still leaves the group renamed in memory.
			notifyListeners();
			// 更新数据库
			oldGroup.setSortOrder(1);
			return categoryStore.updateCategory(oldGroup);

		}
		return false;
	}

	public final boolean addPackage(String packageName, String itemKey,
			boolean attach) {
		Folder folder = findItem(itemKey);
		AppItem app = findApp(packageName);
		// An app already in the tree is moved by attachApp, which returns false when no folder has
		// the key itemKey.
		if(app != null) {
			return attachApp(app, folder, attach);
		} else if(folder != null) {
			AppItem appNew = new AppItem();
			appNew.setTitle(AppInfoUtil.getAppLabelByPackage(context, packageName));
			appNew.setKey(packageName);
			appNew.setFolderKey(folder.getKey());
			appNew.setKind(1);
			// The new entry joins the folder in memory even when attach is false or the insert
			// fails. The return value reports only the insert.
			folder.addAppItem(appNew, true);
			if(attach)
				return appStore.insertIfAbsent(appNew);
			else
				return false;
		}
		return false;
	}

	/* 私有*/

	private static boolean containsPackage(List items, String key) {
		// Any exception, such as a null list, a non-AppItem element or an item with a null key, is
		// printed and counted as no match.
		try {
			Iterator iter = items.iterator();
			while(iter.hasNext()) {
				AppItem item = (AppItem) iter.next();
				if(item.getKey().equals(key))
					return true;
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns the cached field itself, as read by the last reload.
	 */
	public final List getExcludedApps() {
		return excludedApps;
	}

	public final void removeListener(DataChangeListener l) {
		if(listeners != null && listeners.contains(l)) {
			listeners.remove(l);
		}
	}

	public final void addShortcut(String packageName, String label) {
		Folder item = new Folder(context);
		item.setKey(packageName);
		item.setTitle(label);
		item.setSortOrder(1);
		// The label also serves as the group name, so the folder joins the tree only if a group
		// has that name. It is always written to the store.
		addItem(item, label, true, true);
	}

	public final boolean removeGroup(String name) {
		boolean removed = false;
		Category group = findGroup(name);
		if(group != null) {
			// Children are moved out only when both cached lists are non-empty; otherwise the
			// group is deleted with its children in place.
			if(excludedApps != null && excludedApps.size() > 0
					&& storedFolders != null && storedFolders.size() > 0) {
				for(int i = 0; i < group.size(); i++) {
					Node n = group.getChildAt(i);
					if(n instanceof Folder) {
						Folder item = (Folder) n;
						if(null != item) {
							try {
								item.setParent(findGroup("fractalistothers"));
								item.setTitle("fractalistothers");
								moveItem(item, item.getTitle());
							} catch(Exception e) {
								e.printStackTrace();
							}
						}
					} else if(n instanceof AppItem) {
						AppItem app = (AppItem) n;
						if(null != app && containsPackage(excludedApps, app.getKey())) {
							moveAppToGroup(app);
							if(app.getParent() != group)
								i--; // the next child has moved into this index
						}
					}
				}
			}
			// The group leaves the tree only if the store delete succeeds, and the method returns
			// true only then. Listeners are notified either way.
			if(categoryStore.deleteCategory(group.getId() + ""))
				removed = groups.remove(group);
			notifyListeners();
		}
		return removed;
	}

	public final Category getLatestGroup() {
		return latestGroup;
	}

	/**
	 * 根据分类名称，查找分类
	 * 
	 * @param name
	 * @return
	 */
	public final Category findGroup(String name) {
		// Returns the first group whose name matches exactly, or null for an empty name or no
		// match.
		if(!TextUtils.isEmpty(name)) {
			for(Category group : groups) {
				if(null != group && null != group.getName()
						&& group.getName().equals(name))
					return group;
			}
		}
		return null;
	}

	/**
	 * 重命名列表项目
	 * 
	 * @param oldKey
	 * @param newKey
	 */
	public final void renameItem(String oldKey, String newKey) {
		Folder f = findItem(oldKey);
		if(null != f && f.getParent() != null && f.getParent() instanceof Category) {
			((Category) f.getParent()).renameFolder(f, newKey);
			f.setKey(newKey);
			folderStore.updateFolder(f);
		}
	}

	public final String getGroupName(String key) {
		Category group = findGroup(key);
		if(group != null) {
			return group.getName();
		}
		return null;
	}

	/**
	 * 根据关键字，查找列表项目
	 *  
	 * @param key
	 * @return
	 */
	public final Folder findItem(String key) {
		// Searches categories in group order and returns the first folder with the key.
		if(!TextUtils.isEmpty(key) && groups != null) {
			for(Category category : groups) {
				if(category != null) {
					Folder item = category.findFolder(key);
					if(item != null)
						return item;
				}
			}
		}
		return null;
	}

	/**
	 * 删除列表项目
	 *  
	 * @param key
	 */
	public final void removeItem(String key) {
		Folder item = findItem(key);
		if(item != null && item.getParent() != null
				&& item.getParent() instanceof Category) {
			if(groups != null) {
				// Walks backwards because each app moved out shrinks the folder. With three apps,
				// index 2 goes first, so indexes 0 and 1 stay valid.
				for(int i = item.size() - 1; i >= 0; i--) {
					AppItem app = item.getAppAt(i);
					if(null != app && null != app.getKey()) {
						// Stored apps go back to the folder AppDataHelper reports for them, if it is
						// in the tree and is not this one. All other apps go to the default folder
						// that matches their system flags.
						if(excludedApps != null
								&& containsPackage(excludedApps, app.getKey())) {
							try {
								Folder target = AppDataHelper.findAppFolder(context, app.getKey());
								if(target != null)
									target = findItem(target.getKey());
								if(target != null && target != item)
									attachApp(app, target, true);
								else
									moveAppToGroup(app);
							} catch(Exception e) {
								e.printStackTrace();
							}
						} else
							moveAppToGroup(app);
					}
				}
			}
			((Category) item.getParent()).removeFolder(item);
			folderStore.deleteFolder(item.getId() + "");
		}
	}

	/**
	 * 判断该分类或项目是否可被删除
	 * 
	 * @param entryKey
	 * @return
	 */
	public final boolean isRemovable(String entryKey) {
		// The two built-in folders and folders with sort order 2 are reported as not removable. A
		// key that names no folder, such as a group name, is judged by the other checks alone.
		Folder folder = findItem(entryKey);
		if(!TextUtils.isEmpty(entryKey) && !entryKey.equals("系统预装")
				&& !entryKey.equals("我的下载应用") && groups != null
				&& storedFolders != null
				&& (folder == null || folder.getSortOrder() != 2))
			return true;
		else
			return false;
	}

	/**
	 * 程序应用列表中删除该应用
	 * 
	 * @param packageName
	 * @return
	 */
	public final boolean removeApp(String packageName) {
		if(TextUtils.isEmpty(packageName))
			return false;

		// The recent-apps list is pruned even when the app is not found in the tree.
		if(latestGroup != null)
			latestGroup.removeAppByKey(packageName);

		AppItem app = findApp(packageName);
		if(null != app && null != app.getParent()) {
			Node parent= app.getParent();
			if(parent instanceof Folder) {
				((Folder) parent).removeAppItem(app, true);
				// The stored record is deleted by the app's key, not by its folder key.
				return appStore.deleteByPackage(app.getKey());

			} else if(parent instanceof Category) {
				((Category) parent).removeAppItem(app, true);
				// For an app placed directly in a group, the folder key field holds a folder
				// key, and that folder is removed as well. The stored record goes too.
				removeItem(app.getFolderKey());
				return appStore.deleteByPackage(app.getKey());
			}
		}
		return false;
	}

	/**
	 * 查找程序应用列表
	 * 
	 * @param packageName
	 * @return
	 */
	public final AppItem findApp(String packageName) {
		// Checks apps placed directly in a group and apps one level down inside its folders. The
		// first match in group order wins.
		if(!TextUtils.isEmpty(packageName))
			for(Category group : groups) {
				if(null != group) {
					for(int i = 0; i < group.size(); i++) {
						AppItem apk = null;
						Object node = group.getChildAt(i);
						if(node instanceof AppItem) {
							apk = (AppItem) node;
							if(apk != null && apk.getKey() != null
									&& apk.getKey().equals(packageName))
								return apk;
						} else if(node instanceof Folder) {
							Folder item = (Folder) node;
							if(null != item) {
								apk = item.findApp(packageName);
								if(apk != null)
									return apk;
							}
						}
					}
				}
			}
		return null;
	}

	/**
	* 将某个应用移动到对应的默认分类中，根据是系统预装还是下载应用
	 * 
	 * @param app
	 */
	private void moveAppToGroup(AppItem app) {
		ApplicationInfo iapp = null;
		try {
			// An uninstalled package throws NameNotFoundException here, so the app stays where it
			// is.
			iapp = context.getPackageManager().getApplicationInfo(app.getKey(), 0);
		} catch(PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if(null != iapp) {
			if((iapp.flags & ApplicationInfo.FLAG_SYSTEM) == 0
					&& (iapp.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0) {
				// 我的下载应用
				attachApp(app, findItem("我的下载应用"), true);
			} else {
				// 系统预装
				attachApp(app, findItem("系统预装"), true);
			}
		}
	}

	private void notifyListeners() {
		if(listeners != null) {
			// Listeners must not add or remove listeners inside onDataChanged, because this
			// ArrayList iterator is fail-fast.
			for(Iterator it = listeners.iterator(); it.hasNext();) {
				DataChangeListener listener = (DataChangeListener) it.next();
				if(null != listener) {
					listener.onDataChanged();
				}
			}
		}
	}
}
