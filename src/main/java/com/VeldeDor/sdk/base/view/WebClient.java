package com.VeldeDor.sdk.base.view;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps pages in the FtWebView and passes their start and finish to its listener.
 */
final class WebClient extends WebViewClient
{
  final FtWebView ftWebView;

  WebClient(FtWebView ftWebView)
  {
    this.ftWebView = ftWebView;
  }

  @Override
  public final void onPageStarted(WebView view, String url, Bitmap favicon)
  {
    if (this.ftWebView.webViewListener != null)
      this.ftWebView.webViewListener.onPageStarted(view, url);
  }

  @Override
  public final void onPageFinished(WebView view, String url)
  {
    if (this.ftWebView.webViewListener != null)
      this.ftWebView.webViewListener.onPageFinished(view, url);
  }
}
