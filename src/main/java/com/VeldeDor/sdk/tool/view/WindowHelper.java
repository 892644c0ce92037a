package com.VeldeDor.sdk.tool.view;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

/**
 * Window helper.This is a high level util for help
 * user easy to manage window inner view,such as:
 * <ul>
 * <li>get activity's decor view.</li>
 * <li>get root layout of current activity.</li>
 * <li>etc.</li>
 * </ul>
 */
public final class WindowHelper {
	
	/**
	 * Returns activity's decor layout, or null
	 * if activity is null or some unknown error occurred.
	 * @param activity An activity instance.
	 * @return activity's decor layout, or null
	 * if activity is null or some unknown error occurred.
	 */
	public static final FrameLayout getDecorLayout(Activity activity) {
		// Null for a null activity, a missing window, or a decor view that is not a FrameLayout.
		if (activity != null) {
			final Window window = activity.getWindow();
			if (window != null) {
				final View view = window.getDecorView();
				if (view instanceof FrameLayout) {
					return (FrameLayout)view;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Returns root layout in current window which
	 * the specified view residing, or null
	 * if the specified view is null or some unknown error occurred.
	 * @param view An view instance.
	 * @return root layout, or null if the specified
	 * view is null or some unknown error occurred.
	 */
	public static final FrameLayout getRootLayout(View view) {
		// The activity's decor is preferred when the view's context is an Activity.
		if (view != null) {
			if (view.getContext() != null
					&& (view.getContext() instanceof Activity)) {
				FrameLayout fl = getDecorLayout((Activity) view.getContext());
				if (fl != null)
					return fl;
			}

			// Fallback for non-Activity contexts: the root is accepted only if it is a FrameLayout
			// whose class name contains "DecorView".
			View root = view.getRootView();
			if (root != null
					&& (root instanceof FrameLayout)
					&& root.getClass() != null
					&& root.getClass().getName() != null
					&& root.getClass().getName().contains("DecorView")) {
				return (FrameLayout) root;
			}
		}
		
		return null;
	}
	
	/**
	 * Add the specified view in the specified position in current window.
	 * @param root the root viewgroup of the window.
	 * @param view the view that will be added to current window.
	 * @param params the layout params of the adding view.
	 * @param overlayStatusBar <b>true</b> will overlay the status bar, 
	 * which mean the view will be at the top of it.otherwise not.
	 * @return <b>true</b> if add successfully.
	 */
	public static final boolean addViewWithOffset(View view, View root,
			FrameLayout.LayoutParams params, boolean overlayStatusBar) {
		boolean res = false;
		if (view == null || root == null || params == null) {
			return res;
		}
		
		// Any view in the window works here; it is resolved to the window's root layout.
		final FrameLayout rootLayout = getRootLayout(root);
		if (rootLayout != null) {
			// 获取当前的statusbar高度
			int statusHeight = StatusBarHelper.getStatusBarHeight(rootLayout);
			// -1 means the height is unknown, so it is treated as 0.
			if (statusHeight < 0) {
				statusHeight = 0;
			}
			
			if (!overlayStatusBar) {
				// This changes the caller's params: topMargin 10 with a 48 status bar becomes 58,
				// and reusing the same params shifts it again.
				params.topMargin += statusHeight;
			}
			
			rootLayout.addView(view, params);
			// The parent check confirms the add actually attached the view to this layout.
			if (view.getParent() == rootLayout) {
				res = true;
			}
		}
		
		return res;
	}
}
