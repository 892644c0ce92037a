/*
 * Takes stat tasks handed to this service handler and routes them through TaskDispatcher, so each
 * is sent now or stored when offline.
 */
package com.VeldeDor.sdk.notify.view;

import com.VeldeDor.sdk.base.sys.ServiceHandler;
import com.VeldeDor.sdk.base.sys.StatServiceHandler;
import com.VeldeDor.sdk.base.task.StatTask;
import com.VeldeDor.sdk.notify.task.TaskDispatcher;

/**
 * 处理通知界面提交的统计任务
 */
public class NotifyService extends StatServiceHandler {
    @Override
    protected final void handleTask(final StatTask task) {
        TaskDispatcher.submitTask(this.context, task);
    }

	@Override
	public final boolean isSameHandler(final ServiceHandler info) {
		// Only another NotifyService can count as the same handler, and the base class check then
		// decides.
		if ((info != null) && (info instanceof NotifyService)) {
			return super.isSameHandler(info);
		}
		return false;
	}
}
