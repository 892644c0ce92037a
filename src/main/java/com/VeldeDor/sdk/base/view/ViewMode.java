package com.VeldeDor.sdk.base.view;

/**
 * How an FtWebView is shown: as a full browser, or as a banner that may change mode.
 */
public enum ViewMode
{
  browser,

  banner,
}
