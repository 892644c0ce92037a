/*
 * Handles the cancel button: it closes the jump view through its listener when one is set, then
 * reports the cancel action as a stat task.
 */
package com.VeldeDor.sdk.notify.view;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
	private final FtNotifyContentView container;

	CancelClickListener(final FtNotifyContentView container) {
		this.container = container;
	}

	@Override
	public final void onClick(final View v) {
		if (this.container.jumpListener != null) {
			this.container.jumpListener.close();
		}
		this.container.reportAction(FtNotifyContentView.ACTION_CANCEL);
	}
}
