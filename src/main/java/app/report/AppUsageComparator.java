package app.report;

import com.teldelin.parentapp.table.ReportAppUsageRecordTable;

import java.util.Comparator;

/**
 * Top app first: orders app usage rows by their day total, largest first. A missing total counts
 * as 0.
 */
public class AppUsageComparator implements Comparator<ReportAppUsageRecordTable> {

	@Override
	public int compare(ReportAppUsageRecordTable lhs, ReportAppUsageRecordTable rhs) {
		int l = lhs.getHourTotal() != null ? lhs.getHourTotal() : 0;
		int r = rhs.getHourTotal() != null ? rhs.getHourTotal() : 0;
		return Integer.compare(r, l);
	}
}
