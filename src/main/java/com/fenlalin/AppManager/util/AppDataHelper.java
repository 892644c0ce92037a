/*
 * Connects the app's stored classification data with the device's package list and a remote
 * recommendation feed. findAppFolder and saveAppData turn records from AppClassDao and
 * UserDataStore into Folder, Category and AppItem objects, and saveAppData writes them through
 * CategoryStore, FolderStore and AppInfoDao in that order. hasUnsyncedApps and isSyncNeeded pass
 * the installed-package list or the context on to AppClassDao and AppListFetcher, and return their
 * boolean answers. fetchRecommendedApps downloads a JSON list and uses containsUserApp to keep
 * only the entries whose package is not already installed as a user app.
 */
package com.fenlalin.AppManager.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.VeldeDor.sdk.tool.net.HttpHelper;
import com.fenlalin.AppManager.remote.AppListFetcher;
import com.fenlalin.AppManager.data.AppInfo;
import com.fenlalin.AppManager.data.AppItem;
import com.fenlalin.AppManager.data.Category;
import com.fenlalin.AppManager.data.Folder;
import com.fenlalin.AppManager.data.UserDataStore;
import com.fenlalin.AppManager.database.AppClassDao;
import com.fenlalin.AppManager.database.AppInfoDao;
import com.fenlalin.AppManager.database.CategoryStore;
import com.fenlalin.AppManager.database.FolderStore;
import com.fenlalin.AppManager.model.AppRecord;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 应用程序数据相关工具类。
 */
public final class AppDataHelper
{  
    private static AppDataHelper instance = null;

    // 获取指定程序所在的文件夹
    public static final Folder findAppFolder(Context ctx, String sPackage) {
        // Returns null when AppClassDao has no record for the package. Otherwise the record's
        // category becomes the folder key and its folder becomes the title, with a fixed sort
        // order of 1.
        AppRecord appClass = new AppClassDao(ctx).getAppClass(sPackage);
        if (appClass == null)
            return null;
        Folder folder = new Folder(ctx);
        folder.setKey(appClass.getCategory());
        folder.setTitle(appClass.getFolder());
        folder.setSortOrder(1);
        return folder;
    }
    
    // 检测是否需要同步数据
    public static final boolean isSyncNeeded(Context ctx)
    {
        return new AppListFetcher(ctx).syncAll();
    }

    // 查询指定的非系统应用程序是否存在
    private static boolean containsUserApp(List appList, String sPackage) {
        if (appList == null || TextUtils.isEmpty(sPackage))
            return false;
        try {
            for (Object app : appList) {
                ApplicationInfo appInfo = (ApplicationInfo)app;
                // Only non-system apps count, so a package that ships with the device is never
                // reported as present. A list element that is not an ApplicationInfo throws
                // ClassCastException, which is caught and yields false.
                if (((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
                        || ((appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0))
                    continue;
                if (appInfo.packageName.equals(sPackage))
                    return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }
     
    // 查询是否存在未同步的应用程序
    public static final boolean hasUnsyncedApps(Context ctx) {
        // 读取设备上所有的应用程序
        PackageManager pm = ctx.getPackageManager();
        List appList = pm.getInstalledApplications(0);
        
        // 读取已分类的应用程序
        List appClasses = new AppClassDao(ctx).queryAppClasses(appList);
        
        // A null result from queryAppClasses gives false. Otherwise the answer comes from
        // addAppFolders on the shared AppClassDao instance, not the one created above.
        return (appClasses != null ? AppClassDao.getInstance(ctx).addAppFolders(appClasses) : false);
    }

    /**
     * 保存程序数据
     * @param ctx Context 对象
     */
    public static void saveAppData(Context ctx)
    {        
        // 初始化数据访问接口
        FolderStore folderStore = FolderStore.getInstance(ctx);
        CategoryStore categoryStore = CategoryStore.getInstance(ctx);
        AppInfoDao appInfoDao = AppInfoDao.getInstance(ctx);
        
        // 从配置文件中读取用户分类
        UserDataStore dataStore = new UserDataStore();
        // load must run before the getters. They return three maps: category names as keys, folder
        // key to folder title, and package name to folder key.
        dataStore.load(ctx);
        Map userCategories = dataStore.getCategories();
        Map userFolderCategories = dataStore.getFolderCategories();
        Map userAppFolders = dataStore.getAppFolders();
        
        // 初始化数据表对象集合
        List dbCategoryList = new ArrayList();
        List dbAppInfoList = new ArrayList();
        List dbFolderList = new ArrayList();
        
        // 根据配置文件数据初始化数据表对象集合
        // 初始化分类
        if (userCategories != null) {
            // Only the keys of the category map are used. Its values are ignored and every
            // category gets sort order 1.
            Iterator iter = userCategories.keySet().iterator();
            while (iter.hasNext()) {
                // The raw maps are cast on read. A non-String key or value throws
                // ClassCastException and stops the whole save before anything is written.
                String sTitle = (String)iter.next();
                
                Category category = new Category();
                category.setName(sTitle);
                category.setSortOrder(1);
                dbCategoryList.add(category);
            }
        }
        
        // 初始化文件夹
        if (userFolderCategories != null) {
            Iterator iter = userFolderCategories.keySet().iterator();
            while (iter.hasNext()) {
                String sKey = (String)iter.next();
                String sTitle = (String)userFolderCategories.get(sKey);
                
                Folder folder = new Folder(ctx);
                folder.setTitle(sTitle);
                folder.setKey(sKey);
                folder.setSortOrder(1);
                dbFolderList.add(folder);
            }
        }
        
        // 初始化程序
        if (userAppFolders != null) {
            Iterator iter = userAppFolders.keySet().iterator();
            while (iter.hasNext()) {
                String sPackage = (String)iter.next();
                String sKey = (String)userAppFolders.get(sPackage);
                // A package that is no longer installed gets an empty label. Each successful
                // lookup is also stored in AppInfoUtil's label cache.
                String sTitle = AppInfoUtil.getAppLabelByPackage(ctx, sPackage);
                
                AppItem appItem = new AppItem();
                appItem.setTitle(sTitle);
                appItem.setKey(sPackage);
                appItem.setFolderKey(sKey);
                appItem.setKind(1);
                dbAppInfoList.add(appItem);
            }
        }
        
        // 保存数据
        categoryStore.addCategories(dbCategoryList);
        // Categories are written first, then folders, then the app entries that point at folder
        // keys. Any list stays empty when its map was null.
        folderStore.addFolders(dbFolderList);
        appInfoDao.saveAll(dbAppInfoList);
    }
    
    // 获取 App 推荐数据
    public static final List fetchRecommendedApps(Context ctx) {
        if (ctx == null)
            return null;
        List appList = ctx.getPackageManager().getInstalledApplications(0);
        String sUrl = "https://www.apphub.example/ftadapps/apps/admin/eam/search";
        String sJson = HttpHelper.getString(ctx, sUrl);
        if (TextUtils.isEmpty(sJson))
            return null;
        try {
            List resultList = new ArrayList();
            JSONObject o = new JSONObject(sJson);
            // The value is discarded, but getString throws when the key is absent. A response
            // without message therefore lands in the catch and the method returns null.
            o.getString("message");
            JSONArray items = o.getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                // getJSONObject throws on a non-object entry instead of returning null. That
                // exception ends the method with null and drops every item already parsed.
                JSONObject subItem = items.getJSONObject(i);
                if (subItem == null)
                    continue;
                
                // Every key read below, including apkName and version, must exist in each item, or
                // the whole list is lost to the catch.
                String sLogo = subItem.getString("logo");
                String sAppName = subItem.getString("appName");
                String sIntro = subItem.getString("intro");
                String sPackageName = subItem.getString("packageName");
                String sPath = subItem.getString("path");
                String sApkSize = subItem.getString("apkSize");
                String sScprint1 = subItem.getString("scprint1");
                String sScprint2 = subItem.getString("scprint2");
                String sScprint3 = subItem.getString("scprint3");
                subItem.getString("apkName");
                subItem.getString("version");
                
                AppInfo appInfo = new AppInfo();
                appInfo.setLabel(sAppName);
                appInfo.setVersionName(sApkSize);
                appInfo.setCategory(sIntro);
                appInfo.setKey(sPath);
                appInfo.setPackageName(sLogo);
                appInfo.setSize(sPackageName);
                List solidItems = new ArrayList();
                // Android's getString turns JSON null into the text null, so such values are
                // filtered out. For example, scprint values a, null, b give a two-element list.
                if (!TextUtils.isEmpty(sScprint1) && !sScprint1.equals("null"))
                    solidItems.add(sScprint1);
                if (!TextUtils.isEmpty(sScprint2) && !sScprint2.equals("null"))
                    solidItems.add(sScprint2);
                if (!TextUtils.isEmpty(sScprint3) && !sScprint3.equals("null"))
                    solidItems.add(sScprint3);
                appInfo.setItems(solidItems);
                
                // The test uses the JSON package name and ignores system apps, so a preinstalled
                // app is still recommended.
                if (!containsUserApp(appList, sPackageName))
                    resultList.add(appInfo);
            }
            // An empty list means the feed parsed but every item was installed or none existed.
            // Null means the fetch or the parse failed.
            return resultList;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
