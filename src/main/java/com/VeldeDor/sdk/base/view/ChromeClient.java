package com.VeldeDor.sdk.base.view;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * Passes progress to the FtWebView's listener, and shows a page's full-screen view (a video) in the
 * window's root layout until FtWebView.hideCustomView removes it.
 */
final class ChromeClient extends WebChromeClient
{
  final FtWebView ftWebView;

  ChromeClient(FtWebView ftWebView)
  {
    this.ftWebView = ftWebView;
  }

  @Override
  public final void onProgressChanged(WebView view, int newProgress)
  {
    if (this.ftWebView.webViewListener != null)
      this.ftWebView.webViewListener.onProgressChanged(view, newProgress);
  }

  @Override
  public final void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback)
  {
    FrameLayout container = this.ftWebView.getVideoContainer();
    if (container == null)
    {
      callback.onCustomViewHidden();
      return;
    }
    container.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    this.ftWebView.customView = view;
    this.ftWebView.customViewCallback = callback;
  }

  @Override
  public final void onHideCustomView()
  {
    this.ftWebView.hideCustomView();
  }
}
