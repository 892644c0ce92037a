package com.VeldeDor.sdk.base.sys;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.VeldeDor.sdk.base.log.Logger;
import com.VeldeDor.sdk.base.task.StatTask;
import com.VeldeDor.sdk.tool.app.PackageHelper;
import com.VeldeDor.sdk.tool.net.Downloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Downloads the APK named in the params (downloadurl, downloadpkgname, downloadtitle,
 * downloadnotiid) on a thread of its own and asks the system to install it. The download stat (2)
 * goes out once, from the click that starts the handler; none other has a code of its own, so
 * nothing here calls handleTask.
 */
public abstract class StatServiceHandler extends ServiceHandler {
	private static final String TAG = StatServiceHandler.class.getSimpleName();

	protected Context context;

	private String url;
	private String pkgName;
	private String title;
	private int notificationId;

	protected abstract void handleTask(StatTask task);

	@Override
	public final void init(Context context, Bundle params) {
		this.context = context.getApplicationContext();
		this.url = params.getString("downloadurl");
		this.pkgName = params.getString("downloadpkgname");
		this.title = params.getString("downloadtitle");
		this.notificationId = params.getInt("downloadnotiid");
	}

	@Override
	public final void handle() {
		new DownloadThread(this).start();
	}

	/**
	 * A handler for the same download url is the same.
	 */
	@Override
	public boolean isSameHandler(ServiceHandler other) {
		return super.isSameHandler(other) && TextUtils.equals(this.url, ((StatServiceHandler) other).url);
	}

	/**
	 * Saves the APK as &lt;package&gt;.apk in the files folder, readable by the installer, asks the
	 * system to install it and removes the ad's notification.
	 */
	final void download() {
		byte[] apk = Downloader.download(this.context, this.url);
		if (apk == null) {
			Logger.debug(TAG, "download failed: ", this.title);
			return;
		}
		File file = new File(this.context.getFilesDir(), this.pkgName + ".apk");
		try {
			FileOutputStream out = new FileOutputStream(file);
			out.write(apk);
			out.close();
		} catch (IOException e) {
			Logger.error(TAG, e);
			return;
		}
		file.setReadable(true, false);
		PackageHelper.installApk(this.context, file.getPath());
		((NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(this.notificationId);
	}
}
