/*
 * Wraps the private SharedPreferences file easyappmanager for int and boolean settings. It also
 * gets the shared AppListManager from the application object, and sets or cancels a repeating
 * alarm that starts FloatWindowService. The readers fall back to 0, false or true for absent keys,
 * and the writers commit synchronously. startFloatAlarm and cancelFloatAlarm build equal
 * PendingIntents, so the cancel matches the alarm that was set.
 */
package com.fenlalin.AppManager.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fenlalin.AppManager.MyApplication;
import com.fenlalin.AppManager.R;
import com.fenlalin.AppManager.data.AppListManager;
import com.fenlalin.AppManager.service.FloatWindowService;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 应用程序首选项文件访问类以及关于程序配置的工具类。
 */
public final class AppPrefs
{
    /**
     * 从首选项文件中获取整数值
     * @param context Context 对象
     * @param sName 键名称
     * @return 键对应的值
     */
    public static int getIntPref(Context context, String sName) {
        // 获取首选项文件访问对象，从应用程序默认的首选项文件中获取数据
        SharedPreferences sp = context.getSharedPreferences("easyappmanager",
                Context.MODE_PRIVATE);
        // An absent key reads as 0, so a stored 0 cannot be told apart from an unset value.
        int result = sp.getInt(sName, 0);
        
        return result;
    }

    /** 
     * 取得程序配置信息
     * 
     * @param activity Activity 对象
     * @return AppListManager 类表示的程序配置信息 
     */ 
    public static final AppListManager getAppConfig(Activity activity) {
        return activity != null ? getAppConfig(activity.getApplication()) : null;
    }
       
    /** 
     * 取得程序配置信息
     * 
     * @param app Application 对象
     * @return AppListManager 类表示的程序配置信息 
     */ 
    private static final AppListManager getAppConfig(Application app) {
        // Null unless the process's Application is a MyApplication instance.
        return (app != null) && (app instanceof MyApplication) ?
                ((MyApplication)app).getDataManager() : null;
    }
    
    /** 
     * 取得程序配置信息
     * 
     * @param service Service 对象
     * @return AppListManager 类表示的程序配置信息 
     */ 
    public static final AppListManager getAppConfig(Service service) {
        return (service != null) ? getAppConfig(service.getApplication()) : null;
    }

    /**
     * 停止定时运行的服务
     * @param ctx Context 对象
     */
    public static void cancelFloatAlarm(Context ctx) {
        // 获取 AlarmManager 的系统服务控制对象
        AlarmManager alarm = (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
        final Context mContext = ctx.getApplicationContext();
        // 构建服务启动器
        final Intent intent = new Intent(ctx, FloatWindowService.class);
        // Request code 0 and the FloatWindowService component match the PendingIntent from
        // startFloatAlarm. Intent matching ignores which context built the Intent, so
        // AlarmManager.cancel removes that alarm.
        PendingIntent pi = PendingIntent.getService(mContext, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        // 停止定时运行服务
        alarm.cancel(pi);
    }

    // 保存布尔类型的属性到首选项文件
    public static void setBooleanPref(Context ctx, String key, Boolean value)   {
        final SharedPreferences settings = ctx.getSharedPreferences("easyappmanager",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        // commit writes synchronously on the calling thread. Its result is dropped here, unlike in
        // setIntPref.
        editor.commit();
    }
    
    /**
     * 保存整数值到首选项文件
     * @param context Context 对象
     * @param sName 键名称
     * @param nValue 键值
     */
    public static boolean setIntPref(Context context, String sName, int nValue) {
        // 获取首选项文件访问对象
        SharedPreferences sp = context.getSharedPreferences("easyappmanager",
                Context.MODE_PRIVATE);
        // 保存数据
        SharedPreferences.Editor ed = sp.edit();
        ed.putInt(sName, nValue);
        
        // True only when the write reached storage.
        return ed.commit();
    }

    /**
     * 启动定时运行的服务
     * @param ctx Context 对象
     */
    public static void startFloatAlarm(Context ctx) {
        // 第一次执行的时间为当前时间
        Date date = new Date();

        // 获取 AlarmManager 的系统服务
        AlarmManager alarm = (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
        // 构建服务运行需要的上下文信息
        final Intent intent = new Intent(ctx.getApplicationContext(), FloatWindowService.class);
        // The first trigger is now, then every 30 * 1000 = 30000 ms of wall-clock time, waking the
        // device. cancelFloatAlarm removes this schedule.
        PendingIntent pi = PendingIntent.getService(ctx.getApplicationContext(), 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        // 启动定时运行的服务
        alarm.setRepeating(AlarmManager.RTC_WAKEUP, date.getTime(), 30 * 1000, pi);
    }

    // 获取布尔类型的属性
    public static boolean getBooleanPref(Context context, String key) {
        // 获取首选项文件访问对象，从应用程序默认的首选项文件中获取数据
        SharedPreferences sp = context.getSharedPreferences("easyappmanager",
                Context.MODE_PRIVATE);
        // An absent key reads as false.
        return sp.getBoolean(key, false);
    }
    
    // 保存更新时间
    public static final boolean saveUpdateDate(Context ctx) {
        if (ctx == null)
            return false;
        final String sFormat = ctx.getString(R.string.updatedateformat);
        if (TextUtils.isEmpty(sFormat))
            return false;
        final Date currentDate = new Date(System.currentTimeMillis());
        // The formatted date must contain only digits and fit in an int. Otherwise
        // Integer.parseInt throws NumberFormatException, which is not caught here.
        int nDate = Integer.parseInt(new SimpleDateFormat(sFormat).format(currentDate));

        // Stored under updatedate and returns the commit result. False also covers a null context
        // or an empty format.
        return setIntPref(ctx, "updatedate", nDate);
    }
    
    //获取布尔类型的属性，默认为true
    public static boolean getBooleanPrefDefaultTrue(Context context, String key) {
        // 获取首选项文件访问对象，从应用程序默认的首选项文件中获取数据
        SharedPreferences sp = context.getSharedPreferences("easyappmanager",
                Context.MODE_PRIVATE);
        // Same file as getBooleanPref, but an absent key reads as true.
        return sp.getBoolean(key, true);
    }
}
