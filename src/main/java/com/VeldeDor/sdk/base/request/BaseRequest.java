package com.VeldeDor.sdk.base.request;

import android.content.Context;
import android.net.Uri;

import com.VeldeDor.sdk.base.config.SdkConfig;

/**
 * Base of the requests posted to the ad server. The body is buildParams; subclasses put their
 * own parameters in front of what this class adds.
 */
public class BaseRequest {

	/**
	 * Parameters every request and stat carries, each starting with "&": the session and user ids
	 * the server handed out and the host application's package.
	 */
	public static final StringBuffer buildCommonParams(Context context) {
		StringBuffer buff = new StringBuffer();
		buff.append("&sessionid=");
		buff.append(encode(SdkConfig.sessionId));
		buff.append("&userid=");
		buff.append(encode(SdkConfig.getUserId(context)));
		buff.append("&pkgname=");
		buff.append(encode(SdkConfig.getPackageName(context)));
		return buff;
	}

	private static String encode(String value) {
		return value != null ? Uri.encode(value) : "";
	}

	/**
	 * The base request has no parameters of its own.
	 */
	public StringBuffer buildParams(Context context) {
		return new StringBuffer();
	}

	/**
	 * The POST body.
	 */
	public final StringBuffer buildRequestParams(Context context) {
		return buildParams(context);
	}
}
