package com.VeldeDor.sdk.base.task;

import android.content.Context;

import com.VeldeDor.sdk.tool.net.HttpHelper;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;

public final class StatTaskSender {
	/**
	 * Posts the body to the task's url.
	 * @return <b>true</b> if the server answered with success.
	 */
	public static final boolean send(Context context, StatTask task, String body) {
		boolean sent = false;
		HttpPost post = HttpHelper.createPost(task.url, body);
		if (post != null) {
			HttpResponse response = HttpHelper.execute(context, post);
			sent = response != null;
		}
		HttpHelper.release(post);
		return sent;
	}
}
