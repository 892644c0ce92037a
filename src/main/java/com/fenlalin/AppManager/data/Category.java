package com.fenlalin.AppManager.data;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Category
 * - is a layer of organization above Folder
 */
public final class Category extends Node {
	
	/**
	 * Children are Folders, AppItems and Dividers in insertion order, except that addChild keeps a
	 * trailing Divider last.
	 */
	private long id;
	
	private String name;
	
	private ArrayList children;
	
	private ArrayList listeners;
	
	private int sortOrder; // integer value stored with this category
	
	/**
	 * Listeners run on the calling thread; entries that are not OnChangeListener are skipped.
	 */
	private void notifyListeners(){
		
		if (this.listeners != null){
			for (Object o : this.listeners){
				OnChangeListener listener = (o instanceof OnChangeListener) ? (OnChangeListener)o : null;
				if (listener != null){
					listener.onChanged();
				}
			}
		}
	}

	public final long getId() {
		return id;
	}

	public final void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public final void setId(long id) {
		this.id = id;
	}

	final void removeAppItem(AppItem item, boolean notify) {
		
		// Only an item parented to this category is removed; when notify is set, the change event
		// fires even if the list did not hold it.
		if (item != null && item.getParent() == this){
			
			if (this.children.remove(item)){ // remove reference
				item.setParent(null);
			}
			
			if (notify){
				this.notifyListeners(); // fire change event
			}
		}
	}

	public final void addListener(OnChangeListener listener) {
		
		if (this.listeners == null){
			this.listeners = new ArrayList(10);
		}
		
		// Duplicates are kept, so a listener added twice is called twice; removeListener drops one
		// entry per call.
		this.listeners.add(listener); // adds info about a new subscriber
	}

	final void removeFolder(Folder folder) {
		
		if (folder != null && folder.getParent() == this){ // check if we have a valid folder
			
			if (this.children.remove(folder)){ // remove reference
				folder.setParent(null);
			}
			
			this.notifyListeners(); // fire change event
		}
	}

	final void renameFolder(Folder folder, String key) {
		
		if (folder != null && folder.getParent() == this){ // check if we have a valid folder
			
			folder.setKey(key); // set a new "renamed" key
			
			this.notifyListeners(); // fire change event
		}
	}

	// add a new child to self;
	// call notifyListeners() at the end when notify is set;
	public final void addChild(Node newNode, boolean notify) {
		
		// Example: [F1, D] plus F2 gives [F1, F2, D]; [F1] plus D gives [F1, D].
		if (this.children.size() > 0){ // if size > 0 we need to handle Divider
			
			if (newNode instanceof Divider){
				
				if (this.children.add(newNode)){
					newNode.setParent(this);
				}
				
			}else{
				if (this.children.get(this.children.size()-1) instanceof Divider){ // if last element is Divider
					
					if (this.children.size() <= 0){ // never true here, because we just checked "this.children.size() > 0"
						if (this.children.add(newNode)){
							newNode.setParent(this);
						}
					}else{ // keep the Divider as the last element
						this.children.add(this.children.size()-1, newNode); // insert "newNode" object before last element
						newNode.setParent(this);
					}
				}else{ // if not Divider
					
					if (this.children.add(newNode)){ // add to the tail
						newNode.setParent(this);
					}
				}
			}
		}else{ // add to the tail
			
			if (this.children.add(newNode)){
				newNode.setParent(this);
			}
		}
		
		if (notify){ // send notification
			this.notifyListeners();
		}
	}
	
	final void removeAppByKey(String appKey) {
		
		if (!TextUtils.isEmpty(appKey)){
			
			for (Object o : this.children){
				if (o != null && o instanceof AppItem){
					AppItem app = (AppItem)o;
					if (!TextUtils.isEmpty(app.getKey()) && app.getKey().equals(appKey)){
						this.removeAppItem(app, true);
						// Returning at once stops the for-each before it reads the changed list.
						return;
					}
				}
			}
		}
	}

	public final int getSortOrder() {
		return this.sortOrder;
	}

	public Category() {
		
		super();
		
		this.children = new ArrayList();
	}

	final Folder findFolder(String key) {
		
		if (!TextUtils.isEmpty(key) && this.children != null){

			for (Object item : this.children){
				if (item instanceof Folder){
					Folder folder = (Folder)item;
					if (folder != null && !TextUtils.isEmpty(folder.getKey()) && folder.getKey().equals(key)){
						return folder;
					}
				}
			}
		}
		
		return null;
	}
	
	final Node getChildAt(int position){
		
		if (position >= 0 && position < this.children.size()){
			return (Node)this.children.get(position);
		}else{
			return null;
		}
	}

	public final void removeListener(OnChangeListener listener) {
		if (this.listeners != null && this.listeners.contains(listener)){
			this.listeners.remove(listener);
		}
	}

	final int size(){
		return this.children.size();
	}
	
	/**
	 * Positions count only Folders and Dividers; for [A, F1, D], 0 is F1 and 1 is D. Past the end
	 * gives null.
	 */
	final Node getVisibleChildAt(int position){ // visible = Folders and Dividers
		
		int index = 0;
		
		Node child = null;
		
		for (Object o : this.children){
			if (o != null && (o instanceof Folder || o instanceof Divider)){
				if (index == position){ // if we found a visible node
					child = (Node)o;
					break;
				}else{
					index+=1;
				}
			}
		}
		
		return child;
	}

	public final void setName(String name) {
		this.name = name;
	}

	/**
	 * This is the live list; changing it directly skips parent links and listeners.
	 */
	public final ArrayList getChildren() {
		return children;
	}

	/**
	 * Must count the same node types as getVisibleChildAt so adapter counts and positions agree.
	 */
	final int countVisible(){ // visible = Folders and Dividers
		
		int c = 0;
		
		for (Object o : this.children){
			if (o != null && (o instanceof Folder || o instanceof Divider)){
				c+=1;
			}
		}
		
		return c;
	}
	
	public final String getName() {
		return this.name;
	}
}
