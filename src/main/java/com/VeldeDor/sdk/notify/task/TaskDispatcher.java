/*
 * Sends a stat task at once on its own TaskSendThread when the network is available, or stores it
 * for a later replay when it is not.
 */
package com.VeldeDor.sdk.notify.task;

import android.content.Context;

import com.VeldeDor.sdk.base.task.StatTask;
import com.VeldeDor.sdk.tool.device.NetworkState;

public final class TaskDispatcher {
	public static final void submitTask(final Context appContext, final StatTask task) {
		if (NetworkState.isAvailable(appContext)) {
			new TaskSendThread(appContext, task).start();
		} else {
			TaskStorage.saveTask(appContext, task);
		}
	}
}
