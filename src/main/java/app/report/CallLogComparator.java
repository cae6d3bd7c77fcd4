package app.report;

import com.teldelin.parentapp.table.ReportCallLogRecordTable;

import java.util.Comparator;

/**
 * Orders call log rows by their begin time, earliest first. Rows without a begin time go last.
 */
public class CallLogComparator implements Comparator<ReportCallLogRecordTable> {

	@Override
	public int compare(ReportCallLogRecordTable lhs, ReportCallLogRecordTable rhs) {
		long l = lhs.getBeginAt() != null ? lhs.getBeginAt() : Long.MAX_VALUE;
		long r = rhs.getBeginAt() != null ? rhs.getBeginAt() : Long.MAX_VALUE;
		return Long.compare(l, r);
	}
}
