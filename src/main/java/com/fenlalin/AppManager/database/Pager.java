/*
 * Splits a range of total items starting at offset into fixed pages of 100 and exposes the current
 * page's start and end bounds. For offset 0 and total 250 there are 3 pages: 0 to 100, then 100 to
 * 200 after nextPage, then 200 to 250.
 */
package com.fenlalin.AppManager.database;

public final class Pager {

	private int offset = 0;
	private int total = 0;
	private int pageSize = 100;
	private int pageStart = 0;
	private int pageEnd = 0;
	private int currentPage = 0;
	private int pageCount = 0;

	public Pager(int offset, int total) {
		this.total = total;
		pageCount = this.total / pageSize;
		if (this.total % pageSize > 0) pageCount += 1;
		currentPage = 1;
		this.offset = offset;
		pageStart = offset;
		pageEnd = pageStart + pageSize;
		if (pageEnd > (total + offset)) pageEnd = (total + offset);
	}

	public int getPageStart() {
		return pageStart;
	}

	public int getPageCount() {
		return pageCount;
	}

	public int getPageEnd() {
		return pageEnd;
	}

	public void nextPage() {
		if (currentPage < pageCount) currentPage += 1;
		// pageStart advances on every call with no upper bound, and only pageEnd is clamped to
		// offset + total.
		pageStart = pageStart + pageSize;
		pageEnd = pageStart + pageSize;
		if (pageEnd > (total + offset)) pageEnd = (total + offset);
	}
}
