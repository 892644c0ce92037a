/*
 * Hosts an FtBrowser as a jump view for an ad's web page. When shown, it loads the set url and
 * cancels the matching notification. The first finished page sends a single view stat, and the
 * browser's close event closes the jump through the jump listener.
 */
package com.VeldeDor.sdk.notify.view;

import android.app.NotificationManager;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.VeldeDor.sdk.base.stat.ActionParams;
import com.VeldeDor.sdk.base.task.StatTask;
import com.VeldeDor.sdk.base.view.BrowserCloseListener;
import com.VeldeDor.sdk.base.view.FtBrowser;
import com.VeldeDor.sdk.base.view.FtJumpView;
import com.VeldeDor.sdk.base.view.WebViewListener;
import com.VeldeDor.sdk.notify.task.TaskDispatcher;
import com.VeldeDor.sdk.tool.view.ViewUtils;

/**
 * 跳转控件
 */
public class FtNotifyBrowser extends FtJumpView implements BrowserCloseListener, WebViewListener {
	private String url;
	private String clickStatUrl;
	private int notificationId;
	/**
	 * Cleared by the first finished page, so later page loads send no further view stats.
	 */
	private boolean reportPending = true;
	private FtBrowser browser;

	public FtNotifyBrowser(final Context context) {
		super(context);
	}

	public FtNotifyBrowser(final Context context, final AttributeSet attributes) {
		super(context, attributes);
	}

	public FtNotifyBrowser(final Context context, final AttributeSet attributes, final int style) {
		super(context, attributes, style);
	}

	@Override
	protected final void init(final Context context) {
		// The view registers itself for close and page events, and these events drive onClose and
		// onPageFinished.
		this.browser = new FtBrowser(context);
		this.browser.setCloseListener(this);
		this.browser.setWebViewListener(this);
		this.addView(this.browser, ViewUtils.MATCH_MATCH);
	}

	@Override
	protected final boolean isContentReady() {
		return true;
	}

	@Override
	protected final void onShown() {
		super.onShown();
		if (this.browser != null) {
			// The url is read only here, so setUrl must be called before the view is shown.
			this.browser.loadUrl(this.url);
		}
		Object service = this.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
		// Negative ids skip the cancel, which leaves the notification in place.
		if ((service != null) && (service instanceof NotificationManager) && (this.notificationId >= 0)) {
			((NotificationManager) service).cancel(this.notificationId);
		}
	}

	@Override
	public final void onClose() {
		if (jumpListener != null) {
			jumpListener.close();
		}
	}

	public final void setUrl(final String value) {
		this.url = value;
	}

	public final void setClickStatUrl(final String clickStatUrl) {
		this.clickStatUrl = clickStatUrl;
	}

	public final void setNotificationId(final int notificationId) {
		this.notificationId = notificationId;
	}

	@Override
	public final void onProgressChanged(final WebView view, final int newProgress) {
	}

	@Override
	public final void onPageStarted(final WebView view, final String url) {
	}

	@Override
	public final void onPageFinished(final WebView view, final String url) {
		if (this.reportPending) {
			this.reportPending = false;
			// Uses the content view's view action code, so opening the page counts as a view of
			// the ad.
			StatTask task = new StatTask("2", this.clickStatUrl, ActionParams.forAction(FtNotifyContentView.ACTION_VIEW), 0);
			TaskDispatcher.submitTask(this.getContext(), task);
		}
	}
}
