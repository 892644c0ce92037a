package com.VeldeDor.sdk.tool.view;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Status bar helper.This is a high level util for help user
 * easy to manage status bar.
 */
public final class StatusBarHelper {

	/**
	 * Returns the status bar height of the current window.
	 * You can pass in a view with any hierarchy to obtain this value.
	 * @param view a view has any hierarchy.
	 * @return the status bar height of the current window,
	 * returns -1 if some unknown error occurred.
	 */
	public static final int getStatusBarHeight(View view) {
		// The height is taken as the top padding of the decor's first child; any other kind of
		// first child gives -1.
		FrameLayout root = WindowHelper.getRootLayout(view);
		if (root != null) {
			if (root.getChildCount() > 0
					&& root.getChildAt(0) instanceof LinearLayout) {
				LinearLayout ll = (LinearLayout) root.getChildAt(0);
				if (ll != null) {
					return ll.getPaddingTop();
				}
			} else if (root.getChildCount() > 0
					&& root.getChildAt(0) instanceof FrameLayout) {
				FrameLayout fl = (FrameLayout) root.getChildAt(0);
				if (fl != null) {
					return fl.getPaddingTop();
				}
			}
		}

		return -1;
	}
	
	/**
	 * Returns true if the activity's status bar is full-screen.
	 * @param activity An activity.
	 * @return true if the activity's status bar is full-screen.
	 */
	public static final boolean isFullscreen(Activity activity) {
		// Throws NullPointerException for a null activity, unlike setFullscreen.
		return ViewUtils.isFullscreenFlag(activity.getWindow()
				.getAttributes().flags);
	}
	
	/**
	 * Set the status bar fullscreen on the specified activity.
	 * @param activity an activity.
	 * @param isFullscreen <b>true</b> will set the activity's
	 * status bar to fullscreen.
	 * @return true if set successfully.
	 */
	public static final boolean setFullscreen(Activity activity, boolean isFullscreen) {
		// Starts true, so a call that needs no change reports success.
		boolean res = true;
		if (activity != null) {
			if (isFullscreen) {
				// Full screen.
				if (!isFullscreen(activity)) {
					activity.getWindow().addFlags(WindowManager
							.LayoutParams.FLAG_FULLSCREEN);
					// The flags are read back to report whether the change took effect.
					res = isFullscreen(activity);
				}
			} else {
				// Recovery.
				if (isFullscreen(activity)) {
					activity.getWindow().clearFlags(WindowManager
							.LayoutParams.FLAG_FULLSCREEN);
					// Success here means the flag is no longer set after clearing.
					res = !isFullscreen(activity);
				}
			}
		} else res = false;
		
		return res;
	}

	/**
	 * Lays the root layout out again, so what it holds follows a status bar change made just
	 * before.
	 * @param root the window's root layout.
	 */
	public static final void adjustLayout(FrameLayout root) {
		if (root != null) {
			root.requestLayout();
		}
	}
}
