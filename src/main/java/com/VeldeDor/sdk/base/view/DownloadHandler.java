package com.VeldeDor.sdk.base.view;

import android.content.Intent;
import android.webkit.DownloadListener;

import com.VeldeDor.sdk.tool.app.UrlIntents;

/**
 * A file the page links to is handed to the system, which downloads it.
 */
final class DownloadHandler
  implements DownloadListener
{
  final FtWebView ftWebView;

  DownloadHandler(FtWebView ftWebView)
  {
    this.ftWebView = ftWebView;
  }

  @Override
  public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
  {
    Intent intent = UrlIntents.createViewIntent(this.ftWebView.getContext(), url);
    if (intent != null)
      this.ftWebView.getContext().startActivity(intent);
  }
}
