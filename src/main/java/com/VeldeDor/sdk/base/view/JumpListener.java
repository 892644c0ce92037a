package com.VeldeDor.sdk.base.view;

/**
 * JumpView监听接口
 * 
 */
public abstract interface JumpListener
{
	/**
	 * 当监听的隐藏事件 发生时调用
	 */
	public abstract void onDismissed();

	/**
	 * 请求关闭监听的界面
	 */
	public abstract void close();
}
