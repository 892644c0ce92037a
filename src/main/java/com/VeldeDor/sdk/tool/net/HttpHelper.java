/*
 * Holds the process's HTTP plumbing: text GETs reuse Downloader's HttpURLConnection path, while
 * form POSTs go through one pooled Apache HttpClient built at class load. Both paths use the same
 * TIMEOUT, which Downloader reads from here. A connection leased by execute stays held until its
 * body is read or release runs, so release belongs in a finally around the whole sequence, also
 * when execute returns null.
 */
package com.VeldeDor.sdk.tool.net;

import android.content.Context;

import com.VeldeDor.sdk.base.log.Logger;

import java.io.IOException;
import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;

/**
 * HTTP helper: GETs a page as a string, and POSTs form bodies through a client shared by the
 * process. A POST goes createPost, execute, readBody, then release, which frees the connection.
 */
public final class HttpHelper {
	private static final String TAG = HttpHelper.class.getSimpleName();

	/** 连接和读取超时: 20s */
	static final int TIMEOUT = 20 * 1000;

	private static final Charset UTF_8 = Charset.forName("UTF-8");

	/**
	 * Posts go over http only: httpclient's SSL socket factory cannot load beside the older
	 * org.apache.http.conn.ssl classes of the Android runtime. The ad server and its stat urls are
	 * http.
	 */
	private static final HttpClient client = HttpClients.custom()
			.setConnectionManager(new PoolingHttpClientConnectionManager(RegistryBuilder
					.<ConnectionSocketFactory>create()
					.register("http", PlainConnectionSocketFactory.getSocketFactory()).build()))
			.setDefaultRequestConfig(RequestConfig.custom().setConnectTimeout(TIMEOUT)
					.setSocketTimeout(TIMEOUT).build())
			.build();

	/**
	 * GETs the url.
	 * @return the body as UTF-8 text, or null on failure.
	 */
	public static final String getString(Context context, String url) {
		byte[] body = Downloader.download(context, url);
		// An empty body gives an empty string, not null.
		return body != null ? new String(body, UTF_8) : null;
	}

	/**
	 * A POST of the body as a form; null if the url is not valid.
	 */
	public static final HttpPost createPost(String url, String body) {
		try {
			// A url that is not a valid URI makes this constructor throw IllegalArgumentException,
			// caught below.
			HttpPost post = new HttpPost(url);
			// With a null body the post is sent without an entity.
			if (body != null) {
				post.setEntity(new StringEntity(body,
						ContentType.create("application/x-www-form-urlencoded", UTF_8)));
			}
			return post;
		} catch (RuntimeException e) {
			Logger.error(TAG, e);
			return null;
		}
	}

	/**
	 * Sends the request.
	 * @return the response, or null if the request fails or the status is not a success.
	 */
	public static final HttpResponse execute(Context context, HttpPost post) {
		try {
			// Only http is registered in the pool, so an https post fails here with an
			// IOException, logged and returned as null.
			HttpResponse response = client.execute(post);
			int status = response.getStatusLine().getStatusCode();
			// A non-2xx response is dropped unread, so its connection is freed only by the
			// caller's release.
			return status >= 200 && status < 300 ? response : null;
		} catch (IOException e) {
			Logger.error(TAG, e);
			return null;
		}
	}

	/**
	 * The body as text in the charset the response names, UTF-8 if none; an empty string if there
	 * is no body, null if it cannot be read.
	 */
	public static final String readBody(HttpResponse response) {
		try {
			// The response must not be null; pass only what execute returned non-null.
			return response.getEntity() != null ? EntityUtils.toString(response.getEntity(), UTF_8) : "";
		} catch (IOException e) {
			Logger.error(TAG, e);
			return null;
		}
	}

	/**
	 * Frees the request's connection; does nothing for null.
	 */
	public static final void release(HttpPost post) {
		if (post != null) {
			post.releaseConnection();
		}
	}
}
