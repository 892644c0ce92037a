/*
 * Lists the children of one Category as compact ItemViews for selection and refreshes when the
 * category changes. setCategory strips every Divider from the new category's children in place
 * before subscribing, so the rows start without Dividers. Change events from the category post
 * message 1453 to a SelectHandler, which calls notifyDataSetChanged on the handler's Looper
 * thread.
 */
package com.fenlalin.AppManager.data;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fenlalin.AppManager.view.ItemView;

import java.util.ArrayList;
import java.util.Iterator;

public final class SelectAdapter extends BaseAdapter implements OnChangeListener {

	private Category category;
	private boolean showAll; // when set to true class returns all children, otherwise class returns only Folders and Dividers
	private Context context;
	private Handler handler;
	
	public SelectAdapter(Context context){
		
		super();
		
		this.showAll = true;
		this.handler = new SelectHandler(this);
		
		if (context == null){
			throw new IllegalArgumentException("context cannot be null pointer");
		}
		
		this.context = context;
	}
	
	public final Node getItemAt(int position){
		
		Node node = null;
		
		if (this.showAll){
			node = this.category != null ? this.category.getChildAt(position) : null;
		}else{
			node = this.category != null ? this.category.getVisibleChildAt(position) : null;
		}
		
		return node;
	}
	
	@Override
	public final void onChanged() {
		if (this.handler != null){
			this.handler.sendEmptyMessage(1453);
		}
	}
	
	public final void setCategory(Category category){
		
		// Dropping the old subscription first stops the previous category from refreshing this
		// adapter.
		if (this.category != null){ // unsubscribe from changes
			this.category.removeListener(this);
		}
		
		// remove all Dividers from this category
		if (category != null){
			
			// getChildren returns the category's own list, so the removal changes the shared
			// model. No listeners are notified, and any other adapter showing this category sees
			// the change only on its next refresh.
			ArrayList children = category.getChildren();
			
			Iterator iterator = children.iterator();
			while (iterator.hasNext()){
				if (iterator.next() instanceof Divider){
					iterator.remove();
				}
			}
		}
		
		this.category = category; // save category
		
		if (this.category != null){ // subscribe to changes
			this.category.addListener(this);
		}
	}
	
	@Override
	public final int getCount() {
		
		int count = 0;
		
		if (this.showAll){
			count = this.category != null ? this.category.size() : 0;
		}else{
			count = this.category != null ? this.category.countVisible() : 0;
		}
		
		return count;
	}

	@Override
	public final Object getItem(int position) {
		
		return this.getItemAt(position);
	}

	@Override
	public final long getItemId(int position) {
		
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		
		// New rows are always built in compact mode.
		View view = convertView != null ? convertView : (new ItemView(this.context, true));
		
		ItemView itemView = view instanceof ItemView ? (ItemView)view : null;
		
		if (itemView != null){
			itemView.bindItem(this.getItemAt(position));
		}
		
		return view;
	}
}
