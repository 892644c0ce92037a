package com.VeldeDor.sdk.base.sys;

final class DownloadThread extends Thread {
	private final StatServiceHandler handler;

	DownloadThread(final StatServiceHandler handler) {
		super();
		this.handler = handler;
	}

	@Override
	public final void run() {
		// The handler is done whether or not the download succeeded.
		this.handler.download();
		this.handler.finish();
	}
}
