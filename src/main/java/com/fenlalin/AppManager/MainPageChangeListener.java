/*
 * Keeps the main screen's tab chrome in step with a ViewPager. While the user drags,
 * onPageScrolled records in isNearLeft whether the offset is under half the screen width. When a
 * page settles, onPageSelected marks the matching bottom tab, hides search results, shows the
 * search box only on the first page, moves the indicator, and scrolls the category strip to a
 * neighbour of the selected tab, forward or back by isNearLeft. All state lives on MainActivity
 * fields, each checked for null before use.
 */
package com.fenlalin.AppManager;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

//ViewPager页面切换监听，同步底部tab的选中状态和滚动位置
public class MainPageChangeListener implements
		ViewPager.OnPageChangeListener {
	/**
	 * The activity whose views and fields every callback reads and writes; held for the listener's
	 * whole life.
	 */
	final MainActivity mainActivity;
	int screenWidth;
	/**
	 * Starts false, so a selection that arrives before any scroll callback takes the scroll-back
	 * branch.
	 */
	boolean isNearLeft;
	int lastPosition;
	public MainPageChangeListener(MainActivity activity) {
		super();
		mainActivity = activity;
		// Read once at construction and not updated afterwards.
		screenWidth = mainActivity.getResources().getDisplayMetrics().widthPixels;
		isNearLeft = false;
		lastPosition = 0;
	}
	/**
	 * Scroll state is not used; direction comes only from the offsets in onPageScrolled.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// At exactly half the width, the previous value of isNearLeft is kept. For example, on a
		// 1080 px screen an offset of 400 sets it to true and 700 sets it to false.
		if(positionOffsetPixels>screenWidth/2){
			isNearLeft = false;
		} else if(positionOffsetPixels<screenWidth/2){
			isNearLeft = true;
		}
	}

	public void onPageSelected(int position) {//选中页面时同步Tab状态，并把底部栏滚动到相邻的Tab
		try {
			lastPosition = 0;
			if (mainActivity.bottomBar != null) {
				// Relies on page position equal to bottomBar child index. A non-TextView child
				// there throws, which is caught below.
				mainActivity.clearTabSelection();
				((TextView) mainActivity.bottomBar.getChildAt(position))
						.setSelected(true);
			}
			// Any page change ends a search: the result list hides and the pager shows again.
			if (mainActivity.searchList != null
					&& mainActivity.viewPager != null) {
				mainActivity.searchList.setVisibility(View.GONE);
				mainActivity.viewPager.setVisibility(View.VISIBLE);
			}
			// The search box is shown only on page 0.
			if (position == 0 && mainActivity.searchInput != null) {
				mainActivity.searchInput.setVisibility(View.VISIBLE);
			} else if (mainActivity.searchInput != null) {
				mainActivity.searchInput.setVisibility(View.GONE);
			}
			mainActivity.setCurrentIndicator(position);//更新页面指示器
			// The selected tab was just set from position, so these checks find the new page's
			// tab. When isNearLeft is true the bar scrolls to a tab after it, otherwise to one
			// before it.
			if (isNearLeft) {//如果滑动偏移在阈值左边
				// In both directions all five fixed tabs must exist; if any is null the strip is
				// not scrolled at all.
				if (mainActivity.latestAppTab != null
						&& mainActivity.toolsAppTab != null
						&& mainActivity.gamesAppTab != null
						&& mainActivity.othersAppTab != null
						&& mainActivity.topAppTab != null) {
					// Forward order is latest, tools, games, others, the categoryTabs in list
					// order, then top. Each branch scrolls to the next tab's left and top, e.g.
					// gamesAppTab selected scrolls to othersAppTab.
					if (mainActivity.latestAppTab.isSelected()) {
						if (mainActivity.categoryScroll != null) {
							mainActivity.categoryScroll
									.scrollTo(
											mainActivity.toolsAppTab.getLeft(),
											mainActivity.toolsAppTab.getTop());
						}
					} else if (mainActivity.toolsAppTab.isSelected()) {
						if (mainActivity.categoryScroll != null) {
							mainActivity.categoryScroll
									.scrollTo(
											mainActivity.gamesAppTab.getLeft(),
											mainActivity.gamesAppTab.getTop());
						}
					} else if (mainActivity.gamesAppTab.isSelected()) {
						if (mainActivity.categoryScroll != null) {
							mainActivity.categoryScroll
									.scrollTo(
											mainActivity.othersAppTab.getLeft(),
											mainActivity.othersAppTab.getTop());
						}
					} else if (mainActivity.othersAppTab.isSelected()) {
						// Without custom tabs, others is followed directly by top.
						if (mainActivity.categoryTabs != null
								&& mainActivity.categoryTabs.size() != 0) {
							if (mainActivity.categoryScroll != null) {
								mainActivity.categoryScroll
										.scrollTo(
												((TextView) mainActivity.categoryTabs
														.get(0)).getLeft(),
												((TextView) mainActivity.categoryTabs
														.get(0)).getTop());
							}
						} else if (mainActivity.categoryScroll != null) {
							mainActivity.categoryScroll
									.scrollTo(
											mainActivity.topAppTab.getLeft(),
											mainActivity.topAppTab.getTop());
						}
					} else if (mainActivity.categoryTabs != null) {
						// Falls through to the custom tabs; if none of them is selected, the strip
						// stays where it is.
						for (int j = 0; j < mainActivity.categoryTabs
								.size(); j++) {
							TextView textView = (TextView) mainActivity.categoryTabs
									.get(j);
							if (textView != null
									&& textView.isSelected()) {
								// The last custom tab is followed by topAppTab.
								if (j == mainActivity.categoryTabs.size() - 1) {
									if (mainActivity.categoryScroll != null) {
										mainActivity.categoryScroll
												.scrollTo(
														mainActivity.topAppTab
																.getLeft(),
														mainActivity.topAppTab
																.getTop());
										break;
									}
									break;
								}
								// A custom tab in the middle scrolls to its successor, e.g. index
								// 1 of 4 scrolls to index 2.
								if (mainActivity.categoryScroll != null) {
									mainActivity.categoryScroll
											.scrollTo(
													((TextView) mainActivity.categoryTabs
															.get(j + 1)).getLeft(),
													((TextView) mainActivity.categoryTabs
															.get(j + 1))
															.getTop());
									break;
								}
								break;
							}
						}
					}
				}
			} else if (mainActivity.latestAppTab != null
					&& mainActivity.toolsAppTab != null
					&& mainActivity.gamesAppTab != null
					&& mainActivity.othersAppTab != null
					&& mainActivity.topAppTab != null) {
				// In the scroll-back branch latestAppTab has no tab before it, so selecting it
				// leaves the strip unscrolled; every other case mirrors the forward chain.
				if (!mainActivity.latestAppTab.isSelected()) {
					if (mainActivity.toolsAppTab.isSelected()) {
						if (mainActivity.categoryScroll != null) {
							mainActivity.categoryScroll
									.scrollTo(
											mainActivity.latestAppTab.getLeft(),
											mainActivity.latestAppTab.getTop());
						}
					} else if (mainActivity.gamesAppTab.isSelected()) {
						if (mainActivity.categoryScroll != null) {
							mainActivity.categoryScroll
									.scrollTo(
											mainActivity.toolsAppTab.getLeft(),
											mainActivity.toolsAppTab.getTop());
						}
					} else if (mainActivity.othersAppTab.isSelected()) {
						if (mainActivity.categoryScroll != null) {
							mainActivity.categoryScroll
									.scrollTo(
											mainActivity.gamesAppTab.getLeft(),
											mainActivity.gamesAppTab.getTop());
						}
					} else if (mainActivity.topAppTab.isSelected()) {
						// top comes after the custom tabs, so it scrolls back to the last one,
						// e.g. index 2 when there are 3, or to othersAppTab when there are none.
						if (mainActivity.categoryTabs != null
								&& mainActivity.categoryTabs.size() != 0) {
							if (mainActivity.categoryScroll != null) {
								mainActivity.categoryScroll
										.scrollTo(
												((TextView) mainActivity.categoryTabs
														.get(-1 + mainActivity.categoryTabs
																.size())).getLeft(),
												((TextView) mainActivity.categoryTabs
														.get(-1 + mainActivity.categoryTabs
																.size()))
														.getTop());
							}
						} else if (mainActivity.categoryScroll != null) {
							mainActivity.categoryScroll
									.scrollTo(
											mainActivity.othersAppTab.getLeft(),
											mainActivity.othersAppTab.getTop());
						}
					} else if (mainActivity.categoryTabs != null) {
						// Finds the selected custom tab and scrolls to the one before it; null
						// entries are skipped.
						for (int k = 0; k < mainActivity.categoryTabs
								.size(); k++) {
							TextView textView = (TextView) mainActivity.categoryTabs
									.get(k);
							if (textView != null
									&& textView.isSelected()) {
								// The first custom tab is preceded by othersAppTab.
								if (k > 0) {
									if (mainActivity.categoryScroll != null) {
										mainActivity.categoryScroll
												.scrollTo(
														((TextView) mainActivity.categoryTabs
																.get(k - 1))
																.getLeft(),
														((TextView) mainActivity.categoryTabs
																.get(k - 1))
																.getTop());
									}
								} else if (mainActivity.categoryScroll != null) {
									mainActivity.categoryScroll
											.scrollTo(
													mainActivity.othersAppTab
															.getLeft(),
													mainActivity.othersAppTab
															.getTop());
									break;
								}
								break;
							}
						}
					}
				}
			}
			// Set last; getCurrentAdapter and the add-folder step read it. An exception earlier in
			// this method leaves the old value.
			mainActivity.selectedPage = position;
		} catch (Exception exception) {
			// Catching every exception keeps a bad tab layout from crashing the pager, but steps
			// already run stay applied, such as a selected tab whose strip never scrolled.
			exception.printStackTrace();
		}
	}
}
