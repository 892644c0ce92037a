package com.fenlalin.AppManager;

import android.view.MotionEvent;
import android.view.View;

final class SearchTouchListener implements
		View.OnTouchListener {

	final SearchActivity activity;

	SearchTouchListener(SearchActivity paramSearchActivity) {
		this.activity = paramSearchActivity;
	}

	/**
	 * Returns the detector's result, so the touch counts as consumed only when the gesture
	 * detector used it.
	 */
	public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
		return this.activity.gestureDetector
				.onTouchEvent(paramMotionEvent);
	}
	
}
