/*
 * Builds a full-screen ad download page. A title bar shows the icon, title, type and size over a
 * title image; a scrolling body holds the text and a preview image; a bottom bar carries download
 * and cancel buttons. All sizes come from the screen width measured against a 640-pixel design.
 * The factory fills the fields after construction and calls onBeforeShow to push them into the
 * views, while the preview may arrive later through BitmapLoadThread. Showing reports a view stat,
 * the buttons report download or cancel, and dismissal recycles the bitmaps.
 */
package com.VeldeDor.sdk.notify.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.VeldeDor.sdk.base.stat.ActionParams;
import com.VeldeDor.sdk.base.task.StatTask;
import com.VeldeDor.sdk.base.view.FtJumpView;
import com.VeldeDor.sdk.notify.task.TaskDispatcher;
import com.VeldeDor.sdk.tool.device.DeviceInfo;
import com.VeldeDor.sdk.tool.image.BitmapUtils;
import com.VeldeDor.sdk.tool.view.ViewUtils;

/**
 * 下载控件，提供用户触发安装的交互功能，会显示广告的基本信息，并等待用户下载决策
 */
public class FtNotifyContentView extends FtJumpView {
	/**
	 * These package-private fields are read directly by the click listeners and by the preview
	 * loader classes.
	 */
	String clickStatUrl;
	String title;
	int notificationId;
	/**
	 * Created in init; BitmapApplyRunnable reads it and does nothing while it is still null.
	 */
	ImageView previewView;
	/**
	 * Written by BitmapLoadThread on a background thread and read on the UI thread.
	 */
	Bitmap previewBitmap;
	String pkgName;
	String downloadUrl;
	String bitmapUrl;

	private String type;
	private String size;
	private String content;
	private int barId;
	private Bitmap titleBitmap;
	private Bitmap bottomBitmap;
	private Bitmap icon;
	private ImageView iconView;
	private RelativeLayout titleBar;
	private LinearLayout bottomBar;
	private TextView typeView;
	private TextView sizeView;
	private TextView titleView;
	private TextView contentTextView;

	public FtNotifyContentView(final Context context) {
		super(context);
	}

	public FtNotifyContentView(final Context context, final AttributeSet attributes) {
		super(context, attributes);
	}

	public FtNotifyContentView(final Context context, final AttributeSet attributes, final int style) {
		super(context, attributes, style);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected final void init(final Context context) {
		this.setBackgroundColor(0xffeef1ef);
		this.barId = 0xc0;

		// All sizes below are scaled from this width against a 640-pixel design width.
		int windowWidth = DeviceInfo.getScreenWidth(context);
		this.bottomBitmap = BitmapUtils.loadAssetBitmap(this.getContext(), "ftnotify", "push_bottom.jpg");
		this.titleBitmap = BitmapUtils.loadAssetBitmap(this.getContext(), "ftnotify", "push_title.jpg");
		// Bitmaps are scaled against a 640-pixel width. On a 1080-pixel screen the factory is 1080
		// / 640 = 1.6875; scaleToWidth then matches the screen width exactly.
		if (640 != windowWidth) {
			float scale = windowWidth / (float) 640;
			this.bottomBitmap = BitmapUtils.scaleBitmap(this.bottomBitmap, scale);
			this.titleBitmap = BitmapUtils.scaleBitmap(this.titleBitmap, scale);
		}
		if (this.bottomBitmap != null) {
			this.bottomBitmap = BitmapUtils.scaleToWidth(this.bottomBitmap, windowWidth);
		}
		if (this.titleBitmap != null) {
			this.titleBitmap = BitmapUtils.scaleToWidth(this.titleBitmap, windowWidth);
		}
		// Integer division truncates: on a 1080-pixel screen, padding is 25*1080/640 = 42,
		// mediumFontSize is 33 and smallFontSize is 27.
		int padding = 25 * windowWidth / 640;
		int mediumFontSize = 20 * windowWidth / 640;
		int smallFontSize = 16 * windowWidth / 640;
		// Vertical root. The title bar and bottom bar get weight 0 and the scroll body gets weight
		// 1, so the body takes whatever height is left; the three children are added at the end of
		// init in that order.
		LinearLayout ll = new LinearLayout(context);
		ll.setBackgroundDrawable(null);
		ll.setOrientation(LinearLayout.VERTICAL);
		this.addView(ll, ViewUtils.MATCH_MATCH);

		this.bottomBar = new LinearLayout(context);
		// noinspection deprecation
		this.bottomBar.setPadding(0, smallFontSize / 2, 0, smallFontSize / 2);
		// noinspection deprecation
		this.bottomBar.setBackgroundDrawable(new BitmapDrawable(this.getResources(), this.bottomBitmap));
		this.bottomBar.setGravity(Gravity.CENTER_VERTICAL);
		this.bottomBar.setId(this.barId);
		// Both buttons have weight 1 and so share the bar's width equally. Their outer margins are
		// padding and their inner margins padding/4, so on a 1080-pixel screen that is 42 and 10.
		Button downloadButton = new Button(context);
		// SRC_ATOP tints only the existing pixels of the default button background, so the
		// platform button shape is kept.
		downloadButton.getBackground().setColorFilter(0xffd8e0d6, PorterDuff.Mode.SRC_ATOP);
		downloadButton.setText("下载安装");
		downloadButton.setTextSize(padding);
		downloadButton.setTextColor(Color.BLACK);
		downloadButton.setOnClickListener(new DownloadClickListener(this));
		LinearLayout.LayoutParams downloadParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		downloadParam.setMargins(padding, 0, padding / 4, 0);
		this.bottomBar.addView(downloadButton, downloadParam);

		Button cancelButton = new Button(context);
		cancelButton.getBackground().setColorFilter(0xffd8e0d6, PorterDuff.Mode.SRC_ATOP);
		cancelButton.setText("取消");
		cancelButton.setTextSize(padding);
		cancelButton.setTextColor(Color.BLACK);
		cancelButton.setOnClickListener(new CancelClickListener(this));
		LinearLayout.LayoutParams cancelParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		cancelParam.setMargins(padding / 4, 0, padding, 0);
		this.bottomBar.addView(cancelButton, cancelParam);

		// 上方标题栏
		this.titleBar = new RelativeLayout(context);
		// noinspection deprecation
		this.titleBar.setBackgroundDrawable(new BitmapDrawable(this.getResources(), this.titleBitmap));
		this.titleBar.setPadding(0, 0, 0, 5);
		// Taken as 15 percent of the screen width; on a 1080-pixel screen topHeight is 162 and tip
		// is (162 - 33 - 27) / 6 = 17.
		int topHeight = DeviceInfo.getScreenWidth(context) * 3 / 20;
		int tip = (topHeight - mediumFontSize - smallFontSize) / 6;

		this.iconView = new ImageView(context);
		// The fixed ids 111, 112 and 113 let the title, type and size views position themselves
		// with RIGHT_OF and BELOW rules.
		this.iconView.setId(111);
		// If the icon is set after init, onBeforeShow applies it to this view.
		this.iconView.setImageBitmap(this.icon);
		RelativeLayout.LayoutParams iconParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		iconParam.setMargins(padding / 2, 0, padding / 2, 0);
		iconParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		iconParam.addRule(RelativeLayout.CENTER_VERTICAL);
		this.titleBar.addView(this.iconView, iconParam);

		this.titleView = new TextView(context);
		this.titleView.setId(112);
		this.titleView.setText(this.title);
		this.titleView.setTextSize(mediumFontSize);
		this.titleView.setTextColor(Color.WHITE);
		this.titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		titleParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		titleParam.addRule(RelativeLayout.RIGHT_OF, 111);
		// The title row gets tip above and tip/2 below, and the type and size row gets tip/2 above
		// and tip below, which keeps the two rows evenly spaced.
		titleParam.topMargin = tip;
		titleParam.bottomMargin = tip / 2;
		this.titleBar.addView(this.titleView, titleParam);

		this.typeView = new TextView(context);
		this.typeView.setId(113);
		this.typeView.setText("类型：" + this.type);
		this.typeView.setTextSize(smallFontSize);
		this.typeView.setTextColor(Color.WHITE);
		RelativeLayout.LayoutParams typeParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		typeParam.bottomMargin = tip;
		typeParam.topMargin = tip / 2;
		typeParam.addRule(RelativeLayout.BELOW, 112);
		typeParam.addRule(RelativeLayout.RIGHT_OF, 111);
		this.titleBar.addView(this.typeView, typeParam);

		// Has no id because no view is placed relative to it; it sits right of the type view,
		// offset by twice the small font size.
		this.sizeView = new TextView(context);
		this.sizeView.setText("大小：" + this.size);
		this.sizeView.setTextSize(smallFontSize);
		this.sizeView.setTextColor(Color.WHITE);
		RelativeLayout.LayoutParams sizeParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		sizeParam.leftMargin = smallFontSize * 2;
		sizeParam.bottomMargin = tip;
		sizeParam.topMargin = tip / 2;
		sizeParam.addRule(RelativeLayout.BELOW, 112);
		sizeParam.addRule(RelativeLayout.RIGHT_OF, 113);
		this.titleBar.addView(this.sizeView, sizeParam);

		// A scroll view wraps the text and preview so that long content scrolls between the two
		// fixed bars.
		ScrollView sl = new ScrollView(context);
		sl.setVerticalFadingEdgeEnabled(true);
		LinearLayout inner = new LinearLayout(context);
		inner.setOrientation(LinearLayout.VERTICAL);
		sl.addView(inner);
		this.contentTextView = new TextView(context);
		this.contentTextView.setText(this.content);
		this.contentTextView.setTextSize(mediumFontSize);
		this.contentTextView.setTextColor(0xff3f3f3f);
		this.contentTextView.setBackgroundColor(Color.WHITE);
		LinearLayout.LayoutParams contentParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		this.contentTextView.setPadding(padding, padding, padding, padding);
		inner.addView(this.contentTextView, contentParam);
		// Starts with whatever preview bitmap exists now; a later background load reaches this
		// view through BitmapApplyRunnable.
		this.previewView = new ImageView(context);
		this.previewView.setPadding(0, padding, 0, padding);
		this.previewView.setBackgroundColor(0xffeef1ef);
		this.previewView.setImageBitmap(this.previewBitmap);
		LinearLayout.LayoutParams previewParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		previewParam.gravity = Gravity.CENTER;
		inner.addView(this.previewView, previewParam);

		ll.addView(this.titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 0f));
		ll.addView(sl, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		ll.addView(this.bottomBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 0f));
	}

	public final void setBitmapUrl(final String url) {
		this.bitmapUrl = url;
		// A preview set before this point is used as it is. Otherwise it is fetched from this
		// url on a background thread.
		if (this.previewBitmap == null) {
			// Each call made while the preview is null starts a new thread, so two calls before
			// the first load ends start two loads.
			new BitmapLoadThread(this).start();
		}
	}

	@Override
	protected final boolean isContentReady() {
		// Returns true with nothing awaited, so the view can be shown while the preview is still
		// loading.
		return true;
	}

	@Override
	public final void onBeforeShow() {
		super.onBeforeShow();
		if (this.titleView != null) {
			this.titleView.setText(this.title);
		}
		if (this.typeView != null) {
			this.typeView.setText("类型：" + this.type);
		}
		if (this.sizeView != null) {
			this.sizeView.setText("大小：" + this.size);
		}
		if (this.contentTextView != null) {
			this.contentTextView.setText(this.content);
		}
		if (this.iconView != null) {
			this.iconView.setImageBitmap(this.icon);
		}
		if (this.previewView != null) {
			this.previewView.setImageBitmap(this.previewBitmap);
		}
	}

	@Override
	protected final void onShown() {
		super.onShown();
		// One view stat is sent every time the view is shown, whereas the browser sends its view
		// stat only once.
		this.reportAction(FtNotifyContentView.ACTION_VIEW);
	}

	@Override
	protected final void onDismissed() {
		super.onDismissed();
		// All four bitmaps are recycled on dismissal, and a recycled bitmap cannot be drawn, so
		// the view must not be shown again afterwards.
		BitmapUtils.recycleBitmap(this.bottomBitmap);
		BitmapUtils.recycleBitmap(this.titleBitmap);
		BitmapUtils.recycleBitmap(this.icon);
		BitmapUtils.recycleBitmap(this.previewBitmap);
	}

	public final void setType(final String type) {
		this.type = type;
	}

	public final void setSize(final String value) {
		this.size = value;
	}

	public final void setContent(final String content) {
		this.content = content;
	}

	public final void setTitle(final String title) {
		this.title = title;
	}

	public final void setIcon(final Bitmap bitmap) {
		this.icon = bitmap;
	}

	public final void setPkgName(final String pkgName) {
		this.pkgName = pkgName;
	}

	public final void setDownloadUrl(final String url) {
		this.downloadUrl = url;
	}

	public final void setClickStatUrl(final String url) {
		this.clickStatUrl = url;
	}

	public final void setNotificationId(final int value) {
		this.notificationId = value;
	}

	/**
	 * These action codes are passed to ActionParams.forAction, and the browser reuses ACTION_VIEW.
	 */
	static final int ACTION_VIEW = 1;
	static final int ACTION_DOWNLOAD = 2;
	static final int ACTION_CANCEL = 6;

	/**
	 * Turns the action into a stat task on the click stat url with the action's parameters. The
	 * task is sent at once when online and stored for replay otherwise.
	 */
	void reportAction(final int action) {
		StatTask task = new StatTask("2", this.clickStatUrl, ActionParams.forAction(action), 0);
		TaskDispatcher.submitTask(this.getContext(), task);
	}
}
