/*
 * Serves a ViewPager from a list of views that are already built: each page is the list's own
 * view, added to the container when shown and removed when dropped, and the view itself is the
 * page key.
 */
package com.fenlalin.AppManager.data;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages are the caller's own list of views; after the caller changes that list,
 * notifyDataSetChanged rebuilds every page from it.
 */
public final class ViewPagerAdapter extends PagerAdapter {
	
	private List views;
	
	public ViewPagerAdapter(List views) {
		
		super();
		
		this.views = views;
	}

	@Override
	public final int getCount() {
		// A null list gives zero pages.
		return this.views != null ? this.views.size() : 0;
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		
		// Position must be in range, and the view must have no parent yet or addView throws.
		View view = (View)this.views.get(position);
		container.addView(view);
		
		return view;
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	// every page counts as stale, so notifyDataSetChanged replaces them all
	@Override
	public final int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
