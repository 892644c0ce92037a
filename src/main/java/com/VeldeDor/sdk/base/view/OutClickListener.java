package com.VeldeDor.sdk.base.view;

import android.content.Intent;
import android.view.View;

import com.VeldeDor.sdk.tool.app.UrlIntents;

/**
 * Opens the page shown in the browser's web view in the system browser.
 */
final class OutClickListener
  implements View.OnClickListener
{
  final FtBrowser browser;

  OutClickListener(FtBrowser browser)
  {
    this.browser = browser;
  }

  @Override
  public final void onClick(View view)
  {
    Intent intent = UrlIntents.createViewIntent(this.browser.getContext(), this.browser.webView.getOriginalUrl());
    if (intent != null)
      this.browser.getContext().startActivity(intent);
  }
}
