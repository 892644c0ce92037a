package com.VeldeDor.sdk.base.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.VeldeDor.sdk.tool.view.StatusBarHelper;
import com.VeldeDor.sdk.tool.view.ViewUtils;
import com.VeldeDor.sdk.tool.view.WindowHelper;

/**
 * FtJumpView 显示/隐藏消息处理
 * 
 */
final class JumpHandler extends Handler
{
	final FtJumpView context;

	JumpHandler(FtJumpView ftJumpView)
	{
		context = ftJumpView;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		// FtJumpView sends 0xB to dismiss and 0xA to show.
		switch (msg.what)
		{
			case 0xb :
			context.isContentReady();
			// 还原状态栏
			if (!ViewUtils.isFullscreenFlag(context.savedWindowFlags))
			{
				// The status bar is restored only when the saved flags show the window was not
				// fullscreen before the view was shown.
				StatusBarHelper.setFullscreen(context.activity, false);
			}
			ViewUtils.removeFromParent(context);
			context.onDismissed();
			return;
			
			case 0xa :
			// Existing FrameLayout params are reused. Any other kind is replaced with MATCH_PARENT
			// in both directions.
			ViewGroup.LayoutParams layoutParams = context.getLayoutParams();
			FrameLayout.LayoutParams layoutParams1 = null;
			// 获取布局
			if (layoutParams instanceof FrameLayout.LayoutParams)
			{
				layoutParams1 = (FrameLayout.LayoutParams) layoutParams;
			}
			else
			{
				layoutParams1 = null;
			}
			// 设置布局参数
			if (layoutParams1 == null)
			{
				layoutParams1 = new FrameLayout.LayoutParams(-1, -1);
			}
			// 如果Activity存在
			if (context.activity != null)
			{
				context.isContentReady();
				// 保存窗口标志
				context.savedWindowFlags = context.activity.getWindow().getAttributes().flags;
				if (!StatusBarHelper.isFullscreen(context.activity))
				{
					StatusBarHelper.setFullscreen(context.activity, true);
				}

				View view = context;
				Activity activity = context.activity;
				context.isContentReady();
				boolean added;
				// 添加到Activity的根布局
				if (view != null && activity != null && layoutParams1 != null)
				{
					FrameLayout rootLayout = WindowHelper.getDecorLayout(activity);
					if (rootLayout != null)
					{
						StatusBarHelper.adjustLayout(rootLayout);
						rootLayout.addView(view, layoutParams1);
						// Success is judged by the view actually ending up in the root layout;
						// only then is onShown called.
						added = view.getParent() == rootLayout;
					}
					else
					{
						added = false;
					}
				}
				else
				{
					added = false;
				}
				if (added)
				{
					context.onShown();
				}
			}
			else if (context.contentView != null)
			{
				// With no activity, the view is attached to contentView, and onShown runs only if
				// WindowHelper reports success.
				context.isContentReady();
				if (WindowHelper.addViewWithOffset(context, context.contentView, layoutParams1, context.isContentReady()))
				{
					context.onShown();
				}
			}

			// Focus is requested on every show path so the back key reaches the view.
			context.requestFocus();
			context.requestFocusFromTouch();
		}
	}
}
