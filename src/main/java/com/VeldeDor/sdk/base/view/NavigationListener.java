package com.VeldeDor.sdk.base.view;

/**
 * Listener for an FtWebView's mode changes.
 */
public abstract interface NavigationListener
{
}
