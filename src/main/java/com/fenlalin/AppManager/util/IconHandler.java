/*
 * Delivers a downloaded icon, with the URL it was created for, to its IconCallback on the thread
 * whose Looper this handler was built on.
 */
package com.fenlalin.AppManager.util;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

// 图标下载结果回调处理类
final class IconHandler extends Handler
{
    IconHandler(final IconLoader loader, IconCallback cb, String url) {
        super();
        this.loader = loader;
        this.callback = cb;
        this.url = url;
    }

    @Override
    public final void handleMessage(Message msg) {
        // msg.obj carries the Drawable, and msg.what is not checked.
        this.callback.onIconLoaded((Drawable)msg.obj, this.url);
    }

    final IconLoader loader;
    private final IconCallback callback;
    private final String url;
}
