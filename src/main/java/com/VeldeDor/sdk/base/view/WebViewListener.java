package com.VeldeDor.sdk.base.view;

import android.webkit.WebView;

/**
 * Page events of an FtWebView, passed on by its ChromeClient and WebClient.
 */
public abstract interface WebViewListener
{
  public abstract void onProgressChanged(WebView view, int newProgress);

  public abstract void onPageStarted(WebView view, String url);

  public abstract void onPageFinished(WebView view, String url);
}
