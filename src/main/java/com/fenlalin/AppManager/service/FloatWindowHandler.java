/*
 * Applies one visibility change to all four floating views of the service on the thread that owns
 * the handler, so a background thread can show or hide them by posting a message instead of
 * touching views itself.
 */
package com.fenlalin.AppManager.service;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class FloatWindowHandler extends Handler {
	final FloatWindowService service;

	FloatWindowHandler(FloatWindowService service) {
		super();
		this.service = service;
	}

	// Message 0 shows the floating views, message 8 hides them
	@Override
	public final void handleMessage(Message message) {
		switch (message.what)
		{
		case View.VISIBLE:
			// Each view is null-checked because the service creates them lazily and clears the
			// ball on destroy; the views stay attached, and only their visibility changes.
			if (service.floatIcon != null)
			{
				service.floatIcon.setVisibility(View.VISIBLE);
			}
			if (service.mainView != null)
			{
				service.mainView.setVisibility(View.VISIBLE);
			}
			if (service.folderView != null)
			{
				service.folderView.setVisibility(View.VISIBLE);
			}
			if (service.settingView != null)
			{
				service.settingView.setVisibility(View.VISIBLE);
			}
			break;
		case View.GONE:
			if (service.floatIcon != null)
			{
				service.floatIcon.setVisibility(View.GONE);
			}
			if (service.mainView != null)
			{
				service.mainView.setVisibility(View.GONE);
			}
			if (service.folderView != null)
			{
				service.folderView.setVisibility(View.GONE);
			}
			if (service.settingView != null)
			{
				service.settingView.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}
}
