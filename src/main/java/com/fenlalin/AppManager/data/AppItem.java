/*
 * Holds one app entry of a folder, with an id, kind, title, folder key and key as plain fields.
 */
package com.fenlalin.AppManager.data;

/**
 * AppItem
 * - is a Folder item
 */
public final class AppItem extends Node {
	
	private long id;
	private int kind;
	private String title;
	private String folderKey;
	/**
	 * Folder matches entries on this key in findApp and removeAppItem, and passes it to
	 * AppInfoUtil.getAppIconBitmap when drawing the folder icon.
	 */
	private String key;

	public final String getFolderKey() {
		return folderKey;
	}
	
	public final void setKind(int kind) {
		this.kind = kind;
	}

	public final void setId(long id) {
		this.id = id;
	}

	public final void setFolderKey(String folderKey) {
		this.folderKey = folderKey;
	}

	public final String getKey() {
		return key;
	}

	public final void setKey(String key) {
		this.key = key;
	}

	public final long getId() {
		return id;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final int getKind() {
		return kind;
	}

	public final String getTitle() {
		return title;
	}
	
	
}
