/*
 * Builds the main screen of an app organiser: a ViewPager with one grid page per category from the
 * shared AppListManager, a bottom bar of category tabs with page indicators, a search list over
 * installed apps, and an inline bar for creating or renaming a category. onCreate wires the views,
 * may start the floating-window service, and decides between a first-time data load and a network
 * refresh, then builds the tabs. Page views are built by the static initPageViews and
 * refreshPageViews, which helper threads and handler messages call back into. Tab clicks, page
 * indices, bottom-bar child positions and indicator indices all have to stay aligned, because
 * several methods turn one into another with fixed offsets. Any cross-thread work lands on this
 * activity through the MainHandler instance, and both text inputs share one TextWatcher.
 */
package com.fenlalin.AppManager;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.VeldeDor.sdk.notify.NotifySdk;
import com.fenlalin.AppManager.display.DisplayDimens;
import com.fenlalin.AppManager.data.AppGridAdapter;
import com.fenlalin.AppManager.data.AppInfo;
import com.fenlalin.AppManager.data.AppInfoAdapter;
import com.fenlalin.AppManager.data.AppItem;
import com.fenlalin.AppManager.data.AppListManager;
import com.fenlalin.AppManager.data.Category;
import com.fenlalin.AppManager.data.DataChangeListener;
import com.fenlalin.AppManager.data.Divider;
import com.fenlalin.AppManager.data.FolderContentAdapter;
import com.fenlalin.AppManager.data.Folder;
import com.fenlalin.AppManager.data.Node;
import com.fenlalin.AppManager.data.ViewPagerAdapter;
import com.fenlalin.AppManager.menu.AppMenu;
import com.fenlalin.AppManager.menu.CategoryMenu;
import com.fenlalin.AppManager.menu.FolderMenu;
import com.fenlalin.AppManager.service.FloatWindowService;
import com.fenlalin.AppManager.util.ActivityLauncher;
import com.fenlalin.AppManager.util.AppInfoUtil;
import com.fenlalin.AppManager.util.AppPrefs;
import com.fenlalin.AppManager.util.PinyinUtil;
import com.fenlalin.AppManager.view.RecommAppPopView;
import com.umeng.a.a;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Screen controller that acts as the click, long-click, item-click and text listener for its own
 * views and as the data listener for the category config, so most handlers first work out which
 * view fired by comparing references.
 */
public class MainActivity extends BaseActivity implements TextWatcher,
		View.OnClickListener, View.OnLongClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, DataChangeListener {
	HorizontalScrollView categoryScroll;
	LinearLayout bottomBar;							//放在按钮列表的LinearLayout
	TextView latestAppTab;							
	TextView toolsAppTab;
	TextView gamesAppTab;
	TextView othersAppTab;
	TextView topAppTab;
	private TextView addFolderButton;
	private LinearLayout addFolderBar;
	private EditText addFolderInput;
	private TextView addFolderConfirm;
	Button updateButton;
	ViewPager viewPager;
	private View settingButton;						//设置界面的按钮，进入设置页面
	private ImageView newSettingIcon;
	ListView searchList;							//搜索列表
	EditText searchInput;							//搜索输入框
	private LinearLayout pageIndicatorLayout;
	/**
	 * Holds only the tabs made for user-created categories, in bottom-bar order; the fixed tabs
	 * are separate fields. Index i here maps to page 4 + i in onClick.
	 */
	ArrayList categoryTabs;							//存储bottombar的种类名的arrayList
	/**
	 * One indicator per page; the disabled one marks the current page.
	 */
	private ImageView[] pageIndicators;
	/**
	 * Placeholder tab shown while a new category is being named; it exists only between the
	 * add-folder click and confirm or cancel.
	 */
	private TextView tempCategoryTab;
	private FolderMenu folderMenuPopup;			
	private CategoryMenu categoryMenuPopup;			//长按种类名时弹出对话框
	private AppMenu appMenuPopup;
	private RecommAppPopView recommendPopView;
	private InputMethodManager inputMethodManager;
	/**
	 * Time of the last unhandled back press, used for the two-press exit window.
	 */
	private long lastBackPressTime;
	private int currentPage = 0;
	private int pageCount;
	/**
	 * Page the pager last reported as selected; getCurrentAdapter reads this to find which grid an
	 * item click came from.
	 */
	int selectedPage = 0;
	/**
	 * Page to return to when the temporary add-folder page is removed.
	 */
	int lastPageIndex = 0;
	List pageViews = null;							//ViewPager中各页的View
	private BroadcastReceiver appDataReceiver;
	private List installedApps;						//已安装app的List
	ProgressDialog updateProgressDialog;			//更新目录时弹出的正在更新界面
	ViewPagerAdapter pagerAdapter;					
	AppInfoAdapter searchAdapter;					//对于ListView的adapter
	List searchResults;								//搜索结果的List
	/**
	 * Three states drive the recommend page: null gives the failure view, empty gives a
	 * no-recommendations message, non-empty gives a grid.
	 */
	List recommendApps;
	/**
	 * Handler that receives the message codes sent by onDataChanged and onTextChanged.
	 */
	final Handler handler = new MainHandler(this);
	/**
	 * Moves the enabled/disabled marker between indicators; the indicator strip is shown on the
	 * first call even if the index is rejected.
	 */
	final void setCurrentIndicator(int index) {
		if (pageIndicatorLayout != null
				&& pageIndicatorLayout.getVisibility() == View.GONE) {
			pageIndicatorLayout.setVisibility(View.VISIBLE);
		}
		// Out-of-range or unchanged indexes are ignored. With currentPage 0 and index 2, indicator
		// 0 is re-enabled and indicator 2 disabled.
		if (index >= 0 && index <= (pageCount - 1) && currentPage != index) {
			pageIndicators[currentPage].setEnabled(true);
			pageIndicators[index].setEnabled(false);
			currentPage = index;
		}
	}

	//按种类重新生成各页的View，并刷新已有的ViewPager，然后显示page页
	static void refreshPageViews(MainActivity activity, int page) {
		// Rebuilds every page from the current group list in place, then moves the pager to page;
		// nothing happens when no config is available.
		AppListManager mgr = AppPrefs.getAppConfig(activity);
		if (mgr != null) {
			if (activity.pageViews == null) {
				activity.pageViews = new ArrayList();
			}
			// The list is cleared and refilled rather than replaced, so anything holding this list
			// object sees the new pages.
			activity.pageViews.clear();
			for (int i = 0; i < mgr.getGroupCount(); i++) {
				Category category = mgr.getGroup(i);
				// The reserved recommend group gets a grid, a message, or a failure view depending
				// on whether recommendApps is non-empty, empty, or null.
				if (category.getName().equals("fractalistrecomm")) {
					if (activity.recommendApps != null && activity.recommendApps.size() > 0) {
						GridView gridView = new GridView(activity);
						AppGridAdapter adapter = new AppGridAdapter(
								activity.getApplicationContext(), gridView);
						adapter.setItems(activity.recommendApps);
						gridView.setOnItemClickListener(activity);
						gridView.setAdapter(adapter);
						gridView.setNumColumns(3);
						activity.pageViews.add(gridView);
					} else if (activity.recommendApps != null) {
						TextView textView = new TextView(activity);
						textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0F);
						textView.setText("暂无新应用推荐");
						activity.pageViews.add(textView);
					} else {
						View view = activity.createFailureView();
						activity.pageViews.add(view);
					}
				} else {
					// Every ordinary group becomes a three-column grid whose adapter reads the
					// category directly.
					GridView gridView = new GridView(activity);
					FolderContentAdapter adapter = new FolderContentAdapter(
							activity.getApplicationContext());
					gridView.setOnItemClickListener(activity);
					gridView.setOnItemLongClickListener(activity);
					// This group's own content is not shown. Its page uses the separate category
					// from getLatestGroup().
					if (category.getName().equals("fractalistlatestapp")) {
						adapter.setCategory(mgr.getLatestGroup());
					} else {
						adapter.setCategory(category);
					}
					adapter.notifyDataSetChanged();
					gridView.setNumColumns(3);
					gridView.setAdapter(adapter);
					activity.pageViews.add(gridView);
				}
			}
			// The adapter is only notified when initPageViews has already created it; otherwise
			// the rebuilt list just waits for it.
			if (activity.viewPager != null && activity.pagerAdapter != null) {
				activity.pagerAdapter.notifyDataSetChanged();
				activity.viewPager.setCurrentItem(page);
			}
		}
	}

	/**
	 * Returns the adapter of the grid on selectedPage, or null when that page is a message or
	 * failure view, or the list is shorter than the index.
	 */
	private ListAdapter getCurrentAdapter() {
		GridView gridView = null;
		ListAdapter adapter = null;
		if (pageViews != null && pageViews.size() > selectedPage) {
			View view = (View) pageViews.get(selectedPage);
			if (view instanceof GridView) {
				gridView = (GridView) view;
			}
			if (gridView != null) {
				adapter = gridView.getAdapter();
			}
		}
		return adapter;
	}
	/**
	 * Full data load on a background thread, used on first run and from the update button.
	 */
	private void startDataLoad() {
		new MainLoadThread(this).start();
	}

	/**
	 * Starts MainInitThread for the given activity.
	 */
	static void startReloadThread(MainActivity activity) {
		new MainInitThread(activity).start();
	}

	//首次生成各页的View，并为ViewPager设置adapter和监听
	static void initPageViews(MainActivity activity) {
		// First build: same page rules as refreshPageViews, but it creates the pager adapter and
		// page listener and resets to page 0.
		AppListManager mgr = AppPrefs.getAppConfig(activity);
		if (mgr != null) {
			activity.pageViews = new ArrayList();
			for (int i = 0; i < mgr.getGroupCount(); i++) {
				Category category = mgr.getGroup(i);
				if (category.getName().equals("fractalistrecomm")) {
					if (activity.recommendApps != null && activity.recommendApps.size() > 0) {
						GridView gridView = new GridView(activity);
						AppGridAdapter adapter = new AppGridAdapter(
								activity.getApplicationContext(), gridView);
						adapter.setItems(activity.recommendApps);
						gridView.setOnItemClickListener(activity);
						gridView.setAdapter(adapter);
						gridView.setNumColumns(3);
						activity.pageViews.add(gridView);
					} else if (activity.recommendApps != null) {
						TextView textView = new TextView(activity);
						textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0F);
						textView.setText("暂无新应用推荐");
						activity.pageViews.add(textView);
					} else {
						View view = activity.createFailureView();
						// Unlike refreshPageViews, a null failure view is skipped here, so the
						// page count can drop by one.
						if (view != null) {
							activity.pageViews.add(view);
						}
					}
				} else {
					GridView gridView = new GridView(activity);
					FolderContentAdapter adapter = new FolderContentAdapter(
							activity.getApplicationContext());
					gridView.setOnItemClickListener(activity);
					gridView.setOnItemLongClickListener(activity);
					if (category.getName().equals("fractalistlatestapp")) {
						adapter.setCategory(mgr.getLatestGroup());
					} else {
						adapter.setCategory(category);
					}
					adapter.notifyDataSetChanged();
					gridView.setNumColumns(3);
					gridView.setAdapter(adapter);
					activity.pageViews.add(gridView);
				}
			}
			// Pager wiring depends on the pager view existing; pageViews is filled either way.
			if (activity.viewPager != null) {
				activity.pagerAdapter = new ViewPagerAdapter(activity.pageViews);
				activity.viewPager.setAdapter(activity.pagerAdapter);
				activity.viewPager.setOnPageChangeListener(
						new MainPageChangeListener(activity));
				activity.viewPager.setCurrentItem(0);
				activity.selectedPage = 0;
				// Simulating the first tab's click selects that tab and moves the indicator to 0
				// through onClick.
				if (activity.latestAppTab != null) {
					activity.latestAppTab.performClick();
				}
			}
		}
	}

	/**
	 * Starts MainDismissThread; the return value is always false.
	 */
	private boolean startNetworkRefresh() {
		new MainDismissThread(this).start();
		return false;
	}
	/**
	 * Inflates the retry layout; its button gets a MainClickListener bound to this activity.
	 */
	final View createFailureView() {
		View view = null;
		view = LayoutInflater.from(this).inflate(R.layout.ly_failure_btn_view,
				null);
		Button button = (Button) view.findViewById(R.id.btn_failure);
		if (button != null) {
			button.setOnClickListener(new MainClickListener(this));
		}
		return view;
	}
	/**
	 * Deselects every fixed tab and every user category tab so a caller can then select exactly
	 * one.
	 */
	final void clearTabSelection() {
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
		if (topAppTab != null) {
			topAppTab.setSelected(false);
		}
		if (categoryTabs != null) {
			Iterator iterator = categoryTabs.iterator();
			while (iterator.hasNext()) {
				TextView textView = (TextView) iterator.next();
				if (textView != null) {
					textView.setSelected(false);
				}
			}
		}
	}
	/**
	 * Rebuilds the indicator strip with one image per bottom-bar child except one. With 8
	 * children, 7 indicators are made and the one at currentPage is disabled.
	 */
	private void updatePageIndicators() {
		try {
			int y = 0;
			if (bottomBar != null && pageIndicatorLayout != null) {
				pageCount = bottomBar.getChildCount() - 1;
				pageIndicators = new ImageView[pageCount];
				pageIndicatorLayout.removeAllViews();
				while (y < pageCount) {
					ImageView imageView = new ImageView(this);
					imageView.setPadding(5, 5, 5, 5);
					imageView.setImageResource(R.drawable.page_indicator_bg);
					pageIndicatorLayout.addView(imageView);
					pageIndicators[y] = imageView;
					y++;
				}
				// If currentPage is no longer below pageCount this throws, and the catch below
				// leaves the new indicators all enabled.
				pageIndicators[currentPage].setEnabled(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Rebuilds the user category tabs from the config and restores the previous selection by name.
	 */
	public final void refreshCategoryTabs() {

		AppListManager mgr = AppPrefs.getAppConfig(this);

		if (null != mgr) {
			if (categoryTabs == null) {
				categoryTabs = new ArrayList(10);
			}
			String tempName = null;
			// Records the selected tab's name and detaches every old custom tab from the bar
			// before the list is cleared.
			Iterator iterator = categoryTabs.iterator();
			while (iterator.hasNext()) {
				TextView textView = (TextView) iterator.next();
				if (textView != null && textView.isSelected()) {
					tempName = textView.getText().toString();
				}
				int childCount = bottomBar.getChildCount();
				for (int j = 0; j < childCount; j++) {
					if (textView == bottomBar.getChildAt(j)) {
						bottomBar.removeView(textView);
					}
				}
			}
			categoryTabs.clear();
			int y = 0;
			// flag stays true only while a previously selected name has not been re-selected.
			boolean flag = tempName != null;
			int z = 0;
			Category categoryTemp;
			TextView tempTextView;
			while (z < mgr.getGroupCount()) {
				categoryTemp = mgr.getGroup(z);
				// Reserved and built-in group names get fixed tabs or no tab, so only user
				// categories reach this branch.
				if (null != categoryTemp && null != categoryTemp.getName()
						&& !categoryTemp.getName().equals("应用")
						&& !categoryTemp.getName().equals("fractalistothers")
						&& !categoryTemp.getName().equals("游戏")
						&& !categoryTemp.getName().equals("fractalistrecomm")
						&& !categoryTemp
								.getName().equals("fractalistlatestapp")
						&& !categoryTemp.getName().equals("fractalistsearch")) {//判断是否为特殊要求的组别

					// categoryTabs was just cleared, so this makes exactly one new tab per
					// qualifying group.
					while (categoryTabs.size() <= y) {
						//listitem 的textview
						tempTextView = new TextView(getApplicationContext());
						tempTextView.setBackgroundResource(R.drawable.baritembg);
						tempTextView.setTextColor(Color.WHITE);
						tempTextView.setSingleLine();
						tempTextView.setGravity(Gravity.CENTER);
						tempTextView.setCompoundDrawablesWithIntrinsicBounds(0,
								R.drawable.ic_bar_category, 0, 0);
						tempTextView.setOnClickListener(this);
						tempTextView.setOnLongClickListener(this);
						tempTextView
								.setMinWidth((int) (4F * tempTextView.getTextSize()));
						categoryTabs.add(tempTextView);
						// Inserting at childCount - 2 keeps the last two bar children at the end,
						// after all category tabs.
						bottomBar.addView(tempTextView,
								bottomBar.getChildCount() - 2);
					}

					if (y < categoryTabs.size()) {
						TextView tab = (TextView) categoryTabs.get(y);
						if (null != tab) {
							tab.setText(categoryTemp.getName());
						}
						// Re-clicking the tab whose name matches the old selection moves the pager
						// and indicator back to it.
						if (flag && tempName.equals(categoryTemp.getName())) {
							tab.performClick();
							flag = false;
						}
						y++;
					}
				}

				z++;
			}
			updatePageIndicators();
			// The previously selected category no longer exists, so selection falls back to the
			// first fixed tab.
			if (flag && latestAppTab != null) {
				latestAppTab.performClick();
			}
			// With 20 or more bar children, the add-folder bar is hidden; onClick refuses to open
			// it past 20 children.
			if (bottomBar == null || bottomBar.getChildCount() < 20) {
				;//什么都不做
			} else {//设置addfolder任务栏不可见

				addFolderBar.setVisibility(View.GONE);

			}
		}
	}

	@Override
	public void afterTextChanged(Editable editable) {//addfolder点击弹出，text输入框的内容改变

		// Both EditTexts register this watcher, so this also runs on search input edits; it only
		// mirrors text while a temporary tab exists.
		if (tempCategoryTab == null) {
			;//什么都不做
		} else {
			tempCategoryTab.setText(editable.toString());
		}
	}

	/**
	 * Only posts a message so the rebuild runs through the handler, whichever thread reported the
	 * change.
	 */
	@Override
	public final void onDataChanged() {
		// Message code handled by MainHandler.
		handler.sendEmptyMessage(20930);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	//点击backKey
	@Override
	public void onBackPressed() {
		// One back press closes at most one open popup, checked in this order; flag stays true
		// when something was dismissed.
		boolean flag = true;
		if (null != folderMenuPopup && folderMenuPopup.isShowing()) {
			folderMenuPopup.dismiss();
		} else if (appMenuPopup != null
				&& appMenuPopup.isShowing()) {
			appMenuPopup.dismiss();
		} else if (categoryMenuPopup != null && categoryMenuPopup.isShowing()) {
			categoryMenuPopup.dismiss();
		} else if (recommendPopView != null && recommendPopView.isShowing()) {//推荐信息
			recommendPopView.dismiss();
		} else if (menuHelper == null || !menuHelper.isShowing()) {//未监测到事件的按下，便设标志flag
			flag = false;
		} else {
			menuHelper.dismiss();
		}
		if (flag) {//如果监测到情况，便reture消耗
			return;
		}
		// When the add-folder bar is closed, back uses a two-press rule: a second press within
		// 2000 ms calls the default back handling. At 10000 and then 11500 ms the second press
		// qualifies; at 10000 and 12500 it only shows the hint again.
		if (addFolderBar == null || addFolderBar.getVisibility() != View.VISIBLE) {//判断addfar是否为空或者可见
			long curTime = System.currentTimeMillis();
			if (curTime - lastBackPressTime < 2000) {//判断此时和上次按下的时间长短
				super.onBackPressed();
			}
			Toast.makeText(getApplicationContext(), R.string.backinfo, Toast.LENGTH_SHORT)//第一次按下提示
					.show();
			lastBackPressTime = curTime;
		} else {
			// With the add-folder bar open, back cancels the new category: the input is cleared
			// and the temporary tab and page are removed.
			addFolderBar.setVisibility(View.GONE);//addbar不可见
			if (addFolderInput != null
					&& addFolderInput.getEditableText() != null) {
				addFolderInput.getEditableText().clear();//addfolderlayout
															//将edittext文字清空
				if (bottomBar != null && tempCategoryTab != null) {//将tempTextView从bottombar中移掉
					bottomBar.removeView(tempCategoryTab);
				}
				if (categoryTabs != null && tempCategoryTab != null) {
					categoryTabs.remove(tempCategoryTab);//在categoryTabs中将tempTextView移掉
				}
				addFolderButton.setVisibility(View.VISIBLE);//将左下角的图案设为可见
				removeTempPage();
			}
		}
	}

	// Drops the temporary category's page, second from the end, and goes back to lastPageIndex.
	private void removeTempPage() {
		// The temporary page always sits just before the last page, which is why it is removed at
		// size - 2.
		if (pageViews != null) {
			try {
				// Indicators are rebuilt from the bar's current child count, which the caller has
				// already reduced by removing the temporary tab.
				updatePageIndicators();
				pageViews.remove(pageViews.size() - 2);//将倒数第二的List值减少一个
				if (viewPager != null && pagerAdapter != null) {//viewpager的设置
					if (bottomBar != null) {
						clearTabSelection();
						((TextView) bottomBar.getChildAt(lastPageIndex))
								.setSelected(true);
					}
					// The tab at lastPageIndex is selected before the pager moves there, relying
					// on tab position matching page index.
					pagerAdapter.notifyDataSetChanged();
					viewPager.setCurrentItem(lastPageIndex);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Dispatches by comparing v against each known view; anything unmatched is treated as a
	 * possible user category tab.
	 */
	public void onClick(View v) {
		// The dialog cannot be cancelled by the user; the load thread is expected to close it.
		if (v == updateButton) {
			updateProgressDialog = ProgressDialog.show(this, null,
					getString(R.string.updating), false, false);
			updateProgressDialog.setCanceledOnTouchOutside(false);
			startDataLoad();
		} else if (v == latestAppTab) {
			try {
				if (viewPager != null) {
					setCurrentIndicator(0);
					viewPager.setCurrentItem(0);
					clearTabSelection();
					latestAppTab.setSelected(true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (v == toolsAppTab) {
			try {
				if (viewPager != null) {
					setCurrentIndicator(1);
					viewPager.setCurrentItem(1);
					clearTabSelection();
					toolsAppTab.setSelected(true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (v == gamesAppTab) {
			try {
				if (viewPager != null) {
					setCurrentIndicator(2);
					viewPager.setCurrentItem(2);
					clearTabSelection();
					gamesAppTab.setSelected(true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (v == othersAppTab) {
			try {
				if (viewPager != null) {
					setCurrentIndicator(3);
					viewPager.setCurrentItem(3);
					clearTabSelection();
					othersAppTab.setSelected(true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (v == topAppTab) {
			// With custom tabs, the pager jumps to page 4 + tab count, the page after all custom
			// pages; with 2 custom tabs that is page 6. The indicator is not moved on this path.
			try {
				if (viewPager != null) {
					if (categoryTabs != null) {
						viewPager.setCurrentItem(5 + categoryTabs.size() - 1);
					} else {
						setCurrentIndicator(4);
					}
					clearTabSelection();
					topAppTab.setSelected(true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (v == addFolderButton) {
			// Nothing opens while any add-folder view is missing or the bar already has more than
			// 20 children.
			if (addFolderBar == null || addFolderInput == null
					|| addFolderConfirm == null
					|| bottomBar.getChildCount() > 20) {
				;//判断addFolder相关控件是否为空
			} else {

				addFolderBar.setVisibility(View.VISIBLE);
				addFolderInput.requestFocus();//聚焦
				addFolderInput.requestFocusFromTouch();//触摸聚焦
				inputMethodManager.showSoftInput(addFolderInput, InputMethodManager.SHOW_IMPLICIT);
				// Builds a placeholder tab styled like the real category tabs, but with no click
				// listeners, so it cannot be tapped while named.
				tempCategoryTab = new TextView(getApplicationContext());
				tempCategoryTab.setBackgroundResource(R.drawable.baritembg);
				tempCategoryTab.setTextColor(Color.WHITE);
				tempCategoryTab.setSingleLine();
				tempCategoryTab.setGravity(Gravity.CENTER);
				tempCategoryTab.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.ic_bar_category, 0, 0);
				tempCategoryTab
						.setMinWidth((int) (4F * tempCategoryTab.getTextSize()));
				
				if (bottomBar != null) {
					// Same insertion point as real category tabs, just before the last two
					// children.
					bottomBar.addView(tempCategoryTab,
							bottomBar.getChildCount() - 2);
				}
				if (categoryTabs != null) {
					categoryTabs.add(tempCategoryTab);
				}
				if (pageViews != null) {
					GridView gridView = null;
					// Saved so cancel or a duplicate name can return to the page the user was on.
					lastPageIndex = selectedPage;//记录上此的页数
					gridView = new GridView(this);//新建GridView
					// The temporary page holds only a Divider, so it shows one entry until the
					// category is confirmed.
					Category category = new Category();
					category.setName("temp");//种类名为temp
					category.addChild(new Divider(), false);
					FolderContentAdapter adapter = new FolderContentAdapter(
							getApplicationContext());
					adapter.setCategory(category);
					adapter.notifyDataSetChanged();//有变化，即刷新
					gridView.setNumColumns(3);
					gridView.setAdapter(adapter);//为GridView附上适配器
					// Inserted before the last page, mirroring the tab's position before the last
					// two bar children.
					pageViews.add(pageViews.size() - 1, gridView);//在倒数第二的位置插入刚创建的GridView
					
					if (viewPager != null && pagerAdapter != null) {
						// After the insert the new page is at size - 2, and the tab at that bar
						// index is selected, which assumes bar children and pages line up.
						int newPageIndex = pageViews.size() - 2;//设置新页的index（倒数第二）
						pagerAdapter.notifyDataSetChanged();
						viewPager.setCurrentItem(newPageIndex);
						if (bottomBar != null) {
							clearTabSelection();//清除bottombar中所有的选中状态
						 ((TextView) bottomBar.getChildAt(newPageIndex))
									.setSelected(true);//设新页对应的tab为选中状态
						}
					}
					// Run after the insert so the indicator count includes the temporary tab.
					updatePageIndicators();//定位符
				}
				addFolderButton.setVisibility(View.GONE);//addbutton不可见
			}
		} else if (v == addFolderConfirm) {
			//addfolderlayout中的ok键
			if (addFolderBar == null || addFolderInput == null
					|| addFolderConfirm == null) {
				;
			} else {
				// The config is fetched on each confirm; when it is null the confirm does nothing.
				AppListManager appListmanager = AppPrefs
						.getAppConfig(this);//获取管理器
				
				if (null != appListmanager) {
				
					Editable editable = addFolderInput.getEditableText();
					if (null != editable) {
					
						String name = editable.toString();
						if (TextUtils.isEmpty(name)) {
							Toast.makeText(getApplicationContext(),
									R.string.category_name_empty, Toast.LENGTH_SHORT).show();

						} else {
							// A null tag means create; a String tag names an existing category to
							// rename.
							if (addFolderBar.getTag() == null) {//tag为空时新建种类，否则重命名tag中的种类

								// New unique name: the placeholder tab leaves the bar and
								// lastPageIndex points at the last remaining child before the
								// final two.
								if (appListmanager.findGroup(name) == null) {//判断名字中是否有相关名称
									if (bottomBar != null
											&& tempCategoryTab != null) {
										bottomBar.removeView(tempCategoryTab);
										// For example with 9 children left after removal,
										// lastPageIndex becomes 7.
										lastPageIndex = bottomBar
												.getChildCount() - 2;//设置上一页index为bottombar的child个数减去2
									}
									inputMethodManager
											.hideSoftInputFromWindow(
													addFolderInput
															.getApplicationWindowToken(),
													InputMethodManager.HIDE_IMPLICIT_ONLY);//收起键盘
									// The new group goes to the config; the placeholder tab is
									// still in categoryTabs here, and refreshCategoryTabs clears
									// that list when it next runs.
									appListmanager.addGroup(name);//mgr增添group
									addFolderButton.setVisibility(View.VISIBLE);
									addFolderInput.setText("");

								} else {
									// Duplicate name: everything added for the placeholder is
									// undone, as on back, and the name-exists message is shown.
									if (bottomBar != null
											&& tempCategoryTab != null) {
										bottomBar.removeView(tempCategoryTab);
									}
									if (categoryTabs != null
											&& tempCategoryTab != null) {
										categoryTabs.remove(tempCategoryTab);
									}
									removeTempPage();
									inputMethodManager
											.hideSoftInputFromWindow(
													addFolderInput
															.getApplicationWindowToken(),
													InputMethodManager.HIDE_IMPLICIT_ONLY);
									addFolderInput.setText("");
									addFolderButton.setVisibility(View.VISIBLE);
									Toast.makeText(getApplicationContext(),
											R.string.category_created, Toast.LENGTH_SHORT)
											.show();

								}

							} else {

								// Rename only runs when the old name still exists and the new one
								// is free; a taken name shows the name-exists message.
								Object tag = addFolderBar.getTag();
								if (tag instanceof String) {
									String existName = (String) tag;
									if (appListmanager.findGroup(existName) != null) {
										if (appListmanager.findGroup(name) == null) {
											appListmanager.renameGroup(
													existName, name);//重命名
										} else {
											Toast.makeText(
													getApplicationContext(),
													R.string.category_created,
													Toast.LENGTH_SHORT).show();
										}
										addFolderInput.setText("");
									}
								}
								// The tag is cleared on every rename attempt so the next confirm
								// defaults to create.
								addFolderBar.setTag(null);
							}
							// The bar closes after any non-empty name, whether the create or
							// rename succeeded or not.
							addFolderBar.setVisibility(View.GONE);

						}
					}
				}
			}
		} else if (v == settingButton) {//点击设置按钮，进入界面
			startActivity(new Intent(this, SettingActivity.class));
		} else {
			try {
				// x is 1-based, so custom tab x shows page 3 + x: the first custom tab opens page
				// 4.
				for (int x = 1; x <= categoryTabs.size(); x++) {
					TextView textView = (TextView) categoryTabs.get(x - 1);
					if (textView == v && textView != null) {
						try {
							if (viewPager != null) {
								setCurrentIndicator(3 + x);
								viewPager.setCurrentItem(3 + x);
								clearTabSelection();
								textView.setSelected(true);
								textView.requestFocus();
								textView.requestFocusFromTouch();
							}
							// Returns after the first match, so later tabs are not checked.
							return;
						} catch (Exception e) {
							e.printStackTrace();
							return;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		// These static calls on class a run before the superclass onCreate; its code is not part
		// of this file.
		a.c(this);
		a.d(this);
		// 消去标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ly_main);
		NotifySdk.init("YOUR_APP_ID");
		com.VeldeDor.sdk.notify.push2.PushScheduler.scheduleRequest(this);
		int z;
		// Receiver for the app-data-finished broadcast; it is registered below and unregistered in
		// onDestroy.
		appDataReceiver = new DataOverReceiver(this);
		// The float preference defaults to on; the service and its alarm are started only when no
		// running service has the service's class name.
		if (AppPrefs.getBooleanPrefDefaultTrue(this, "floatenable")) {
			ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			ArrayList list = new ArrayList(am.getRunningServices(1000));
			boolean serviceRunning = false;
			z = 0;
			// Walks up to 1000 running services and stops at the first name match.
			while (z < list.size()) {
				if (((ActivityManager.RunningServiceInfo) list.get(z)).service
						.getClassName().equals("com.fenlalin.AppManager.service.FloatWindowService")) {
					serviceRunning = true;
				} else {
					z++;
					continue;
				}
				break;
			}
			if (!serviceRunning) {
				try {
					startService(new Intent(this, FloatWindowService.class));
					AppPrefs.startFloatAlarm(this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// The action string must match what the data loader broadcasts, or the receiver never
		// fires.
		registerReceiver(appDataReceiver, new IntentFilter(
				"com.fractalist.EasyAppManager.GET_APP_DATA_OVER"));
		// 在工具栏上，分别设置两个按钮的响应事件
		settingButton = findViewById(R.id.setting);
		if (settingButton != null) {
			settingButton.setOnClickListener(this);
		}
		View temp = findViewById(R.id.update);
		if (temp instanceof Button) {
			updateButton = (Button) temp;
		}
		if (updateButton != null) {
			updateButton.setOnClickListener(this);
		}
		// 将应用栏按钮连接布局，并设置响应事件
		temp = findViewById(R.id.bottomscroll);
		if (temp instanceof HorizontalScrollView) {
			categoryScroll = (HorizontalScrollView) temp;
		}

		temp = findViewById(R.id.bottombar);
		if (temp instanceof LinearLayout) {
			bottomBar = (LinearLayout) temp;
		}

		temp = findViewById(R.id.latestapp);
		if (temp instanceof TextView) {
			latestAppTab = (TextView) temp;
		}
		if (latestAppTab != null) {
			latestAppTab.setOnClickListener(this);
		}
		temp = findViewById(R.id.toolsapp);
		if (temp instanceof TextView) {
			toolsAppTab = (TextView) temp;
		}
		if (toolsAppTab != null) {
			toolsAppTab.setOnClickListener(this);
		}
		temp = findViewById(R.id.gamesapp);
		if (temp instanceof TextView) {
			gamesAppTab = (TextView) temp;
		}
		if (gamesAppTab != null) {
			gamesAppTab.setOnClickListener(this);
		}
		temp = findViewById(R.id.othersapp);
		if (temp instanceof TextView) {
			othersAppTab = (TextView) temp;
		}
		if (othersAppTab != null) {
			othersAppTab.setOnClickListener(this);
		}
		temp = findViewById(R.id.topapp);
		if (temp instanceof TextView) {
			topAppTab = (TextView) temp;
		}
		if (topAppTab != null) {
			topAppTab.setOnClickListener(this);
		}
		temp = findViewById(R.id.addfolder);
		if (temp instanceof TextView) {
			addFolderButton = (TextView) temp;
		}
		if (addFolderButton != null) {
			addFolderButton.setOnClickListener(this);
		}
		temp = findViewById(R.id.addfolderBar);
		if (temp instanceof LinearLayout) {
			addFolderBar = (LinearLayout) temp;
		}
		temp = findViewById(R.id.addfolderInput);
		if (temp instanceof EditText) {
			addFolderInput = (EditText) temp;
		}
		// addFolderInput is used without a null check, unlike the other views, so the layout must
		// contain it.
		addFolderInput.addTextChangedListener(this);
		temp = findViewById(R.id.addfolderConfirm);
		if (temp instanceof TextView) {
			addFolderConfirm = (TextView) temp;
		}
		if (addFolderConfirm != null) {
			addFolderConfirm.setOnClickListener(this);
		}
		temp = findViewById(R.id.vPager);
		if (temp instanceof ViewPager) {
			viewPager = (ViewPager) temp;
		}
		temp = findViewById(R.id.ly_page_indicator);
		if (temp instanceof LinearLayout) {
			pageIndicatorLayout = (LinearLayout) temp;
		}
		temp = findViewById(R.id.iv_new);
		if (temp instanceof ImageView) {
			newSettingIcon = (ImageView) temp;
		}
		// The badge stays visible until onDestroy turns the flag off.
		if (AppPrefs.getBooleanPrefDefaultTrue(this, "newsetting")) {
			newSettingIcon.setVisibility(View.VISIBLE);
		}
		temp = findViewById(R.id.list_search);
		if (temp instanceof ListView) {
			searchList = (ListView) temp;
		}
		// Search results use their own item listener; grid pages use this activity.
		if (searchList != null) {
			searchAdapter = new AppInfoAdapter(this);
			searchAdapter.useLightText();
			searchList.setAdapter(searchAdapter);
			searchList.setOnItemClickListener(new MainItemClickListener(this));
		}
		temp = findViewById(R.id.search_input);
		if (temp instanceof EditText) {
			searchInput = (EditText) temp;
			searchInput.addTextChangedListener(this);
		}
		// Shown on every launch, including when no load thread is started.
		updateProgressDialog = ProgressDialog.show(this, null,
				getString(R.string.updating), false, false);
		updateProgressDialog.setCanceledOnTouchOutside(false);
		if (searchResults == null) {
			searchResults = new ArrayList();
		}
		// Snapshot of installed apps taken once here; search only filters this list.
		installedApps = AppInfoUtil.getInstalledApps(this);
		DisplayDimens.computeSizes(this);
		try {
			// After the first sort the update button is hidden and a refresh may run; before it, a
			// full load starts instead.
			if (AppPrefs.getBooleanPref(getApplicationContext(),
					"firstSortApp")) {//是否已完成过首次应用分类
				// The update button is shown only before the first sort has finished.
				updateButton.setVisibility(View.GONE);
				String time = getString(R.string.updatedateformat);
				Date curDate = new Date(System.currentTimeMillis());
				// The date format resource must yield digits only, or parseInt throws and the
				// catch skips the rest of this block.
				int date = Integer.parseInt(
						new SimpleDateFormat(time).format(curDate));
				//设置目前时间
				if (date > AppPrefs.getIntPref(this,
						"updatedate") + 3) {
					// 距上次更新目录是否已超过一定时间
					NetworkInfo activeNetInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))
							.getActiveNetworkInfo();
					// z is reused as a network code: -1 for none or other types, 1 for Wi-Fi, 2
					// for mobile.
					if (activeNetInfo == null || !activeNetInfo.isConnected()) {
						z = -1;
					} else {
						// Other network types never refresh. Wi-Fi refresh defaults to on. Mobile
						// refresh uses the plain getter, not the default-true one.
						switch (activeNetInfo.getType()) {
						case ConnectivityManager.TYPE_MOBILE:
							z = 2;
							break;
						case ConnectivityManager.TYPE_WIFI:
							z = 1;
							break;
						default:
							z = -1;
							break;
						}
					}
					// Each network type has its own preference gate before the refresh thread
					// starts.
					if (z == 1) {
						if (AppPrefs.getBooleanPrefDefaultTrue(this,
								"wifirefresh")) {
							startNetworkRefresh();
						}
					} else if (z == 2) {
						if (AppPrefs.getBooleanPref(this, "mobilerefresh")) {
							startNetworkRefresh();
						}
					}
				}
				((MyApplication) getApplication()).reloadData();
			} else {
				startDataLoad();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs whichever branch ran above, so tabs reflect the config as loaded so far.
		refreshCategoryTabs();//刷新bottombar
		// A launcher shortcut carries a folder id; the matching group name is looked up and that
		// folder is opened straight away.
		Intent intent = getIntent();
		if (intent != null) {
			String id = intent.getStringExtra("openbyshortcutdatafolder");
			if (!TextUtils.isEmpty(id)) {
				AppListManager mgr = AppPrefs.getAppConfig(this);
				String categoryName = null;
				if (mgr != null) {
					categoryName = mgr.getGroupName(id);
				}
				ActivityLauncher.openFolderActivity(this, "show",
						categoryName, id);
			}
		}
		// Fetched after the rest of setup, so the add-folder button must not be handled before
		// onCreate returns.
		inputMethodManager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));//设置键盘响应管理
	}

	protected void onDestroy() {//退出此界面时的操作，移除某些listener
		super.onDestroy();
		// Clears the new-setting flag so the badge shows only until the screen is first destroyed.
		AppPrefs.setBooleanPref(this, "newsetting", Boolean.valueOf(false));
		if (appDataReceiver != null) {
			unregisterReceiver(appDataReceiver);
		}
		// Detaches this activity from the config so later data changes do not post to a destroyed
		// screen.
		AppListManager appListManager = AppPrefs.getAppConfig(this);
		if (appListManager != null) {
			appListManager.removeListener(this);
		}
	}

	/**
	 * Resolves the tapped entry through the adapter of the currently selected page rather than the
	 * parent argument.
	 */
	public void onItemClick(AdapterView parent, View view, int pos, long id) {
		FolderContentAdapter adapter;
		Node item;
		Folder folder;
		ListAdapter currentAdapter = getCurrentAdapter();
		if (currentAdapter != null) {
			if (currentAdapter instanceof FolderContentAdapter) {
				adapter = (FolderContentAdapter) currentAdapter;
				item = adapter.getItemAt(pos);
				// A folder opens in show mode under its category; an app is launched by its key; a
				// Divider opens create mode for that category.
				if (item instanceof Folder) {
					folder = (Folder) item;
					if (folder != null) {
						String inputString = null;
						if (currentAdapter != null
								&& adapter.getCategory() != null) {
							inputString = adapter.getCategory().getName();
						}
						ActivityLauncher.openFolderActivity(this, "show",
								inputString, folder.getKey());
					}
				} else if (item instanceof AppItem) {
					AppItem appItem = (AppItem) item;
					if (appItem != null) {
						ActivityLauncher.launchApp(this, appItem.getKey());
					}
				} else if (item instanceof Divider) {
					if (currentAdapter != null && adapter.getCategory() != null) {
						ActivityLauncher.openFolderActivity(this, "create",
								adapter.getCategory().getName(), null);
					}
				}

			} else if (currentAdapter instanceof AppGridAdapter) {
				// Recommend-page taps reuse one popup and ignore taps while it is already showing.
				AppInfo appInfo = ((AppGridAdapter) currentAdapter).getAppInfo(pos);
				if (appInfo != null) {
					if (recommendPopView == null) {
						recommendPopView = new RecommAppPopView(this);
					}
					if (recommendPopView != null
							&& !recommendPopView.isShowing()) {
						recommendPopView.setRecommApp(appInfo);
						recommendPopView.show();
					}
				}
			}
		}
	}

	/**
	 * Long press on a folder or app opens its menu and consumes the event; other entries and the
	 * recommend page return false.
	 */
	public boolean onItemLongClick(AdapterView parent, View view, int pos,
			long id) {
		boolean flag = false;
		ListAdapter currentAdapter = getCurrentAdapter();
		if (currentAdapter != null
				&& (currentAdapter instanceof FolderContentAdapter)) {
			Node item = ((FolderContentAdapter) currentAdapter)
					.getItemAt(pos);
			if (item instanceof Folder) {
				Folder folder = (Folder) item;
				if (folder != null) {
					flag = true;
					if (folderMenuPopup == null) {
						folderMenuPopup = new FolderMenu(this);
					}
					folderMenuPopup.setFolderName(folder.getKey());
					if (!folderMenuPopup.isShowing()) {
						folderMenuPopup.show();
					}

				}
			} else if (item instanceof AppItem) {
				AppItem appItem = (AppItem) item;
				if (appItem != null) {
					flag = true;
					if (appMenuPopup == null) {
						appMenuPopup = new AppMenu(this);
					}
					appMenuPopup.setPackageName(appItem.getKey());
					if (!appMenuPopup.isShowing()) {
						appMenuPopup.show();
					}
				}
			}
		}
		return flag;
	}

	/**
	 * Opens the category menu for a custom tab, reusing one popup; fixed tabs are not in
	 * categoryTabs and return false.
	 */
	public boolean onLongClick(View view) {//长按种类名时响应
		if (view != null) {
			int i = 0;
			for (; i < categoryTabs.size(); i++) {
				TextView textView = (TextView) categoryTabs.get(i);
				if (view == textView) {
					String tempString=(String)textView.getText();
					if (categoryMenuPopup == null) {
						categoryMenuPopup = new CategoryMenu(
								this);
					}
					categoryMenuPopup.setCategoryName(tempString);
					categoryMenuPopup.show();
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Same shortcut handling as onCreate, for when the activity is already running and receives a
	 * new intent.
	 */
	protected void onNewIntent(Intent intent) {//通过快捷方式的intent重新进入时打开对应文件夹
		super.onNewIntent(intent);
		if (intent != null) {
			String id = intent.getStringExtra("openbyshortcutdatafolder");
			if (!TextUtils.isEmpty(id)) {
				AppListManager mgr = AppPrefs.getAppConfig(this);
				String categoryName = null;
				if (mgr != null) {
					categoryName = mgr.getGroupName(id);
				}
				ActivityLauncher.openFolderActivity(this, "show",
						categoryName, id);
			}
		}
	}

	/**
	 * Paired with the call in onResume for each visible period.
	 */
	protected void onPause() {
		super.onPause();
		a.a(this);
	}

	protected void onResume() {
		super.onResume();
		a.b(this);
	}
	//text改变时
	public void onTextChanged(CharSequence constraint, int start,
			int before, int count) {
		// Both EditTexts register this watcher, so typing a new category name also filters apps.
		if (constraint != null && searchList != null && installedApps != null
				&& searchAdapter != null) {
			String text = constraint.toString();
			try {
				// Empty text restores the pager and hides results.
				if (TextUtils.isEmpty(text)) {
					searchList.setVisibility(View.GONE);
					viewPager.setVisibility(View.VISIBLE);
					return;
				}
				searchList.setVisibility(View.VISIBLE);//当text输入框内容改变时设置搜索栏可见性
				// INVISIBLE, not GONE, so the pager keeps its layout while the results list covers it.
				viewPager.setVisibility(View.INVISIBLE);//隐藏viewPager
				viewPager.setFocusableInTouchMode(true);
				if (searchResults != null) {
					searchResults.clear();//清除上次的结果
				}
				// Letter-only input matches pinyin: first the initials of each label, then the
				// full pinyin, so "wx" can match a label whose initials contain it. Other input
				// matches the label as a plain substring.
				if (PinyinUtil.isLetterString(text)) {//判断其是否为字母
					Iterator iterator = installedApps.iterator();
					while (iterator.hasNext()) {
						//对于每个已安装app包，匹配text对应的结果并加到results中
						ApplicationInfo applicationinfo = (ApplicationInfo) iterator
								.next();
						String labelString = AppInfoUtil.getAppLabel(this,
								applicationinfo);
						if (!(TextUtils.isEmpty(labelString))) {
							if (PinyinUtil.toInitials(labelString).contains(
									text)) {
								// The else-if keeps an app from being added twice when both forms
								// match.
								searchResults.add(applicationinfo);
							} else if (PinyinUtil.toPinyin(labelString)
									.contains(text)) {
								searchResults.add(applicationinfo);
							}
						}
					}
				} else {
					Iterator iterator = installedApps.iterator();
					while (iterator.hasNext()) {
						//类似的不是字母的情况
						ApplicationInfo applicationinfo = (ApplicationInfo) iterator
								.next();
						String labelString = AppInfoUtil.getAppLabel(this,
								applicationinfo);
						if (!(TextUtils.isEmpty(labelString))
								&& labelString.contains(text)) {
							searchResults.add(applicationinfo);
						}
					}
				}
				// Message code handled by MainHandler once searchResults is filled; a failure
				// anywhere above is caught and skips it.
				handler.sendEmptyMessage(500);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
