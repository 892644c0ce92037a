/*
 * Builds an ACTION_VIEW intent for a URL string, adding a scheme when missing and a new-task flag
 * when the caller is not an activity; returns null for a null URL or context.
 */
package com.VeldeDor.sdk.tool.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.VeldeDor.sdk.tool.StringUtils;

public final class UrlIntents {
	public static final Intent createViewIntent(Context context,String url) {
		Intent intent = null;
		if (url == null || context == null) {
			return intent;
		}
		
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			url = StringUtils.concat(new Object[]{"http://",url});
		}
		
		intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// A non-activity context has no task to start into, so starting the intent from it needs
		// FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		
		return intent;
	}
}
