package com.VeldeDor.sdk.base.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.VeldeDor.sdk.base.log.Logger;
import com.VeldeDor.sdk.tool.StringUtils;
import com.VeldeDor.sdk.tool.device.DeviceInfo;
import com.VeldeDor.sdk.tool.image.BitmapUtils;

/**
 * Browser panel: a full-size FtWebView with a toolbar of back, forward, refresh, out and close
 * buttons. It passes WebViewListener events on to its own listener.
 */
public class FtBrowser extends RelativeLayout implements WebViewListener
{
  private final static String TAG = FtBrowser.class.getSimpleName();
  FtWebView webView = null;

  private LinearLayout toolbar = null;

  private ImageView backButton = null;
  private ImageView forwardButton = null;
  private ImageView refreshButton = null;
  private ImageView outButton = null;
  private ImageView closeButton = null;
  private BitmapDrawable toolbarBackground = null;

  Bitmap bannerBitmap = null;

  Bitmap leftGrayBitmap = null;
  Bitmap leftWhiteBitmap = null;
  Bitmap rightGrayBitmap = null;
  Bitmap rightWhiteBitmap = null;
  Bitmap refreshBitmap = null;

  Bitmap outBitmap = null;
  Bitmap closeBitmap = null;

  private WebViewListener webViewListener;
  BrowserCloseListener closeListener;

  public FtBrowser(Context context)
  {
    super(context);
    initViews(context);
  }

  public FtBrowser(Context context, AttributeSet attributeSet)
  {
    super(context, attributeSet);
    initViews(context);
  }

  public FtBrowser(Context context, AttributeSet attributeSet, int defaultStyle)
  {
    super(context, attributeSet, defaultStyle);
    initViews(context);
  }
  
  /**
   * Every constructor calls this. It creates the child views, loads and scales the toolbar images,
   * wires the click listeners and lays everything out.
   */
  private void initViews(Context context)
  {
    webView = new FtWebView(context);
    webView.setInitialMode(ViewMode.browser);
    toolbar = new LinearLayout(context);
    backButton = new ImageView(context);
    forwardButton = new ImageView(context);
    refreshButton = new ImageView(context);
    outButton = new ImageView(context);
    closeButton = new ImageView(context);

    webView.setFocusable(false);
    webView.setFocusableInTouchMode(false);
    
    int screenWidth = DeviceInfo.getScreenWidth(context);
      
    this.bannerBitmap = BitmapUtils.loadAssetBitmap(context, "ftbase", "browser_banner.png");
    this.leftGrayBitmap = BitmapUtils.loadAssetBitmap(context, "ftbase", "browser_leftgray.png");
    this.leftWhiteBitmap = BitmapUtils.loadAssetBitmap(context, "ftbase", "browser_leftwhite.png");
    this.rightGrayBitmap = BitmapUtils.loadAssetBitmap(context, "ftbase", "browser_rightgray.png");
    this.rightWhiteBitmap = BitmapUtils.loadAssetBitmap(context, "ftbase", "browser_rightwhite.png");
    this.refreshBitmap =  BitmapUtils.loadAssetBitmap(context, "ftbase", "browser_refresh.png");
    this.outBitmap = BitmapUtils.loadAssetBitmap(context, "ftbase", "browser_out.png");
    this.closeBitmap = BitmapUtils.loadAssetBitmap(context, "ftbase", "browser_close.png");
    
    // 图片按 720 宽度设计，其他宽度按比例缩放
    if (screenWidth != 720){
      // The images are designed for a 720-pixel-wide screen. A 1080-pixel screen gives a ratio of
      // 1.5 and a 480-pixel screen gives about 0.67.
      float ratio = screenWidth / 720.0f;
      
      this.bannerBitmap = BitmapUtils.scaleBitmap(this.bannerBitmap, ratio);
      
      this.leftGrayBitmap = BitmapUtils.scaleBitmap(this.leftGrayBitmap, ratio);
      this.leftWhiteBitmap = BitmapUtils.scaleBitmap(this.leftWhiteBitmap, ratio);
      this.rightGrayBitmap = BitmapUtils.scaleBitmap(this.rightGrayBitmap, ratio);
      this.rightWhiteBitmap = BitmapUtils.scaleBitmap(this.rightWhiteBitmap, ratio);
      this.refreshBitmap =  BitmapUtils.scaleBitmap(this.refreshBitmap, ratio);
      this.outBitmap = BitmapUtils.scaleBitmap(this.outBitmap, ratio);
      this.closeBitmap = BitmapUtils.scaleBitmap(this.closeBitmap, ratio);
    }
    
    this.toolbarBackground = new BitmapDrawable(this.bannerBitmap);
    
    // Ties the banner drawable to the display density, so the intrinsic size logged in
    // onPageFinished follows the screen metrics.
    this.toolbarBackground.setTargetDensity(context.getResources().getDisplayMetrics());

    // These ids let RelativeLayout rules refer to the children; the toolbar's ABOVE rule points at
    // 100.
    webView.setId(100);
    toolbar.setId(200);
    // Back and forward start with the gray images; onPageFinished swaps in the white ones once
    // there is history to move through.
    backButton.setImageBitmap(this.leftGrayBitmap);
    forwardButton.setImageBitmap(this.rightGrayBitmap);
    refreshButton.setImageBitmap(this.refreshBitmap);
    outButton.setImageBitmap(this.outBitmap);
    closeButton.setImageBitmap(this.closeBitmap);
    
    toolbar.setBackgroundDrawable(this.toolbarBackground);
    toolbar.setGravity(Gravity.CENTER);
    webView.setWebViewListener(this);
    backButton.setOnClickListener(new BackClickListener(this));
    forwardButton.setOnClickListener(new ForwardClickListener(this));
    refreshButton.setOnClickListener(new RefreshClickListener(this));
    outButton.setOnClickListener(new OutClickListener(this));
    closeButton.setOnClickListener(new CloseClickListener(this));
    // Each button gets weight 1, so the five share the toolbar width equally.
    LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    buttonParams.weight = 1.0F;
    toolbar.addView(backButton, buttonParams);
    toolbar.addView(forwardButton, buttonParams);
    toolbar.addView(refreshButton, buttonParams);
    toolbar.addView(outButton, buttonParams);
    toolbar.addView(closeButton, buttonParams);
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    addView(webView, params);
    // The toolbar sits at the bottom, above the web view (id 100). It is added after the web
    // view, so it draws on top of it.
    params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    params.addRule(RelativeLayout.ABOVE, 100);
    addView(toolbar, params);
  }

  @Override
  public final void onProgressChanged(WebView view, int newProgress)
  {
    if (this.webViewListener != null)
      this.webViewListener.onProgressChanged(view, newProgress);
  }

  @Override
  public final void onPageStarted(WebView view, String url)
  {
    if (this.webViewListener != null)
      this.webViewListener.onPageStarted(view, url);
  }

  /**
   * Each finished page resets the back and forward images and their clickability from the web
   * view's history before the event is passed on.
   */
  @Override
  public final void onPageFinished(WebView view, String url)
  {
    if (this.webView != null)
    {
      // 根据能否后退/前进切换按钮图标和可点击状态
      if (this.webView.canGoBack())
      {
        this.backButton.setImageBitmap(this.leftWhiteBitmap);
        this.backButton.setClickable(true);
      }
      else
      {
        this.backButton.setImageBitmap(this.leftGrayBitmap);
        this.backButton.setClickable(false);
      }
      if (this.webView.canGoForward())
      {
        this.forwardButton.setImageBitmap(this.rightWhiteBitmap);
        this.forwardButton.setClickable(true);
      }
      else
      {
        this.forwardButton.setImageBitmap(this.rightGrayBitmap);
        this.forwardButton.setClickable(false);
      }
    }
    if (this.toolbar != null)
    {
      // The background here is the banner drawable set in initViews.
      Logger.debug(TAG, this.toolbar.getBackground().getIntrinsicWidth(), " ",
          this.toolbar.getBackground().getIntrinsicHeight());
    }
    if (this.webViewListener != null)
      this.webViewListener.onPageFinished(view, url);
  }

  public final void setCloseListener(BrowserCloseListener listener)
  {
    this.closeListener = listener;
  }

  public final void setWebViewListener(WebViewListener listener)
  {
    this.webViewListener = listener;
  }

  /**
   * Does nothing if there is no web view or StringUtils.isNotEmpty rejects the URL.
   */
  public final void loadUrl(String url)
  {
    if ((this.webView == null) || (!StringUtils.isNotEmpty(url)))
      return;
    this.webView.loadUrl(url);
  }
}
