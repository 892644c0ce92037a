package com.VeldeDor.sdk.tool.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * App's Preferences helper.
 */
public final class PrefsHelper {
	/**
	 * Every preference file opened through this class uses this mode.
	 */
	private static int mode = Context.MODE_PRIVATE;
	
	/**
	 * Returns shared preferences by the specified name.
	 * @param context The context
	 * @param name Name of preference to return.
	 * @return a SharedPreferences instance that can
	 * be used to retrieve and modify the preference data served by the specified name.
	 * for different name returns different preference.
	 * @see Context#getSharedPreferences(String, int)
	 */
	private static final SharedPreferences getPrefs(Context context, String name) {
		if (context == null || TextUtils.isEmpty(name)) {
			return null;
		}
		
		return context.getSharedPreferences(name, mode);
	}
	
	/**
	 * Yields null whenever getPrefs does; each call returns a new editor.
	 */
	private static final SharedPreferences.Editor getEditor(Context context, String name) {
		SharedPreferences pref = getPrefs(context, name);
		return pref != null ? pref.edit() : null;
	}

	/**
	 * Remove the specified key from preference.
	 * @param context The context
	 * @param name Name of preference.
	 * @param key Key to remove.
	 * @return <b>true</b> if remove successful,
	 * <b>false</b> otherwise.
	 */
	public static final boolean remove(Context context, String name, String key) {
		if (context == null || TextUtils.isEmpty(name) || TextUtils.isEmpty(key)) {
			return false;
		}
		
		// commit() writes synchronously and returns whether the write succeeded.
		SharedPreferences.Editor editor = getEditor(context, name);
		return editor != null ? editor.remove(key).commit() : false;
	}

	
	/**
	 * Put an integer value to application's preference.
	 * @param context The context used to get the application context.
	 * @param name Name of the preference.
	 * @param key Key in the preference to set. 
	 * @param value The value want to set.
	 * @return <b>true</b> if put successful, <b>false</b> otherwise.				
	 * @see PrefsHelper#putLong(Context, String, String, long)
	 * @see PrefsHelper#getInt(Context, String, String, int)
	 */
	public static final boolean putInt(Context context, String name,
			String key, int value) {
		// The context is not checked here; a null context makes getEditor return null, so false
		// results.
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(key)) {
			return false;
		}
		SharedPreferences.Editor editor = getEditor(context, name);
		return editor != null ? editor.putInt(key, value).commit() : false;
	}
	
	/**
	 * Put a long value to application's preference.
	 * @param context The context used to get the application context.
	 * @param name Preference's name.
	 * @param key Key in the preference to set. 
	 * @param value The value want to set.
	 * @return <b>true</b> if put successful, <b>false</b> otherwise.				
	 * @see PrefsHelper#putInt(Context, String, String, int)
	 * @see PrefsHelper#getLong(Context, String, String)
	 */
	public static final boolean putLong(Context context, String name,
			String key, long value) {
		// Same rules as putInt: empty name or key, or a null context, give false.
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(key)) {
			return false;
		}
		SharedPreferences.Editor editor = getEditor(context, name);
		return editor != null ? editor.putLong(key, value).commit() : false;
	}
	
	/**
	 * Put a String value to application's preference.
	 * @param context The context.
	 * @param name Preference's name.
	 * @param key Key in the preference will be set. 
	 * @param value The value want to set.
	 * @return <b>true</b> if put successful, <b>false</b> otherwise.				
	 * @see PrefsHelper#getString(Context, String, String)
	 */
	public static final boolean putString(Context context, String name,
			String key, String value) {
		// A null value is refused rather than stored, so this never clears a key; remove does
		// that.
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(key) || value == null) {
			return false;
		}
		SharedPreferences.Editor editor = getEditor(context, name);
		return editor != null ? editor.putString(key, value).commit() : false;
	}

	/**
	 * Get int value by the specified key in preference.
	 * @param context The context
	 * @param name Name of preference.
	 * @param key Key in the preference.
	 * @param defValue Returns when the specified key is not exist
	 * in the preference.
	 * @return If the key is exist, returns the value of the specified key,
	 * otherwise returns the defualt value.
	 * @see PrefsHelper#getLong(Context, String, String)
	 * @see PrefsHelper#getString(Context, String, String)
	 */
	public static final int getInt(Context context, String name, String key, int defValue) {
		// Empty name or key, a null context and a missing key all yield defValue,
		// indistinguishable from a stored value equal to it.
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(key)) {
			return defValue;
		}
		
		SharedPreferences pref = getPrefs(context, name);
		return pref != null ? pref.getInt(key, defValue) : defValue;
	}

	
	/**
	 * Get String value by the specified key in preference.
	 * @param context The context
	 * @param name Name of preference to get from.
	 * @param key The specified key that want to get.
	 * If the key not exist in the preference, a null 
	 * will be returned.
	 * @return The value of the specified key, or null if
	 * the specified key does not exist in the preference.
	 * @see PrefsHelper#getInt(Context, String, String, int)
	 * @see PrefsHelper#getLong(Context, String, String)
	 */
	public static final String getString(Context context, String name, String key) {
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(key)) {
			return null;
		}
		
		SharedPreferences pref = getPrefs(context, name);
		// Null covers a missing key as well as an empty name or key or a null context.
		return pref != null ? pref.getString(key, null) : null;
	}
	
	/**
	 * Get long value by the specified key in preference.
	 * @param context The context
	 * @param name Name of preference that get from. 
	 * @param key The specified key that want to get.
	 * @return The value of the specified key, if the specified key
	 * does not exist in the preference, returns 0.
	 * @see PrefsHelper#getInt(Context, String, String, int)
	 * @see PrefsHelper#getString(Context, String, String)
	 */
	public static final long getLong(Context context,String name,String key) {
		// The same fallback of 0 applies to a missing key, so a stored 0 cannot be told apart from
		// absence.
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(key)) {
			return 0;
		}
		
		SharedPreferences pref = getPrefs(context, name);
		return pref != null ? pref.getLong(key, 0) : 0;
	}
}
