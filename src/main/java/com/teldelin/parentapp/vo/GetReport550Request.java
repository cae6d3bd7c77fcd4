package com.teldelin.parentapp.vo;

/**
 * Request of /rest/parent/getReports (code 550): which report types to fetch.
 */
public class GetReport550Request extends BaseRequest {

	private GetReportsVO data;

	public GetReportsVO getData() {
		return data;
	}
	public void setData(GetReportsVO data) {
		this.data = data;
	}

	public static class GetReportsVO {
		private String types;

		public String getTypes() {
			return types;
		}
		public void setTypes(String types) {
			this.types = types;
		}
	}
}
