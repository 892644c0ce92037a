package com.fenlalin.AppManager.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.fenlalin.AppManager.ShowFolderActivity;

/**
 * Activity 启动类
 */
public final class ActivityLauncher
{
    /** 
     * 显示指定文件夹的界面
     * @param activity Activity 上下文
     * @param sOperate 对文件夹的操作
     * @param sTitle 分类名称
     * @param sKey 文件夹名称
     */ 
    public static final void openFolderActivity(Activity activity, String sOperate, String sTitle, String sKey) {
        // 检查参数是否合法
        if (activity == null || TextUtils.isEmpty(sOperate))
            return;

        // 初始化 Intent 对象
        Intent i = new Intent(activity, ShowFolderActivity.class);
        // Without an operation nothing is started. The title and folder extras are added only when
        // non-empty, so the receiver gets null for absent ones.
        i.putExtra("operatemethod", sOperate);
        if (!TextUtils.isEmpty(sTitle))
            i.putExtra("categoryname", sTitle);
        if (!TextUtils.isEmpty(sKey))
            i.putExtra("foldername", sKey);

        // 启动 Activity
        try {
            // A failed start, such as having no matching activity, is only logged and not
            // rethrown.
            activity.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动指定的应用程序
     * @param context Context 对象
     * @param sPackage 包名
     */
    public static final void launchApp(Context context, String sPackage) {
        if (context == null || TextUtils.isEmpty(sPackage))
            return;

        // This is null when the package is not installed or has no launcher activity, and then
        // nothing starts.
        Intent i = context.getPackageManager().getLaunchIntentForPackage(sPackage);
        if (i == null)
            return;
        try {
            context.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
