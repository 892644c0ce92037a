package com.VeldeDor.sdk.base.task;

/**
 * A stat hit: the params are posted to the url. Tasks that cannot be sent are kept by
 * StatTaskStore and sent again later.
 */
public class StatTask {
	/** 任务类型 */
	final String type;

	/** 统计地址 */
	final String url;

	/** 统计参数，以 & 开头 */
	final String params;

	/** 标志，随任务一起保存 */
	final int flag;

	/**
	 * Null params are kept as an empty string, so appending them to a body adds nothing.
	 */
	public StatTask(String type, String url, String params, int flag) {
		this.type = type;
		this.url = url;
		this.params = params != null ? params : "";
		this.flag = flag;
	}

	public final String getParams() {
		return params;
	}
}
