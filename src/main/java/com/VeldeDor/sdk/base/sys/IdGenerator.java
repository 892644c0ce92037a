package com.VeldeDor.sdk.base.sys;

import android.content.Context;

import com.VeldeDor.sdk.tool.app.PrefsHelper;

/**
 * Ids for notifications and pending intents, counting up from 1 across runs.
 */
public final class IdGenerator {
	public static final synchronized int nextId(Context context) {
		int id = PrefsHelper.getInt(context, "ftsdkid", "lastid", 0) + 1;
		PrefsHelper.putInt(context, "ftsdkid", "lastid", id);
		return id;
	}
}
