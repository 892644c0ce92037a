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

  WebClient(FtWebView paramFtWebView)
  {
    this.ftWebView = paramFtWebView;
  }

  @Override
  public final void onPageStarted(WebView paramWebView, String paramString, Bitmap paramBitmap)
  {
    if (this.ftWebView.webViewListener != null)
      this.ftWebView.webViewListener.onPageStarted(paramWebView, paramString);
  }

  @Override
  public final void onPageFinished(WebView paramWebView, String paramString)
  {
    if (this.ftWebView.webViewListener != null)
      this.ftWebView.webViewListener.onPageFinished(paramWebView, paramString);
  }
}
