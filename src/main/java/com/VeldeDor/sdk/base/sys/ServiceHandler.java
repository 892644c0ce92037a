package com.VeldeDor.sdk.base.sys;

import android.content.Context;
import android.os.Bundle;

/**
 * Handles the params of one FtService start: init reads them, handle does the work. A handler
 * that is done calls finish.
 */
public abstract class ServiceHandler {
	/** 运行该处理器的服务 */
	FtService service;

	public abstract void init(Context context, Bundle params);

	public abstract void handle();

	/**
	 * A handler is not started while a same handler is running. Handlers of one class are the
	 * same here; subclasses compare what they handle.
	 */
	public boolean isSameHandler(ServiceHandler other) {
		return other != null && other.getClass() == getClass();
	}

	/**
	 * Tells the FtService running this handler that it is done.
	 */
	protected final void finish() {
		if (service != null) {
			service.finish(this);
		}
	}
}
