package com.VeldeDor.sdk.base.view;

import android.view.View;

/**
 * Moves the browser's web view one page back in its history.
 */
final class BackClickListener
  implements View.OnClickListener
{
  final FtBrowser browser;

  BackClickListener(FtBrowser browser)
  {
    this.browser = browser;
  }

  @Override
  public final void onClick(View view)
  {
    this.browser.webView.goBack();
  }
}
