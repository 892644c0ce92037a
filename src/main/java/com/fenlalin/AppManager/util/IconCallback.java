package com.fenlalin.AppManager.util;

import android.graphics.drawable.Drawable;

/**
 * 应用程序图标下载处理结果回调类接口
 */
public interface IconCallback
{  
    /**
     * 图标下载结果回调接口
     *     
     * @param drawable 对应应用程序的 Drawable 对象
     * @param sUrl 应用程序图标的网络路径
     */
    public abstract void onIconLoaded(Drawable drawable, String sUrl);
}
