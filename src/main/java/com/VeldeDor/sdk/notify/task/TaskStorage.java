/*
 * Persists pending stat tasks under one fixed list key. The three methods are static synchronized,
 * so within this process a load, a single save and a save-all never run at the same time.
 */
package com.VeldeDor.sdk.notify.task;

import android.content.Context;

import com.VeldeDor.sdk.base.task.StatTask;
import com.VeldeDor.sdk.base.task.StatTaskStore;

import java.util.ArrayList;

public final class TaskStorage {
	public static final synchronized boolean saveTasks(final Context appContext, final ArrayList<StatTask> tasks) {
		return StatTaskStore.saveAll(appContext, tasks, "notifysdktasklist");
	}

	public static final synchronized void saveTask(final Context appContext, final StatTask task) {
		StatTaskStore.save(appContext, task, "notifysdktasklist");
	}

	public static final synchronized ArrayList<StatTask> loadTasks(final Context appContext) {
		return StatTaskStore.load(appContext, "notifysdktasklist");
	}
}
