package com.VeldeDor.sdk.base.sys;

import android.content.Context;
import android.os.Bundle;

/**
 * Work that FtService runs: init with the intent's params, then execute. A task that is done calls
 * finish, and FtService destroys it.
 */
public abstract class ServiceTask {
	/** 运行该任务的服务 */
	FtService service;

	public abstract void init(Context context, Bundle params);

	public abstract void execute();

	public abstract void destroy();

	/**
	 * A task that is not repeating is not started while a same task is running.
	 */
	public abstract boolean isRepeating();

	public abstract boolean isSameTask(ServiceTask task);

	/**
	 * Tells the FtService running this task that it is done.
	 */
	protected final void finish() {
		if (service != null) {
			service.finish(this);
		}
	}
}
