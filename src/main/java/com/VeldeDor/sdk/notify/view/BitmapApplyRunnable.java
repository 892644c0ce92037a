/*
 * Runs on the view's UI thread after a background load and puts the loaded preview bitmap into the
 * preview view, doing nothing if that view is still null.
 */
package com.VeldeDor.sdk.notify.view;

final class BitmapApplyRunnable implements Runnable {
	private final BitmapLoadThread loader;

	BitmapApplyRunnable(final BitmapLoadThread loader) {
		this.loader = loader;
	}

	public final void run() {
		if (this.loader.owner.previewView != null) {
			this.loader.owner.previewView.setImageBitmap(this.loader.owner.previewBitmap);
		}
	}
}
