package com.VeldeDor.sdk.base.util;

import android.net.Uri;
import android.text.TextUtils;

import com.VeldeDor.sdk.base.view.FtWebView;
import com.VeldeDor.sdk.tool.StringUtils;

public final class UrlHelper {
	/**
	 * Returns the url the web view loads: an address without a scheme is taken as http.
	 */
	public static final String processUrl(FtWebView webView, String url) {
		if (TextUtils.isEmpty(url) || Uri.parse(url).getScheme() != null) {
			return url;
		}
		return StringUtils.concat(new Object[]{"http://", url});
	}
}
