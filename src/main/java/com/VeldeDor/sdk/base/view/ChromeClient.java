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

  ChromeClient(FtWebView paramFtWebView)
  {
    this.ftWebView = paramFtWebView;
  }

  @Override
  public final void onProgressChanged(WebView paramWebView, int paramInt)
  {
    if (this.ftWebView.webViewListener != null)
      this.ftWebView.webViewListener.onProgressChanged(paramWebView, paramInt);
  }

  @Override
  public final void onShowCustomView(View paramView, WebChromeClient.CustomViewCallback paramCustomViewCallback)
  {
    FrameLayout container = this.ftWebView.getVideoContainer();
    if (container == null)
    {
      paramCustomViewCallback.onCustomViewHidden();
      return;
    }
    container.addView(paramView, new FrameLayout.LayoutParams(-1, -1));
    this.ftWebView.customView = paramView;
    this.ftWebView.customViewCallback = paramCustomViewCallback;
  }

  @Override
  public final void onHideCustomView()
  {
    this.ftWebView.hideCustomView();
  }
}
