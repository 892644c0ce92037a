/*
 * Passes each touch event to the search activity's gesture detector and reports it consumed only
 * when the detector returns true.
 */
package com.fenlalin.AppManager;

import android.view.MotionEvent;
import android.view.View;

final class SearchTouchListener implements
		View.OnTouchListener {

	final SearchActivity activity;

	SearchTouchListener(SearchActivity activity) {
		this.activity = activity;
	}

	public boolean onTouch(View view, MotionEvent event) {
		return this.activity.gestureDetector
				.onTouchEvent(event);
	}
	
}
