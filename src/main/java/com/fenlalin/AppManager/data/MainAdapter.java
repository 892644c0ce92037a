package com.fenlalin.AppManager.data;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fenlalin.AppManager.view.ItemView;

/**
 * Lists the manager's groups, less the internal first ("fractalistlatestapp") and last
 * ("fractalistrecomm"), followed by one extra Divider row.
 */
public final class MainAdapter extends BaseAdapter implements DataChangeListener {
	
	private AppListManager manager;

	private Context context;
	
	private Handler handler;
	
	public MainAdapter(Context context){
		
		super();
		
		// The Handler binds to the constructing thread's Looper; create this adapter on the UI
		// thread.
		this.handler = new MainHandler(this);
		
		if (context == null){
			throw new IllegalArgumentException("context cannot be null pointer");
		}
		
		this.context = context;
	}
	
	public final Node getNodeAt(int position){
		
		Node node = null;
		
		if (this.manager != null){
			// The last position, two below the group count, yields a new Divider; with no manager
			// the single row is a Divider.
			if (position == this.manager.getGroupCount()-2){
				node = new Divider();
			}else{
				node = this.manager.getGroup(position+1);
			}
		}else{
			node = new Divider();
		}
		
		return node;
	}
	
	public final AppListManager getManager() {
		return manager;
	}

	public final void setManager(AppListManager manager) {
		
		if (this.manager != null){ // cancel subscription
			this.manager.removeListener(this);
		}
		
		this.manager = manager;
		
		if (this.manager != null){ // create new subscription
			this.manager.addListener(this);
		}
	}

	@Override
	public final void onDataChanged() { // notify subscriber about the change
		if (this.handler != null){ // and send message to handler queue to process in UI thread
			this.handler.sendEmptyMessage(1453); 
		}
	}

	@Override
	public final int getCount() {
		// The shown groups plus the trailing Divider; 6 groups give 5 rows.
		return this.manager != null ? this.manager.getGroupCount()-1 : 1;
	}

	@Override
	public final Object getItem(int position) {
		
		return this.getNodeAt(position);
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
			itemView.bindItem(this.getNodeAt(position)); // binds item data to ItemView
		}
		
		return view;
	}
}
