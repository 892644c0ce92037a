/*
 * Callback that Category invokes on its subscribers after its contents change.
 */
package com.fenlalin.AppManager.data;

public interface OnChangeListener {
	
	abstract void onChanged();

}
