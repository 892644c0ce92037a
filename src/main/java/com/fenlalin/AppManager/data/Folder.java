/*
 * Keeps an ordered list of AppItems, a composite icon built on demand and a set of
 * FolderListeners. getIcon creates a square bitmap once and draws the first four apps into its
 * quadrants. After that, addAppItem and removeAppItem redraw the same bitmap in place, and they
 * call onFolderChanged on each listener when asked to notify. Added items get this folder as
 * parent, and removed items lose it.
 */
package com.fenlalin.AppManager.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;

import com.fenlalin.AppManager.display.DisplayDimens;
import com.fenlalin.AppManager.util.AppInfoUtil;

import java.util.ArrayList;

public final class Folder extends Node {
	
	private long id;
	private int sortOrder;
	
	private String key;
	private String title;
	/**
	 * Null until getIcon is first called; drawIcon does nothing before then, so add and remove
	 * only redraw an icon that already exists.
	 */
	private Bitmap icon;
	
	private ArrayList apps;
	private ArrayList listeners;
	
	private Context context;

	// draws up to four app icons as a 2x2 grid on the folder icon
	private void drawIcon(Context context){
		
		if (this.icon != null){
			
			// Clearing every pixel first keeps a removed app's image from staying in its quadrant.
			for (int x=0; x<this.icon.getWidth(); x++){
				for (int y=0; y<this.icon.getHeight(); y++){
					this.icon.setPixel(x, y, Color.TRANSPARENT);
				}
			}
			
			Canvas canvas = new Canvas(this.icon);
			
			ArrayList list = new ArrayList(); // temp list
			Bitmap image = null;
			
			for (Object o : this.apps){
				
				// Each entry is cast to AppItem, so the list must hold only AppItems.
				AppItem item = (AppItem)o;
				
				image = AppInfoUtil.getAppIconBitmap(context, item.getKey());
				
				list.add(image);
				
				if (list.size() == 4){ // add 4 items and break
					break;
				}
			}

			// Padding to four lets the four fixed reads below work for folders with fewer apps;
			// empty slots stay transparent.
			while (list.size() < 4){ // add empty entries
				list.add(null);
			}
			
			/* draw the icon on the canvas */
			
			int step1 = (DisplayDimens.iconSize/4)-(DisplayDimens.textSize/2);
			// step1 is the top-left inset and step2 is half the icon. With iconSize 96 and
			// textSize 16, step1 = 24 - 8 = 16 and step2 = 48, so the images go at (16,16),
			// (64,16), (16,64) and (64,64) in list order.
			int step2 = DisplayDimens.iconSize/2;
						
			image = (Bitmap)list.get(0);
			if (image != null){
				canvas.drawBitmap(image, step1, step1, null);
			}
			
			image = (Bitmap)list.get(1);
			if (image != null){
				canvas.drawBitmap(image, step1+step2, step1, null);
			}
			
			image = (Bitmap)list.get(2);
			if (image != null){
				canvas.drawBitmap(image, step1, step1+step2, null);
			}
			
			image = (Bitmap)list.get(3);
			if (image != null){
				canvas.drawBitmap(image, step1+step2, step1+step2, null);
			}
		}
	}
	
	private void notifyListeners(){
		
		if (this.listeners != null){
			for (Object o : this.listeners){
				FolderListener listener = (o instanceof FolderListener) ? (FolderListener) o : null;
				if (listener != null){
					listener.onFolderChanged(); // notify the subscriber about change
				}
			}
		}
	}

	public final int size(){
		
		return this.apps.size();
	}

	public final Bitmap getIcon(Context context) {
		
		// computeSizes must run before iconSize is read, because the bitmap is created from it.
		// The ARGB_8888 config keeps the cleared background transparent.
		if (this.icon == null){
			
			// create a folder icon based on icon size, using it's files
			
			/* compute all sizes */
			DisplayDimens.computeSizes(context); // sets the actual sizes
			
			this.icon = Bitmap.createBitmap(DisplayDimens.iconSize, DisplayDimens.iconSize, Bitmap.Config.ARGB_8888); 
			this.drawIcon(context);
		}
		
		return this.icon;
	}

	public final void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public final void setId(long id) {
		this.id = id;
	}

	final void removeAppItem(AppItem item, boolean notify) {
		
		if (this.apps != null){
			// Every entry with the item's key is removed, not only the first, so keys [a, b, b, c]
			// minus b become [a, c]. The item's key is dereferenced here, so it must be non-null.
			for (int i=0; i<this.apps.size(); i++){
				AppItem a = (AppItem)this.apps.get(i);
				if (item.getKey().equals(a.getKey())){
					this.apps.remove(i--); // the next entry moves into this index
				}
			}
						
			// The parent is cleared even when no entry matched.
			item.setParent(null);
			if (notify){ // send notification
				this.notifyListeners();
			}
			
			this.drawIcon(this.context); // update icon
		}
	}

	public final void addListener(FolderListener listener) {
		
		if (this.listeners == null){
			this.listeners = new ArrayList(10);
		}
		
		this.listeners.add(listener); // adds info about a new subscriber
	}

	public Folder(Context context) {
		
		super();
		
		this.apps = new ArrayList();
		
		this.context = context;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final long getId() {
		return id;
	}

	final AppItem getAppAt(int position){
		
		AppItem app = null;
		
		if (position >= 0 && position < this.apps.size()){
			app = (AppItem)this.apps.get(position);
		}
		
		return app;
	}

	/**
	 * findApp() - searches for app, using App.Key value
	 */
	final AppItem findApp(String key) {
		
		if (!TextUtils.isEmpty(key)){
			
			for (Object o : this.apps){
				if (o != null){
					AppItem item = (AppItem)o;
					if (!TextUtils.isEmpty(item.getKey()) && item.getKey().equals(key)){
						return item;
					}
				}
			}
		}
		
		return null;
	}
	
	final void addAppItem(AppItem item, boolean notify) {
		
		if (this.apps != null){
			
			if (this.apps.add(item)){ // add item to internal list
				// and item's reference to this
				item.setParent(this);
			}
			
			if (notify){ // send notification
				this.notifyListeners();
			}
			
			this.drawIcon(this.context); // update icon
		}
	}

	public final void removeListener(FolderListener listener) {
		if (this.listeners != null && this.listeners.contains(listener)){
			this.listeners.remove(listener);
		}
	}

	public final int getSortOrder() {
		return sortOrder;
	}

	public final void setKey(String key) {
		this.key = key;
	}

	public final String getTitle() {
		return title;
	}

	/**
	 * Returns the live list; changes made through it neither notify listeners nor redraw the icon.
	 */
	public final ArrayList getApps() {
		return apps;
	}

	public final String getKey() {
		return key;
	}
}
