/*
 * Fetches the preview bitmap from the owner's bitmapUrl off the UI thread and stores it in the
 * owner. It then posts BitmapApplyRunnable so the image is set on the UI thread.
 */
package com.VeldeDor.sdk.notify.view;

import com.VeldeDor.sdk.base.image.BitmapLoader;

final class BitmapLoadThread extends Thread {
	final FtNotifyContentView owner;

	BitmapLoadThread(final FtNotifyContentView owner) {
		super();
		this.owner = owner;
	}

	public final void run() {
		this.owner.previewBitmap = BitmapLoader.load(this.owner.bitmapUrl);
		this.owner.post(new BitmapApplyRunnable(this));
	}
}
