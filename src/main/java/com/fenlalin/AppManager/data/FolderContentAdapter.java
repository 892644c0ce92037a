/*
 * Lists the children of one Category as ItemViews and refreshes when the category reports a
 * change. With showAll set, rows map to raw child positions; otherwise only Folders and Dividers
 * count. onChanged posts message 1453 to a FolderContentHandler, which calls notifyDataSetChanged
 * on the handler's Looper thread.
 */
package com.fenlalin.AppManager.data;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fenlalin.AppManager.view.ItemView;

public final class FolderContentAdapter extends BaseAdapter implements OnChangeListener {
	
	private Category category;
	private boolean showAll; // when set to true class returns all children, otherwise class returns only Folders and Dividers
	private Context context;
	private Handler handler;
	
	public FolderContentAdapter(Context context){
		
		super();
		
		// showAll starts true, so the raw-children branches below are the ones taken.
		this.showAll = true;
		this.handler = new FolderContentHandler(this);
		
		if (context == null){
			throw new IllegalArgumentException("context cannot be null pointer");
		}
		
		this.context = context;
	}
	
	public final Node getItemAt(int position){
		
		Node node = null;
		
		// For children [AppItem, Folder, Divider], showAll gives three rows with the AppItem at
		// position 0; otherwise there are two rows with the Folder at position 0. Positions out of
		// range yield null.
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
		
		// Unsubscribing from the old category keeps it from refreshing this adapter.
		if (this.category != null){ // cancel subscription
			this.category.removeListener(this);
		}
		
		this.category = category;
		
		if (this.category != null){ // subscribe to new changes
			this.category.addListener(this);
		}
	}
	
	public final Category getCategory(){
		return this.category;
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
		
		View view = convertView != null ? convertView : (new ItemView(this.context));
		
		ItemView itemView = view instanceof ItemView ? (ItemView)view : null;
		
		if (itemView != null){
			itemView.bindItem(this.getItemAt(position));
		}
		
		return view;
	}
}
