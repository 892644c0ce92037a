package com.VeldeDor.sdk.base.log;

import android.util.Log;

/**
 * The SDK's logger: every message goes to the Android log under the caller's tag.
 */
public final class Logger {
	/**
	 * The parts are joined in order with no separator; a Throwable part adds its stack trace.
	 */
	public static final void debug(String tag, Object... parts) {
		StringBuilder msg = new StringBuilder();
		for (Object part : parts) {
			msg.append(part instanceof Throwable ? Log.getStackTraceString((Throwable) part) : part);
		}
		Log.d(tag, msg.toString());
	}

	public static final void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static final void error(String tag, Throwable tr) {
		Log.e(tag, String.valueOf(tr), tr);
	}
}
