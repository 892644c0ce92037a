/*
 * Loads icons from URLs through a soft-reference cache. loadIcon returns a cached Drawable when
 * one survives. Otherwise it starts an IconDownloadThread, which fills softCache and reports back
 * through IconHandler to the IconCallback.
 */
package com.fenlalin.AppManager.util;

import android.graphics.drawable.Drawable;
import android.os.Handler;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 应用程序图标下载并缓存类
 */
public final class IconLoader
{        
    // Download threads write it while the UI thread reads it.
    Map softCache = Collections.synchronizedMap(new HashMap());
    
    /** 
     * 从指定的网络地址来下载图标
     * @param sUrl 图标文件的网络路径
     * @return Drawable 对象 
     */ 
    static Drawable downloadIcon(String sUrl) {
        try {
            URL url = new URL(sUrl);
            URLConnection urlConnection = url.openConnection();
            // Connecting and reading each time out after 30000 ms.
            urlConnection.setConnectTimeout(30000);
            urlConnection.setReadTimeout(30000);
            // A non-HTTP URL fails this cast. Like a network error, a non-200 status or a decode
            // failure, it ends in null.
            HttpURLConnection httpUrlConnection = (HttpURLConnection)urlConnection;
            InputStream is = httpUrlConnection.getResponseCode() == HttpURLConnection.HTTP_OK ?
                    httpUrlConnection.getInputStream() : null;
            if (is != null) {
                Thread.sleep(1000L);
                Drawable drawable = Drawable.createFromStream(is, "src");
                is.close();
                httpUrlConnection.disconnect();
                return drawable;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /** 
     * 获取指定网络地址的图标，若图标已下载，则从缓存中获取
     * @param sUrl 图标文件的网络路径
     * @param cb IconCallback 对象 
     * @return Drawable 对象 
     */ 
    public final Drawable loadIcon(String sUrl, IconCallback cb) {
        Drawable drawable = null;
        // An entry whose soft reference the garbage collector has cleared counts as missing and is
        // downloaded again.
        if (softCache.containsKey(sUrl)) {
          SoftReference softReference = (SoftReference)softCache.get(sUrl);
          drawable = (Drawable)softReference.get();
          if (drawable != null)
            return drawable;
        }
        // IconHandler binds to the calling thread's Looper, so loadIcon must run on a thread that
        // has one, such as the UI thread. Each miss starts a new thread, even while a download for
        // the same URL is still running, and returns null.
        Handler handler = new IconHandler(this, cb, sUrl);
        (new IconDownloadThread(this, sUrl, cb, handler)).start();
        return drawable;
    }  
}
