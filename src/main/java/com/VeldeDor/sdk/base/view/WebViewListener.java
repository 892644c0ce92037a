package com.VeldeDor.sdk.base.view;

import android.webkit.WebView;

/**
 * Page events of an FtWebView, passed on by its ChromeClient and WebClient.
 */
public abstract interface WebViewListener
{
  public abstract void onProgressChanged(WebView paramWebView, int paramInt);

  public abstract void onPageStarted(WebView paramWebView, String paramString);

  public abstract void onPageFinished(WebView paramWebView, String paramString);
}
