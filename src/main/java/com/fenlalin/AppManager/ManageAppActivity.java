/*
 * Lets the user file one app, named by the "pkgname" intent extra, into a folder, or create a new
 * category, from a paged grid of categories. onCreate builds one GridView page per category group
 * from the AppListManager returned by AppPrefs.getAppConfig, skipping three internal groups. The
 * bottom bar holds three fixed tabs followed by one tab per user category, and refreshCategories
 * rebuilds those category tabs. Tab clicks move the ViewPager, while MyOnPageChangeListener writes
 * currentPage and the tab selection back into this activity's package-visible fields. The activity
 * joins the manager's listeners in onCreate and leaves them in onDestroy.
 */
package com.fenlalin.AppManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlalin.AppManager.data.ViewPagerAdapter;
import com.fenlalin.AppManager.data.Divider;
import com.fenlalin.AppManager.data.Category;
import com.fenlalin.AppManager.data.AppListManager;
import com.fenlalin.AppManager.data.DataChangeListener;
import com.fenlalin.AppManager.data.Folder;
import com.fenlalin.AppManager.data.FolderContentAdapter;
import com.fenlalin.AppManager.data.Node;
import com.fenlalin.AppManager.util.ActivityLauncher;
import com.fenlalin.AppManager.util.AppPrefs;

import java.util.ArrayList;
import java.util.List;

public class ManageAppActivity extends Activity implements TextWatcher,
		OnClickListener, OnItemClickListener, DataChangeListener {
	private TextView addFolderButton;
	private LinearLayout addFolderBar;
	private TextView addFolderConfirm;
	/**
	 * The three fixed tabs for pages 0, 1 and 2; package-visible because MyOnPageChangeListener
	 * reads their selection and position.
	 */
	TextView toolsAppTab, gamesAppTab, othersAppTab;
	LinearLayout bottomBar;
	HorizontalScrollView bottomScroll;
	/**
	 * One tab per user category, in the same order as their pages, so the tab at index k shows
	 * page k + 3.
	 */
	ArrayList<TextView> categoryTabs;
	private EditText addFolderInput;
	private TextView inputNameTab;
	/**
	 * The app being filed; onCreate closes the screen when it is empty.
	 */
	private String packageName;
	private InputMethodManager inputMethodManager;
	private ViewPager viewPager;
	/**
	 * The grid pages in pager order; stays null when onCreate gets no manager, which is why
	 * onItemClick checks it.
	 */
	private List pageViews = null;
	/**
	 * Written by MyOnPageChangeListener on each page change; onItemClick uses it to find the grid
	 * being shown.
	 */
	int currentPage = 0;

	/**
	 * Deselects every tab so callers can then select exactly one; the null checks let it run
	 * before all views are found.
	 */
	final void clearSelection() {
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
			for (TextView tab : categoryTabs) {
				if (tab != null) {
					tab.setSelected(false);
				}
			}
		}
	}

	/**
	 * Rebuilds the category tabs from the manager's groups: detaches the old tabs while
	 * remembering the selected one's text, makes a fresh tab for each user group and selects the
	 * tab with the remembered name again. If a tab had been selected and none of the rebuilt tabs
	 * has its name, the others tab is clicked instead. bottomBar must already be set.
	 */
	public final void refreshCategories() {
		final AppListManager mgr = AppPrefs.getAppConfig(this);
		if (mgr != null) {
			if (categoryTabs == null) {
				categoryTabs = new ArrayList<TextView>(10);
			}
			String selected = null; // 保存先前被选择的标签名字
			boolean defaultSelectOthers = false; // 是否默认选择“其它”标签
			for (TextView tab : categoryTabs) {
				if (tab != null) {
					if (tab.isSelected()) {
						selected = tab.getText().toString();
					}
					final int count = bottomBar.getChildCount();
					for (int i = 0; i < count; i++) {
						if (tab == bottomBar.getChildAt(i)) {
							bottomBar.removeView(tab);
						}
					}
				}
			}
			// The fallback is armed whenever a category tab had been selected, and disarmed below
			// only if a rebuilt tab carries the same name.
			if (selected != null) {
				defaultSelectOthers = true;
			}
			// The old tabs are already detached from the bar, so every tab below is new.
			categoryTabs.clear();
			int added = 0;
			for (int i = 0; i < mgr.getGroupCount(); i++) {
				Category category = mgr.getGroup(i);
				if (category != null) {
					if (category.getName() != null) {
						// 固定的“游戏”“应用”“其它”标签及内部分组不作为新标签添加
						if (!category.getName().equals("游戏")
								&& !category.getName().equals("fractalistothers")
								&& !category.getName().equals("应用")
								&& !category.getName()
										.equals("fractalistrecomm")
								&& !category.getName().equals(
										"fractalistlatestapp")
								&& !category.getName().equals("fractalistsearch")) {
							if (categoryTabs == null) {
								categoryTabs = new ArrayList<TextView>(10);
							}
							// The list was cleared and added counts the tabs made so far, so this
							// loop runs once per kept group; for the third kept group, size 2 <=
							// added 2 adds one tab and then 3 > 2 ends the loop.
							while (categoryTabs.size() <= added) {
								final TextView tab = new TextView(
										getApplicationContext());
								tab.setBackgroundResource(R.drawable.baritembg);
								tab.setTextColor(Color.WHITE);
								tab.setSingleLine();
								tab.setGravity(Gravity.CENTER);
								tab.setCompoundDrawablesWithIntrinsicBounds(0,
										R.drawable.ic_bar_category, 0, 0);
								tab.setOnClickListener(this);
								tab.setMinWidth((int) (tab.getTextSize() * 4));
								categoryTabs.add(tab);
								// Inserting at childCount - 1 keeps the bar's last child at the
								// end, after the new tab.
								bottomBar.addView(tab,
										bottomBar.getChildCount() - 1);
							}
							if (added < categoryTabs.size()) {
								final TextView tab = categoryTabs.get(added);
								if (tab != null) {
									tab.setText(category.getName());
								}
								if (defaultSelectOthers
										&& selected.equals(category.getName())) {
									// performClick goes through onClick, which moves the pager to
									// this tab's page and selects the tab.
									tab.performClick();
									defaultSelectOthers = false; // 已经选择完标签，所以不需要再处理选择事件
								}
								added++;
							}
						}
					}
				}
			}
			if (defaultSelectOthers) {
				if (othersAppTab != null) {
					othersAppTab.performClick();
				}
			}
		}
	}

	/**
	 * Mirrors the typed name into the preview tab that onClick put in the bar, so the new category
	 * shows before it is confirmed.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		if (inputNameTab != null) {
			inputNameTab.setText(s.toString());
		
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	/**
	 * While the add-folder bar is open, back closes it, empties the input and drops the preview
	 * tab instead of leaving the screen.
	 */
	@Override
	public void onBackPressed() {
		if (addFolderBar != null) {
			if (addFolderBar.getVisibility() == View.VISIBLE) {
				addFolderBar.setVisibility(View.GONE);
				if (addFolderInput != null) {
					if (addFolderInput.getEditableText() != null) {
						addFolderInput.getEditableText().clear();
						if(bottomBar != null && inputNameTab != null){
							bottomBar.removeView(inputNameTab);
						}
					}
				}
				return;
			}
		}
		super.onBackPressed();
	}

	/**
	 * Routes a click: the fixed tabs show pages 0, 1 and 2; the add button opens the name bar with
	 * a preview tab; the confirm button adds the category and its page; anything else is looked up
	 * among the category tabs.
	 */
	@Override
	public void onClick(View v) {
		if (v == toolsAppTab) { // 应用
			try {
				viewPager.setCurrentItem(0);
				clearSelection();
				toolsAppTab.setSelected(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (v == gamesAppTab) { // 游戏
			try {
				viewPager.setCurrentItem(1);
				clearSelection();
				gamesAppTab.setSelected(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (v == othersAppTab) { // 其它
			try {
				viewPager.setCurrentItem(2);
				clearSelection();
				othersAppTab.setSelected(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (v == addFolderButton) {
			if (addFolderBar != null && addFolderInput != null
					&& addFolderConfirm != null) {
				// The bar opens only while the bottom bar has at most 20 children, preview tab
				// included, which caps how many categories can be added from here.
				if (bottomBar.getChildCount() <= 20) {
					addFolderBar.setVisibility(View.VISIBLE);
					addFolderInput.requestFocus();
					addFolderInput.requestFocusFromTouch();
					inputMethodManager.showSoftInput(addFolderInput, InputMethodManager.SHOW_IMPLICIT);
					// A fresh preview tab replaces the previous one on each press, and
					// afterTextChanged fills in its label.
					if (inputNameTab != null) {
						bottomBar.removeView(inputNameTab);
					}
					inputNameTab = new TextView(
							getApplicationContext());
					inputNameTab
							.setBackgroundResource(R.drawable.baritembg);
					inputNameTab.setTextColor(Color.WHITE);
					inputNameTab.setSingleLine();
					inputNameTab.setGravity(Gravity.CENTER);
					inputNameTab.setCompoundDrawablesWithIntrinsicBounds(0,
							R.drawable.ic_bar_category, 0, 0);
					inputNameTab
							.setMinWidth((int) (inputNameTab.getTextSize() * 4));
					bottomBar.addView(inputNameTab,
							bottomBar.getChildCount() - 1);
				}
			}
		} else if (v == addFolderConfirm) {
			if (addFolderBar != null && addFolderInput != null
					&& addFolderConfirm != null) {
				final AppListManager mgr = AppPrefs.getAppConfig(this);
				if (mgr != null) {
					final Editable text = addFolderInput.getEditableText();
					if (text != null) {
						final String name = text.toString();
						// An empty name leaves the bar open and shows a toast instead.
						if (!TextUtils.isEmpty(name)) {
							if (bottomBar != null && inputNameTab != null) {
								bottomBar.removeView(inputNameTab);
							}
							inputMethodManager.hideSoftInputFromWindow(
									addFolderInput.getApplicationWindowToken(),
									InputMethodManager.HIDE_IMPLICIT_ONLY);
							mgr.addGroup(name);
							// addGroup puts the new group just before the last one, so its page,
							// like its tab, comes after the other categories' pages.
							addPage(mgr.getGroup(mgr.getGroupCount() - 2));
							// Tells the pager that pageViews has one more page.
							pagerAdapter.notifyDataSetChanged();
							// Clearing the text runs afterTextChanged again, but the preview tab
							// was already removed from the bar above.
							addFolderInput.setText("");
							addFolderBar.setVisibility(View.GONE);
						} else {
							Toast.makeText(getApplicationContext(),
									R.string.category_name_empty,
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		} else {
			// Category tabs map to pages after the three fixed ones. i is 1-based, so the first
			// category tab (i = 1) shows page index 3.
			final int size = categoryTabs.size();
			for (int i = 1; i <= size; i++) {
				final TextView tab = categoryTabs.get(i - 1);
				if (tab == v) {
					if (tab != null) {
						try {
							if (viewPager != null) {
								viewPager.setCurrentItem(i + 2);
								clearSelection();
								tab.setSelected(true);
								tab.requestFocus();
								tab.requestFocusFromTouch();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Stops at the first matching tab.
						return;
					}
				}
			}
		}
	}

	/**
	 * Adds a grid page for the category after the pages already there.
	 */
	private void addPage(Category category) {
		final GridView gv = new GridView(this);
		final FolderContentAdapter adapter = new FolderContentAdapter(
				getApplicationContext());
		gv.setOnItemClickListener(this);
		// The adapter shows this category's content in three columns.
		adapter.setCategory(category);
		adapter.notifyDataSetChanged();
		gv.setNumColumns(3);
		gv.setAdapter(adapter);
		// A page's index in pager order is its position in this list, which the tab-to-page
		// mapping and onItemClick rely on.
		pageViews.add(gv);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature must be requested before setContentView below.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ly_manageapp);
		final Intent intent = getIntent();
		if (intent != null) {
			packageName = intent.getStringExtra("pkgname");
		}
		if (TextUtils.isEmpty(packageName)) {
			finish();
			return;
		}
		final View bottomBarObj = findViewById(R.id.bottombar);
		if (bottomBarObj instanceof LinearLayout) {
			bottomBar = (LinearLayout) bottomBarObj;
		}
		final View scrollViewObj = findViewById(R.id.m_bottomscroll);
		if (scrollViewObj instanceof HorizontalScrollView) {
			bottomScroll = (HorizontalScrollView) scrollViewObj;
		}
		// 应用
		final View toolsObj = findViewById(R.id.toolsapp);
		if (toolsObj instanceof TextView) {
			toolsAppTab = (TextView) toolsObj;
		}
		if (toolsAppTab != null) {
			toolsAppTab.setOnClickListener(this);
		}
		// 游戏
		final View gamesObj = findViewById(R.id.gamesapp);
		if (gamesObj instanceof TextView) {
			gamesAppTab = (TextView) gamesObj;
		}
		if (gamesAppTab != null) {
			gamesAppTab.setOnClickListener(this);
		}
		// 其它
		final View otherObj = findViewById(R.id.othersapp);
		if (otherObj instanceof TextView) {
			othersAppTab = (TextView) otherObj;
		}
		if (othersAppTab != null) {
			othersAppTab.setOnClickListener(this);
		}
		final View addObj = findViewById(R.id.addfolder);
		if (addObj instanceof TextView) {
			addFolderButton = (TextView) addObj;
		}
		if (addFolderButton != null) {
			addFolderButton.setOnClickListener(this);
		}
		final View addBarObj = findViewById(R.id.addfolderBar);
		if (addBarObj instanceof LinearLayout) {
			addFolderBar = (LinearLayout) addBarObj;
		}
		final View nameObj = findViewById(R.id.addfolderInput);
		if (nameObj instanceof EditText) {
			addFolderInput = (EditText) nameObj;
		}
		if (addFolderInput != null) {
			addFolderInput.addTextChangedListener(this);
		}
		final View cObj = findViewById(R.id.addfolderConfirm);
		if (cObj instanceof TextView) {
			addFolderConfirm = (TextView) cObj;
		}
		if (addFolderConfirm != null) {
			addFolderConfirm.setOnClickListener(this);
		}
		// 将若干个View添加到ArrayList容器中
		final View pViewObj = findViewById(R.id.vPager);
		if (pViewObj instanceof ViewPager) {
			viewPager = (ViewPager) pViewObj;
		}
		// Builds the category tabs before any page exists; on this first run no tab is selected
		// yet, so it clicks nothing.
		refreshCategories();
		final AppListManager mgr = AppPrefs.getAppConfig(this);
		if (mgr != null) {
			pageViews = new ArrayList<View>();
			for (int i = 0; i < mgr.getGroupCount(); i++) {
				final Category category = mgr.getGroup(i);
				String tag = category.getName();
				if (tag.equals("fractalistrecomm") || tag.equals("fractalistsearch") || tag.equals("fractalistlatestapp")) {
					// 不显示推荐应用、最新应用和应用搜索
					continue;
				}
				addPage(category);
			}
			// The adapter wraps the same list that addPage keeps appending to, so later pages only
			// need notifyDataSetChanged.
			pagerAdapter = new ViewPagerAdapter(pageViews);
			viewPager.setAdapter(pagerAdapter);
			// The listener keeps the bottom bar's selection and scroll in step with swipes.
			viewPager.setOnPageChangeListener(new MyOnPageChangeListener(this));
			viewPager.setCurrentItem(0);
			if (toolsAppTab != null) {
				toolsAppTab.setSelected(true);
			}
		}
		// Pairs with removeListener in onDestroy, so the manager calls onDataChanged only while
		// this screen exists.
		final AppListManager mgrForListen = AppPrefs.getAppConfig(this);
		if (mgrForListen != null) {
			mgrForListen.addListener(this);
		}
		// Fetched last; only the add-folder clicks use it.
		inputMethodManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		final AppListManager mgrForListen = AppPrefs.getAppConfig(this);
		if (mgrForListen != null) {
			mgrForListen.removeListener(this);
		}
	}

	/**
	 * Reads the adapter of the page being shown, via currentPage, rather than the clicked parent.
	 * A Divider opens the folder screen in "create" mode for that category. A Folder gets this app
	 * attached to it; on success the folder screen opens in "show" mode with the folder's key and
	 * this screen closes.
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		FolderContentAdapter adapter = null;
		if (pageViews != null) {
			View v = (View) pageViews.get(currentPage);
			GridView gv = null;
			if (v instanceof GridView) {
				gv = (GridView) v;
			}
			if (gv != null) {
				adapter = (FolderContentAdapter) gv.getAdapter();
			}
		}
		if (adapter != null) {
			final Node node = adapter.getItemAt(position);
			if (node instanceof Divider) {
				if (adapter != null && adapter.getCategory() != null) {
					ActivityLauncher.openFolderActivity(this, "create",
							adapter.getCategory().getName(), null);
				}
			} else if (node instanceof Folder) {
				final Folder folder = (Folder) node;
				if (folder != null) { // 点击的是Folder，那么就将当前应用(packageName)添加到该Folder中
					final AppListManager mgr = AppPrefs.getAppConfig(this);
					if (mgr != null) {
						final boolean result = mgr.attachApp(
								mgr.findApp(packageName), folder, true);
						if (result) { // 操作成功
							ActivityLauncher.openFolderActivity(
									this,
									"show",
									(adapter != null && adapter.getCategory() != null) ? adapter
											.getCategory().getName() : null,
									folder.getKey());
							finish();
						}
					}
				}
			}
		}
	}

	@Override
	public final void onDataChanged() {
		// Hands the change to ManageAppHandler as a message with this code instead of handling it
		// inline.
		handler.sendEmptyMessage(20930);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.a.a.a(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.a.a.b(this);
	}

	/**
	 * Set in onCreate and notified whenever a confirmed category adds a page.
	 */
	private ViewPagerAdapter pagerAdapter;

	private final Handler handler = new ManageAppHandler(this);
}
