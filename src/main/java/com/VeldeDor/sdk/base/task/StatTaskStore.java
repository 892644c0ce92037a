package com.VeldeDor.sdk.base.task;

import android.content.Context;

import com.VeldeDor.sdk.base.log.Logger;
import com.VeldeDor.sdk.tool.app.PrefsHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps stat tasks in the preference file of the given name, as a JSON array under one key.
 */
public final class StatTaskStore {
	private static final String TAG = StatTaskStore.class.getSimpleName();

	private static final String KEY = "tasks";

	/**
	 * Adds the task to those already stored.
	 */
	public static final boolean save(Context context, StatTask task, String name) {
		ArrayList<StatTask> tasks = load(context, name);
		tasks.add(task);
		return saveAll(context, tasks, name);
	}

	/**
	 * Replaces the stored tasks with the list.
	 */
	public static final boolean saveAll(Context context, ArrayList<StatTask> tasks, String name) {
		JSONArray array = new JSONArray();
		try {
			for (StatTask task : tasks) {
				JSONObject json = new JSONObject();
				json.put("type", task.type);
				json.put("url", task.url);
				json.put("params", task.params);
				json.put("flag", task.flag);
				array.put(json);
			}
		} catch (JSONException e) {
			Logger.error(TAG, e);
			return false;
		}
		return PrefsHelper.putString(context, name, KEY, array.toString());
	}

	/**
	 * Returns the stored tasks; an empty list if there are none.
	 */
	public static final ArrayList<StatTask> load(Context context, String name) {
		ArrayList<StatTask> tasks = new ArrayList<StatTask>();
		String stored = PrefsHelper.getString(context, name, KEY);
		if (stored == null) {
			return tasks;
		}
		try {
			JSONArray array = new JSONArray(stored);
			for (int i = 0; i < array.length(); i++) {
				JSONObject json = array.getJSONObject(i);
				tasks.add(new StatTask(json.optString("type", null), json.optString("url", null),
						json.optString("params"), json.optInt("flag")));
			}
		} catch (JSONException e) {
			Logger.error(TAG, e);
		}
		return tasks;
	}
}
