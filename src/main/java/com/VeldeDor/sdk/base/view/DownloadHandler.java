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

  DownloadHandler(FtWebView paramFtWebView)
  {
    this.ftWebView = paramFtWebView;
  }

  @Override
  public final void onDownloadStart(String paramString1, String paramString2, String paramString3, String paramString4, long paramLong)
  {
    Intent intent = UrlIntents.createViewIntent(this.ftWebView.getContext(), paramString1);
    if (intent != null)
      this.ftWebView.getContext().startActivity(intent);
  }
}
