/*
 * Holds a code, parentPhoneId, phoneId and a nested ResponseData that carries approvedMoreTime and
 * requestMoreTimeId.
 */
package com.teldelin.parentapp.vo;

public class ApproveMoreTimeRequest extends BaseGCMResponseData {

	/**
	 * These fields are public as well as reachable through getters and setters, so code may read
	 * or write them directly; the setters add no logic, so both paths give the same result.
	 */
	public String code;
	public ResponseData data;
	public String parentPhoneId;
	public String phoneId;

	public String getCode() {
		return code;
	}

	public ResponseData getData() {
		return data;
	}

	public String getParentPhoneId() {
		return parentPhoneId;
	}

	public String getPhoneId() {
		return phoneId;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setData(ResponseData data) {
		this.data = data;
	}

	public void setParentPhoneId(String parentPhoneId) {
		this.parentPhoneId = parentPhoneId;
	}

	public void setPhoneId(String phoneId) {
		this.phoneId = phoneId;
	}

	public static class ResponseData {

		/**
		 * A primitive int, so an unset amount reads as 0; its unit is not fixed here.
		 */
		public int approvedMoreTime;
		public String requestMoreTimeId;

		public int getApprovedMoreTime() {
			return approvedMoreTime;
		}

		public String getRequestMoreTimeId() {
			return requestMoreTimeId;
		}

		public void setApprovedMoreTime(int approvedMoreTime) {
			this.approvedMoreTime = approvedMoreTime;
		}

		public void setRequestMoreTimeId(String requestMoreTimeId) {
			this.requestMoreTimeId = requestMoreTimeId;
		}
	}
}
