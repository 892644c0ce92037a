package com.VeldeDor.sdk.base.view;

/**
 * Listener for an FtWebView's content.
 */
public abstract interface ContentListener
{
}
