/*
 * Builds an FtNotifyBrowser for a jump and copies the target url, the notification id and the
 * click stat url from the bundle into it; with a null bundle the browser keeps its defaults.
 */
package com.VeldeDor.sdk.notify.view;

import android.content.Context;
import android.os.Bundle;

import com.VeldeDor.sdk.base.sys.JumpViewFactory;
import com.VeldeDor.sdk.base.view.FtJumpView;

/**
 * 跳转界面构建工厂，根据Bundle中的数据构建浏览界面
 */
public class BrowserViewFactory extends JumpViewFactory {
    @Override
    public final FtJumpView createView(final Context context, final Bundle data) {
        FtNotifyBrowser result = new FtNotifyBrowser(context);
        if (data != null) {
            result.setUrl(data.getString("url"));
            // Bundle.getInt gives 0 for a missing key, and since 0 is not negative, notification 0
            // is cancelled when the browser is shown.
            result.setNotificationId(data.getInt("notificationid"));
            result.setClickStatUrl(data.getString("clickstaturl"));
        }
        return result;
    }
}
