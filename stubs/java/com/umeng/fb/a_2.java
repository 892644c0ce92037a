/*
 * Stand-in for an outside feedback service that can't be had here: it only shows that feedback
 * was asked for.
 */
package com.umeng.fb;

import android.app.AlertDialog;
import android.content.Context;

public final class a_2 {

	public static void a(Context context) {
		new AlertDialog.Builder(context).setMessage("已请求反馈").setPositiveButton(android.R.string.ok, null).show();
	}
}
