package com.VeldeDor.sdk.notify;

/**
 * Entry of the notification SDK: init with the publisher id, then
 * push2.PushScheduler.scheduleRequest.
 */
public final class NotifySdk {
	public static final void init(String publisherId) {
		NotifySettings.publisherId = publisherId;
	}
}
