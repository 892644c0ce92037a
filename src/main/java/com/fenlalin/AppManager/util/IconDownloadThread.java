/*
 * Background thread that downloads one icon for IconLoader. It stores the icon in the loader's
 * soft cache and posts it to the handler that loadIcon created.
 */
package com.fenlalin.AppManager.util;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

// 图标下载线程类
final class IconDownloadThread extends Thread
{
    IconDownloadThread(final IconLoader loader, String url, IconCallback cb, Handler handler) {
        super();
        this.loader = loader;
        this.url = url;
        this.callback = cb;
        this.handler = handler;
    }
        
    // 下载完后放入缓存，并回调传入的 Handler
    @Override
    public final void run() {
        Drawable drawable = IconLoader.downloadIcon(this.url);
        // A failed download leaves the cache unchanged and sends nothing. The callback check
        // matters because IconHandler calls the callback without a null test.
        if (drawable != null) {
            this.loader.softCache.put(this.url, new SoftReference(drawable));
            if (this.callback != null) {
                Message message = this.handler.obtainMessage(0, drawable);
                this.handler.sendMessage(message);
            }
        }
    }

    final IconLoader loader;
    private final String url;
    private final IconCallback callback;
    private final Handler handler;
}
