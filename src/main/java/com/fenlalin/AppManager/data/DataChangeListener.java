/*
 * Callback that AppListManager calls after its group tree is rebuilt or changed.
 */
package com.fenlalin.AppManager.data;

public interface DataChangeListener {

public abstract void onDataChanged();
}
