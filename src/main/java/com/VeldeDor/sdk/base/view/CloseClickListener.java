package com.VeldeDor.sdk.base.view;

import android.view.View;

import com.VeldeDor.sdk.tool.image.BitmapUtils;
import com.VeldeDor.sdk.tool.view.ViewUtils;

/**
 * The custom view is hidden first so it does not stay in the root layout. The bitmaps are recycled
 * only after the browser is detached, so the same browser cannot be shown again.
 */
final class CloseClickListener
  implements View.OnClickListener
{
  final FtBrowser browser;

  CloseClickListener(FtBrowser browser)
  {
    this.browser = browser;
  }

  @Override
  public final void onClick(View view)
  {
    if (this.browser.webView != null)
      this.browser.webView.hideCustomView();
    ViewUtils.removeFromParent(this.browser);
    BitmapUtils.recycleBitmap(this.browser.bannerBitmap);
    BitmapUtils.recycleBitmap(this.browser.leftGrayBitmap);
    BitmapUtils.recycleBitmap(this.browser.leftWhiteBitmap);
    BitmapUtils.recycleBitmap(this.browser.rightGrayBitmap);
    BitmapUtils.recycleBitmap(this.browser.rightWhiteBitmap);
    BitmapUtils.recycleBitmap(this.browser.refreshBitmap);
    BitmapUtils.recycleBitmap(this.browser.outBitmap);
    BitmapUtils.recycleBitmap(this.browser.closeBitmap);
    // The close listener is called last, after removal and recycling.
    if (this.browser.closeListener != null)
      this.browser.closeListener.onClose();
  }
}
