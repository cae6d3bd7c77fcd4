/*
 * Carries the parameters of an SMS tags request: a creation time, a dayMillis value, a page count
 * and a phone id. All four are boxed types, so any left unset is null rather than zero.
 */
package com.teldelin.parentapp.vo;

public class GetSmsTagsRequest {
	private Long createAt;

    private Long dayMillis;

    private Integer pageCount;

    private Long phoneId;
    
	public Long getCreateAt() {
		return createAt;
	}

	public Long getDayMillis() {
		return dayMillis;
	}

	public Integer getPageCount() {
		return pageCount;
	}

	public Long getPhoneId() {
		return phoneId;
	}

	public void setCreateAt(Long createAt) {
		this.createAt = createAt;
	}

	public void setDayMillis(Long dayMillis) {
		this.dayMillis = dayMillis;
	}

	public void setPageCount(Integer pageCount) {
		this.pageCount = pageCount;
	}

	public void setPhoneId(Long phoneId) {
		this.phoneId = phoneId;
	}
	
	
}
