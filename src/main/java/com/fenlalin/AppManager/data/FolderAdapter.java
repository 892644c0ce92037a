/*
 * Shows the apps of one Folder as ItemViews and refreshes when the folder changes. setFolder moves
 * the listener subscription to the new folder. onFolderChanged posts message 1453 to a
 * FolderHandler, which calls notifyDataSetChanged on the thread whose Looper the handler was
 * created on.
 */
package com.fenlalin.AppManager.data;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fenlalin.AppManager.view.ItemView;

public final class FolderAdapter extends BaseAdapter implements FolderListener {

	private Folder folder;

	private Context context;
	private Handler handler;

	/**
	 * A change here affects only rows built afterwards, because recycled views passed to getView
	 * keep the mode they were created with.
	 */
	private boolean compact = false;

	public FolderAdapter(Context context) {
		
		super();
		
		this.handler = new FolderHandler(this);
		
		if (context == null){
			throw new IllegalArgumentException("context cannot be null pointer");
		}
		
		this.context = context;
	}
	
	public final AppItem getAppItem(int position){
		AppItem appItem = null;
		if (this.folder != null){
			appItem = this.folder.getAppAt(position);
		}
		return appItem;
	}

	public final Folder getFolder() {
		return this.folder;
	}

	public final void setFolder(Folder folder) {
		
		// Unsubscribing first stops changes in the old folder from refreshing this adapter.
		if (this.folder != null){ // cancel subscription
			this.folder.removeListener(this);
		}
		
		this.folder = folder;
		
		if (this.folder != null){ // subscribe to
			this.folder.addListener(this);
		}
	}

	public final String getAppKey(int position){
		
		AppItem appItem = this.getAppItem(position);
		
		return appItem != null ? appItem.getKey() : null;
	}

	public final void enableCompact() {
		this.compact = true;
	}

	@Override
	public final void onFolderChanged() {
		if (this.handler != null){
			this.handler.sendEmptyMessage(1453);
		}
	}

	@Override
	public final int getCount() {
		// There are zero rows while no folder is set, and getAppItem then returns null.
		return this.folder != null ? this.folder.size() : 0;
	}

	@Override
	public final Object getItem(int position) {
		
		return this.getAppItem(position);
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
			itemView.bindItem(this.getAppItem(position));
		}
		
		return view;
	}
}
