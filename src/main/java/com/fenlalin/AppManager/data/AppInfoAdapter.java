/*
 * Shows installed-app records as recycled TextViews, each with the app's icon on the left and its
 * label beside it. setApps swaps in the list that getCount and getView read, and useLightText
 * makes new rows white. Text color and padding are set only when a row is first created, so
 * recycled rows keep the style they were built with. Neither setter refreshes the list here.
 */
package com.fenlalin.AppManager.data;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenlalin.AppManager.util.AppInfoUtil;

import java.util.List;

public final class AppInfoAdapter extends BaseAdapter {

	private Context context;
	private List apps;
	private boolean lightText;
	
	/**
	 * Returns null for a null list or an index outside 0..size-1 instead of throwing, so getItem
	 * and getView tolerate stale positions.
	 */
	public final ApplicationInfo getApp(int pos) {
		if(apps != null && pos >=0 && pos<apps.size()){
			return (ApplicationInfo)apps.get(pos);
		}
		return null;
	}

	public AppInfoAdapter(Context context) {
		this.lightText = false;
		this.context = context;
	}
	
	public final void useLightText() {
		lightText = true;
	}
	
	public final void setApps(List items) {
		apps = items;
	}
	
	@Override
	public final int getCount() {
		if(apps != null)
		{
			return apps.size();
		}
		else
		{
			return 0;
		}
	}

	@Override
	public final Object getItem(int position) {
		return getApp(position);
	}

	@Override
	public final long getItemId(int position) {

		// Ids are plain positions, so they change whenever setApps supplies a different list.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent){
		TextView view;
		if(convertView == null)
		{
			view = new TextView(context);
			if(lightText)
				view.setTextColor(Color.WHITE);
			// Padding is one percent of the shorter screen side. For example, 1080x2340 pixels
			// gives 10 px, and the gap to the icon is 20 px.
			int padding = Math.min(context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels) / 100;
			view.setPadding(padding, padding, padding, padding);
			view.setCompoundDrawablePadding(padding * 2);
			view.setGravity(Gravity.CENTER_VERTICAL);
			convertView = view;
		} else
		{
			view = (TextView)convertView;
		}
		if(view != null)
		{
			ApplicationInfo app = getApp(position);
			if(app != null)
			{
				view.setCompoundDrawablesWithIntrinsicBounds(AppInfoUtil.getAppIcon(context, app),null,null,null);
				String name = AppInfoUtil.getAppLabel(context, app);
				view.setText(name);
			}
		}
		return convertView;
	}
}
