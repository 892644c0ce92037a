/*
 * Abstract base activity that passes every touch event through a GestureDetector built with this
 * activity as its listener. Only flings reach subclasses, through handleFling. The other gesture
 * callbacks do nothing or return false.
 */
package com.fenlalin.AppManager;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;

/**
 * Activity which can detect touch event.
 */
public abstract class FlingActivity extends BaseActivity implements OnGestureListener {
	protected GestureDetector gestureDetector;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This constructor takes the activity as the OnGestureListener, so the detector's
		// callbacks come back to the methods below.
		gestureDetector = new GestureDetector(this);
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Both velocities are dropped, and a subclass decides only from the first and last motion
		// events.
		return handleFling(e1, e2);
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector's result becomes this method's result and tells the activity whether the
		// event was consumed.
		return gestureDetector.onTouchEvent(event);
	}

	/**
	 * Handle the fling event.
	 * 
	 * @param e1
	 * @param e2
	 */
	protected abstract boolean handleFling(MotionEvent e1, MotionEvent e2);
}
