package com.VeldeDor.sdk.notify.task;

import android.content.Context;

import com.VeldeDor.sdk.base.task.StatTask;
import com.VeldeDor.sdk.base.task.StatTaskSender;
import com.VeldeDor.sdk.notify.push.AdRequest;

final class TaskSendThread extends Thread {
	private final Context context;
	private final StatTask task;

	TaskSendThread(final Context context, final StatTask task) {
		super();
		this.context = context;
		this.task = task;
	}

	@Override
	public final void run() {
		// Base request params go first, then the task's own params. A failed send stores the task
		// for a later replay.
		if (!StatTaskSender.send(this.context, this.task,
				AdRequest.buildBaseParams(this.context).append(this.task.getParams()).toString())) {
			TaskStorage.saveTask(this.context, this.task);
		}
	}
}
