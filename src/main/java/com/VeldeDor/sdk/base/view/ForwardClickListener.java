package com.VeldeDor.sdk.base.view;

import android.view.View;

/**
 * Moves the browser's web view one page forward in its history.
 */
final class ForwardClickListener
  implements View.OnClickListener
{
  final FtBrowser browser;

  ForwardClickListener(FtBrowser browser)
  {
    this.browser = browser;
  }

  @Override
  public final void onClick(View view)
  {
    this.browser.webView.goForward();
  }
}
