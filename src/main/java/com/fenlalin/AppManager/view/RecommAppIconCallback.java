/*
 * Icon-load callback that puts a loaded drawable into the ImageView it was created with, one per
 * preview page in RecommAppPopView.
 */
package com.fenlalin.AppManager.view;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.fenlalin.AppManager.util.IconCallback;

final class RecommAppIconCallback implements IconCallback {

	final RecommAppPopView popView;
	private final ImageView iconView;
	
	RecommAppIconCallback(RecommAppPopView popView, ImageView iconView) {
		this.popView = popView;
		this.iconView = iconView;
	}
	
	@Override
	public final void onIconLoaded(Drawable drawable, String imageUrl) {
		// A null drawable, empty URL or missing view leaves the page's image as it was.
		if (drawable != null && !TextUtils.isEmpty(imageUrl) && iconView != null) {
			iconView.setImageDrawable(drawable);
		}
	}
}
