/*
 * Builds an FtNotifyContentView from the bundle's download fields, then calls onBeforeShow so the
 * values set here reach views that were built before the setters ran.
 */
package com.VeldeDor.sdk.notify.view;

import android.content.Context;
import android.os.Bundle;

import com.VeldeDor.sdk.base.image.BitmapLoader;
import com.VeldeDor.sdk.base.sys.JumpViewFactory;
import com.VeldeDor.sdk.base.view.FtJumpView;

/**
 * 跳转界面构建工厂，根据Bundle中的数据构建下载界面
 */
public class ContentViewFactory extends JumpViewFactory {
    @Override
    public final FtJumpView createView(final Context context, final Bundle data) {
        FtNotifyContentView result = new FtNotifyContentView(context);
        if (data != null) {
            result.setNotificationId(data.getInt("notificationid"));
            // The icon is loaded on the calling thread, unlike the preview, which setBitmapUrl
            // fetches in the background.
            result.setIcon(BitmapLoader.load(data.getString("downiconurl")));
            result.setTitle(data.getString("downtitle"));
            result.setType(data.getString("downtype"));
            result.setSize(data.getString("downsize"));
            result.setContent(data.getString("downcontent"));
            result.setPkgName(data.getString("downpkgname"));
            result.setDownloadUrl(data.getString("downurl"));
            result.setClickStatUrl(data.getString("clickstaturl"));
            // Starts a background preview load when no preview is set yet, so that image may
            // arrive after onBeforeShow below.
            result.setBitmapUrl(data.getString("downbitmapurl"));
        }
        result.onBeforeShow();
        return result;
    }
}
