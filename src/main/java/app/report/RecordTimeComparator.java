package app.report;

import com.teldelin.parentapp.table.ReportSMSLogRecordTable;

import java.util.Comparator;

/**
 * Orders conversation messages by the time they were sent or received, earliest first. The list
 * time (showOnListDateTime) is used when set, else the record's createAt; missing times go last.
 */
public class RecordTimeComparator implements Comparator<ReportSMSLogRecordTable> {

	@Override
	public int compare(ReportSMSLogRecordTable lhs, ReportSMSLogRecordTable rhs) {
		return Long.compare(timeOf(lhs), timeOf(rhs));
	}

	private static long timeOf(ReportSMSLogRecordTable record) {
		if (record.getShowOnListDateTime() != null) {
			return record.getShowOnListDateTime();
		}
		return record.getCreateAt() != null ? record.getCreateAt() : Long.MAX_VALUE;
	}
}
