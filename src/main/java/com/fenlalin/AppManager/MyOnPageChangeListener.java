/*
 * Keeps ManageAppActivity's bottom bar in step with the pager. On each page change it records
 * currentPage, selects the bar child at the same index, and scrolls the horizontal bar so the
 * neighbouring tab in the swipe's direction is in view. onPageScrolled supplies that direction by
 * comparing the pixel offset with half the screen width.
 */
package com.fenlalin.AppManager;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
	final ManageAppActivity activity;
	int screenWidth;
	boolean scrollingForward;
	public MyOnPageChangeListener(ManageAppActivity activity){
		this.activity = activity;
		// Read once here; the direction test in onPageScrolled compares against half of it.
		this.screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
		scrollingForward = false;
	}
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * positionOffsetPixels is the page offset in pixels, and less than half the screen width counts as forward. On
	 * a 1080 px screen, 300 sets scrollingForward, 700 clears it, and exactly 540 leaves it
	 * unchanged.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		int half = screenWidth / 2;
		if (positionOffsetPixels > half){
			scrollingForward = false;
		}else if (positionOffsetPixels < half){
			scrollingForward = true;
		}
	}

	@Override
	public void onPageSelected(int position) {
		try {
			activity.currentPage = position;
			activity.clearSelection();
			((TextView) activity.bottomBar
					.getChildAt(position)).setSelected(true);
			// Going forward, the bar scrolls to the next tab: apps to games, games to others,
			// others to the first category, and category k to category k + 1. Example: on page 4
			// (category index 1) it scrolls to category index 2 if there is one; the last category
			// scrolls nowhere.
			if (scrollingForward) { // 滚动底部标签栏，使下一个标签可见
				if (activity.toolsAppTab == null || activity.gamesAppTab == null 
						|| activity.othersAppTab == null){
					return;
				}
				if (activity.toolsAppTab.isSelected()) {
					if (activity.bottomScroll != null) {
						activity.bottomScroll.scrollTo(activity.gamesAppTab.getLeft(),
								activity.gamesAppTab.getTop());
					}
				}else if (activity.gamesAppTab.isSelected()){
					if (activity.bottomScroll != null) {
						activity.bottomScroll.scrollTo(activity.othersAppTab.getLeft(),
								activity.othersAppTab.getTop());
					}
				}else if (activity.othersAppTab.isSelected()){
					if (activity.categoryTabs != null){
						if (activity.categoryTabs.size() > 0) {
							if (activity.bottomScroll != null) {
								activity.bottomScroll.scrollTo(activity.categoryTabs
										.get(0).getLeft(),
										activity.categoryTabs.get(0).getTop());
							}
						}
					}
				} else {
					if (activity.categoryTabs != null){
						for (int i = 0; i < activity.categoryTabs.size(); i++){
							TextView tv = activity.categoryTabs.get(i);
							if (tv != null) {
								if (tv.isSelected()){
									if ((i + 1) < activity.categoryTabs.size()){
										if (activity.bottomScroll != null) {
											activity.bottomScroll.scrollTo(
													activity.categoryTabs.get(i + 1).getLeft(), 
													activity.categoryTabs.get(i + 1).getTop());
										}
										break;
									}
								}
							}
						}
					}
				}
			} else { // 滚动底部标签栏到上一个标签
				if (activity.toolsAppTab == null || activity.gamesAppTab == null 
						|| activity.othersAppTab == null){
					return;
				}
				if (activity.gamesAppTab.isSelected()) { 
					if (activity.bottomScroll != null) {
						activity.bottomScroll.scrollTo(activity.toolsAppTab.getLeft(),
								activity.toolsAppTab.getTop());
					}
				}else {
					if (activity.othersAppTab.isSelected()) {
						if (activity.bottomScroll != null) {
							activity.bottomScroll.scrollTo(activity.gamesAppTab.getLeft(),
									activity.gamesAppTab.getTop());
						}

					}else{
						if(activity.categoryTabs != null){
							for (int i = 0; i < activity.categoryTabs.size(); i++){
								TextView tv = activity.categoryTabs.get(i);
								if (tv != null) {
									if (tv.isSelected()){
										if (i > 0){
											if (activity.bottomScroll != null) {
												activity.bottomScroll
														.scrollTo(activity.categoryTabs.get(
																i - 1).getLeft(), activity.categoryTabs
																.get(i - 1).getTop());
											}										
										}else{
											if (activity.bottomScroll != null) {
												activity.bottomScroll.scrollTo(activity.othersAppTab.getLeft(),
														activity.othersAppTab.getTop());
											}
										}
										break;
									}
								}
							}
						}
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
