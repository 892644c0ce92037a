package com.VeldeDor.sdk.base.view;

/**
 * Called after the close button has detached the browser and recycled its images.
 */
public abstract interface BrowserCloseListener
{
  public abstract void onClose();
}
