/*
 * Delivers an icon loaded in the background to whichever grid row now shows the app, and caches
 * the icon on the AppInfo.
 */
package com.fenlalin.AppManager.data;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.fenlalin.AppManager.util.IconCallback;

final class AppIconCallback implements IconCallback {

	final AppGridAdapter adapter;
	private final AppInfo appInfo;
	
	AppIconCallback(AppGridAdapter adapter, AppInfo appInfo){
		this.adapter = adapter;
		this.appInfo = appInfo;
	}
	
	@Override
	public final void onIconLoaded(Drawable drawable, String key) {
		
		if (this.adapter.grid != null && drawable != null && !TextUtils.isEmpty(key)){
			
			// The lookup uses the package-name tag that AppGridAdapter.getView puts on the icon
			// view.
			ImageView icon = (ImageView)this.adapter.grid.findViewWithTag(key);
			if (icon != null){ // no row shows it any more
				icon.setImageDrawable(drawable);
			}
			
			// The icon is cached even when no row matched.
			appInfo.setIcon(drawable);
		}
	}
}
