/*
 * Runs FloatMainView UI updates on the handler's thread, chosen by the message's what code. Code
 * 400, sent by FloatMainReceiver after the data broadcast, rebuilds categories and pages and then
 * hides the progress bar. Search completion copies searchResults into the search adapter. Other
 * codes refresh pages, categories, or report an update result by toast. Unlisted codes are
 * ignored.
 */
package com.fenlalin.AppManager.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.fenlalin.AppManager.R;

final class FloatMainHandler extends Handler {
	final FloatMainView mainView;
	
	FloatMainHandler(FloatMainView mainView) {
		this.mainView = mainView;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 400:
			// Categories are refreshed before initPages, and the progress bar is hidden only after
			// both have finished.
			mainView.refreshCategories();
			mainView.initPages();
			
			// 隐藏进度条
			if (mainView.progressBar != null) {
				mainView.progressBar.setVisibility(View.GONE);
			}
			
			break;
		case FloatMainView.SEARCH_OVER_MSG:
			if (mainView.appSearchAdapter != null && mainView.searchResults != null) {
				mainView.appSearchAdapter.setApps(mainView.searchResults);
				mainView.appSearchAdapter.notifyDataSetChanged();
			}
			break;
		case 600:
			mainView.refreshPages();
			break;
		case 20930:
			mainView.refreshCategories();
			mainView.refreshPages();
			break;
		case 40298574:
			// An arg1 of 0 only shows the no-data toast; any other value shows success and also
			// hides mainView.button.
			if (msg.arg1 == 0) {
				Toast.makeText(mainView.context, R.string.update_nodata,
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mainView.context, R.string.update_success,
						Toast.LENGTH_SHORT).show();
				mainView.button.setVisibility(View.GONE);
			}
			break;
		}
	}
}
