/*
 * Callback that Folder calls on its subscribers when an add or remove asks for notification.
 */
package com.fenlalin.AppManager.data;

public interface FolderListener {
	
	abstract void onFolderChanged();

}
