package com.VeldeDor.sdk.base.view;

import android.view.View;

/**
 * Reloads the page currently shown in the browser's web view.
 */
final class RefreshClickListener
  implements View.OnClickListener
{
  final FtBrowser browser;

  RefreshClickListener(FtBrowser browser)
  {
    this.browser = browser;
  }

  @Override
  public final void onClick(View view)
  {
    this.browser.webView.reload();
  }
}
