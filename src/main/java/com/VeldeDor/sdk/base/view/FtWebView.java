package com.VeldeDor.sdk.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.VeldeDor.sdk.base.util.UrlHelper;
import com.VeldeDor.sdk.tool.view.ViewUtils;
import com.VeldeDor.sdk.tool.view.WindowHelper;

/**
 * full WebView.
 */
public class FtWebView extends FrameLayout
{
  /**
   * A frame holding a WebView that fills it, plus the mode state and listeners used by the hosting
   * views.
   */
  static final String TAG = FtWebView.class.getSimpleName();
  WebView webView;
  private ViewMode currentMode;
  private ViewMode initialMode;
  private NavigationListener navigationListener;
  WebViewListener webViewListener;
  ContentListener contentListener;
  private ViewStateListener viewStateListener;
  private FrameLayout videoContainer;
  View customView;
  WebChromeClient.CustomViewCallback customViewCallback;
  
  private boolean modeLocked = false;
  private boolean featureEnabled = false;
  
  public FtWebView(Context context)
  {
    super(context);
    init(context);
  }

  public FtWebView(Context context, AttributeSet attributeSet)
  {
    super(context, attributeSet);
    init(context);
  }

  public FtWebView(Context context, AttributeSet attributeSet, int defaultStyle)
  {
    super(context, attributeSet, defaultStyle);
    init(context);
  }

  /**
   * 初始化WebView
   */
  private void init(Context context)
  {
    webView = new WebView(context);

    addView(webView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    webView.getSettings().setJavaScriptEnabled(true);
    // 设置对JAVAscript弹出窗口的支持
    this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    // 设置浏览器默认编码格式
    this.webView.getSettings().setDefaultTextEncodingName("UTF-8");
    // Together with the automatic-open setting, this keeps script-opened windows in this same
    // WebView.
    webView.getSettings().setSupportMultipleWindows(false);
    webView.getSettings().setSupportZoom(true);
    webView.getSettings().setUseWideViewPort(true);
    webView.getSettings().setBuiltInZoomControls(true);
    // Focus is needed for key events to reach onKeyUp.
    setFocusable(true);
    setFocusableInTouchMode(true);
    requestFocus();
    requestFocusFromTouch();
    this.webView.setWebChromeClient(new ChromeClient(this));

    this.webView.setWebViewClient(new WebClient(this));

    this.webView.getSettings().setJavaScriptEnabled(true);

    this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    this.webView.setDownloadListener(new DownloadHandler(this));
  }

  /**
   * 全屏显示时，返回视频播放容器。
   */
  public final FrameLayout getVideoContainer()
  {
    // The root layout is looked up on first use and cached. A null result is looked up again on
    // the next call.
    if (this.videoContainer == null)
      this.videoContainer = WindowHelper.getRootLayout(this);
    return this.videoContainer;
  }

  public final void setWebViewListener(WebViewListener listener)
  {
    this.webViewListener = listener;
  }

  /**
   * Ignored once modeLocked is set. Otherwise both the initial and the current mode take the
   * value.
   */
  public final void setInitialMode(ViewMode mode)
  {
    if (this.modeLocked)
      return;
    this.initialMode = mode;
    this.currentMode = mode;
  }

  public final void loadUrl(String url)
  {
    // processUrl runs even when there is no WebView to load the result.
    String processedUrl = UrlHelper.processUrl(this, url);
    if (this.webView != null)
      this.webView.loadUrl(processedUrl);
  }

  public final void loadData(String data, String mimeType, String encoding)
  {
    if (this.webView != null)
      this.webView.loadData(data, mimeType, encoding);
  }

  public final void setFeatureEnabled(boolean enabled)
  {
    this.featureEnabled = enabled;
  }

  public final boolean addCustomView(View view, FrameLayout.LayoutParams params)
  {
    return WindowHelper.addViewWithOffset(view, this, params, false);
  }

  public final void goBack()
  {
    if (this.webView != null)
      this.webView.goBack();
  }

  public final void setCurrentMode(ViewMode mode)
  {
    // Only a view whose initial mode is banner can change mode, and setting the same mode again is
    // a no-op.
    if ((this.initialMode != ViewMode.banner) || (this.currentMode == mode))
      return;
    this.currentMode = mode;
  }

  public final boolean canGoBack()
  {
    if (this.webView != null)
      return this.webView.canGoBack();
    return false;
  }

  public final boolean canGoForward()
  {
    if (this.webView != null)
      return this.webView.canGoForward();
    return false;
  }

  public final void goForward()
  {
    if (this.webView != null)
      this.webView.goForward();
  }

  public final void reload()
  {
    if (this.webView != null)
      this.webView.reload();
  }

  /**
   * An empty string means there is no WebView; otherwise the WebView's own result is returned as
   * is.
   */
  public final String getOriginalUrl()
  {
    if (this.webView != null)
      return this.webView.getOriginalUrl();
    return "";
  }

  /**
   * The callback is cleared after it is notified, so onCustomViewHidden fires at most once per
   * callback.
   */
  public final void hideCustomView()
  {
    if ((getVideoContainer() == null) || (this.customView == null))
      return;
    getVideoContainer().removeView(this.customView);
    if (this.customViewCallback != null)
      this.customViewCallback.onCustomViewHidden();
    this.customViewCallback = null;
  }

  public final void notifyOpened()
  {
  }

  public final void notifyResumed()
  {
  }

  public final void notifyStarted()
  {
  }

  public final void notifyClosed()
  {
  }

  public final ViewMode getMode()
  {
    return currentMode;
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event)
  {
    // In browser mode the back key removes this view from its parent, unless an
    // FtJumpView hosts it and handles the back key itself.
    if ((keyCode == KeyEvent.KEYCODE_BACK) && (!(getParent() instanceof FtJumpView)) && (this.initialMode == ViewMode.browser))
    {
      hideCustomView();
      ViewUtils.removeFromParent(this);
      return true;
    }
    return super.onKeyUp(keyCode, event);
  }
}
