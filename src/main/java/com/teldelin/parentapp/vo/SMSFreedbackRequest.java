/*
 * Asks for SMS feedback records, with a lower bound on update time and a page size, on top of the
 * fields from BaseRequest.
 */
package com.teldelin.parentapp.vo;

public class SMSFreedbackRequest extends BaseRequest {
	private Long minUpdatedAt;
	/**
	 * Primitive int, so it defaults to 0 rather than null when unset.
	 */
	private int pageCount; //page count item  in onepage

	public Long getMinUpdatedAt() {
		return minUpdatedAt;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setMinUpdatedAt(Long minUpdatedAt) {
		this.minUpdatedAt = minUpdatedAt;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

}
