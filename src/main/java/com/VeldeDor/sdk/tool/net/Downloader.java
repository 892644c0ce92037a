/*
 * Downloads a URL into memory with HttpURLConnection, using the shared HttpHelper.TIMEOUT for both
 * connect and read, and returns the whole body or null.
 */
package com.VeldeDor.sdk.tool.net;

import android.content.Context;

import com.VeldeDor.sdk.base.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class Downloader {
	private static final String TAG = Downloader.class.getSimpleName();

	/**
	 * Fetches the url with a GET.
	 * @return the body, or null if the url is missing, the request fails or the status is not 200.
	 */
	public static final byte[] download(Context context, String url) {
		if (url == null) {
			return null;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(HttpHelper.TIMEOUT);
			conn.setReadTimeout(HttpHelper.TIMEOUT);
			// Only 200 counts; other success codes such as 204 also give null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buff = new byte[8192];
			// Reads in 8 KB chunks until end of stream; the full body is held in memory.
			for (int n; (n = in.read(buff)) != -1; ) {
				out.write(buff, 0, n);
			}
			in.close();
			return out.toByteArray();
		} catch (IOException e) {
			Logger.error(TAG, e);
			return null;
		} finally {
			// Runs on every return after the connection opens, including the early non-200 one.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
