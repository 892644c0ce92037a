/*
 * Runs one ad fetch on its own thread. It first checks that a request is allowed, then layout and
 * permissions, then the network. It then posts the owner's request parameters, parses the reply
 * and prepares only the first ad, which it shows as a notification, queuing a view stat when that
 * succeeds. Whatever the outcome, it then replays stored stat tasks and calls the owner's
 * onReceiveFinished, so the owner learns the run has ended.
 */
package com.VeldeDor.sdk.notify.push2;

import android.text.TextUtils;

import com.VeldeDor.sdk.base.log.Logger;
import com.VeldeDor.sdk.base.task.StatTask;
import com.VeldeDor.sdk.base.task.StatTaskSender;
import com.VeldeDor.sdk.notify.store.NotifyHelper;
import com.VeldeDor.sdk.notify.push.AdItem;
import com.VeldeDor.sdk.notify.push.AdRequest;
import com.VeldeDor.sdk.notify.push.AdResponse;
import com.VeldeDor.sdk.notify.push.RequestCallback;
import com.VeldeDor.sdk.notify.task.TaskDispatcher;
import com.VeldeDor.sdk.notify.task.TaskStorage;

import java.util.ArrayList;

/**
 * 接收广告的工作线程
 */
final class PushAdReceiver extends Thread {
	/**
	 * Supplies the context, the request builder and the completion hook that this thread shares
	 * with its owner.
	 */
	private final NotifyWorker owner;

	PushAdReceiver(final NotifyWorker owner) {
		super();
		this.owner = owner;
	}

	public final void run() {
		// Stays false unless showAd reports success, and is used only for the failure log below.
		boolean result = false;
		RequestCallback callback = PushScheduler.getCallback();
		if (PushHelper.canRequest(this.owner.appContext)) {
			if (PushHelper.checkLayoutAndPermissions(this.owner.appContext, callback)) {
				if (PushHelper.checkNetwork(this.owner.appContext, callback)) {
					// 发送请求和接收广告信息
					String responseContent = PushHelper.postRequest(this.owner.appContext, callback,
							AdRequest.buildUrl(), this.owner.adRequest.buildRequestParams(this.owner.appContext).toString());
					// A null or empty reply skips parsing, and the run falls through to the stat
					// replay.
					if (!TextUtils.isEmpty(responseContent)) {
						// 解析广告信息
						AdResponse response = AdResponse.parse(this.owner.appContext, responseContent);
						if ((response != null) && (response.getAds() != null) && (response.getAds().size() > 0)) {
							// 广告预处理
							AdItem ad = response.getAds().get(0);
							// Counted as received before preparation, so an ad that then fails
							// prepareAd is still recorded here.
							NotifyHelper.onAdReceived(this.owner.appContext);
							if (PushHelper.prepareAd(this.owner.appContext, ad, callback)) {
								// 发送广告通知
								result = NotifyWorker.showAd(this.owner, this.owner.appContext, ad, callback);
								if (result) {
									NotifyHelper.onAdNotified(this.owner.appContext);
									// The view stat goes out at once when the network is up;
									// otherwise it is stored and picked up by a later replay like
									// the one below.
									StatTask task = new StatTask("2", ad.getAdViewStatUrl(), null, 0);
									TaskDispatcher.submitTask(this.owner.appContext, task);
									Logger.debug(NotifyWorker.TAG, "receive push ad success");
								}
							}
						}
					}
				}
			}
		}

		if (!result) {
			Logger.debug(NotifyWorker.TAG, "receive failed");
		}
		// Runs on every path and replays stat tasks stored by earlier failed or offline sends;
		// only those that fail again are stored back.
		ArrayList<StatTask> tasks = TaskStorage.loadTasks(this.owner.appContext);
		if ((tasks != null) && (tasks.size() > 0)) {
			ArrayList<StatTask> unsent = new ArrayList<StatTask>();
			for (StatTask t : tasks) {
				if (!StatTaskSender.send(owner.appContext, t, t.getParams())) {
					unsent.add(t);
				}
			}
			TaskStorage.saveTasks(this.owner.appContext, unsent);
		}

		// Reached after the replay whether or not an ad was shown, as long as no exception
		// escapes.
		this.owner.onReceiveFinished();
	}
}
