/*
 * Stand-in for an outside analytics service that can't be had here: only the members the app
 * calls, and they record nothing.
 */
package com.umeng.a;

import android.content.Context;

public final class a {

	// pause of a screen
	public static void a(Context context) {
	}

	// resume of a screen
	public static void b(Context context) {
	}

	public static void c(Context context) {
	}

	public static void d(Context context) {
	}

	// a named event
	public static void a(Context context, String event) {
	}
}
