package com.VeldeDor.sdk.base.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.VeldeDor.sdk.base.util.ReflectUtils;

/**
 * 带文字标签的进度条
 * 
 */
public final class FtProgressBar extends FrameLayout
{
	/** 进度条 */
	ProgressBar progressBar;

	/** 进度条标签 */
	TextView label;

	/** 是否显示百分比 */
	boolean showPercent = true;

	/**
	 * Visibility, maximum, progress and prefix changes arrive as ProgressHandler messages.
	 */
	private final Handler handler = new ProgressHandler(this);

	/** 百分比前缀 */
	String prefix;

	public FtProgressBar(final Context context, AttributeSet attr)
	{
		super(context, attr);

		init(context);
	}

	public FtProgressBar(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context)
	{
		progressBar = new ProgressBar(context);
		// A default-style ProgressBar is indeterminate-only and ignores setIndeterminate(false).
		// Clearing this field lets it show determinate progress.
		ReflectUtils.setField(progressBar, "mOnlyIndeterminate", false);
		progressBar.setIndeterminate(false);
		progressBar.setProgressDrawable(getResources().getDrawable(android.R.drawable.progress_horizontal));
		progressBar.setIndeterminateDrawable(getResources().getDrawable(android.R.drawable.progress_indeterminate_horizontal));
		progressBar.setMinimumHeight(20);

		// With a maximum of 100, progress equals the percentage until a 0x67 message changes the
		// maximum.
		progressBar.setMax(100);

		addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		label = new TextView(context);
		// The label is added after the bar, so it draws centered on top of it.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;

		addView(label, params);
	}
}
