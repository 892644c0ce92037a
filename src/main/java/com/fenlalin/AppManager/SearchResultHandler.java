/*
 * Handler that, for any message regardless of its what code or payload, loads the activity's
 * current filteredApps into the result adapter and redraws the result list.
 */
package com.fenlalin.AppManager;

import android.os.Handler;
import android.os.Message;

final class SearchResultHandler extends
		Handler {

	final SearchActivity activity;

	SearchResultHandler(SearchActivity activity) {
		this.activity = activity;
	}

	public final void handleMessage(Message message) {
		this.activity.resultAdapter.setApps(this.activity.filteredApps);
		this.activity.resultAdapter.notifyDataSetChanged();
	}

}
