package com.fenlalin.AppManager.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * UserDataStore
 * - holds the user defined data loaded from shared preferences
 */
public final class UserDataStore {
	
	private Map appFolders;
	private Map folderCategories;
	private Map categories;
	
	/**
	 * Copies only String values from the named private preferences file into target; values of
	 * other types are skipped. An empty or missing file leaves target as it was.
	 */
	private static void loadPreferences(Context context, String name, Map target){
		
		SharedPreferences prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		
		if (prefs == null)
			return;
		
		Map source = prefs.getAll(); // load it
		
		if (source == null || source.size() <= 0) // cancel if no data was found
			return;
		
		// copy all string values to target map
		Iterator keys = source.keySet().iterator();
		
		String key;
		Object value;
		
		if (keys != null){
			while (keys.hasNext()){
				key = (String)keys.next();
				value = source.get(key);
				if (value instanceof String){
					target.put(key, value);
				}
			}
		}
	}
	
	public final Map getAppFolders(){
		return this.appFolders;
	}
	
	public final void load(Context context){ // load user data from disk
		
		// The maps are recreated on every load, so earlier results are dropped, and the getters
		// return null until load has run once.
		this.appFolders = new HashMap();
		this.folderCategories = new HashMap();
		this.categories = new HashMap();
		
		// load all stored data
		loadPreferences(context, "userappfolder", this.appFolders);
		loadPreferences(context, "userfoldercategory", this.folderCategories);
		loadPreferences(context, "usercategory", this.categories);
	}
	
	public final Map getFolderCategories() {
		return folderCategories;
	}

	public final Map getCategories() {
		return categories;
	}
}
