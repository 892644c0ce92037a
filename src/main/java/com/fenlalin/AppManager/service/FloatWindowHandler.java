package com.fenlalin.AppManager.service;

import android.os.Handler;
import android.os.Message;

/**
 * Applies show and hide requests from the service and the monitor thread to every overlay view.
 */
final class FloatWindowHandler extends Handler {
	final FloatWindowService service;

	FloatWindowHandler(FloatWindowService floatwindowservice) {
		super();
		service = floatwindowservice;
	}

	// Message 0 shows the floating views, message 8 hides them
	@Override
	public final void handleMessage(Message message) {
		// The codes equal View.VISIBLE and View.GONE and are passed straight to setVisibility.
		// Views that are null are skipped, and any other code is ignored.
		switch (message.what)
		{
		case 0:
			if (service.floatIcon != null)
			{
				service.floatIcon.setVisibility(0);
			}
			if (service.mainView != null)
			{
				service.mainView.setVisibility(0);
			}
			if (service.folderView != null)
			{
				service.folderView.setVisibility(0);
			}
			if (service.settingView != null)
			{
				service.settingView.setVisibility(0);
			}
			break;
		case 8:
			if (service.floatIcon != null)
			{
				service.floatIcon.setVisibility(8);
			}
			if (service.mainView != null)
			{
				service.mainView.setVisibility(8);
			}
			if (service.folderView != null)
			{
				service.folderView.setVisibility(8);
			}
			if (service.settingView != null)
			{
				service.settingView.setVisibility(8);
			}
			break;
		default:
			break;
		}
	}
}
