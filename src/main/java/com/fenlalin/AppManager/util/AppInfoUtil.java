/*
 * Reads application labels, icons and recent tasks from PackageManager and ActivityManager, and
 * resizes icons through IconUtils. getAppLabelByPackage and getAppIconByPackage store each
 * successful lookup in synchronized maps keyed by package name. getCachedLabel and getCachedIcon
 * only read those maps, so they return null for any package not yet looked up through the
 * by-package methods. The methods that take an ApplicationInfo never touch the caches.
 */
package com.fenlalin.AppManager.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.fenlalin.AppManager.display.DisplayDimens;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AppInfoUtil
{
    // Filled by data-loading threads and by the UI thread alike.
    private static final Map iconCache = Collections.synchronizedMap(new HashMap());
    private static final HashMap dataCache = new HashMap();
    /**
     * Maps package name to label. Only getAppLabelByPackage writes it, and getCachedLabel reads
     * it.
     */
    private static final Map labelCache = Collections.synchronizedMap(new HashMap());
    
    /** 
     * 从缓存中获取指定包名的图标
     * @param packageName 应用程序包名
     * @return Drawable 对象 
     */ 
    public static final Drawable getCachedIcon(String packageName) {
        // Null until getAppIconByPackage has succeeded for this package.
        return (Drawable)iconCache.get(packageName);
    }
        
    /** 
     * 根据应用程序信息获取对应的标题 
     * @param context Context 对象
     * @param appInfo ApplicationInfo 对象
     * @return String 对象 
     */ 
    public static final String getAppLabel(Context context, ApplicationInfo appInfo) {
       // Starts empty so that any failure, such as a null appInfo, returns an empty label instead
       // of throwing.
       String sLabel = "";
       try {
           sLabel = appInfo.loadLabel(context.getPackageManager()).toString();
       } catch (Exception e) {
           e.printStackTrace();
       }
       return sLabel;
    }
    
    /** 
     * 根据应用程序包名获取对应的标题 
     * @param context Context 对象
     * @param sPkgName 应用程序包名
     * @return String 对象 
     */ 
    public static final String getAppLabelByPackage(Context context, String sPkgName) {
        String sLabel = "";
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(sPkgName, PackageManager.GET_META_DATA);
            sLabel = appInfo.loadLabel(pm).toString();
            // Reached only after a successful lookup. A missing package throws
            // NameNotFoundException first, which leaves the cache untouched and returns the empty
            // label.
            labelCache.put(sPkgName, sLabel);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sLabel;
    }

    /** 
     * 获取最近运行的应用程序
     * @param ctx Context 对象
     * @return List 对象 
     */ 
    public static final List getRecentApps(Context ctx) {
        ActivityManager am = (ActivityManager)ctx.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager pm = ctx.getPackageManager();
        // Asks for up to 50 recent tasks with flags 0. getRecentTasks lists the newest first, and
        // the result keeps that order.
        List tasks = am.getRecentTasks(50, 0);
        List appList = new ArrayList(50);

        for (Object child : tasks) {
            ActivityManager.RecentTaskInfo task = (ActivityManager.RecentTaskInfo)child;
            if (task == null)
                continue;
            Intent intent = task.baseIntent;
            if (intent == null)
                continue;
            ComponentName cnt = intent.getComponent();
            if (cnt == null)
                continue;
            String sPackage = cnt.getPackageName();
            ApplicationInfo appInfo = null;
            try {
                // Tasks whose package has since been uninstalled fail here and are skipped.
                appInfo = pm.getApplicationInfo(sPackage, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (appInfo == null)
                continue;
            // Several tasks can share one package. Only the first, most recent one is kept, so the
            // list holds at most 50 distinct apps.
            if (!containsPackage(appList, appInfo.packageName))
                appList.add(appInfo);
        }

        return appList;
    }

    private static boolean containsPackage(List appList, String sPackage) {
        // A linear scan comparing package names. A null list counts as not containing the package.
        if (appList == null)
            return false;
        for (Object obj : appList) {
            ApplicationInfo appInfo = (ApplicationInfo)obj;
            if (appInfo.packageName.equals(sPackage))
                return true;
        }
        return false;
    }

    /** 
     * 根据应用程序信息获取对应的程序图标 
     * @param context Context 对象
     * @param appInfo ApplicationInfo 对象
     * @return Drawable 对象 
     */ 
    public static final Drawable getAppIcon(Context context, ApplicationInfo appInfo)
    {
        Drawable drawable = context.getPackageManager().getApplicationIcon(appInfo);
        // Only icons whose intrinsic width differs from iconSize are rescaled. For example, with
        // iconSize 72 a 96-pixel icon becomes 72x72, while a 72-pixel icon is returned as is.
        // Nothing is cached, and PackageManager exceptions propagate to the caller.
        if (drawable != null && drawable.getIntrinsicWidth() != DisplayDimens.iconSize)
            return IconUtils.resizeIcon(context, drawable, DisplayDimens.iconSize,
                    DisplayDimens.iconSize);
        return drawable;
    }

    /** 
     * 根据应用程序包名获取对应的程序图标 
     * @param context Context 对象
     * @param sPkgName 应用程序包名
     * @return Drawable 对象 
     */ 
    public static final Drawable getAppIconByPackage(Context context, String sPkgName) {
        Drawable drawable = null;
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(sPkgName, PackageManager.GET_META_DATA);
            drawable = pm.getApplicationIcon(appInfo);
            if (drawable != null && drawable.getIntrinsicWidth() != DisplayDimens.iconSize)
                drawable = IconUtils.resizeIcon(context, drawable, DisplayDimens.iconSize,
                        DisplayDimens.iconSize);
            // The cached value is the resized icon. On any exception nothing is cached and null is
            // returned.
            iconCache.put(sPkgName, drawable);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return drawable;
    }

    /**
     * 获取应用程序的缓存标题
     * @param sPackage 应用程序的包名
     * @return String 对象
     */
    public static final String getCachedLabel(String sPackage) {
        // 从缓存中获取应用程序标题
        return (String)labelCache.get(sPackage);
    }

    /** 
     * 获取设备上已安装的应用程序
     * @param ctx Context 对象
     * @return ApplicationInfo 集合  
     */ 
    public static final List getInstalledApps(Context ctx) {
        if (ctx == null)
            return null;
        PackageManager pm = ctx.getPackageManager();
        // Flags 0 returns every installed package, system apps included.
        return pm.getInstalledApplications(0);
    }

    /** 
     * 获取应用程序图标的位图
     * @param ctx Context 对象
     * @param sPackage 应用程序的包名
     * @return Bitmap 对象 
     */ 
    public static final Bitmap getAppIconBitmap(Context ctx, String sPackage) {
        Bitmap bitmap = null;
        try {
            PackageManager pm = ctx.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(sPackage, PackageManager.GET_META_DATA);
            Drawable icon = pm.getApplicationIcon(appInfo);
            // Scaled to DisplayDimens.textSize in both dimensions, whatever the source width. The
            // result is null if IconUtils returns null or any lookup fails.
            BitmapDrawable bd = IconUtils.resizeIcon(ctx, icon, DisplayDimens.textSize,
                    DisplayDimens.textSize);
            if (bd != null)
                    bitmap = bd.getBitmap();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
