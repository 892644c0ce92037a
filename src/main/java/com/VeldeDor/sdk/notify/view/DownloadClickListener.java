/*
 * Handles the download button. It closes the jump view, then starts NotifyService with a bundle
 * holding the stat url, package name, title, download url and notification id. It reports the
 * download action and, depending on the clear mode, removes the notification.
 */
package com.VeldeDor.sdk.notify.view;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.VeldeDor.sdk.base.sys.FtService;
import com.VeldeDor.sdk.notify.NotifySettings;
import com.VeldeDor.sdk.notify.push.ClearMode;

final class DownloadClickListener implements View.OnClickListener {
	private final FtNotifyContentView container;

	DownloadClickListener(final FtNotifyContentView container) {
		this.container = container;
	}

	@Override
	public final void onClick(final View v) {
		if (this.container.jumpListener != null) {
			this.container.jumpListener.close();
		}
		// The bundle keys here are not the ones ContentViewFactory reads; they are the keys passed
		// to NotifyService.
		Bundle downloadData = new Bundle();
		downloadData.putString("downloadclickstat", this.container.clickStatUrl);
		downloadData.putString("downloadpkgname", this.container.pkgName);
		downloadData.putString("downloadtitle", this.container.title);
		downloadData.putString("downloadurl", this.container.downloadUrl);
		downloadData.putInt("downloadnotiid", this.container.notificationId);
		FtService.start(this.container.getContext(), downloadData, NotifyService.class);
		this.container.reportAction(FtNotifyContentView.ACTION_DOWNLOAD);
		// In install_clear mode the notification stays up; in every other mode it is removed right
		// after the click.
		if (NotifySettings.clearMode != ClearMode.install_clear) {
			((NotificationManager) this.container.getContext().getSystemService(Context.NOTIFICATION_SERVICE))
					.cancel(this.container.notificationId);
		}
	}
}
