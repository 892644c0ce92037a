/*
 * Holds the data shown for one app: package name, label, category, version name, key, a size
 * string, a list of items and an icon drawable. All values are plain fields that callers set and
 * read. AppGridAdapter uses the package name as the icon tag, and AppIconCallback stores the
 * loaded icon here through setIcon.
 */
package com.fenlalin.AppManager.data;

import android.graphics.drawable.Drawable;

import java.util.List;

public final class AppInfo extends Node {
	
	private String packageName;
	private String category;
	private String label;
	private String key;
	private String versionName;
	private List items;
	/**
	 * Null until an icon is delivered through setIcon.
	 */
	private Drawable icon;
	private String size;

	public final List getItems() {
		return items;
	}

	public final void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public final void setKey(String key) {
		this.key = key;
	}

	public final void setItems(List items) {
		this.items = items;
	}

	public final String getKey() {
		return key;
	}

	public final void setLabel(String label) {
		this.label = label;
	}

	public final Drawable getIcon() {
		return icon;
	}

	public final void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public final String getLabel() {
		return label;
	}

	public final void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public final String getVersionName() {
		return versionName;
	}

	public final void setCategory(String category) {
		this.category = category;
	}

	public final String getPackageName() {
		return packageName;
	}

	public final void setSize(String size) {
		this.size = size;
	}

	public final String getCategory() {
		return category;
	}
}
