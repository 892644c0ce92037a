/*
 * Full-screen popup that presents one recommended app, anchored to an Activity held by weak
 * reference. The constructor inflates the layout once and wires the close button, the backdrop and
 * the download button to onClick, and the pager to the page-change callbacks. setRecommApp must
 * come before show: show copies the app's fields into the views, builds one pager page and one
 * indicator dot per preview URL, and starts async icon loads. onPageSelected keeps exactly one dot
 * disabled to mark the current page.
 */
package com.fenlalin.AppManager.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenlalin.AppManager.R;
import com.fenlalin.AppManager.data.AppInfo;
import com.fenlalin.AppManager.data.ViewPagerAdapter;
import com.fenlalin.AppManager.util.IconLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class RecommAppPopView implements ViewPager.OnPageChangeListener, View.OnClickListener {
	/**
	 * Weak so the popup does not keep the Activity alive; each use checks get() for null.
	 */
	private WeakReference<Activity> activityRef;
	private PopupWindow popupWindow;
	private View contentView;
	/** 推荐应用 **/
	private AppInfo recommApp;
	private ImageView iconView;
	private TextView sizeView;
	private TextView descView;
	private ViewPager viewPager;
	private LinearLayout indicatorLayout;
	private TextView nameView;
	private Button closeButton;
	/**
	 * Built in show with one dot per preview URL, so its length matches the pager's page count,
	 * which onPageSelected relies on.
	 */
	private ImageView indicatorDots[];
	
	public RecommAppPopView(Activity activity){
		// 获取所需相关对象引用和变量参数
		this.activityRef = new WeakReference<Activity>(activity);
		
		// 通过布局文件新建View
		if (activityRef != null && activityRef.get() != null) {
			contentView = activityRef.get().getLayoutInflater()
					.inflate(R.layout.ly_recommapp_pop_view, null);				
		}
		
		if (contentView != null) {
			iconView = (ImageView) contentView.findViewById(R.id.iv_recomm_app_icon);
			
			sizeView = (TextView) contentView.findViewById(R.id.tv_recomm_app_size);
			nameView = (TextView) contentView.findViewById(R.id.tv_recomm_app_name);
			descView = (TextView) contentView.findViewById(R.id.tv_recomm_app_desc);
			closeButton = (Button) contentView.findViewById(R.id.pop_btn_close);
			closeButton.setOnClickListener(this);
			contentView.findViewById(R.id.parent_view).setOnClickListener(this);
			
			viewPager = (ViewPager) contentView.findViewById(R.id.vp_recomm_app_tumb);
			viewPager.setOnPageChangeListener(this);
			
			indicatorLayout = (LinearLayout) contentView.findViewById(R.id.ly_page_indicator);
			
			Button downUrlView = (Button)  contentView.findViewById(R.id.btn_recomm_app_downurl);
			downUrlView.setOnClickListener(this);
		}
		
		// 新建PopupWindow
		if (contentView != null) {
			// Created only if inflation succeeded; otherwise popupWindow stays null, isShowing
			// reports false, and show and dismiss do nothing.
			popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
	}
	
	/**
	 * 设置推荐应用
	 * 
	 * @param recommApp	推荐应用
	 */
	public final void setRecommApp(AppInfo recommApp){
		this.recommApp = recommApp;
	}
	
	/**
	 * 返回PopupWindow是否显示
	 */
	public final boolean isShowing(){
		return popupWindow != null ? popupWindow.isShowing() : false;
	}
	
	/**
	 * 显示PopupWindow
	 */
	public final void show(){
		// Without a recommended app the popup still opens, showing whatever the views already
		// hold.
		if (recommApp != null) {
			if (iconView != null) {
				Drawable iconDrawable = recommApp.getIcon();
				if (iconDrawable != null) {
					iconView.setImageDrawable(iconDrawable);
				}
			}
			
			// The size text comes from getVersionName, and below the description comes from
			// getCategory; empty values leave the previous text in place.
			if (sizeView != null && !TextUtils.isEmpty(recommApp.getVersionName())) {				
				// 设置推荐应用的大小
				sizeView.setText(recommApp.getVersionName());
			}
			
			if (descView != null && !TextUtils.isEmpty(recommApp.getCategory())) {				
				// 设置推荐应用的描述
				descView.setText(recommApp.getCategory());
			}
			
			if (nameView != null && !TextUtils.isEmpty(recommApp.getLabel())) {				
				// 设置推荐应用的名字
				nameView.setText(recommApp.getLabel());
			}
			
			if (viewPager != null && recommApp.getItems() != null) {
				List<String> items = recommApp.getItems();
				if (items != null && items.size() > 0) {
					List<View> views = new ArrayList<View>();
					
					// 加载图标
					IconLoader iconLoader = new IconLoader();
					
					// 设置翻页参考圆点
					if (indicatorLayout != null) {
						// Clearing first stops dots from a previous show from piling up.
						indicatorLayout.removeAllViews();
					}
					indicatorDots = new ImageView[items.size()];
					// Three URLs give three pages and dots in the states disabled, enabled,
					// enabled; an empty URL still adds a blank page and a dot.
					for (int i = 0; i < items.size(); i++) {
						ImageView imageView = new ImageView(activityRef.get());
						
						// 设置翻页圆点
						ImageView dotItem = new ImageView(activityRef.get());
						dotItem.setPadding(5, 5, 5, 5);
						dotItem.setImageResource(R.drawable.page_indicator_bg);
						if (indicatorLayout != null) {
							indicatorLayout.addView(dotItem);
						}
						
						// 当前参考圆点设为非置灰色
						if (i == 0) {
							// The disabled state marks the current page, matching the first page
							// shown when the new adapter is set.
							dotItem.setEnabled(false);
						}
						indicatorDots[i] = dotItem;
						
						// 获取预览图的URL
						String previewUrl = items.get(i);
						if (!TextUtils.isEmpty(previewUrl)) {
							iconLoader.loadIcon(previewUrl, new RecommAppIconCallback(this, imageView));
						}
						views.add(imageView);
					}
					
					// 设置预览图
					ViewPagerAdapter adapter = new ViewPagerAdapter(views);
					viewPager.setAdapter(adapter);
				}
			}			
		}
		
		// If the Activity has been collected, the content is filled but the popup is not shown.
		if (popupWindow != null && activityRef != null && activityRef.get() != null) {
			popupWindow.showAtLocation(activityRef.get().getWindow().getDecorView(),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}
	
	/**
	 * 关闭PopupWindow
	 */
	public final void dismiss(){
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}
	
	// For OnClickListener
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A tap on the backdrop closes the popup just as the close button does.
		case R.id.parent_view:
			// 关闭PopupWindow
			dismiss();
			break;
		case R.id.pop_btn_close:
			// 关闭PopupWindow
			dismiss();
			break;
		case R.id.btn_recomm_app_downurl:
			// 打开推荐应用下载页
			if (recommApp != null) {
				// The app's key is used as the download URL and opened with ACTION_VIEW; an empty
				// key leaves the popup open.
				String downloadUrl = recommApp.getKey();
				if (!TextUtils.isEmpty(downloadUrl)) {
					Uri uri = Uri.parse(downloadUrl);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					if (activityRef != null && activityRef.get() != null) {
						activityRef.get().startActivity(intent);
					}
					
					// 关闭PopupWindow
					dismiss();
				}
			}
			break;
		default:
			break;
		}

	}
	
	// For OnPageChangeListener
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Every dot is re-enabled, then only the selected one is disabled: selecting page 2 of
		// three yields enabled, enabled, disabled.
		if (indicatorDots != null) {
            for (int i = 0; i < indicatorDots.length; i++) {
                indicatorDots[i].setEnabled(true);
            }
            indicatorDots[position].setEnabled(false);
        }
	}
}
