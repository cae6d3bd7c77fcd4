package app.report;

import com.teldelin.parentapp.table.ReportCallLogRecordTable;

import java.util.Comparator;

/**
 * Display order of a call conversation: the newest call first. Rows without a begin time go last.
 */
public class CallRecordListComparator implements Comparator<ReportCallLogRecordTable> {

	@Override
	public int compare(ReportCallLogRecordTable lhs, ReportCallLogRecordTable rhs) {
		long l = lhs.getBeginAt() != null ? lhs.getBeginAt() : Long.MIN_VALUE;
		long r = rhs.getBeginAt() != null ? rhs.getBeginAt() : Long.MIN_VALUE;
		return Long.compare(r, l);
	}
}
