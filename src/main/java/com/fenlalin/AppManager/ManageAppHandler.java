/*
 * Refreshes ManageAppActivity's categories on the UI thread when message 20930 arrives; every
 * other message is ignored.
 */
package com.fenlalin.AppManager;

import android.os.Handler;
import android.os.Message;

/**
 * 处理数据刷新消息
 */
final class ManageAppHandler extends Handler
{
	final ManageAppActivity activity;

	ManageAppHandler(ManageAppActivity activity)
	{
		super();
		this.activity = activity;
	}

	public final void handleMessage(Message message)
	{
		switch (message.what)
		{
		default:
			break;
		case 20930:
			activity.refreshCategories();
			break;
		}

	}
}
