package com.VeldeDor.sdk.base.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Base class for views laid over an activity or a content view. show and dismiss only post
 * messages to JumpHandler, so the work runs later on the looper of the thread that built the view.
 */
public abstract class FtJumpView extends RelativeLayout
{
	private final Handler handler = new JumpHandler(this);

	/** 截获后退键 */
	private boolean backPressed = false;

	/** 隐藏事件通知监听器 */
	public JumpListener jumpListener;

	/** 对话框是否可取消，默认可取消 */
	protected boolean cancelable = true;

	View contentView;

	Activity activity;

	/**
	 * Window flags captured when the view is shown. Dismiss reads them to decide whether to
	 * restore the status bar.
	 */
	int savedWindowFlags;

	public FtJumpView(Context context)
	{
		super(context);
		setupFocus();
		init(context);
	}

	public FtJumpView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setupFocus();
		init(context);
	}

	public FtJumpView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		setupFocus();
		init(context);
	}

	protected abstract boolean isContentReady();

	/**
	 * The view must be focusable to receive the back key in onKeyDown and onKeyUp.
	 */
	private void setupFocus()
	{
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	public final void setActivity(Activity activity)
	{
		this.activity = activity;
	}

	protected abstract void init(Context context);

	/**
	 * 设置jump事件监听器
	 */
	public final void setJumpListener(JumpListener jumpListener)
	{
		this.jumpListener = jumpListener;
	}

	protected void onBeforeShow()
	{
		
	}

	protected void onShown()
	{
	}

	protected void onDismissed()
	{
		if (jumpListener != null)
		{
			jumpListener.onDismissed();
		}
	}

	/**
	 * onBeforeShow runs synchronously, before the show message is queued.
	 */
	public final void show()
	{	
		onBeforeShow();
		handler.sendEmptyMessage(0xA);
	}

	public final void dismiss()
	{
		handler.sendEmptyMessage(0xB);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The back key-down is consumed and remembered. Only a key-up that follows a key-down seen
		// by this view dismisses it, and only when the view is cancelable.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			backPressed = true;
			return true;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK && backPressed)
		{
			backPressed = false;
			if (cancelable)
			{
				dismiss();
			}
			return true;
		}
		else
		{
			return super.onKeyUp(keyCode, event);
		}
	}
}
