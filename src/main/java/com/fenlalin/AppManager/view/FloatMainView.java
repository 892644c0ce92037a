/*
 * Floating panel that shows installed apps as pages of three-column grids, one page per category,
 * with a tab bar below and a search box on the first page. The constructor finds the views and
 * loads the installed-app list once; initPages builds the grids and pager, while refreshPages and
 * refreshCategories rebuild the grids and the user category tabs from the app config. Tab clicks
 * move the pager, and the page listener then marks the matching tab, scrolls the tab bar and
 * records currentPage, which onItemClick reads. Typing swaps the pager for a search list, and
 * attach and detach register and unregister a broadcast receiver.
 */
package com.fenlalin.AppManager.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.VeldeDor.sdk.notify.NotifySdk;
import com.VeldeDor.sdk.notify.push2.PushScheduler;
import com.fenlalin.AppManager.MyApplication;
import com.fenlalin.AppManager.R;
import com.fenlalin.AppManager.display.DisplayDimens;
import com.fenlalin.AppManager.data.AppInfoAdapter;
import com.fenlalin.AppManager.data.AppItem;
import com.fenlalin.AppManager.data.AppListManager;
import com.fenlalin.AppManager.data.Category;
import com.fenlalin.AppManager.data.DataChangeListener;
import com.fenlalin.AppManager.data.Folder;
import com.fenlalin.AppManager.data.Node;
import com.fenlalin.AppManager.data.SelectAdapter;
import com.fenlalin.AppManager.data.ViewPagerAdapter;
import com.fenlalin.AppManager.util.ActivityLauncher;
import com.fenlalin.AppManager.util.AppInfoUtil;
import com.fenlalin.AppManager.util.AppPrefs;
import com.fenlalin.AppManager.util.PinyinUtil;
import com.fenlalin.AppManager.service.FloatWindowService;

import java.util.ArrayList;
import java.util.List;

public class FloatMainView extends LinearLayout implements View.OnClickListener, DataChangeListener, AdapterView.OnItemClickListener, View.OnKeyListener, TextWatcher {

	Button button;

	TextView latestAppTab;
	TextView toolsAppTab;
	TextView gamesAppTab;
	TextView othersAppTab;
	HorizontalScrollView bottomScroll;
	LinearLayout bottomBar;

	/**
	 * Search box, list and adapter are only wired up when the layout holds views of the expected
	 * types; otherwise these fields stay null and the search methods return early.
	 */
	EditText searchInput;
	ListView searchList;
	AppInfoAdapter appSearchAdapter;
	/**
	 * Raw list filled with ApplicationInfo matches by onTextChanged; it is cleared and refilled on
	 * every non-empty change, not replaced.
	 */
	List searchResults;
	/**
	 * Snapshot of installed apps taken in the constructor only, so search covers just the apps
	 * present when this view was built.
	 */
	private List allApps;

	ViewPager viewPager;
	
	/**
	 * TextViews for user categories, in the same order as they were appended to bottomBar after
	 * the fixed tabs; index 0 is the first user category tab.
	 */
	ArrayList categoryTabs;

	ViewPagerAdapter pagerAdapter;
	WindowManager windowManager;
	Context context;
	FloatWindowService service;
	private View settingView;
	
	/**
	 * One GridView per page, in page order; the same list instance is handed to pagerAdapter, so
	 * edits to it are what the pager shows.
	 */
	List gridViews = null;
	/**
	 * Index of the page last reported by onPageSelected; onItemClick uses it to pick which grid's
	 * adapter to read.
	 */
	int currentPage = 0;
	/**
	 * Time of the previous back press in milliseconds; it starts at 0, so the first press never
	 * counts as a double press.
	 */
	private long lastBackTime;

	ProgressBar progressBar;

	private BroadcastReceiver appReceiver;
	
	/**
	 * Only calls super; context, service and the view fields set by the other constructor stay
	 * null here.
	 */
	public FloatMainView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public FloatMainView(Context context, FloatWindowService service) {
		super(context);
		this.context = context;
		this.service = service;
		// Inflates into this view itself, so the findViewById calls below search the inflated
		// children.
		LayoutInflater.from(context).inflate(R.layout.ly_float_main, this);

		DisplayDimens.computeSizes(context);
		
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		
		setFocusableInTouchMode(true);
        setFocusable(true);
        setOnKeyListener(this);
        

		settingView = findViewById(R.id.float_setting);
		if (settingView != null) {
			settingView.setOnClickListener(this);
		}
		
		View bottomScrollView = findViewById(R.id.float_bottomscroll);
		if (bottomScrollView instanceof HorizontalScrollView) {
			bottomScroll = (HorizontalScrollView) bottomScrollView;
		}
		
		View bottomBarView = findViewById(R.id.float_bottombar);
		if (bottomBarView instanceof LinearLayout) {
			bottomBar = (LinearLayout) bottomBarView;
		} 
		
		View temp = findViewById(R.id.float_latestapp);
		if (temp instanceof TextView) {
			latestAppTab = (TextView) temp;
		} 
		
		if (latestAppTab != null) {
			latestAppTab.setOnClickListener(this);
		}
		
		temp = findViewById(R.id.float_toolsapp);
		if (temp instanceof TextView) {
			toolsAppTab = (TextView) temp;
		}
		
		if (toolsAppTab != null) {
			toolsAppTab.setOnClickListener(this);
		}
		
		temp = findViewById(R.id.float_gamesapp);
		if (temp instanceof TextView) {
			gamesAppTab = (TextView) temp;
		}
		
		if (gamesAppTab != null) {
			gamesAppTab.setOnClickListener(this);
		}
		
		temp = findViewById(R.id.float_othersapp);
		if (temp instanceof TextView) {
			othersAppTab = (TextView) temp;
		} 
		
		if (othersAppTab != null) {
			othersAppTab.setOnClickListener(this);
		}
		
		temp = findViewById(R.id.float_list_search);
		if (temp instanceof ListView) {
			searchList = (ListView) temp;
		}
		if (searchList != null) {
			appSearchAdapter = new AppInfoAdapter(context);
			appSearchAdapter.useLightText();
			searchList.setAdapter(appSearchAdapter);
			
			searchList.setOnItemClickListener(new FloatMainItemClickListener(this));
		}
		
		temp = findViewById(R.id.float_vPager);
		if (temp instanceof ViewPager) {
			viewPager = (ViewPager) temp;
		}

		temp = findViewById(R.id.float_search_input);
		if (temp instanceof EditText) {
			searchInput = (EditText) temp;
			searchInput.setOnKeyListener(this);
			searchInput.addTextChangedListener(this);
		}

		temp = findViewById(R.id.pb_main);
		if (temp instanceof ProgressBar) {
			progressBar = (ProgressBar) temp;
		}

		if (searchResults == null) {
			searchResults = new ArrayList();
		}

		// Loaded once here; onTextChanged filters this list on every keystroke and does not reload
		// it.
		allApps = AppInfoUtil.getInstalledApps(context);

	}

	// Rebuilds the page grids in the existing list and keeps the current page
	void refreshPages() {
		// Does nothing without an app config, leaving the existing grids and page untouched.
		AppListManager appConfig = AppPrefs.getAppConfig(service);
		if (appConfig == null) {
			return;
		}

		if (gridViews == null) {
			gridViews = new ArrayList();
		}
		gridViews.clear();
		for (int k = 0; k < appConfig.getGroupCount(); ++k) {
			Category category = appConfig.getGroup(k);
			// This group never gets a page, and the latest-apps group below is shown through
			// getLatestGroup instead of its own contents.
			if (category.getName().equals("fractalistrecomm")) {
				continue;
			}
			// Every grid reports item clicks to this view, which reads the grid for currentPage
			// rather than the clicked parent.
			GridView grid = new GridView(context);
			SelectAdapter selectAdapter = new SelectAdapter(context);
			grid.setOnItemClickListener(this);
			if (category.getName().equals("fractalistlatestapp")) {
				selectAdapter.setCategory(appConfig.getLatestGroup());
			} else {
				selectAdapter.setCategory(category);
			}
			selectAdapter.notifyDataSetChanged();
			grid.setNumColumns(3);
			grid.setAdapter(selectAdapter);
			gridViews.add(grid);
		}
		// Skipped until initPages has created pagerAdapter; afterwards the adapter sees the
		// refilled gridViews list and the pager returns to the page held in currentPage.
		if (viewPager != null && pagerAdapter != null) {
			pagerAdapter.notifyDataSetChanged();
			viewPager.setCurrentItem(currentPage);
		}
	}
	
	/**
	 * Deselects the four fixed tabs and every category tab; callers then select exactly one tab.
	 */
	final void clearSelection() {
		if (latestAppTab != null) {
			latestAppTab.setSelected(false);
		}
		if (toolsAppTab != null) {
			toolsAppTab.setSelected(false);
		}
		if (gamesAppTab != null) {
			gamesAppTab.setSelected(false);
		}
		if (othersAppTab != null) {
			othersAppTab.setSelected(false);
		}
		if (categoryTabs != null) {
			for (Object object : categoryTabs) {
				if (object instanceof TextView) {
					TextView item = (TextView) object;
					if (item != null) {
						item.setSelected(false);
					}
				}
			}
		}
		
	}

	// Creates the page grids, the pager adapter and the page listener
	void initPages() {
		// Requires viewPager to be present, since it is used below without a null check, and
		// returns early without an app config.
		AppListManager appConfig = AppPrefs.getAppConfig(service);
		if (appConfig == null) {
			return;
		}

		// A new list here, unlike refreshPages, because a new pagerAdapter is built around it
		// below.
		gridViews = new ArrayList();
		for (int k = 0; k < appConfig.getGroupCount(); ++k) {
			Category category = appConfig.getGroup(k);
			if (category.getName().equals("fractalistrecomm")) {
				continue;
			}
			GridView grid = new GridView(context);
			SelectAdapter selectAdapter = new SelectAdapter(context);
			grid.setOnItemClickListener(this);
			if (category.getName().equals("fractalistlatestapp")) {
				selectAdapter.setCategory(appConfig.getLatestGroup());
			} else {
				selectAdapter.setCategory(category);
			}
			selectAdapter.notifyDataSetChanged();
			grid.setNumColumns(3);
			grid.setAdapter(selectAdapter);
			gridViews.add(grid);
		}
		clearSelection();
		if (latestAppTab != null) {
			latestAppTab.setSelected(true);
		}
		// Page 0 is shown first, so the latest-apps tab alone starts selected to match it, and
		// currentPage too: setCurrentItem(0) on the new adapter does not call onPageSelected.
		currentPage = 0;
		pagerAdapter = new ViewPagerAdapter(gridViews);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		viewPager.setCurrentItem(0);
	}
	

	
	/**
	 * Created during construction with no Looper given, so its messages run on the thread that
	 * built this view.
	 */
	final Handler handler = new FloatMainHandler(this);
	
	
	
	/**
	 * Sent once the search results list has been filled; the handler's response is defined in
	 * FloatMainHandler.
	 */
	final static int SEARCH_OVER_MSG = 500;

	
	/**
	 * Rebuilds the user category tabs in bottomBar and restores the previous selection by name.
	 * Example: with tab "Work" selected and groups holding user categories "Work" and "Fun", the
	 * old tabs are removed, two new tabs "Work" and "Fun" are appended, and "Work" is clicked
	 * again, which moves the pager to its page.
	 */
	public final void refreshCategories() {
		AppListManager appConfig = AppPrefs.getAppConfig(service);
		if (appConfig == null) {
			return;
		}
		

		// Only the name survives the rebuild, since the TextView objects themselves are discarded
		// below.
		String selectedCategoryName = null;
		boolean tryAgain = false;

		if (this.categoryTabs == null) {
			this.categoryTabs = new ArrayList(10);
		}
		for (Object object : this.categoryTabs) {
			if (object instanceof TextView) {
				TextView item = (TextView) object;
				if (item != null) {
					if (item.isSelected()) {
						selectedCategoryName = item.getText().toString();
						tryAgain = true;
					}
				}
				// Removes the old tab from the bar by identity, so fixed tabs and other children
				// are left in place.
				int childCount = this.bottomBar.getChildCount();
				for (int i = 0; i < childCount; ++i) {
					if (item == this.bottomBar.getChildAt(i)) {
						this.bottomBar.removeView(item);
					}
				}

			}
		}
		this.categoryTabs.clear();
		// Counts user categories handled so far; it is also the index of the tab that receives the
		// current category's name.
		int j = 0;

		// Built-in groups have fixed tabs, only user categories get one here
		for (int k = 0; k < appConfig.getGroupCount(); ++k) {
			Category category = appConfig.getGroup(k);
			if (category == null) {
				continue;
			} else if (category.getName() == null) {
				continue;
			} else if (category.getName().equals("游戏")) {
				continue;
			} else if (category.getName().equals("fractalistothers")) {
				continue;
			} else if (category.getName().equals("应用")) {
				continue;
			} else if (category.getName().equals("fractalistrecomm")) {
				continue;
			} else if (category.getName().equals("fractalistlatestapp")) {
				continue;
			} else if (category.getName().equals("fractalistsearch")) {
				continue;
			}
			
			
			
			// The list was just cleared, so this runs once per user category and appends one new
			// tab to the end of the bar.
			while (this.categoryTabs.size() <= j) {
				TextView textview = new TextView(context);
				textview.setBackgroundResource(R.drawable.baritembg);
				textview.setTextColor(Color.WHITE);
				textview.setSingleLine();
				textview.setGravity(Gravity.CENTER);
				textview.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.ic_bar_category, 0, 0);

				textview.setOnClickListener(this);
				// Minimum width is four times the text size in pixels, so short names still give a
				// tab of usable width.
				textview.setMinWidth((int) (textview.getTextSize() * 4F));

				this.categoryTabs.add(textview);
				int count = this.bottomBar.getChildCount();

				this.bottomBar.addView(textview, count);
			}
			if (j < this.categoryTabs.size()) {
				
				TextView item = (TextView) this.categoryTabs.get(j);
				
				if (item != null) {
					item.setText(category.getName());
				}

				// performClick routes through onClick, which selects the tab and moves the pager;
				// tryAgain stops a second category with the same name being clicked.
				if (tryAgain) {
					if (selectedCategoryName.equals(category.getName())) {
						item.performClick();
						tryAgain = false;
					}
				}
				j += 1;
			}
		}
	}
	
	@Override
	public final void onDataChanged() {
		handler.sendEmptyMessage(20930);
	}


	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}


	/**
	 * Non-empty text shows the search list over the pager and fills searchResults; empty text
	 * shows the pager again. Any exception while matching is caught and printed, leaving whatever
	 * results were gathered so far.
	 */
	@Override
	public void onTextChanged(CharSequence text, int start, int before, int count) {
		if (text == null)
			return;
		if (searchList == null) {
			return;
		}
		if (allApps == null) {
			return;
		}
		if (appSearchAdapter == null) {
			return;
		}

		String content = text.toString();
		try {
			if (!TextUtils.isEmpty(content)) {
				searchList.setVisibility(View.VISIBLE);
				viewPager.setVisibility(View.INVISIBLE);
				viewPager.setFocusableInTouchMode(true);
				if (searchResults != null) {
					searchResults.clear();
				}

				// Letter-only input is matched against the label's initials first and then its
				// full pinyin, so one app is added at most once; other input must appear in the
				// label as is.
				if (PinyinUtil.isLetterString(content)) {
					for (Object object : allApps) {
						if (object instanceof ApplicationInfo) {
							ApplicationInfo app = (ApplicationInfo) object;

							String title = AppInfoUtil.getAppLabel(context, app);
							if (TextUtils.isEmpty(title)) {
								continue;
							}
							
							// String.contains is case-sensitive, so matching depends on the case
							// PinyinUtil produces as well as on the typed case.
							if (PinyinUtil.toInitials(title).contains(content)) {
								searchResults.add(app);
							} else if (PinyinUtil.toPinyin(title).contains(
									content)) {
								searchResults.add(app);
							}
						
						}
					}

				} else {
					for (Object object : allApps) {
						if (object instanceof ApplicationInfo) {
							ApplicationInfo app = (ApplicationInfo) object;
							String title = AppInfoUtil.getAppLabel(context, app);
							if (TextUtils.isEmpty(title)) {
								continue;
							}

							if (title.contains(content)) {
								searchResults.add(app);
							}
						}
					}
				}

				// Sent after the loop, so the handler sees the complete result list for this text.
				handler.sendEmptyMessage(SEARCH_OVER_MSG);

			} else {
				searchList.setVisibility(View.GONE);
				viewPager.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

	
	/**
	 * Keeps the bottom tab bar in step with the pager: marks the tab for the new page, hides the
	 * search list, shows the search box only on page 0 and scrolls the bar toward the neighbouring
	 * tab.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		boolean scrolledLeft;
		int screenWidth;
		
		public MyOnPageChangeListener() {
			scrolledLeft = false;
			// Screen width is read once, when the listener is created in initPages.
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			screenWidth = metrics.widthPixels;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
			// Half the screen width in pixels; with a width of 1080 the threshold is 540, so an
			// offset of 700 clears scrolledLeft and an offset of 300 sets it. An offset of exactly
			// 540 leaves it unchanged.
			int threshold = screenWidth / 2;
			
			if (positionOffsetPixels > threshold) {
				scrolledLeft = false;
			} else if (positionOffsetPixels < threshold) {
				scrolledLeft = true;
			}
		}

		@Override
		public void onPageSelected(int position) {
			
			try {
				if (bottomBar != null) {
					clearSelection();
					// Relies on bottomBar child position being a TextView. Any exception in this
					// method is caught, and currentPage then keeps its old value.
					TextView tab = (TextView) bottomBar.getChildAt(position);
					tab.setSelected(true);
				}
				// Any page change, including a swipe, closes the search list and shows the pager
				// again.
				if (searchList == null || viewPager == null) {
					
				} else {
					searchList.setVisibility(View.GONE);
					viewPager.setVisibility(View.VISIBLE);
				}
			
				// Search box is only usable on the first page; elsewhere it is hidden and cannot
				// take focus.
				if (position == 0) {
					if (searchInput != null) {
						searchInput.setVisibility(View.VISIBLE);
						searchInput.setFocusableInTouchMode(true);
					}
				} else {
					if (searchInput != null) {
						searchInput.setVisibility(View.GONE);
						searchInput.setFocusable(false);
						searchInput.setFocusableInTouchMode(false);
					}
				}
				
				// Keep the tab next to the selected one visible in the bottom bar
				if (scrolledLeft) {
					// With scrolledLeft set, the bar scrolls to the tab after the selected one:
					// latest to tools, tools to games, games to others, others to the first
					// category tab, each category to the next one, and the last category to the
					// others tab.
					if (latestAppTab != null && toolsAppTab != null
							&& gamesAppTab != null && othersAppTab != null) {
						if (latestAppTab.isSelected()) {

							if (bottomScroll != null) {
								bottomScroll.scrollTo(toolsAppTab.getLeft(),
										toolsAppTab.getTop());
							}
						} else if (toolsAppTab.isSelected()) {

							if (bottomScroll != null) {
								bottomScroll.scrollTo(gamesAppTab.getLeft(),
										gamesAppTab.getTop());
							}
						} else if (gamesAppTab.isSelected()) {

							if (bottomScroll != null) {
								bottomScroll.scrollTo(othersAppTab.getLeft(),
										othersAppTab.getTop());
							}
						} else if (othersAppTab.isSelected()) {

							// With no category tabs there is no tab after others, so the bar
							// scrolls to others itself.
							if (categoryTabs == null
									|| categoryTabs.size() == 0) {

								if (bottomScroll != null) {
									bottomScroll.scrollTo(
											othersAppTab.getLeft(),
											othersAppTab.getTop());
								}
							} else {

								if (bottomScroll != null) {
									bottomScroll
											.scrollTo(
													((TextView) categoryTabs
															.get(0)).getLeft(),
													((TextView) categoryTabs
															.get(0)).getTop());
								}
							}
						} else {
							if (categoryTabs != null) {
								for (int i = 0; i < categoryTabs.size(); i++) {
									Object object = categoryTabs.get(i);
									if (object instanceof TextView) {
										TextView currTab = (TextView) object;

										if (currTab != null
												&& currTab.isSelected()) {
											// The last category has no next tab, so the bar
											// scrolls to the others tab.
											if (i == categoryTabs.size() - 1) {
												if (bottomScroll != null) {
													bottomScroll.scrollTo(
															othersAppTab
																	.getLeft(),
															othersAppTab
																	.getTop());

												}
											} else {
												if (bottomScroll != null) {
													bottomScroll
															.scrollTo(
																	((TextView) categoryTabs
																			.get(i + 1))
																			.getLeft(),
																	((TextView) categoryTabs
																			.get(i + 1))
																			.getTop());
												}
											}
											break;
										}
									}
								}
							}
						}
					}
				} else {
					// Without scrolledLeft, the bar scrolls to the tab before the selected one:
					// tools to latest, games to tools, others to the last category tab, each
					// category to the previous one, and the first category to the others tab. With
					// latest selected, no scroll happens.
					if (latestAppTab != null && toolsAppTab != null
							&& gamesAppTab != null && othersAppTab != null) {
						if (latestAppTab.isSelected()) {
						} else if (toolsAppTab.isSelected()) {

							if (bottomScroll != null) {
								bottomScroll.scrollTo(latestAppTab.getLeft(),
										latestAppTab.getTop());
							}
						} else if (gamesAppTab.isSelected()) {
							if (bottomScroll != null) {
								bottomScroll.scrollTo(toolsAppTab.getLeft(),
										toolsAppTab.getTop());
							}
						} else if (othersAppTab.isSelected()) {
							if (categoryTabs == null
									|| categoryTabs.size() == 0) {

								if (bottomScroll != null) {
									bottomScroll.scrollTo(
											othersAppTab.getLeft(),
											othersAppTab.getTop());
								}
							} else {

								if (bottomScroll != null) {
									bottomScroll
											.scrollTo(
													((TextView) categoryTabs
															.get(categoryTabs
																	.size() - 1))
															.getLeft(),
													((TextView) categoryTabs
															.get(categoryTabs
																	.size() - 1))
															.getTop());
								}
							}
						} else {
							if (categoryTabs != null) {
								for (int i = 0; i < categoryTabs.size(); i++) {
									Object object = categoryTabs.get(i);
									if (object instanceof TextView) {
										TextView currTab = (TextView) object;
										if (currTab != null
												&& currTab.isSelected()) {
											if (i > 0) {
												if (bottomScroll != null) {
													bottomScroll
															.scrollTo(
																	((TextView) categoryTabs
																			.get(i - 1))
																			.getLeft(),
																	((TextView) categoryTabs
																			.get(i - 1))
																			.getTop());
												}
											} else {
												if (bottomScroll != null) {
													bottomScroll.scrollTo(
															othersAppTab
																	.getLeft(),
															othersAppTab
																	.getTop());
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

				// Set only after the tab and scroll work succeed, so onItemClick keeps reading the
				// previous grid if an exception was thrown above.
				currentPage = position;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

	}
	
	/**
	 * Fixed tabs map to pages 0 to 3 and the settings view opens the service's setting view; any
	 * other view is matched against the category tabs.
	 */
	@Override
	public void onClick(View v) {
		if (v == latestAppTab) {
			try {
				if (viewPager != null) {
					// The selection is set here directly as well, since setCurrentItem on the page
					// already shown does not report a new page.
					viewPager.setCurrentItem(0);
					clearSelection();
					latestAppTab.setSelected(true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (v == toolsAppTab) {
			try {
				if (viewPager != null) {
					viewPager.setCurrentItem(1);
					clearSelection();
					toolsAppTab.setSelected(true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (v == gamesAppTab) {
			try {
				if (viewPager != null) {
					viewPager.setCurrentItem(2);
					clearSelection();
					gamesAppTab.setSelected(true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (v == othersAppTab) {
			try {
				if (viewPager != null) {
					viewPager.setCurrentItem(3);
					clearSelection();
					othersAppTab.setSelected(true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (v == settingView) {
			if (service != null) {
				service.showSettingView();
			} 
 		} else {
			try {
				// Category pages follow the four fixed pages
 				for (int i = 1; i <= categoryTabs.size(); i++) {
					Object object = categoryTabs.get(i - 1);
					if (object instanceof TextView) {
						TextView currTab = (TextView) object;
						if (currTab == v) {
							if (currTab != null) {

								try {
									if (viewPager != null) {
										viewPager.setCurrentItem(3 + i);
										clearSelection();
										currTab.setSelected(true);
										currTab.requestFocus();
										currTab.requestFocusFromTouch();
									}
									// Stops at the matching tab; a view that is in none of the
									// lists falls through with no effect.
									break;
								} catch (Exception e) {
									e.printStackTrace();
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

	/**
	 * Each attach resets the search state, scrolls the tab bar back to its start and shows the
	 * progress bar while the application reloads its data.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		if (searchInput != null) {
			searchInput.setVisibility(View.VISIBLE);
			searchInput.setFocusableInTouchMode(true);
			searchInput.getEditableText().clear();
		}
		if (searchList != null) {
			searchList.setVisibility(View.GONE);
		}
		
		
		if (bottomScroll != null && latestAppTab != null) {
			bottomScroll.scrollTo(latestAppTab.getLeft(), latestAppTab.getTop());
		}

		// A new receiver is made on each attach and is paired with the unregister in
		// onDetachedFromWindow.
		appReceiver = new FloatMainReceiver(this);
		context.registerReceiver(appReceiver, new IntentFilter(
				"com.fractalist.EasyAppManager.GET_APP_DATA_OVER"));
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
		
		if(service != null){
			((MyApplication) service.getApplication()).reloadData();
		}
		
		// The notification SDK is set up and its push request scheduled each time the view is
		// attached.
		NotifySdk.init("YOUR_APP_ID");
        PushScheduler.scheduleRequest(context);
	}

	/**
	 * Deselects all tabs, removes this view as a listener of the app config and unregisters the
	 * receiver; an exception from any step is caught, so detaching itself never fails.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		try {
			clearSelection();
			if (service != null) {
				AppListManager appConfig = AppPrefs.getAppConfig(service);
				if (appConfig != null) {
					appConfig.removeListener(this);
				}
			}
			if (appReceiver != null && context != null) {
				context.unregisterReceiver(appReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	
	/**
	 * The grid is found through currentPage, not the parent argument, so position is read from the
	 * adapter of the page last selected.
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		ListAdapter adapter = null;
		if (gridViews != null) {
			Object currPage = gridViews.get(currentPage);

			GridView currGrid;
			if (currPage instanceof GridView) {
				currGrid = (GridView) currPage;
			} else {
				currGrid = null;
			}

			if (currGrid != null) {
				adapter = currGrid.getAdapter();
			} 
		}

		if (adapter == null) {
			return;
		}

		if (adapter instanceof SelectAdapter) {
			SelectAdapter selectAdapter = (SelectAdapter) adapter;
			Node item = selectAdapter.getItemAt(position);
			// Folders open the service's folder view by key; other node types are ignored.
			if (item instanceof Folder) {
				Folder currItem = (Folder) item;

				if (currItem != null) {
					String key = null;
					if (adapter != null) {
						key = currItem.getKey();
					}
					if (service != null) {
						service.showFolderView(key);
					}
				}
			} else if (item instanceof AppItem) {
				AppItem currItem = (AppItem) item;

				if (currItem != null) {
					if (windowManager != null) {
						// The panel is removed from the window before the app starts, so it does
						// not stay on top of the launched app.
						windowManager.removeView(FloatMainView.this);
					}
					ActivityLauncher.launchApp(context, currItem.getKey());
				}
			}
		}
	}

	/**
	 * Only the release of the back key is handled; all other keys return false so normal handling
	 * goes on.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// A back press from the search box only takes focus away from it and is consumed,
				// without counting toward the double press.
				if (v instanceof EditText) {
					if (v.getId() == R.id.float_search_input) {
						searchInput.setFocusable(false);
						searchInput.setFocusableInTouchMode(true);
						this.setFocusableInTouchMode(true);
						return true;
					} 
				}

				// A second back press within two seconds closes the window
				long backTime = System.currentTimeMillis();
				// Example: presses at 10000 ms and 11500 ms differ by 1500, below 2000, so the
				// panel is removed; the toast is still shown and the time recorded on every press.
				if (backTime - lastBackTime < 2000) {
					if (windowManager != null) {
						windowManager.removeView(FloatMainView.this);
					}
				}
				Toast.makeText(context, R.string.float_backinfo,Toast.LENGTH_SHORT).show();
				lastBackTime = backTime;
				return true;
			}
		}
		return false;
	}



	/**
	 * Consumes every touch that reaches this view, so touches not taken by a child stop here.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
    	return true;
    }
	

	/**
	 * When the window becomes visible again, focus and the key listener are set on the root once
	 * more so back presses reach onKey.
	 */
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		switch (visibility) {
		case View.VISIBLE:
			setFocusableInTouchMode(true);
	        setFocusable(true);
	        setOnKeyListener(this);
			break;
		}
	}
	
}
