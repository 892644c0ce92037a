package com.VeldeDor.sdk.base.view;

/**
 * Listener for an FtWebView being opened, started, resumed and closed.
 */
public abstract interface ViewStateListener
{
}
