package com.VeldeDor.sdk.tool.view;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;

/**
 * View's helper.This provide some high level method and some default value for
 * get view's some property.
 */
public final class ViewUtils {
	/**
	 * Default layout params, width match parent, height wrapContent.
	 */
	public static final LayoutParams MATCH_WRAP = new LayoutParams(LayoutParams.MATCH_PARENT,
			LayoutParams.WRAP_CONTENT);
	/**
	 * Default layout params, width match parent, height match parent.
	 */
	public static final LayoutParams MATCH_MATCH = new LayoutParams(LayoutParams.MATCH_PARENT,
			LayoutParams.MATCH_PARENT);
	/**
	 * Default layout params, width wrap content, height wrap content.
	 */
	public static final LayoutParams WRAP_WRAP = new LayoutParams(LayoutParams.WRAP_CONTENT,
			LayoutParams.WRAP_CONTENT);
	/**
	 * Default layout params, width wrap content, height match parent.
	 */
	public static final LayoutParams WRAP_MATCH = new LayoutParams(LayoutParams.WRAP_CONTENT,
			LayoutParams.MATCH_PARENT);

	/**
	 * Returns true if the activity when the specified flag was set which
	 * represent the full screen property of activity.
	 * @param flag activity's flag.
	 * @return true if the activity when the specified flag was set which
	 * represent the full screen property of activity.
	 * @see WindowManager.LayoutParams#FLAG_FULLSCREEN
	 */
	public static final boolean isFullscreenFlag(int flag) {
		// Other bits are masked off, so flags of FULLSCREEN together with KEEP_SCREEN_ON still
		// give true.
		return ((flag & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager
				.LayoutParams.FLAG_FULLSCREEN);
	}
	
	/**
	 * Remove the specified view in this view group.
	 * @param view which view will be removed.
	 * @return <b>true</b> if remove successfully, otherwise <b>false</b>.
	 */
	public static final boolean removeFromParent(View view) {
		// Only a ViewGroup parent can remove the child; no parent or a non-ViewGroup parent
		// returns false.
		if (view != null && view.getParent() != null 
				&& view.getParent() instanceof ViewGroup) {
			((ViewGroup)view.getParent()).removeView(view);
			// Success is judged by the parent being cleared after removal.
			if (view.getParent() == null) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Get view's absolute left in the current window.
	 * @param view view to get absolute left.
	 * @return view's absolute left, returns -1 if the view is null.
	 */
	public static final int getAbsoluteLeft(View view) {
		if (view == null) {
			return -1;
		}
		
		// getLeft() is summed up the parent chain, ignoring scroll and translation; for example,
		// 10 inside a parent at 20 inside a root at 0 gives 30.
		int absoluteLeft = view.getLeft();
		// The walk stops at the first parent that is not a View, such as the view root.
		while (view.getParent() != null && view.getParent() instanceof View) {
			final View parent = (View)view.getParent();
			absoluteLeft += parent.getLeft();
			view = parent;
		}
		
		return absoluteLeft;
	}
	
	/**
	 * Get view's absolute top in the current window.
	 * @param view the view which want to get top at.
	 * @return the view's absolute top, returns -1 if the view is null.
	 */
	public static final int getAbsoluteTop(View view) {
		if (view == null) {
			return -1;
		}
		
		// Same walk as getAbsoluteLeft, summing getTop() instead.
		int absoluteTop = view.getTop();
		while (view.getParent() != null && view.getParent() instanceof View) {
			final View parent = (View)view.getParent();
			absoluteTop += parent.getTop();
			view = parent;
		}
		
		return absoluteTop;
	}
}
