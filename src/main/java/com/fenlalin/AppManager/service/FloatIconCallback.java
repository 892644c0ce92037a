/*
 * Forwards a tap on the floating ball to the service so it opens the main popup, printing and
 * swallowing any exception the call throws.
 */
package com.fenlalin.AppManager.service;

import com.fenlalin.AppManager.view.FloatBallCallback;

final class FloatIconCallback implements FloatBallCallback {
	final FloatWindowService service;

	FloatIconCallback(FloatWindowService service)
	{
		this.service = service;
	}

	@Override
	public final void onTap()
	{
		try
		{
			service.showMainView();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
