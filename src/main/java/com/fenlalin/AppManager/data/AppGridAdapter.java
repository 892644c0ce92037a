/*
 * Feeds a GridView with one ItemView per AppInfo from a list the caller sets, and loads app icons
 * through an IconLoader. Each row binds its AppInfo, tags its icon view with the package name and
 * asks the loader for the icon. A drawable returned at once is shown directly; otherwise an
 * AppIconCallback later finds the icon view in the grid by that tag.
 */
package com.fenlalin.AppManager.data;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.fenlalin.AppManager.util.IconLoader;
import com.fenlalin.AppManager.view.ItemView;

import java.util.List;

public final class AppGridAdapter extends BaseAdapter {
	
	GridView grid;
	
	/**
	 * Raw list whose entries are cast to AppInfo when read, so it may hold only AppInfo objects.
	 */
	private List items;

	private Context context;
	
	private boolean compact;
	
	private IconLoader iconLoader;
	
	public AppGridAdapter(Context context, GridView grid){
		
		super();
		
		this.compact = false;
		
		if (context == null){
			throw new IllegalArgumentException("context cannot be null pointer");
		}
		
		this.context = context;
		
		this.grid = grid;
		
		this.iconLoader = new IconLoader(); // create a new icon loader
	}
	
	public final AppInfo getAppInfo(int position){
		return this.items != null ? (AppInfo)this.items.get(position) : null;
	}

	public final void setItems(List items) {
		this.items = items;
	}

	@Override
	public final int getCount() {
		return this.items != null ? this.items.size() : 0;
	}

	@Override
	public final Object getItem(int position) {
		
		return this.getAppInfo(position);
	}

	@Override
	public final long getItemId(int position) {
	
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		
		View view = convertView != null ? convertView : (new ItemView(this.context, this.compact));
		
		ItemView itemView = view instanceof ItemView ? (ItemView)view : null;

		if (itemView != null){
			AppInfo appInfo = this.getAppInfo(position);
			itemView.bindItem(appInfo);
			// The package-name tag lets AppIconCallback find this row's icon view later, because a
			// recycled row's tag is overwritten with the tag of its new app.
			String key = appInfo.getPackageName();
			// save key as string to view's tag 
			itemView.getIconView().setTag(key);
			if (this.iconLoader != null && !TextUtils.isEmpty(key)){ // try to load icon
				Drawable cached = this.iconLoader.loadIcon(key, new AppIconCallback(this, appInfo));
				if (cached != null){ // already loaded: no callback will come
					itemView.getIconView().setImageDrawable(cached);
				}
			}
		}
		
		return view;
	}
}
