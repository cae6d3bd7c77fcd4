package com.teldelin.parentapp.util.report;

import app.report.ReportHelper;
import com.teldelin.parentapp.table.ReportSMSLogRecordTable;

import java.util.List;

/**
 * Leaves repeated SMS records out of a day's list (see ReportHelper.dedupeSmsLogs).
 */
public class ReportRecordFilter {

	public static List<ReportSMSLogRecordTable> filter(List<ReportSMSLogRecordTable> records) {
		return ReportHelper.dedupeSmsLogs(records);
	}
}
